/*
 * Hosts the screen shown after a connection: a tab host with five child activities (app, media,
 * picture, classify, notes), switched by a custom bottom bar instead of tab indicators. onCreate
 * starts the command server and file receiver, sends the saved user's getImei value to the peer,
 * builds the tabs with classify shown first, then reloads stored transfer records and opens tab 4
 * if any record is still sending. Static fields (instance, sendMode, selectedItems, checkedMaps)
 * are state other screens can reach; cancelSelection resets them. The back key and a departed peer
 * both use the breakDialog slot; onDestroy sends an exit message and stops the transfer threads.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.transfer.db.FileLogDao;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.MediaInfo;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.TransferState;
import cn.jalvera.utils.CommandServer;
import cn.jalvera.utils.FileReceiver;
import cn.jalvera.utils.FileSender;
import cn.jalvera.utils.FileUtil;
import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.SocketSendThread;
import cn.jalvera.utils.WifiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SucessConnectActivity extends TabActivity implements View.OnClickListener{

	
	/**
	 * Assigned in onCreate before any helper is built, so getInstance returns null until the first
	 * onCreate has run.
	 */
	static SucessConnectActivity instance;	
	
	public static boolean sendMode = false;	//设置别的界面为发送模式
	public static List selectedItems = new ArrayList();	//被选中的分类item
	/**
	 * Raw list whose entries are cast to Map in cancelSelection, which sets each "check" entry to
	 * false before clearing the list.
	 */
	public static List checkedMaps = new ArrayList();
	
	private View bottomLayout;
	private Button sendButton, cancelButton;
	/**
	 * Started in onCreate and closed in onDestroy; the null check there covers an onCreate that
	 * stopped before the assignment.
	 */
	private CommandServer syncThread;

	/**
	 * Set true in onCreate and false in onDestroy.
	 */
	private static boolean isActive = false;

	WifiHelper connectionHelper;
	
	private TabHost tabHost;
	/**
	 * Index 0..4 of the visible tab. switchTab compares against it to skip restyling when the tab
	 * is already shown. onCreate sets it to 3 to match the classify tab it opens first.
	 */
	private int currentTab;
	
	
	private RelativeLayout grassLayout, bookLayout, addLayout, dialogLayout, myLayout;
	private ImageView grassIcon, bookIcon, addIcon, dialogIcon, myIcon;
	private RelativeLayout homeBottomLayout;
	
	
	/**
	 * These tags are both the TabSpec keys and their indicator labels; switchTab must pass exactly
	 * these strings for setCurrentTabByTag to find each tab.
	 */
	private final String appTag = "APP";
	private final String mediaTag = "MEDIA";
	private final String pictureTag = "PICTURE";
	private final String classifyTag = "CLASSIFY";
	private final String notesTag = "NOTES";
	
	private boolean loaded = false;
	
	/**
	 * Single slot shared by the back-key and peer-left dialogs; each path dismisses a showing
	 * dialog before replacing it, so only one is up at a time.
	 */
	Dialog breakDialog;
	
	/**
	 * This handler is passed to CommandServer and FileReceiver in onCreate, so their messages are
	 * handled by SuccessHandler bound to this activity.
	 */
	private Handler handler =new SuccessHandler(this);
	
	public static SucessConnectActivity getInstance(){		
		return instance;
	}
	
	/**
	 * 对方断开连接时弹出提示框
	 */
	static void showPeerLeftDialog(SucessConnectActivity activity){
		// Any dialog already showing, such as the back-key prompt, is dismissed so the new notice
		// replaces it instead of stacking.
		if(activity.breakDialog!=null && activity.breakDialog.isShowing()){
			activity.breakDialog.dismiss();
		}
		
		if(activity.getParent() != null || activity != null){
			activity.breakDialog = new Dialog(activity, R.style.FullHeightDialog);
			activity.breakDialog.setContentView(R.layout.breakdialog);
			
			Button okButton = (Button) activity.breakDialog.findViewById(R.id.break_btn_left);
			Button cancelButton = (Button) activity.breakDialog.findViewById(R.id.break_btn_right);
			TextView titleTV = (TextView) activity.breakDialog.findViewById(R.id.break_title_tv);
			((TextView) activity.breakDialog.findViewById(R.id.break_name_tv))
					.setText(TransferState.getInstance().getSourceName() + "已经离开");
			((TextView) activity.breakDialog.findViewById(R.id.break_content_tv))
					.setText("好友已经断开连接,点击退出");
			titleTV.setText("好友断开连接提示");
			// The dialog is not cancelable and its right button is hidden, so the confirm button
			// with its SuccessFinishClickListener is the only control left.
			activity.breakDialog.setCancelable(false);
			okButton.setText("确定断开连接");
			okButton.setOnClickListener(new SuccessFinishClickListener(activity));
			cancelButton.setVisibility(View.GONE);
			cancelButton.setOnClickListener(new SuccessDismissClickListener(activity));
			// Showing is skipped once the activity is finishing, because a dialog needs a live
			// window to attach to.
			if(activity != null && !activity.isFinishing()){
				activity.breakDialog.show();
			}
		}
	}
	
	
	/**
	 * 切换 执行
	 */
	
	public final void switchTab(int index) {
		// The soft keyboard is hidden first so it does not stay over the newly shown tab.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			//隐藏键盘
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Each case runs only when the tab actually changes. The chosen layout gets ty_anniu4 and
		// its icon the "2" drawable, the rest revert to ty_anniu3 and "1" drawables, then
		// currentTab and the tab host are updated. Example: switchTab(4) from tab 3 highlights
		// myLayout and shows notesTag; calling switchTab(4) again does nothing. Indices outside
		// 0..4 match no case and change nothing.
		switch (index) {
		case 0:
			if (currentTab != 0) {
				grassLayout.setBackgroundResource(R.drawable.ty_anniu4);
				bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
				addLayout.setBackgroundResource(R.drawable.ty_anniu3);
				dialogLayout.setBackgroundResource(R.drawable.ty_anniu3);
				myLayout.setBackgroundResource(R.drawable.ty_anniu3);
				//更改图标
				grassIcon.setBackgroundResource(R.drawable.anniu_yingyong2);
				bookIcon.setBackgroundResource(R.drawable.anniu_shipin1);
				addIcon.setBackgroundResource(R.drawable.anniu_tupian1);
				dialogIcon.setBackgroundResource(R.drawable.anniu_fenlei1);
				myIcon.setBackgroundResource(R.drawable.anniu_jilu1);
				tabHost.setCurrentTabByTag(appTag);		
				currentTab=0;
				
			}
			
			break;
		case 1:
			if (currentTab != 1) {
				grassLayout.setBackgroundResource(R.drawable.ty_anniu3);
				bookLayout.setBackgroundResource(R.drawable.ty_anniu4);
				addLayout.setBackgroundResource(R.drawable.ty_anniu3);
				dialogLayout.setBackgroundResource(R.drawable.ty_anniu3);
				myLayout.setBackgroundResource(R.drawable.ty_anniu3);
				//更改图标
				grassIcon.setBackgroundResource(R.drawable.anniu_yingyong1);
				bookIcon.setBackgroundResource(R.drawable.anniu_shipin2);
				addIcon.setBackgroundResource(R.drawable.anniu_tupian1);
				dialogIcon.setBackgroundResource(R.drawable.anniu_fenlei1);
				myIcon.setBackgroundResource(R.drawable.anniu_jilu1);	
				currentTab=1;
				tabHost.setCurrentTabByTag(mediaTag);
			}
			
			break;
		case 2:
			if (currentTab != 2) {
				grassLayout.setBackgroundResource(R.drawable.ty_anniu3);
				bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
				addLayout.setBackgroundResource(R.drawable.ty_anniu4);
				dialogLayout.setBackgroundResource(R.drawable.ty_anniu3);
				myLayout.setBackgroundResource(R.drawable.ty_anniu3);
				//更改图标
				grassIcon.setBackgroundResource(R.drawable.anniu_yingyong1);
				bookIcon.setBackgroundResource(R.drawable.anniu_shipin1);
				addIcon.setBackgroundResource(R.drawable.anniu_tupian2);
				dialogIcon.setBackgroundResource(R.drawable.anniu_fenlei1);
				myIcon.setBackgroundResource(R.drawable.anniu_jilu1);	
				currentTab=2;
				tabHost.setCurrentTabByTag(pictureTag);
			}
			
			break;
		case 3:
			if (currentTab != 3) {
				grassLayout.setBackgroundResource(R.drawable.ty_anniu3);
				bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
				addLayout.setBackgroundResource(R.drawable.ty_anniu3);
				dialogLayout.setBackgroundResource(R.drawable.ty_anniu4);
				myLayout.setBackgroundResource(R.drawable.ty_anniu3);
				//更改图标
				grassIcon.setBackgroundResource(R.drawable.anniu_yingyong1);
				bookIcon.setBackgroundResource(R.drawable.anniu_shipin1);
				addIcon.setBackgroundResource(R.drawable.anniu_tupian1);
				dialogIcon.setBackgroundResource(R.drawable.anniu_fenlei2);
				myIcon.setBackgroundResource(R.drawable.anniu_jilu1);	
				tabHost.setCurrentTabByTag(classifyTag);
				currentTab=3;
		
			}
			
			
			break;
		case 4:
			if (currentTab != 4) {
				grassLayout.setBackgroundResource(R.drawable.ty_anniu3);
				bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
				addLayout.setBackgroundResource(R.drawable.ty_anniu3);
				dialogLayout.setBackgroundResource(R.drawable.ty_anniu3);
				myLayout.setBackgroundResource(R.drawable.ty_anniu4);
				//更改图标
				grassIcon.setBackgroundResource(R.drawable.anniu_yingyong1);
				bookIcon.setBackgroundResource(R.drawable.anniu_shipin1);
				addIcon.setBackgroundResource(R.drawable.anniu_tupian1);
				dialogIcon.setBackgroundResource(R.drawable.anniu_fenlei1);
				myIcon.setBackgroundResource(R.drawable.anniu_jilu2);	
				currentTab=4;
				tabHost.setCurrentTabByTag(notesTag);
			}
		
			break;

		}
	}
	
	
	/**
	 * GONE rather than INVISIBLE, so the hidden bar gives its space back to the layout.
	 */
	public final void setBottomVisible(boolean isVisible){
		if(isVisible){
			homeBottomLayout.setVisibility(View.VISIBLE);
		}else{
			homeBottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the send bar labelled with the count, e.g. count 3 gives "发送3个文件". Hiding leaves the
	 * old label in place until the next show.
	 */
	public final void setSendBar(boolean isVisible,int count){
		if(isVisible){
			bottomLayout.setVisibility(View.VISIBLE);
			sendButton.setText("发送"+count+"个文件");
		}else{
			bottomLayout.setVisibility(View.GONE);			
		}
		
	}
	
	/**
	 * Undoes every pending selection. It unflags the shared items, empties both static lists and
	 * restores the home bar. It then asks the content and classify screens to clear their own
	 * checks and, on the classify tab, re-picks the bars from that tab's category.
	 */
	public final void cancelSelection(){		
		
		// Every entry must be a MediaInfo or the cast throws ClassCastException.
		for(Object object:selectedItems){
			((MediaInfo) object).setSelected(false);
		}
		
		for(Object object : checkedMaps){			
			((Map) object).put("check", false);
		}
		
		// The lists are cleared only after both loops, since removing items during a for-each
		// would throw ConcurrentModificationException.
		checkedMaps.clear();
		selectedItems.clear();
		
		homeBottomLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		
		if(ContentActivity.getInstance() != null){
			ContentActivity.getInstance().clearSelection();
		}		
		
		if(ClassifyActivity.getInstance() != null){
			ClassifyActivity.getInstance().clearCheckedItems();
		}
		
		// On the classify tab a nonzero category hides both of this screen's bars and shows the
		// classify tab's own bar. Category 0 brings back the home bar and hides the classify bar.
		if(currentTab == 3){
			if(ClassifyActivity.getInstance().getCategory() != 0){
				homeBottomLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				ClassifyActivity.getInstance().setBottomBarVisible(true);							
			}else{
				homeBottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				ClassifyActivity.getInstance().setBottomBarVisible(false);

			}
		}
		
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a fresh back press (key down, repeat count 0) is intercepted. Held repeats, key-up
		// and every other key go to the default dispatch.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){			
				// The pass-through applies only on the classify tab with category 4; any other
				// category on that tab falls through to the disconnect prompt.
				if(currentTab == 3){
					if(ClassifyActivity.getInstance().getCategory() == 4){
						//分类页类别为4时，返回键交给默认处理
						System.out.println("SucessConnectActivity dispatchKeyEvent");
						return super.dispatchKeyEvent(event);
					}
					
				}
				
				if(breakDialog!=null && breakDialog.isShowing()){
					breakDialog.dismiss();
				}
				
				// Same layout as the peer-left notice, but cancelable and with both buttons.
				// Confirm uses SuccessExitClickListener and the right button dismisses.
				breakDialog = new Dialog(this, R.style.FullHeightDialog);
				breakDialog.setContentView(R.layout.breakdialog);
				
				
				Button okButton = (Button) breakDialog.findViewById(R.id.break_btn_left);
				Button cancelButton = (Button) breakDialog.findViewById(R.id.break_btn_right);
				TextView titleTV = (TextView) breakDialog.findViewById(R.id.break_title_tv);
				TextView nameTV = (TextView) breakDialog.findViewById(R.id.break_name_tv);
				TextView contentTV = (TextView) breakDialog.findViewById(R.id.break_content_tv);
				
				titleTV.setText("断开连接");
				nameTV.setText("与"+ TransferState.getInstance().getSourceName() +"断开连接？");
				okButton.setOnClickListener(new SuccessExitClickListener(this));
				cancelButton.setOnClickListener(new SuccessDismissClickListener(this));
				breakDialog.show();
			
				// super is skipped, so the default back handling that would finish the activity
				// never runs; leaving goes through the dialog.
				return false;
			}else{
				return super.dispatchKeyEvent(event);
			}
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Maps the five bar buttons to tab indices 0..4. The notes button clears sendMode while the
	 * send button sets it before opening the same tab, so sendMode records which button led to tab
	 * 4.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_layout_grass:
			switchTab(0);
			break;
		case R.id.home_layout_book:
			switchTab(1);
			break;
		case R.id.home_layout_add:
			switchTab(2);
			break;
		case R.id.home_layout_dialog:
			switchTab(3);
			break;
		case R.id.home_layout_my:
			sendMode = false;
			switchTab(4);
			break;
		
		case R.id.hasconnect_selected_cancle:
			cancelSelection();
			break;
	
		case R.id.hasconnect_selected_send:
			sendMode = true;
			switchTab(4);			
			break;

		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connect_sucess_page);
		
		isActive = true;
		
		// instance must be set before WifiHelper and FileLogDao are built, because both receive
		// it.
		instance = this;
		
		connectionHelper = new WifiHelper(instance);
		PeerInfo userInfo = PreferenceStore.loadUserInfo(this);			
		FileLogDao dao = new FileLogDao(instance);
		// The command server and the file receiver each get this screen's handler, NotesActivity's
		// static handler and one shared DAO, and both start before any tab is created.
		syncThread = new CommandServer(handler, NotesActivity.handler, dao);
		syncThread.start();
		
		//将用户信息发送给对方
		SocketSendThread socketSendThread = new SocketSendThread(TransferState.getInstance().getLocalPath(), userInfo.getImei(), 3);
		socketSendThread.start();
		
		//开启接收线程
		FileReceiver fileReceiver = new FileReceiver(NotesActivity.handler, handler, dao);
		fileReceiver.start();

		// 启动tabhost
		tabHost = getTabHost();
		
		//首先创建各个tab副本
		TabHost.TabSpec appSpec = tabHost.newTabSpec(appTag).setIndicator(appTag);
		Intent appIntent = new Intent(this,AppActivity.class);
		appSpec.setContent(appIntent);
		tabHost.addTab(appSpec);
		
		TabHost.TabSpec mediaSpec = tabHost.newTabSpec(mediaTag).setIndicator(mediaTag);
		Intent mediaIntent = new Intent(this, MediaActivity.class);
		mediaSpec.setContent(mediaIntent);
		tabHost.addTab(mediaSpec);
		
		TabHost.TabSpec pictureSpec = tabHost.newTabSpec(pictureTag).setIndicator(pictureTag);
		Intent pictureIntent = new Intent(this, PictureActivity.class);
		pictureSpec.setContent(pictureIntent);
		tabHost.addTab(pictureSpec);
		
		TabHost.TabSpec classifySpec = tabHost.newTabSpec(classifyTag).setIndicator(classifyTag);
		Intent classifyIntent = new Intent(this, ClassifyActivity.class);
		classifySpec.setContent(classifyIntent);
		tabHost.addTab(classifySpec);
		
		TabHost.TabSpec notesSpec = tabHost.newTabSpec(notesTag).setIndicator(notesTag);
		Intent notesIntent = new Intent(this, NotesActivity.class);
		notesSpec.setContent(notesIntent);
		tabHost.addTab(notesSpec);
		
		// currentTab must match the tab actually shown, otherwise switchTab would skip a needed
		// restyle or redo a current one; the styles below likewise highlight the classify button.
		tabHost.setCurrentTabByTag(classifyTag);
		currentTab = 3;
		
		//获取控件
		{	
			homeBottomLayout = (RelativeLayout) findViewById(R.id.home_bottom_layout);

			grassLayout = (RelativeLayout) findViewById(R.id.home_layout_grass);
			bookLayout = (RelativeLayout) findViewById(R.id.home_layout_book);
			addLayout = (RelativeLayout) findViewById(R.id.home_layout_add);
			dialogLayout = (RelativeLayout) findViewById(R.id.home_layout_dialog);
			myLayout = (RelativeLayout) findViewById(R.id.home_layout_my);		
	
			grassLayout.setOnClickListener(this);
			bookLayout.setOnClickListener(this);
			addLayout.setOnClickListener(this);
			dialogLayout.setOnClickListener(this);
			myLayout.setOnClickListener(this);

			grassIcon = (ImageView) findViewById(R.id.home_grass);
			bookIcon = (ImageView) findViewById(R.id.home_book);
			addIcon = (ImageView) findViewById(R.id.home_add);
			dialogIcon = (ImageView) findViewById(R.id.home_dialog);
			myIcon = (ImageView) findViewById(R.id.home_my);
			// This initial styling is the same as switchTab case 3, which cannot be used here
			// because currentTab is already 3.
			grassLayout.setBackgroundResource(R.drawable.ty_anniu3);
			bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
			addLayout.setBackgroundResource(R.drawable.ty_anniu3);
			dialogLayout.setBackgroundResource(R.drawable.ty_anniu4);
			myLayout.setBackgroundResource(R.drawable.ty_anniu3);

			grassIcon.setBackgroundResource(R.drawable.anniu_yingyong1);
			bookIcon.setBackgroundResource(R.drawable.anniu_shipin1);
			addIcon.setBackgroundResource(R.drawable.anniu_tupian1);
			dialogIcon.setBackgroundResource(R.drawable.anniu_fenlei2);
			myIcon.setBackgroundResource(R.drawable.anniu_jilu1);
		}


		// The send bar starts hidden until setSendBar shows it.
		bottomLayout = findViewById(R.id.bottom_layout);
		bottomLayout.setVisibility(View.GONE);
		sendButton =(Button) findViewById(R.id.hasconnect_selected_send);	//控件初始化
		cancelButton = (Button) findViewById(R.id.hasconnect_selected_cancle);
		
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		//更新fileTransfer状态
		new FileLogDao(instance);
		// Each stored record for the current TransferState is checked against its file on disk and
		// marked as sending or receiving.
		ArrayList<FileTransfer> fileTransfers = FileLogDao.queryByImei(TransferState.getInstance());
		for(FileTransfer fileTransfer : fileTransfers){
			File file = new File(fileTransfer.getFilePath());
			// A missing file keeps its stored progress. An existing file is attached, and for
			// direction 2 its on-disk size from FileUtil.folderSize, cast to int, becomes the
			// progress.
			if(file.exists()){
				fileTransfer.setFile(file);
				if(fileTransfer.getDirection() == 2){
					fileTransfer.setProgress((int)FileUtil.folderSize(file));
				}
			}
			// Progress below the recorded length marks the record as sending, otherwise receiving.
			// Example: a direction-2 record of length 1000 whose file now holds 400 bytes gets
			// progress 400 and is marked sending; at 1000 it is marked receiving.
			if(fileTransfer.getProgress() < fileTransfer.getFileLength()){
				fileTransfer.setSending(true);	
			}else{
				fileTransfer.setReceiving(true);
			}
		}
		
		//显示发送界面
		for(FileTransfer fileTransfer: fileTransfers){
			if(fileTransfer.getSending()){
				switchTab(4);
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		//发送断开连接的消息  
		SocketSendThread socketSendThread = new SocketSendThread(TransferState.getInstance().getLocalPath(),"退出", 4);
		socketSendThread.start();
		
		SuccessReconnectThread reconnectThread = new SuccessReconnectThread(this,socketSendThread);
		reconnectThread.start();
		
		//关闭所有文件接收线程
		FileReceiver.stopAll();
		
		//关闭所有文件发送线程
		FileSender.closeAll();
		
		// Clears ConnectActivity's static hotspotOn flag.
		ConnectActivity.hotspotOn = false;
		
		isActive = false;
		if(syncThread != null){
			syncThread.close();
		}
		
		super.onDestroy();	
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
