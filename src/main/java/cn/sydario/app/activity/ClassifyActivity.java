/*
 * Shows a home grid of file categories and, per category, a list of documents, audio, archives or
 * a file browser rooted at external storage. Tapping a tile sets category (1 documents, 2 music, 3
 * archives, 4 file manager). The first visit to a category starts a background thread behind the
 * loading layout. Later visits copy the cached list into the shared items list and bind a new
 * adapter. Row taps rebuild SucessConnectActivity.checkedMaps (file maps) or selectedItems
 * (MediaInfo), whose sizes drive the host's send bar, and the last created activity is kept in a
 * static for getInstance.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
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
import android.widget.Toast;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.adapter.BaseInfoAdapter;
import cn.zenbetro.xd0uf.adapter.DocumentListAdapter;
import cn.zenbetro.xd0uf.adapter.FileMapAdapter;
import cn.zenbetro.xd0uf.adapter.MusicListAdapter;
import cn.talrolor.model.MediaInfo;
import cn.talrolor.model.TransferState;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.FileUtils;
import cn.jalvera.utils.WordFileSearcher;
import cn.jalvera.utils.PreferenceStore;
import cn.solratra.base.util.StorageUtil;
import cn.solratra.show.bean.AdInfo;
import cn.solratra.show.common.ShowManager;
import cn.solratra.show.view.ShowView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, item-click and text listener, so onClick dispatches on view ids and
 * onItemClick branches on category.
 */
public class ClassifyActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener{
	
	private RelativeLayout appLayout;
	private RelativeLayout wordLayout;
	private RelativeLayout fileManagerLayout;
	private RelativeLayout picLayout;
	private RelativeLayout musicLayout;
	private RelativeLayout videoLayout;
	private RelativeLayout zipLayout;
	
	private Button bottomLeftButton;
	private Button bottomCenterButton;
	private Button bottomRightButton;
	private Button titleButton;
	private Button emptyActionButton;
	private Button orderButton;
	
	private EditText searchEdit;
	private View classifyLayout;
	private View bottomBar;
	View searchBar;
	View emptyLayout;
	View loadLayout;
	private View fileManagerHead;
	
	private ShowView bannerView;
	
	private ImageView loadingIcon;
	private ImageView showIcon;
	private ImageView titleIcon;
	
	private TextView loadingText;
	
	ListView listView;
	GridView gridView;
	
	private RelativeLayout orderOneLayout;
	private RelativeLayout orderTwoLayout;
	private RelativeLayout orderThreeLayout;
	
	private View orderPopupView;
	
	private TextView orderOneText;
	private TextView orderTwoText;
	private TextView orderThreeText;
	
	/**
	 * The three sort-option labels, indexed by the same 0, 1, 2 values as sortOrder, so
	 * highlightOrderText can pick one by index.
	 */
	private ArrayList orderTexts;
	
	/**
	 * Created on the first order-button click and reused after that; applySort dismisses it if it
	 * is showing.
	 */
	PopupWindow orderPopup;
	
	//sort order: name, size, date
	int sortOrder;
	
	/**
	 * Per-category caches: internal plus external audio make the music list, zipFiles the archive
	 * list and docFiles the document list. Each is copied into items before binding, never bound
	 * directly.
	 */
	protected List internalMusic;
	protected List externalMusic;
	protected List zipFiles;
	protected List docFiles;
	
	// work list
	public List<MediaInfo> items;

	// file maps of the file manager, listed by ClassifyLoadThread
	List fileItems;
	
	public List pendingList;
	
	public List searchResults;
	
	//from top to bottom, 0 is home page,1 is word,2 is music,3 is zipfile,4 is file manager
	int category;
	
	/**
	 * Adapter of the non-file category on screen; it stays null until such a category is bound,
	 * which is why clearCheckedItems checks it. applySort and onItemClick use its item list for
	 * every category except 4.
	 */
	BaseInfoAdapter currentAdapter;
	
	List orderTextsHolder;
	
	/**
	 * Set through markWordLoaded, markMusicLoaded and markZipLoaded; while a flag is false,
	 * opening that category starts a scan thread instead of reusing the cache.
	 */
	boolean wordLoaded;
	boolean musicLoaded;
	boolean zipLoaded;
	
	/**
	 * Directory shown by the file manager. It starts at sdCardRoot, and back navigation walks up
	 * through getParentFile until it equals sdCardRoot, then returns home.
	 */
	private File currentDir;
	
    /**
     * Resolved once when the class loads; an equals test against it decides where back navigation
     * stops.
     */
    public static File sdCardRoot = Environment.getExternalStorageDirectory();  
    
    /**
     * Both file adapters read the static FileMapAdapter item list, so openDirectory replaces that
     * list once and notifies both.
     */
    FileMapAdapter fileListAdapter;
    
    FileMapAdapter fileGridAdapter;
    
    /**
     * Passed to FileUtils.listFileItems, so every directory listing excludes hidden files unless this
     * is set.
     */
    static boolean showHidden = false;
    
    /**
     * Rebuilt on every title-button click; a showing instance is dismissed first so only one stays
     * up.
     */
    Dialog breakDialog;
    
    /**
     * Shown by applySort while ClassifySortThread sorts the file manager list, and kept in a field
     * so code outside applySort can reach it.
     */
    ProgressDialog sortProgressDialog;

    /**
     * Assigned in onCreate to the most recently created activity; getInstance returns null before
     * that.
     */
    static ClassifyActivity instance;
    
    public static ClassifyActivity getInstance(){
		return instance;
	}
	
	/**
	 * Allocates the lists and starts on the home category 0; all view fields stay null until
	 * onCreate runs.
	 */
	public ClassifyActivity(){  
        items = new ArrayList();
        internalMusic = new LinkedList();
        externalMusic = new LinkedList();
        zipFiles = new LinkedList();
        docFiles = new LinkedList();
        pendingList = new ArrayList();
        searchResults = new ArrayList();
        category = 0;
        orderTextsHolder = new ArrayList();
    }
	
	/**
	 * Built during field initialisation with this activity. loadAudioFiles sends it empty message
	 * 1, and the searchers made in scanZipFiles and scanDocFiles are given it as well.
	 */
	protected Handler handler = new ClassifyHandler(this);
	
	/**
	 * Colours the label at index order blue and every other label black; order must be 0 to 2, the
	 * size of orderTexts, or the first get throws.
	 */
	private void highlightOrderText(int order){
		((TextView) orderTexts.get(order)).setTextColor(Color.BLUE);
		for(int i=0; i<orderTexts.size(); i++){
			if(i != order){
				((TextView) orderTexts.get(i)).setTextColor(Color.BLACK);
			}
		}
	}
	
	/**
	 * Replaces the list's contents with one MediaInfo per cursor row. The list is cleared before
	 * the null check, so a null cursor leaves it empty rather than stale. getColumnIndexOrThrow
	 * throws if a column is missing, so the cursor must come from a query that projected these
	 * four columns.
	 */
	static void readAudioCursor(Cursor c, List list){
		list.clear();
		if(c == null)
			return;
		if(c.moveToFirst()){
			do{
				MediaInfo item = new MediaInfo();
				item.setArtist(c.getString(c.getColumnIndexOrThrow(Audio.AudioColumns.TITLE)));
				item.setSinger(c.getString(c.getColumnIndexOrThrow(Audio.AudioColumns.ARTIST)));
				item.setPath(c.getString(c.getColumnIndexOrThrow(Audio.AudioColumns.DATA)));
				item.setSize(c.getLong(c.getColumnIndexOrThrow(Audio.AudioColumns.SIZE)));
				list.add(item);
			}while(c.moveToNext());
		}
	}
	
	/**
	 * Only a non-null listing refreshes the adapters and moves currentDir. A directory that cannot
	 * be listed leaves the view and currentDir where they were and only shows the notice.
	 */
	private void openDirectory(File dir){
    	List current = FileUtils.listFileItems(dir, showHidden);
    	if(current != null){
			FileMapAdapter.setItems(current);
			fileListAdapter.notifyDataSetChanged();
			fileGridAdapter.notifyDataSetChanged();
			currentDir = dir;
    	}
    	else{
    		FileUtils.notifyCannotOpen(ClassifyActivity.this, dir);
    	}
	}
	
	/**
	 * Each marker sets one cache flag on the given activity, so the next visit to that category
	 * copies the cached list instead of scanning again.
	 */
	static void markMusicLoaded(ClassifyActivity activity){
		activity.musicLoaded = true;
	}
	
	static void markZipLoaded(ClassifyActivity activity){
		activity.zipLoaded = true;
	}
	
	static void markWordLoaded(ClassifyActivity activity){
		activity.wordLoaded = true;
	}
	
	/**
	 * Shows the home grid and hides the list, empty, loading, search and bottom-bar views and the
	 * file manager head, then gives the bottom tabs back to the host. bannerView and items are
	 * left as they are.
	 */
	private void resetToHome(){
		category = 0;
		fileManagerHead.setVisibility(View.GONE);
    	showIcon.setVisibility(View.VISIBLE);
    	classifyLayout.setVisibility(View.VISIBLE);
    	emptyLayout.setVisibility(View.GONE);
    	listView.setVisibility(View.GONE);
    	loadLayout.setVisibility(View.GONE);
    	searchBar.setVisibility(View.GONE);
    	bottomBar.setVisibility(View.GONE);
    	//recover bottom tab
    	SucessConnectActivity.getInstance().setBottomVisible(true);
	}
	
	/**
	 * The popup is closed first, so choosing a sort option also dismisses it. Category 4 sorts on
	 * ClassifySortThread behind a progress dialog. Other categories sort currentAdapter's items in
	 * place on the UI thread, relabel the order button and notify the adapter. A sortOrder outside
	 * 0 to 2 skips sorting but still notifies.
	 */
	final void applySort(){
		if(orderPopup != null && orderPopup.isShowing())
			orderPopup.dismiss();
		
		if(category == 4){
			//file manager
			sortProgressDialog = ProgressDialog.show(this, "温馨提示", "正在排序", false);
			new ClassifySortThread(this).start();
		}
		else{
			if(sortOrder == 0){
				orderButton.setText("名称排序");
				Collections.sort(currentAdapter.getItems(), new ItemNameComparator(this));
			}
			else if(sortOrder == 1){
				orderButton.setText("大小排序");
				Collections.sort(currentAdapter.getItems(), new ItemSizeComparator(this));
			}
			else if(sortOrder == 2){
				orderButton.setText("时间排序");
				Collections.sort(currentAdapter.getItems(), new ItemDateComparator(this));
			}
			currentAdapter.notifyDataSetChanged();
		}
	}
	
	// scans storage for archive files
	static void scanZipFiles(ClassifyActivity activity){
		String[] suffixes = {".zip", ".rar", ".7z"};
		new WordFileSearcher(suffixes, activity, activity.handler, activity.zipFiles);
	}
	
	// reads external and internal audio from the media store
	static void loadAudioFiles(ClassifyActivity activity){
		// The projection strings are the MediaStore column names behind TITLE, ARTIST, DATA and
		// SIZE, which readAudioCursor reads back by those constants.
		ContentResolver resolver = activity.getBaseContext().getContentResolver();
		String[] projection = {"title", "artist", "_data", "_size"};
		Uri externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Uri internalUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		// The external store is queried only when storage reports "mounted". Otherwise
		// externalMusic is not cleared and keeps whatever it held before.
		if(Environment.getExternalStorageState().equals("mounted")){
			Cursor cursor = resolver.query(externalUri, projection, null, null, null);
			readAudioCursor(cursor, activity.externalMusic);
			if(cursor != null)
				cursor.close();
		}
		// The internal store is always queried, and each cursor is closed once read.
		Cursor cursor = activity.getContentResolver().query(internalUri, projection, null, null, null);
		readAudioCursor(cursor, activity.internalMusic);
		if(cursor != null)
			cursor.close();
		// Message 1 is sent whether or not any rows were found.
		activity.handler.sendEmptyMessage(1);
	}
	
	// scans storage for document files
	static void scanDocFiles(ClassifyActivity activity){
		String[] suffixes = {".txt", ".pdf", ".doc", ".ppt", "wps", "xls", ".chm", ".docx", ".xlsx", ".umd", ".ebk2", ".ebk3"};
		new WordFileSearcher(suffixes, activity, activity.handler, activity.docFiles);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so a hidden bar gives up its layout space.
	 */
	public final void setBottomBarVisible(boolean visible){
        if(visible){
        	bottomBar.setVisibility(View.VISIBLE);
        }
        else{
        	bottomBar.setVisibility(View.GONE);
        }
	}

	/**
	 * Each edit outside the file manager starts a new ClassifySearchThread with the full current
	 * text. Earlier threads are not stopped, so fast typing can leave several running at once.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(category != 4){
			String searchString = s.toString();
			new ClassifySearchThread(this, searchString).start();
		}
	}

	/**
	 * Resets both kinds of selection: the MediaInfo flags of the current list and the "check"
	 * entry of every file map.
	 */
	public final void clearCheckedItems(){
		// currentAdapter is null until a non-file category has been bound.
		if(null != currentAdapter){
			for(Iterator i=currentAdapter.getItems().iterator();i.hasNext();){
	        	MediaInfo mediaItem = (MediaInfo)i.next();
	        	mediaItem.setSelected(false);
	        }
			currentAdapter.notifyDataSetChanged();
		}
		// The presence of fileListAdapter gates this reset, while the maps themselves come from
		// the static FileMapAdapter list.
		if(null != fileListAdapter){
			for(Iterator i = FileMapAdapter.getItems().iterator();i.hasNext();){
				Map map = (Map)i.next();
				map.put("check", false);
			}
			fileListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Required by TextWatcher; search reacts only in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	public final int getCategory(){ 
		return category;
	}

	/**
	 * Tiles and bottom buttons set category and switch which of classifyLayout, loadLayout,
	 * listView, emptyLayout, searchBar and bottomBar is visible, along with the host's bottom
	 * tabs. Sort options store sortOrder and then sort.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.hasconnect_title_btn:
			if(breakDialog != null && breakDialog.isShowing())
				breakDialog.dismiss();
			// getParent() supplies the dialog context; it is non-null only when this activity is
			// embedded in a parent activity.
			breakDialog = new Dialog(getParent(), R.style.FullHeightDialog);
	        breakDialog.setContentView(R.layout.breakdialog);
	        Button goConnect = (Button)breakDialog.findViewById(R.id.break_btn_left);
	        Button dismiss = (Button)breakDialog.findViewById(R.id.break_btn_right);
	        TextView title = (TextView)breakDialog.findViewById(R.id.break_title_tv);
	        TextView name = (TextView)breakDialog.findViewById(R.id.break_name_tv);
	        breakDialog.findViewById(R.id.break_content_tv);
	        title.setText("断开连接");
	        // The prompt names the current transfer source taken from TransferState.
	        name.setText("与"+TransferState.getInstance().getSourceName()+"断开连接？");
	        goConnect.setOnClickListener(new ClassifyGoMainClickListener(this));
	        dismiss.setOnClickListener(new ClassifyDismissClickListener(this));
	        breakDialog.show();
			break;
		// Each option stores its index, highlights the matching label and sorts. Index 0 picks the
		// name comparator, 1 the size comparator and 2 the date comparator.
		case R.id.popwindow_one:
			sortOrder = 0;
			highlightOrderText(sortOrder);
			applySort();
			break;
		case R.id.popwindow_two:
			sortOrder = 1;
			highlightOrderText(sortOrder);
			applySort();
			break;
		case R.id.popwindow_three:
			sortOrder = 2;
			highlightOrderText(sortOrder);
			applySort();
			break;
		// The head row works like the back key in the file manager. It clears any selection, then
		// goes up one level, or returns home once currentDir is sdCardRoot.
		case R.id.filemanager_head:
			SucessConnectActivity.getInstance().cancelSelection();
			if(!currentDir.equals(sdCardRoot)){
				openDirectory(currentDir.getParentFile());
			}
			else{
				resetToHome();
			}
			break;
		// Leaves the empty page for the home grid and gives the bottom tabs back to the host.
		case R.id.page_null_other_btn:
			classifyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			SucessConnectActivity.getInstance().setBottomVisible(true);
			break;
		case R.id.search_order_btn:
			// The popup is built once, so the reflection below runs only on the first click.
			if(orderPopup == null){
				orderPopup = new PopupWindow(orderPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// replace the popup's scroll listener with a wrapper via reflection
				try{
		            Field mAnchorField = PopupWindow.class.getDeclaredField("mAnchor");
		            mAnchorField.setAccessible(true);
		            
		            Field mOnScrollChangedListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
		            mOnScrollChangedListenerField.setAccessible(true);

		            ViewTreeObserver.OnScrollChangedListener origListener = (ViewTreeObserver.OnScrollChangedListener) mOnScrollChangedListenerField.get(orderPopup);
		            ViewTreeObserver.OnScrollChangedListener newListener = new ClassifyScrollListenerWrapper(this, mAnchorField, orderPopup, origListener);
		            mOnScrollChangedListenerField.set(orderPopup, newListener);
	        } 
		        catch (Exception e){
	        	e.printStackTrace();
			}
			 }
	         	// Runs on every click: it re-highlights the current order and shows the popup
	         	// below the order button, shifted 10 pixels right. Being focusable lets the popup
	         	// take focus and key events.
	         	highlightOrderText(sortOrder);
	         	orderPopup.setOutsideTouchable(true);
	         	orderPopup.setFocusable(true);
	         	orderPopup.showAsDropDown(orderButton, 10, 0);
	         	orderPopup.update();
	         	orderPopup.getContentView().setOnTouchListener(new ClassifyTouchListener(this));
			break;
		// The app, picture and video tiles hand off to host tabs 0, 2 and 1; this page only hides
		// its own search and bottom bars.
		case R.id.classify_app:
			searchBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			SucessConnectActivity.getInstance().setBottomVisible(true);
			SucessConnectActivity.getInstance().switchTab(0);
			break;
		case R.id.classify_pic:
			searchBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			SucessConnectActivity.getInstance().setBottomVisible(true);
			SucessConnectActivity.getInstance().switchTab(2);
			break;
		case R.id.classify_video:
			searchBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			SucessConnectActivity.getInstance().setBottomVisible(true);
			SucessConnectActivity.getInstance().switchTab(1);
			break;
		case R.id.classify_word:{
        	SucessConnectActivity.getInstance().setBottomVisible(false);
        	bannerView.setVisibility(View.VISIBLE);
        	showIcon.setVisibility(View.GONE);
        	bottomBar.setVisibility(View.VISIBLE);
        	bottomLeftButton.setText("文档小说");
        	category = 1;
        	// The first visit loads on ClassifyDocScanThread while the loading layout is shown. Later
        	// visits copy the cached docFiles into the shared items list.
        	if(!wordLoaded){
	        	loadLayout.setVisibility(View.VISIBLE);
	        	classifyLayout.setVisibility(View.GONE);
	       	 	new ClassifyDocScanThread(this).start();
        	}
        	else{
        		// items is one list shared by every category, so it is cleared before copying; the
        		// new adapter wraps that same list object.
        		items.clear();
        		items.addAll(docFiles);
        		currentAdapter = new DocumentListAdapter(this, items);
            	listView.setAdapter(currentAdapter);
            	// Re-applies the current sortOrder to the freshly copied list.
            	applySort();
            	listView.setVisibility(View.VISIBLE);
            	classifyLayout.setVisibility(View.GONE);
            	searchBar.setVisibility(View.VISIBLE);
            	// An empty cache shows the empty page in place of the list and the search bar.
            	if(items.size() == 0){
            		emptyLayout.setVisibility(View.VISIBLE);
            		listView.setVisibility(View.GONE);
            		searchBar.setVisibility(View.GONE);
            	}
        	}
        	fileManagerHead.setVisibility(View.GONE);
			break;
        }
		// Same flow as documents, but loading runs on ClassifyAudioLoadThread and items holds
		// internal audio followed by external audio.
		case R.id.classify_music:{
			bannerView.setVisibility(View.VISIBLE);
			SucessConnectActivity.getInstance().setBottomVisible(false);
        	bottomBar.setVisibility(View.VISIBLE);
        	bottomLeftButton.setText("本地音乐");
        	showIcon.setVisibility(View.GONE);
        	category = 2;
        	if(!musicLoaded){
        		loadLayout.setVisibility(View.VISIBLE);
	        	classifyLayout.setVisibility(View.GONE);
	       	 	new ClassifyAudioLoadThread(this).start();
        	}
        	else{
        		items.clear();
        		items.addAll(internalMusic);
        		items.addAll(externalMusic);
        		currentAdapter = new MusicListAdapter(this, items);
            	listView.setAdapter(currentAdapter);
            	applySort();
            	listView.setVisibility(View.VISIBLE);
            	searchBar.setVisibility(View.VISIBLE);
            	classifyLayout.setVisibility(View.GONE);
            	if(items.size() == 0){
            		emptyLayout.setVisibility(View.VISIBLE);
            		listView.setVisibility(View.GONE);
            		searchBar.setVisibility(View.GONE);
            	}
        	}
        	fileManagerHead.setVisibility(View.GONE);
			break;
		}
		// Same flow with zipFiles, shown through DocumentListAdapter as the documents are.
		case R.id.classify_zip:{
			bannerView.setVisibility(View.VISIBLE);
			SucessConnectActivity.getInstance().setBottomVisible(false);
        	bottomBar.setVisibility(View.VISIBLE);
        	bottomLeftButton.setText("压缩文件");
        	showIcon.setVisibility(View.GONE);
        	category = 3;
        	if(!zipLoaded){
        		loadLayout.setVisibility(View.VISIBLE);
	        	classifyLayout.setVisibility(View.GONE);
	       	 	new ClassifyZipScanThread(this).start();
        	}
        	else{
        		items.clear();
        		items.addAll(zipFiles);
        		currentAdapter = new DocumentListAdapter(this, items);
            	listView.setAdapter(currentAdapter);
            	applySort();
            	listView.setVisibility(View.VISIBLE);
            	classifyLayout.setVisibility(View.GONE);
            	searchBar.setVisibility(View.VISIBLE);
            	if(items.size() == 0){
            		emptyLayout.setVisibility(View.VISIBLE);
            		listView.setVisibility(View.GONE);
            		searchBar.setVisibility(View.GONE);
            	}
        	}
        	fileManagerHead.setVisibility(View.GONE);
			break;
		}
		case R.id.classify_filemanager:{
			category = 4;
			bannerView.setVisibility(View.GONE);
        	SucessConnectActivity.getInstance().setBottomVisible(false);
        	loadLayout.setVisibility(View.VISIBLE);
        	classifyLayout.setVisibility(View.GONE);
        	bottomBar.setVisibility(View.VISIBLE);
        	showIcon.setVisibility(View.GONE);
        	bottomLeftButton.setText("选择文件");
        	// The loading layout is shown before storage is checked. With no SD card mounted, the
        	// home grid is restored and the method returns before currentDir and the head are set.
        	if(!StorageUtil.isSdCardMounted()){
        		Toast.makeText(ClassifyActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
        		loadLayout.setVisibility(View.GONE);
        		classifyLayout.setVisibility(View.VISIBLE);
        		return;
        	}
        	// Always restarts from sdCardRoot, then lists it on ClassifyLoadThread.
        	currentDir = sdCardRoot;
       	 	new ClassifyLoadThread(this).start();
        	fileManagerHead.setVisibility(View.VISIBLE);
			break;
		}
		// Returns home like resetToHome, but also hides bannerView.
		case R.id.classify_bottom_center:{
        	searchBar.setVisibility(View.GONE);
        	classifyLayout.setVisibility(View.VISIBLE);
        	loadLayout.setVisibility(View.GONE);
        	listView.setVisibility(View.GONE);
			showIcon.setVisibility(View.VISIBLE);
        	emptyLayout.setVisibility(View.GONE);
        	SucessConnectActivity.getInstance().setBottomVisible(true);
        	bottomBar.setVisibility(View.GONE);
        	category = 0;
        	fileManagerHead.setVisibility(View.GONE);
        	bannerView.setVisibility(View.GONE);
        	break;
		}
        // Returns to the home grid and switches the host to tab 4.
        case R.id.classify_bottom_right:
        	classifyLayout.setVisibility(View.VISIBLE);
        	emptyLayout.setVisibility(View.GONE);
        	listView.setVisibility(View.GONE);
        	loadLayout.setVisibility(View.GONE);
        	searchBar.setVisibility(View.GONE);
        	bottomBar.setVisibility(View.GONE);
        	SucessConnectActivity.getInstance().setBottomVisible(true);
        	SucessConnectActivity.getInstance().switchTab(4);
        	break;
		}
	}

	/**
	 * Registers the instance, binds views and listeners, and fills the sort popup's content. The
	 * PopupWindow itself is made later, on demand.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.classify_page);
			
		// The banner gets an AdInfo and is registered with ShowManager; onResume and onStop
		// unpause and pause it.
		bannerView = (ShowView) findViewById(R.id.classity_banner);
		AdInfo ad = new AdInfo("免费获取金币");
		bannerView.setAdInfo(ad);
		ShowManager.getInstance().addShowView(bannerView);
		
		ImageView headIcon = (ImageView) findViewById(R.id.hasconnect_title_iv);
		TextView titleName = (TextView) findViewById(R.id.hasconnect_title_tv);
		Button titleBtn = (Button) findViewById(R.id.hasconnect_title_btn);
		ImageView wifiIcon = (ImageView)findViewById(R.id.hasconnect_title_wifi_iv);
		// Swaps the Wi-Fi icon when ConnectActivity reports that a hotspot was created.
		if(ConnectActivity.hotspotCreated){
			wifiIcon.setImageResource(R.drawable.redian);
		}
		titleBtn.setOnClickListener(this);
		// Fills the title with the stored user's avatar type and name.
		PeerInfo info = PreferenceStore.loadUserInfo(this);
		AvatarUtil.setAvatar(headIcon, info.getHeadType());
		titleName.setText(info.getName());
		currentDir = sdCardRoot;
		if(orderPopupView == null)
			orderPopupView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_popwindow, null);
		
		orderOneLayout = (RelativeLayout)orderPopupView.findViewById(R.id.popwindow_one);
		orderTwoLayout = (RelativeLayout)orderPopupView.findViewById(R.id.popwindow_two);
		orderThreeLayout = (RelativeLayout)orderPopupView.findViewById(R.id.popwindow_three);
		
		orderOneText = (TextView)orderPopupView.findViewById(R.id.tv_one);
		orderTwoText = (TextView)orderPopupView.findViewById(R.id.tv_two);
		orderThreeText = (TextView)orderPopupView.findViewById(R.id.tv_three);
		
		// The order of insertion matches sortOrder values 0, 1 and 2.
		orderTexts = new ArrayList();
		orderTexts.add(orderOneText);
		orderTexts.add(orderTwoText);
		orderTexts.add(orderThreeText);
		
		orderOneLayout.setOnClickListener(this);
		orderTwoLayout.setOnClickListener(this);
		orderThreeLayout.setOnClickListener(this);
		
		// Focusable in touch mode, so ClassifyKeyListener on the popup content can receive key
		// events.
		orderPopupView.setFocusableInTouchMode(true);
		orderPopupView.setOnKeyListener(new ClassifyKeyListener(this));
		
		fileManagerHead = findViewById(R.id.filemanager_head);
		fileManagerHead.setOnClickListener(this);
		fileManagerHead.setVisibility(View.GONE);
		showIcon = (ImageView) findViewById(R.id.classify_show_iv);
		emptyLayout = findViewById(R.id.page_null_layout);
		emptyLayout.setVisibility(View.GONE);
		emptyActionButton = (Button) findViewById(R.id.page_null_other_btn);
		emptyActionButton.setOnClickListener(this);
		searchBar = findViewById(R.id.classify_search_layout);
		searchBar.setVisibility(View.GONE);
		orderButton = (Button) findViewById(R.id.search_order_btn);
		searchEdit = (EditText) findViewById(R.id.search_ed);
		classifyLayout = findViewById(R.id.classify_layout);
		bottomBar = findViewById(R.id.classify_bottom_layout);
		bottomLeftButton = (Button) findViewById(R.id.classify_bottom_left);
		bottomCenterButton = (Button) findViewById(R.id.classify_bottom_center);
		bottomRightButton = (Button) findViewById(R.id.classify_bottom_right);
		listView = (ListView) findViewById(R.id.classify_listview);
		gridView = (GridView) findViewById(R.id.classify_gridview);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		titleIcon = (ImageView) findViewById(R.id.hasconnect_title_iv);
		titleButton = (Button) findViewById(R.id.hasconnect_title_btn);
		loadLayout = findViewById(R.id.load_layout);
		loadingIcon = (ImageView) findViewById(R.id.loading_circle);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		// The spinner animates from creation; loadLayout is hidden at the end of onCreate until a
		// category load shows it.
		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		loadingIcon.startAnimation(mAnimation);
		loadingText.setText("正在加载");
		titleButton.setOnClickListener(this);
		
		appLayout = (RelativeLayout) findViewById(R.id.classify_app);
		wordLayout = (RelativeLayout) findViewById(R.id.classify_word);
		fileManagerLayout = (RelativeLayout) findViewById(R.id.classify_filemanager);
		picLayout = (RelativeLayout) findViewById(R.id.classify_pic);
		musicLayout = (RelativeLayout) findViewById(R.id.classify_music);
		videoLayout = (RelativeLayout) findViewById(R.id.classify_video);
		zipLayout = (RelativeLayout) findViewById(R.id.classify_zip);
		
		appLayout.setOnClickListener(this);
		wordLayout.setOnClickListener(this);
		fileManagerLayout.setOnClickListener(this);
		picLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		zipLayout.setOnClickListener(this);
		
		bottomCenterButton.setOnClickListener(this);
        bottomLeftButton.setOnClickListener(this);
        bottomRightButton.setOnClickListener(this);
		
		orderButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		
		loadLayout.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Rebuilds the host's selection from scratch on every tap. Both shared collections are
	 * cleared, the tapped row is toggled or opened, then every checked row of the current list is
	 * collected again. In category 4 a directory tap navigates instead of toggling, and the
	 * collection that follows walks the new directory's maps.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//cancel old checked maps
		SucessConnectActivity.checkedMaps.clear();
		SucessConnectActivity.selectedItems.clear();
		if(category == 4){
			//file manager
			File file = (File) ((Map) FileMapAdapter.getItems().get(position)).get("file");
	        if(file.isDirectory()){
	        	openDirectory(file);
	        }
	        else{
	        	// The unboxing cast requires every file map to hold a Boolean under "check"; a
	        	// missing entry throws.
	        	boolean isChecked = (Boolean)((Map) FileMapAdapter.getItems().get(position)).get("check");
	        	((Map) FileMapAdapter.getItems().get(position)).put("check", !isChecked);
	        	fileListAdapter.notifyDataSetChanged();
	        }
	        List<Map<String, Object>> allMap = (List<Map<String, Object>>) FileMapAdapter.getItems();
	        //collect all checked
            for(Iterator i=allMap.iterator();i.hasNext();){
            	Map mediaMap = (Map)i.next();
            	boolean checked = (Boolean)mediaMap.get("check");
            	if(checked)
            		SucessConnectActivity.checkedMaps.add(mediaMap);
            }
		}
		else{
			MediaInfo mediaItem = (MediaInfo)currentAdapter.getItems().get(position);

	        if(mediaItem.getSelected()){
	        	mediaItem.setSelected(false);
	        }
	        else{
	        	mediaItem.setSelected(true);
	        }
	        currentAdapter.notifyDataSetChanged();
	        for(Iterator i=currentAdapter.getItems().iterator();i.hasNext();){
	        	mediaItem = (MediaInfo)i.next();
	        	if(mediaItem.getSelected())
		    		SucessConnectActivity.selectedItems.add(mediaItem);
	        }
		}
        // With nothing selected, the local bottom bar returns and the send bar is hidden with
        // count 0.
        if(SucessConnectActivity.checkedMaps.size() <= 0 && SucessConnectActivity.selectedItems.size() <= 0){
        	bottomBar.setVisibility(View.VISIBLE);
        	SucessConnectActivity.getInstance().setSendBar(false,0);
        }
        else{
        	// checkedMaps wins when non-empty. For example, three checked files give number 3;
        	// each tap fills only one of the two collections, so the other is empty.
        	int number = 0;
        	if(SucessConnectActivity.checkedMaps.size() == 0)
        		number = SucessConnectActivity.selectedItems.size();
        	else
        		number = SucessConnectActivity.checkedMaps.size();
        	bottomBar.setVisibility(View.GONE);
        	SucessConnectActivity.getInstance().setSendBar(true, number);
        }
	}

	/**
	 * Back in the file manager goes up one directory, or home at sdCardRoot, and consumes the key.
	 * Other keys and categories fall through to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK&&category==4){
			SucessConnectActivity.getInstance().cancelSelection();
			if(!currentDir.equals(sdCardRoot)){
				openDirectory(currentDir.getParentFile());
			}
			else{
				resetToHome();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	/**
	 * Every resume resets the page to the home grid, so returning to the activity never keeps a
	 * category open; the banner is unpaused first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(null!=bannerView)
			bannerView.setPaused(false);
		resetToHome();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop(){
		// Pauses the banner while the activity is stopped; onResume unpauses it.
		super.onStop();
		if(null!=bannerView)
			bannerView.setPaused(true);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}			
}
