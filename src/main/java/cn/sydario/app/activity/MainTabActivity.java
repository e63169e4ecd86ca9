/*
 * Hosts the app's three tabs, each running its own activity: connect, history and settings. A
 * bottom bar of three layouts calls selectTab through onClick, which hides the soft keyboard,
 * switches the tab and repaints every button and icon so only the chosen one looks active. The
 * back key is intercepted to show an exit dialog, finish resets ConnectActivity's state once, and
 * every window focus change asks the update checker to check again. The static instance lets other
 * screens, such as the history tab, switch tabs.
 */
package cn.sydario.app.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cn.zenbetro.xd0uf.R;
import cn.jalvera.utils.WifiHelper;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate; HistoryActivity calls selectTab through it.
	 */
	public static MainTabActivity instance;      //当前标签activity
	private TabHost tabHost;
	/**
	 * Index of the shown tab: 0 connect, 1 history, 2 settings. Starts at 0 to match the default
	 * CONNECT tab, and selectTab uses it to skip reselecting.
	 */
	private int currentTab;                  //当前标签
	private RelativeLayout grassLayout;
	private RelativeLayout bookLayout; 
	private RelativeLayout addLayout;
	private ImageView grassIcon;    //标签图标
	private ImageView bookIcon;
	private ImageView addIcon;
	private  RelativeLayout bottomLayout;   //底部布局
	private WifiHelper helper;
	private cn.solratra.update.common.UpdateChecker updateChecker;//更新检测
	/**
	 * These tags must equal the literals given to newTabSpec in onCreate, since selectTab switches
	 * tabs by these fields.
	 */
	private final String connectTag = "CONNECT";                
	private final String historyTag = "HISTORY";
	private final String settingTag = "SETTING";
	/**
	 * Created on the thread that builds the activity and handed to the exit dialog.
	 */
	private Handler handler = new Handler();//主线程
	
	/**
	 * The keyboard is hidden first, even when the tab does not change. Reselecting the current tab
	 * stops there, and ids outside 0 to 2 change nothing else. Example: selectTab(1) from tab 0
	 * gives the book layout the ty_anniu4 background and the chuansu2 icon, resets the other two
	 * and shows HISTORY.
	 */
	public final void selectTab(int tabId) {
		//输入法的显示与隐藏
		if(((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()){
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		switch (tabId) {
		case 0: 				//活跃视图
			if (currentTab == 0)
				break;
			currentTab = 0;
			this.grassLayout.setBackgroundResource(R.drawable.ty_anniu4);
			this.bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
			this.addLayout.setBackgroundResource(R.drawable.ty_anniu3);
			this.grassIcon.setBackgroundResource(R.drawable.lianjie2);
			this.bookIcon.setBackgroundResource(R.drawable.chuansu1);
			this.addIcon.setBackgroundResource(R.drawable.shezhi1);
			this.tabHost.setCurrentTabByTag(connectTag);
			break;
		case 1:                           //传输历史视图
			if (currentTab == 1)
				break;
			this.grassLayout.setBackgroundResource(R.drawable.ty_anniu3);
			this.bookLayout.setBackgroundResource(R.drawable.ty_anniu4);
			this.addLayout.setBackgroundResource(R.drawable.ty_anniu3);
			this.grassIcon.setBackgroundResource(R.drawable.lianjie1);
			this.bookIcon.setBackgroundResource(R.drawable.chuansu2);
			this.addIcon.setBackgroundResource(R.drawable.shezhi1);
			this.tabHost.setCurrentTabByTag(historyTag);
			currentTab = 1;
			break;
		case 2:               //设置视图
			if (currentTab == 2)
				break;
			this.grassLayout.setBackgroundResource(R.drawable.ty_anniu3);
			this.bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
			this.addLayout.setBackgroundResource(R.drawable.ty_anniu4);
			this.grassIcon.setBackgroundResource(R.drawable.lianjie1);
			this.bookIcon.setBackgroundResource(R.drawable.chuansu1);
			this.addIcon.setBackgroundResource(R.drawable.shezhi2);
			this.tabHost.setCurrentTabByTag(settingTag);
			currentTab = 2;
		}
	}

	//设置按back键时监听
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//按back键时弹出提示对话框
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the first down event of a press opens the dialog; repeats while the key is held
			// are skipped, so dialogs do not stack.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				cn.solratra.show.dialog.DialogUtils.showExitDialog(this, handler, MainTabActivity.class,"真的要走嘛？",true,false);
			}
		}
		// Back is taken by the exit dialog alone; every other key goes on to the views and the tabs.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		// isFinishing makes the reset run only on the first finish call; ConnectActivity may not
		// exist yet, hence the null check.
		if (!isFinishing()) {
			ConnectActivity connectActivity = ConnectActivity.getInstance();
			if (connectActivity != null)
				connectActivity.resetState();
		}
		super.finish();

	}

	
	//三个分类按选完成的监听事件
	public void onClick(View view) {
		switch (view.getId()) {
		//home_layout_grass对应的布局将会选择活跃视图
		case R.id.home_layout_grass:
			selectTab(0);
			break;
		//选择传输历史标签布局
		case R.id.home_layout_book:
			selectTab(1);
			break;
		//选择设置标签布局
		case R.id.home_layout_add:
			selectTab(2);
			break;

		}

	}

	//重写onCreate方法
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It must be requested before setContentView, or the call
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);  //加载布局
		cn.solratra.base.BaseInit.init(this);
		cn.solratra.show.dialog.DialogUtils.showStartDialog(this);
		this.instance = this;
		this.helper = new WifiHelper(this.instance);
		if (savedInstanceState != null) {
			this.currentTab = savedInstanceState.getInt("mCurrentTab");
		}

		this.tabHost = getTabHost();	//获取标签
		// Each tab runs a whole activity; the tag names here must match connectTag, historyTag and
		// settingTag.
		TabHost.TabSpec connectSpec = this.tabHost.newTabSpec("CONNECT")
				.setIndicator("CONNECT");	// 设置标签规格
		connectSpec.setContent(new Intent(this, ConnectActivity.class));
		tabHost.addTab(connectSpec); //添加活跃界面
		
		TabHost.TabSpec historySpec = this.tabHost.newTabSpec("HISTORY")
				.setIndicator("HISTORY");
		historySpec.setContent(new Intent(this, HistoryActivity.class));
		this.tabHost.addTab(historySpec);   //添加历史视图
		
		TabHost.TabSpec settingSpec = this.tabHost.newTabSpec("SETTING")
				.setIndicator("SETTING");
		settingSpec.setContent(new Intent(this, SettingActivity.class));
		this.tabHost.addTab(settingSpec);     //添加设置视图
		//选择默认标签
		this.tabHost.setCurrentTabByTag("CONNECT");
		
		// 找到下标中占的位置
		this.bottomLayout = (RelativeLayout) findViewById(R.id.home_bottom_layout);
		this.grassLayout = (RelativeLayout) findViewById(R.id.home_layout_grass);
		this.bookLayout = (RelativeLayout) findViewById(R.id.home_layout_book);
		this.addLayout = (RelativeLayout) findViewById(R.id.home_layout_add);
		// 按钮绑定监听器
		this.grassLayout.setOnClickListener(this);
		this.bookLayout.setOnClickListener(this);
		this.addLayout.setOnClickListener(this);
		// 获取标签图标
		this.grassIcon = ((ImageView) findViewById(R.id.home_grass));
		this.bookIcon = ((ImageView) findViewById(R.id.home_book));
		this.addIcon = ((ImageView) findViewById(R.id.home_add));
		// The initial look mirrors selectTab(0), matching the CONNECT tab selected above.
		this.grassLayout.setBackgroundResource(R.drawable.ty_anniu4);
		this.bookLayout.setBackgroundResource(R.drawable.ty_anniu3);
		this.addLayout.setBackgroundResource(R.drawable.ty_anniu3);
		this.grassIcon.setBackgroundResource(R.drawable.lianjie2);
		this.bookIcon.setBackgroundResource(R.drawable.chuansu1);
		this.addIcon.setBackgroundResource(R.drawable.shezhi1);
		this.updateChecker = cn.solratra.update.common.UpdateChecker.getInstance();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost, so the update check repeats each time the
		// window gains or drops focus.
		this.updateChecker.checkUpdate(this, true);
	}
		
}
