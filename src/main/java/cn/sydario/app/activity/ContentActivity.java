/*
 * Lists one kind of device media (audio, images or video), lets the user search, sort and pick
 * items, and reports the picks to SucessConnectActivity's send bar. onCreate wires the header, the
 * sort popup, the empty, search and loading views and both the list and the grid, then starts a
 * background load thread. loadMedia picks a projection and content URIs from currentType, passes
 * each query cursor to fillItems and then posts message 1 to handler. Selection is kept on each
 * MediaInfo and is copied into the static SucessConnectActivity.selectedItems on every tap, while
 * the static instance set in onCreate is shared through getInstance.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.adapter.BaseInfoAdapter;
import cn.talrolor.model.MediaInfo;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.TransferState;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.PreferenceStore;
import cn.solratra.show.view.ShowView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContentActivity extends Activity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	
	/**
	 * Set in onCreate and not cleared in this class, so getInstance returns null before the first
	 * onCreate and the most recently created screen after it.
	 */
	static ContentActivity instance;//实例化类
	Dialog breakDialog;                  //提示对话框
	GridView gridView;                //视图展示
	View emptyLayout;               //空视图
	private Button emptyOtherButton;        //其它方式传输
	private ShowView banner; // 广告通栏
	private ImageView loadingCircle;  //加载时圆形的显示
	View loadLayout;			//加载页面
	private TextView loadingText;       //加载时显示信息
	ListView listView;                 //显示列表视图   
	BaseInfoAdapter adapter;             //封装列表视图
	/**
	 * Chooses the media kind in loadMedia: 1 audio, 2 images, 3 video; any other value leaves the
	 * projection and both URIs null. Set through setType.
	 */
	int currentType;            //类型状态
	private Button orderButton;         //排序按钮
	private EditText searchEdit;         //搜索文本框
	PopupWindow orderPopup;            //弹出式窗口
	View searchLayout;                 //搜索布局
	private View popupView;          //弹出式视图
	private RelativeLayout oneLayout;          //第一个排序选项布局
	private RelativeLayout twoLayout;
	private RelativeLayout threeLayout;
	private TextView oneText;            //第一个排序选项文字
	private TextView twoText;
	private TextView threeText;
	/**
	 * Holds the three sort option labels in the same order as sortIndex, so highlightText can
	 * index it directly.
	 */
	private ArrayList textViews;       //文本框视图状态
	private int selectedIndex;           //选择状态 
	/**
	 * Last chosen sort order (0 name, 1 size, 2 time); starts at 0 and is re-highlighted each time
	 * the popup opens.
	 */
	private int sortIndex;                    //排序状态

	public List<MediaInfo> items = new ArrayList<MediaInfo>();           //集合类
	public List selectedItems = new ArrayList();         //选择状态集合类
	public List pendingItems = new ArrayList();
	/**
	 * Lists filled by loadMedia through fillItems: internalItems from the internal volume,
	 * externalItems from external storage.
	 */
	protected List internalItems = new LinkedList();
	protected List externalItems = new LinkedList();

	/**
	 * Handler built around this activity; loadMedia sends it message 1 once both volumes have been
	 * queried.
	 */
	protected Handler handler = new ContentHandler(this);

	public static ContentActivity getInstance() {
		return instance;
	}
	//重写onCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_page);
		instance = this;              //当前页面的实例
		selectedIndex = 0;         //选择状态设置为0
		banner = (ShowView)findViewById(R.id.banner);//顶栏广告
		
		banner.setAdInfo(new cn.solratra.show.bean.AdInfo("免费获取金币"));//广告显示信息
		// Registers the banner with the shared show manager; onResume un-pauses it and onStop
		// pauses it.
		cn.solratra.show.common.ShowManager.getInstance().addShowView(banner);
		//显示连接状态的顶栏
		ImageView imageView = (ImageView) findViewById(R.id.hasconnect_title_iv);  //头像
		TextView nametextView = (TextView) findViewById(R.id.hasconnect_title_tv); //用户名
		Button backButton = (Button) findViewById(R.id.hasconnect_title_btn);//断开连接按钮
		ImageView hotSpotImageView = (ImageView) findViewById(R.id.hasconnect_title_wifi_iv); //创建热点按钮图标
		// The header icon switches to the hotspot image only when ConnectActivity has flagged a
		// created hotspot.
		if (ConnectActivity.hotspotCreated) {
			hotSpotImageView.setImageResource(R.drawable.redian);
		}
		backButton.setOnClickListener(this);
		// localAccount is used without a null check, so loadUserInfo must return a user here.
		PeerInfo localAccount = PreferenceStore.loadUserInfo(this);
		AvatarUtil.setAvatar(imageView, localAccount.getHeadType());    //设置头像
		nametextView.setText(localAccount.getName());                          //设置用户名	
		//设置弹出式菜单
		if (popupView == null) {
			// The popup view is inflated once and reused; its three option rows all route to
			// onClick and their labels go into textViews.
			popupView = ((LayoutInflater) getSystemService("layout_inflater"))
					.inflate(R.layout.select_popwindow, null);
		}
		//该页面有3个分类选项
		oneLayout = (RelativeLayout) this.popupView
				.findViewById(R.id.popwindow_one);
		twoLayout = (RelativeLayout) this.popupView
				.findViewById(R.id.popwindow_two);
		threeLayout = (RelativeLayout) this.popupView
				.findViewById(R.id.popwindow_three);
		oneText = (TextView) this.popupView.findViewById(R.id.tv_one);
		twoText = (TextView) this.popupView.findViewById(R.id.tv_two);
		threeText = (TextView) this.popupView.findViewById(R.id.tv_three);
		this.textViews = new ArrayList();
		textViews.add(oneText);
		textViews.add(twoText);
		textViews.add(threeText);
		this.oneLayout.setOnClickListener(this);
		this.twoLayout.setOnClickListener(this);
		this.threeLayout.setOnClickListener(this);
		// Making the popup view focusable in touch mode lets it take focus, so its key listener
		// can receive key events.
		popupView.setFocusableInTouchMode(true);          //设置触摸屏幕
		popupView.setOnKeyListener(new ContentPopupKeyListener(this));  //设置键盘监听
		
		// The empty and search layouts start hidden, while the loading layout stays visible with
		// its spinning animation.
		emptyLayout = findViewById(R.id.page_null_layout); //该页面为空时的视图布局
		emptyLayout.setVisibility(View.GONE);
		emptyOtherButton = (Button) findViewById(R.id.page_null_other_btn);//该页面为空时选择其它传输方式按钮
		emptyOtherButton.setOnClickListener(this);
		searchLayout = findViewById(R.id.searchlayout);      //搜索布局
		searchLayout.setVisibility(View.GONE);
		orderButton = (Button) findViewById(R.id.search_order_btn); //排序按钮
		searchEdit = (EditText) findViewById(R.id.search_ed);      //搜索文本框
		listView = (ListView) findViewById(R.id.content_listview);//列表
		gridView = (GridView) findViewById(R.id.content_gridview);//网格
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));               // 设置分割线
		//加载页面动画
		loadLayout = findViewById(R.id.load_layout);               //加载时的布局视图
		loadingCircle = (ImageView) findViewById(R.id.loading_circle);//动画
		loadingText = (TextView) findViewById(R.id.loading_tv);      //显示加载信息
		loadingCircle.startAnimation(AnimationUtils.loadAnimation(this,R.anim.loading_anim));     //设置加载时的动画
		loadingText.setText("正在加载");
		//监听事件
		orderButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		// The list and the grid share the same click listeners, so onItemClick works on the
		// adapter whichever view is shown.
		this.gridView.setOnItemLongClickListener(this);
		this.gridView.setOnItemClickListener(this);

		this.listView.setOnItemLongClickListener(this);
		this.listView.setOnItemClickListener(this);
		// Content is loaded off the UI thread while the loading layout keeps spinning.
		new LoadContentThread(this).start();           //后台加载内容
	}

	/**
	 * Builds a fresh confirmation dialog each time, dismissing any one still showing so at most
	 * one is up. It uses getParent() as the dialog context, so this screen must be running inside
	 * a host activity. The prompt names the current peer from TransferState; confirming goes to
	 * MainTabClickListener, cancelling to PopupDismissListener.
	 */
	private void showDisconnectDialog() {
		if ((this.breakDialog != null) && (this.breakDialog.isShowing()))
			this.breakDialog.dismiss();
		this.breakDialog = new Dialog(getParent(), R.style.FullHeightDialog);
		this.breakDialog.setContentView(R.layout.breakdialog);
		Button okButton;
		Button cancelButton;
		TextView titleTv;
		TextView nameTv;
		//获取断开连接的信息
		okButton = (Button) this.breakDialog.findViewById(R.id.break_btn_left);
		cancelButton = (Button) this.breakDialog
				.findViewById(R.id.break_btn_right);
		titleTv = (TextView) this.breakDialog.findViewById(R.id.break_title_tv);
		nameTv = (TextView) this.breakDialog.findViewById(R.id.break_name_tv);
		this.breakDialog.findViewById(R.id.break_content_tv);
		titleTv.setText("断开连接");
		nameTv.setText("与" + TransferState.getInstance().getSourceName()
				+ "断开连接？");
		//确认断开时的按钮监听
		okButton.setOnClickListener(new MainTabClickListener(this));
		//取消断开按钮
		cancelButton.setOnClickListener(new PopupDismissListener(this));
		this.breakDialog.show(); //弹出对话框
	}

	/**
	 * Example: with currentType 2 it requests _ID, SIZE, TITLE, DATA and MIME_TYPE from the image
	 * tables. External storage is queried only when mounted; the internal volume is always
	 * queried. Each cursor is closed right after fillItems, and message 1 is sent after both even
	 * if a query returned null.
	 */
	protected void loadMedia() {
		ContentResolver cr = getBaseContext().getContentResolver();
		//cursor is used to query data
		Cursor cursor;
		Uri uriEXTERNAL = null;
		Uri uriINTERNAL = null;

		final String[] STORE_IMAGES = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE };
		final String[] STORE_AUDIOS = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE };
		final String[] STORE_VIDEOS = { MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.MIME_TYPE };
		String[] store = null;
		switch (this.currentType) {
		case 1:
			store = STORE_AUDIOS;
			uriEXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			uriINTERNAL = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			break;
		case 2:
			store = STORE_IMAGES;
			uriEXTERNAL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			uriINTERNAL = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
			break;
		case 3:
			store = STORE_VIDEOS;
			uriEXTERNAL = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			uriINTERNAL = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
			break;
		default:
			break;
		}

		// "mounted" is the value of Environment.MEDIA_MOUNTED; any other state skips external
		// media entirely.
		String state = Environment.getExternalStorageState();
		//Query content provider and return cursor by search criteria
		if (state.equals("mounted")) {
			cursor = cr.query(uriEXTERNAL, store, null, null, null);
			this.fillItems(cursor, this.externalItems, false);
			if (cursor != null)
				cursor.close();
		}
		cursor = getContentResolver().query(uriINTERNAL, store, null, null,
				null);
		this.fillItems(cursor, this.internalItems, true);
		if (cursor != null)
			cursor.close();
		this.handler.sendEmptyMessage(1);

	}

	public final void setType(int type) {
		this.currentType = type;
	}

	/**
	 * Receives each query cursor, which may be null, plus the list to fill and whether it came
	 * from the internal volume; loadMedia closes the cursor as soon as this returns, so nothing
	 * may keep it.
	 */
	public void fillItems(Cursor cursor, List contentItems, boolean internal) {

	}

	public void onMessage(String title, String path) {

	}

	/**
	 * Each edit starts a new SearchThread with the full current text, so fast typing can leave
	 * several searches running at once.
	 */
	public void afterTextChanged(Editable editable) {
		String string = editable.toString();
		SearchThread searchThread = new SearchThread(this, string);
		searchThread.start();
	}

	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {

	}

	/**
	 * Sorts the adapter's own list in place, then refreshes the view, so adapter must already be
	 * set. Orders 0, 1 and 2 pick the name, size and last-modified comparators and relabel
	 * orderButton; any other value only closes the popup and refreshes. The popup is closed first
	 * because this runs from its option rows.
	 */
	public final void sortItems(int order) {
		if ((this.orderPopup != null) && (this.orderPopup.isShowing())) {
			this.orderPopup.dismiss();
		}
		if (order == 0) {
			this.orderButton.setText("名称排序");
			Collections.sort(this.adapter.getItems(),
					new NameComparator(this));
		} else if (order == 1) {
			this.orderButton.setText("大小排序");
			Collections.sort(this.adapter.getItems(),
					new SizeComparator(this));
		} else if (order == 2) {
			this.orderButton.setText("时间排序");
			Collections.sort(this.adapter.getItems(),
					new LastModifiedComparator(this));
		}
		this.adapter.notifyDataSetChanged();
	}

	public void onTextChanged(CharSequence s, int start,
			int before, int count) {

	}

	/**
	 * Clears the flag on every adapter item and does nothing while no adapter is set;
	 * SucessConnectActivity.selectedItems is left unchanged.
	 */
	public final void clearSelection() {
		if (this.adapter != null) {
			Iterator iterator = this.adapter.getItems().iterator();
			while (iterator.hasNext()) {
				MediaInfo mediaInfo = (MediaInfo) iterator.next();
				mediaInfo.setSelected(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	//返回功能
	public void onBackPressed() {
		// Back does not finish this screen directly; it only asks to confirm disconnecting.
		showDisconnectDialog();
	}

	//重写OnClick方法
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_null_other_btn:
			// From the empty layout, the other-transfer button switches the host screen to tab 3.
			SucessConnectActivity.getInstance().switchTab(3);
			break;
		case R.id.hasconnect_title_btn:
			showDisconnectDialog();
			break;
		
		//根据传输文件排序设置弹出式菜单
		case R.id.search_order_btn: 
			if (this.orderPopup == null){
				// The popup is created once and reused.
				this.orderPopup = new PopupWindow(this.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				final PopupWindow win = this.orderPopup;
				//通过反射替换PopupWindow的滚动监听，锚点不可见时关闭弹窗
				try {
					// Both private fields are looked up by name; if either is missing, the
					// exception is printed and the popup keeps its default scroll handling.
					final Field mAnchorField = PopupWindow.class.getDeclaredField("mAnchor");
					mAnchorField.setAccessible(true);
					Field mOnScrollChangedListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				    mOnScrollChangedListenerField.setAccessible(true);
	
				    // The original listener is kept so that, while the anchor is still shown,
				    // scrolling falls through to it unchanged.
				    final ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = (ViewTreeObserver.OnScrollChangedListener) mOnScrollChangedListenerField.get(win);
				    mOnScrollChangedListenerField.set(win, new ViewTreeObserver.OnScrollChangedListener() {
				        @Override    
				        public void onScrollChanged() {
				            WeakReference<View> mAnchor;
							try {
								mAnchor = (WeakReference<View>) mAnchorField.get(win);
								
								// A null reference, a collected anchor and a hidden anchor all
								// count as gone and close the popup.
								if ((mAnchor == null) || (mAnchor.get() == null) || (!mAnchor.get().isShown())) {
					                if (ContentActivity.this.orderPopup != null && ContentActivity.this.orderPopup.isShowing()) {
					                	
					                	ContentActivity.this.orderPopup.dismiss();
					                }
					            } else {
				            	mOnScrollChangedListener.onScrollChanged();
				            }
				        } catch (Exception e) {
							e.printStackTrace();
						}
				        }
				    });
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
			// The stored sortIndex is re-highlighted before showing, so the popup opens with the
			// current order marked.
			this.highlightText(this.sortIndex);
			this.orderPopup.setOutsideTouchable(true);
			this.orderPopup.setFocusable(true);
			// Shown as a dropdown under orderButton, shifted 1 pixel right; outside touches and
			// focus are set on each opening before this call.
			this.orderPopup.showAsDropDown(this.orderButton, 1, 0);
			this.orderPopup.update();
			this.orderPopup.getContentView().setOnTouchListener(new ContentPopupTouchListener(this));
						
			break;
		case R.id.popwindow_one:
		    // Each option stores its index first so the next opening highlights it, then sorts by
		    // it.
		    this.sortIndex = 0;
			this.highlightText(this.sortIndex);
			this.sortItems(0);
			break;
		case R.id.popwindow_two:
			this.sortIndex = 1;
			this.highlightText(this.sortIndex);
			this.sortItems(1);
			break;
		case R.id.popwindow_three:
			this.sortIndex = 2;
			this.highlightText(this.sortIndex);
			this.sortItems(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the chosen label blue and every other one black; ind must be 0 to 2, the size of
	 * textViews, or get throws.
	 */
	private void highlightText(int ind) {
		((TextView)this.textViews.get(ind)).setTextColor(Color.BLUE);
		
		for(int i = 0; i < this.textViews.size(); ++i) {
			if(i != ind) {
				((TextView)this.textViews.get(i)).setTextColor(Color.BLACK);
			}
		}
		
	}

	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so it neither selects an item nor fires the
		// ordinary click.
		return true;
	}

	/**
	 * Toggles the tapped item, then rebuilds SucessConnectActivity.selectedItems from scratch by
	 * scanning every adapter item. Example: with two items picked, tapping a third gives size 3,
	 * so the bottom bar hides and the send bar shows 3; unpicking the only picked item gives size
	 * 0 and brings the bottom bar back.
	 */
	public void onItemClick(AdapterView av, View view, int pos, long itemId) {
		SucessConnectActivity.selectedItems.clear(); //清空已选集合
		MediaInfo info = (MediaInfo) adapter.getItems().get(pos);
		if (info.getSelected()) {
			info.setSelected(false);
		} else {
			info.setSelected(true);
		}
		for(MediaInfo in:(List<MediaInfo>)adapter.getItems()){
			if(in.getSelected()){
				SucessConnectActivity.selectedItems.add(in);
			}
		}
		adapter.notifyDataSetChanged();                 //通知适配器中的数据发生变化
		if(SucessConnectActivity.selectedItems.size()>0){
			SucessConnectActivity.getInstance().setBottomVisible(false);
			SucessConnectActivity.getInstance().setSendBar(true, SucessConnectActivity.selectedItems.size());
		}else{
			SucessConnectActivity.getInstance().setBottomVisible(true);
			SucessConnectActivity.getInstance().setSendBar(false, 0);
		}
	}

	protected void onResume() {
		super.onResume();
		if (this.banner != null) {
			this.banner.setPaused(false);
		}
	}

	/**
	 * Pauses the banner once the screen is no longer visible; onResume un-pauses it.
	 */
	protected void onStop() {
		super.onStop();
		if (this.banner != null) {
			this.banner.setPaused(true);
		}
	}

}
