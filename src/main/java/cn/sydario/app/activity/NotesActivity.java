/*
 * Shows the transfer list for the connected peer and drives its send queue. Rows come from the
 * file log on create, and on resume the items picked in SucessConnectActivity become outgoing rows
 * and the next idle one is started. The list, adapter, empty view and handler are static so
 * startNextTransfer and advanceQueue can run without the instance, but they are only set once
 * onCreate has run. A row's popup pauses or deletes it, and both tell the peer through a
 * SocketSendThread carrying a SourceFlag with the row's sourceId.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.adapter.TransferListAdapter;
import cn.talrolor.transfer.db.FileLogDao;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.MediaInfo;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.SourceFlag;
import cn.talrolor.model.TransferState;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.FileReceiver;
import cn.jalvera.utils.FileSender;
import cn.jalvera.utils.FileUtil;
import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.SocketSendThread;
import cn.solratra.base.util.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NotesActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {

	Dialog dialog;
	static NotesActivity instance;

	static ListView listView;
	private Button connectBtn;
	private ImageView titleIcon;
	static View emptyLayout;
	private Button emptyOtherBtn;
	private LinearLayout optionsLayout;
	private Button leftBtn, rightBtn;
	private View popupView;
	PopupWindow popupWindow;
	static File sdDir, folderDir;
	private static FileLogDao dbHelper;

	/**
	 * Holds one extra path to send; onResume adds it in send mode and then resets it to empty.
	 */
	private static String tempPath = "";// 记录待发送的文件路径

	/**
	 * Shared by the static methods and the adapter; addFile puts new rows at index 0, so the
	 * newest comes first.
	 */
	static ArrayList<FileTransfer> fileList;
	static TransferListAdapter fileAdapter;

	private PeerInfo deviceInfo;

	private FileTransfer selectedFile;// 当前选定的文件

	private View loadLayout;
	private ImageView loadingCircle;
	private TextView loadingText;

	static int position;

	/**
	 * Handed to every FileSender started here, so sender messages arrive on this handler.
	 */
	public static Handler handler = new NotesHandler();

	/**
	 * Starts at most one send. Nothing happens while FileSender.sending is set; otherwise the
	 * first outgoing row (direction 1) with none of the sending, checked, receiving or finished
	 * flags is marked checked, logged if new, and given to a fresh FileSender after all other
	 * senders are closed. The empty view is hidden even when no row qualifies.
	 */
	public static void startNextTransfer() {
		emptyLayout.setVisibility(View.GONE);
		if (!FileSender.sending) {
			for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
				FileTransfer file = (FileTransfer) iterator.next();
				if (file.getDirection() == 1
						&& !file.getSending() && !file.getChecked()
						&& !file.getReceiving() && !file.getFinished()) {
					// 文件没有传送完成且不是传送状态
					file.setChecked(true);
					// The lookup by sourceId keeps a restarted row from being logged twice; the
					// time is stamped only on first insert.
					if (FileLogDao.findBySourceId(file) == null) {
						// 如果文件不在数据库存在
						file.setTime(System.currentTimeMillis());
						FileLogDao.insert(file);
					}
					FileSender.closeAll();
					new FileSender(handler, file, TransferState.getInstance()
							.getLocalPath()).start();
					break;
				}
			}
		}
	}

	protected static String pendingPath;

	/**
	 * After an incoming row ends (pause, cancel, delete, timeout), ends the receive on this phone
	 * and refreshes the list. It starts nothing; asking the peer for the next file is up to the
	 * caller.
	 */
	static void advanceQueue() {
		FileReceiver.stopReceive();
		fileAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one outgoing row for the path; a null or empty path does nothing. deviceInfo must be
	 * loaded, which onCreate does before onResume can call this. folderSize covers files and
	 * directories, so an empty folder or zero-byte file gives 0 and is refused with a toast
	 * instead of being queued.
	 */
	private void addFile(String path) {
		if (StringUtils.isNotEmpty(path)) {
			File file = new File(path);
			FileTransfer ft = new FileTransfer();
			ft.setFile(file);
			ft.setFileName(file.getName());
			ft.setHeadType(deviceInfo.getHeadType());
			ft.setDirection(1);
			ft.setReceUsername(TransferState.getInstance().getSourceName());
			ft.setSendUsername(deviceInfo.getName());
			ft.setFilePath(file.getAbsolutePath());
			ft.setFromImei(TransferState.getInstance().getDeviceName());
			ft.setChecked(false);
			ft.setSending(false);
			UUID uuid = UUID.randomUUID();
			// The random sourceId is what the log and the SourceFlag messages use to name this
			// row.
			ft.setSourceId(uuid.toString());
			long size = FileUtil.folderSize(file);
			ft.setFileLength(size);
			if (file.isDirectory()) {
				ft.setFileType(1);
			} else {
				ft.setFileType(0);
			}
			if (size > 0) {
				fileList.add(0, ft);
				fileAdapter = new TransferListAdapter(this, fileList);
				listView.setAdapter(fileAdapter);
			} else {
				Toast.makeText(this, ft.getFileName() + "为空文件无法发送", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private void initViews() {
		this.loadLayout = findViewById(R.id.load_layout);
		this.loadingCircle = (ImageView) findViewById(R.id.loading_circle);
		this.loadingText = (TextView) findViewById(R.id.loading_tv);
		this.loadLayout.setVisibility(View.GONE);

		emptyLayout = findViewById(R.id.page_null_layout);
		emptyLayout.setVisibility(View.GONE);
		emptyOtherBtn = (Button) findViewById(R.id.page_null_other_btn);
		emptyOtherBtn.setOnClickListener(this);
		emptyOtherBtn.setText("马上查找文件");

		listView = (ListView) findViewById(R.id.listview);

		titleIcon = (ImageView) findViewById(R.id.hasconnect_title_iv);

		connectBtn = (Button) findViewById(R.id.hasconnect_title_btn);
		connectBtn.setOnClickListener(this);

		// Restores this peer's logged rows. For an incoming row whose file still exists, progress
		// is recomputed from the bytes on disk: length 1000 with 400 on disk gives progress 400,
		// which is short, so sending is set; with all 1000 there, receiving is set. A missing file
		// keeps its stored progress.
		ArrayList list = FileLogDao.queryByImei(TransferState.getInstance());
		for (int i = 0; i < list.size(); i++) {
			FileTransfer f = (FileTransfer) list.get(i);
			File file = new File(f.getFilePath());
			if (file.exists()) {
				f.setFile(file);
				if (f.getDirection() == 2) {
					f.setProgress((int) FileUtil.folderSize(file));
				}
			}
			if (f.getProgress() < f.getFileLength()) {
				// 文件没有传送完成
				f.setSending(true);
			} else {
				f.setReceiving(true);
			}
		}

		fileList = new ArrayList();
		fileList.addAll(list);
		fileAdapter = new TransferListAdapter(this, fileList);

		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(fileAdapter);
		fileAdapter.notifyDataSetChanged();
	}

	private void showDisconnectDialog() {
		// Any open dialog is dismissed first so only one shows; the new one is built on the parent
		// activity's context.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(getParent(), R.style.FullHeightDialog);
		dialog.setContentView(R.layout.breakdialog);
		Button bt_left = (Button) dialog.findViewById(R.id.break_btn_left);
		Button bt_right = (Button) dialog.findViewById(R.id.break_btn_right);
		TextView title = (TextView) dialog.findViewById(R.id.break_title_tv);
		TextView name = (TextView) dialog.findViewById(R.id.break_name_tv);
		TextView content = (TextView) dialog
				.findViewById(R.id.break_content_tv);

		title.setText("断开连接");
		name.setText("与" + TransferState.getInstance().getSourceName() + "断开连接？");
		bt_left.setOnClickListener(new ExitClickListener(this));
		bt_right.setOnClickListener(new NotesDismissClickListener(this));
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		showDisconnectDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Acts only on a row with neither sending nor receiving set, then sets sending so
		// startNextTransfer skips it, and clears finished. An incoming row stops the local
		// receive; an outgoing row closes the senders only if checked, i.e. already picked by
		// startNextTransfer. In those two cases the peer gets SourceFlag type 0 with code 5; an
		// unchecked outgoing row is only flagged.
		case R.id.own_btn_left:// 取消传输
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (!selectedFile.getReceiving() && !selectedFile.getSending()) {
				selectedFile.setSending(true);
				if (selectedFile.getFinished()) {
					selectedFile.setFinished(false);
				}
				if (selectedFile.getDirection() == 2) {
					// 接收文件
					FileReceiver.stopReceive();
					SourceFlag sf = new SourceFlag(0,
							selectedFile.getSourceId());
					// 发送的transferkey为标识文件的transferkey
					new SocketSendThread(TransferState.getInstance().getLocalPath(), sf,
							5).start();
				} else {// 发送文件
					if (selectedFile.getChecked()) {
						selectedFile.setChecked(false);
						FileSender.closeAll();
						SourceFlag sf = new SourceFlag(0,
								selectedFile.getSourceId());
						new SocketSendThread(TransferState.getInstance().getLocalPath(),
								sf, 5).start();
					}
				}
				fileAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.own_btn_right:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// The row leaves the list and the log whatever its state. Unless receiving is set, the
			// peer then gets SourceFlag type 2 with code 7 and FileSender.sending is cleared so
			// startNextTransfer can start another row; an incoming row also has its partial file
			// deleted and the receive stopped.
			fileList.remove(fileList.indexOf(selectedFile));
			FileLogDao.deleteBySourceId(selectedFile.getSourceId());
			fileAdapter.notifyDataSetChanged();
			if (!selectedFile.getReceiving()) {
				// 取消未传完的文件
				SourceFlag sf = new SourceFlag(2,
						selectedFile.getSourceId());
				new SocketSendThread(TransferState.getInstance().getLocalPath(), sf,
						7).start();
				FileSender.sending = false;
				if (selectedFile.getDirection() == 2) {
					// 取消接收的文件
					File file = new File(selectedFile.getFilePath());
					if (file.exists()) {
						file.delete();
					}
					FileReceiver.stopReceive();
				}
			}
			break;

		case R.id.page_null_other_btn:
			SucessConnectActivity.getInstance().switchTab(3);
			break;

		case R.id.hasconnect_title_btn:
			showDisconnectDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_page);

		// instance, the directories and the dao are set before initViews, which reads the log and
		// fills the static list.
		instance = this;
		sdDir = new File(Environment.getExternalStorageDirectory(), "秒传");
		folderDir = new File(Environment.getExternalStorageDirectory(),
				"秒传/folder");
		dbHelper = new FileLogDao(instance);

		if (popupView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupView = mLayoutInflater.inflate(R.layout.list_longclick_popwindow,null);
		}
		optionsLayout = (LinearLayout) popupView.findViewById(R.id.own_layout);
		leftBtn = (Button) popupView.findViewById(R.id.own_btn_left);
		rightBtn = (Button) popupView.findViewById(R.id.own_btn_right);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new NotesBackKeyListener(this));

		initViews();

		ImageView iconIv = (ImageView) findViewById(R.id.hasconnect_title_iv);
		TextView titleTv = (TextView) findViewById(R.id.hasconnect_title_tv);
		Button titleBtn = (Button) findViewById(R.id.hasconnect_title_btn);
		ImageView redDuanIv = (ImageView) findViewById(R.id.hasconnect_title_wifi_iv);
		if (ConnectActivity.hotspotCreated) {
			redDuanIv.setImageResource(R.drawable.redian);
		}
		titleBtn.setOnClickListener(this);

		// deviceInfo is loaded after initViews but before onResume, where addFile first needs it.
		deviceInfo = PreferenceStore.loadUserInfo(this);
		AvatarUtil.setAvatar(iconIv, deviceInfo.getHeadType());
		titleTv.setText(deviceInfo.getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedFile = fileList.get(position);
		// The popup is built on the first click only. Reflection swaps PopupWindow's private
		// scroll listener for a PopupScrollListener that wraps the original and is given the
		// mAnchor field; if that fails the exception is printed and the stock listener stays.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 通过反射替换 PopupWindow 内部的滚动监听
			try {
				Field mAnchor = PopupWindow.class
						.getDeclaredField("mAnchor");
				mAnchor.setAccessible(true);
				Field mOnScrollChangedListener = PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");
				mOnScrollChangedListener.setAccessible(true);
				OnScrollChangedListener originalListener = (OnScrollChangedListener) mOnScrollChangedListener
						.get(popupWindow);
				OnScrollChangedListener proxyListener = new PopupScrollListener(this,
						mAnchor, popupWindow, originalListener);
				mOnScrollChangedListener.set(popupWindow, proxyListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The options layout shows only when the row has sending or receiving set.
		if (selectedFile.getSending() || selectedFile.getReceiving()) {
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			optionsLayout.setVisibility(View.GONE);
		}

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(view, 1, 0);
		popupWindow.update();
		popupWindow.getContentView().setOnTouchListener(
				new NotesTouchListener(this));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (fileList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		// Runs when SucessConnectActivity holds checked files or selected media, or tempPath is
		// set. In send mode each pick becomes a row and the next send starts; otherwise the picks
		// are just cleared. Since addFile prepends, the last added row ends at index 0 and
		// startNextTransfer tries it first: checked A, then B, then tempPath C gives C, B, A.
		if (SucessConnectActivity.checkedMaps.size() != 0 || SucessConnectActivity.selectedItems.size() != 0
				|| !StringUtils.isEmpty(tempPath)) {
			if (SucessConnectActivity.sendMode) {
				SucessConnectActivity.sendMode = false;
				for (Map map : (List<Map>) SucessConnectActivity.checkedMaps) {
					File file = (File) map.get("file");
					addFile(file.getAbsolutePath());
				}
				for (MediaInfo mi : (List<MediaInfo>) SucessConnectActivity.selectedItems) {
					addFile(mi.getPath());
				}

				SucessConnectActivity.getInstance().cancelSelection();
				if (StringUtils.isNotEmpty(tempPath)) {
					addFile(tempPath);
					SucessConnectActivity.getInstance().setSendBar(false, 0);
					SucessConnectActivity.getInstance().setBottomVisible(true);
					tempPath = "";
				}
				startNextTransfer();
			} else {
				SucessConnectActivity.getInstance().cancelSelection();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
