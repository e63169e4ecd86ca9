/*
 * Shows the transfer history in an expandable list, with a loading layout, an empty layout and a
 * header showing the user's name and avatar. onStart reloads the user and starts HistoryLoadThread
 * each time the screen becomes visible, so the history is refreshed on every return. A long press
 * on a child row removes it from childItems and deletes its record through FileLogDao, and the
 * header button clears every record and shows the empty layout.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.adapter.TransferHistoryAdapter;
import cn.talrolor.transfer.db.FileLogDao;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.PreferenceStore;
import cn.solratra.show.view.ShowView;

import com.umeng.analytics.MobclickAgent;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {	
	
	
	ExpandableListView historyList;
	TransferHistoryAdapter adapter;                    //自定义历史适配器
	View emptyLayout;
	private Button emptyButton;
	private FileLogDao historyManager;
	/**
	 * One list of entries per group, indexed by group position; onItemLongClick removes from here
	 * and from FileLogDao together.
	 */
	protected ArrayList childItems;
	protected ArrayList groupItems;
	View loadLayout;
	private ImageView loadingCircle;
	private TextView loadingText;
	Handler handler = new HistoryHandler(this);
	private PeerInfo userInfo;                   //对等节点信息
	private ImageView titleImage;
	private ShowView banner; // 广告通栏

	//把毫秒时间格式化为年月日时分
	static String formatTime(long time) {
		// Formats the full millisecond timestamp; java.sql.Time extends java.util.Date, so the
		// date part is kept despite the type. A new formatter is built on each call.
		return new SimpleDateFormat("yyyy年MM月dd日HH时mm分").format(new Time(time));
	}

	//把毫秒时间格式化为年月日，按天分组的键
	static String toDateString(long time) {
		// Drops hours and minutes, so all records from the same calendar day give the same key.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Time(time));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_page);
		this.userInfo = PreferenceStore.loadUserInfo(this);
		this.banner = (ShowView)findViewById(R.id.banner);
		this.banner.setAdInfo(new cn.solratra.show.bean.AdInfo("免费获取金币"));
		cn.solratra.show.common.ShowManager.getInstance().addShowView(this.banner);
		historyList = (ExpandableListView)findViewById(R.id.history_listview);
		emptyLayout = findViewById(R.id.page_null_layout);
		emptyButton = (Button) findViewById(R.id.page_null_other_btn);
		emptyButton.setText("马上秒传一个");
		emptyButton.setOnClickListener(this);

		this.historyManager = new FileLogDao(this);

		emptyLayout.setVisibility(View.GONE);

		historyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);                        //选择模式
		// Null removes the default expand arrow from group rows.
		historyList.setGroupIndicator(null); 

		historyList.setOnItemLongClickListener(this);
		historyList.setOnGroupClickListener(this);

		loadLayout = findViewById(R.id.load_layout);
		loadingCircle = (ImageView) findViewById(R.id.loading_circle);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		loadingCircle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_anim));
		this.loadingText.setText("正在加载");
		// Hidden at first; onStart shows it again before starting each load.
		loadLayout.setVisibility(View.GONE);
	}


	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back is ignored here; the tab host MainTabActivity turns the back key into an exit dialog.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	 /**
	  * Returns false for every key without calling super, so this activity handles no key itself.
	  */
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        return false;  
	    }  

	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		FileTransfer fd = adapter.getChild(groupPosition, groupPosition);
		ArrayList child = (ArrayList)this.childItems.get(groupPosition);
		child.remove(groupPosition);
		FileLogDao.deleteById(fd);
		adapter.notifyDataSetChanged();
		return false;
	}
	
	/**
	 * Returning true consumes group clicks, so groups do not expand or collapse on tap.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}


	/**
	 * main_title_btn is registered in onStart; it clears the whole log and swaps to the empty
	 * layout without reloading. The empty layout's button switches MainTabActivity to tab 0.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_btn:
			FileLogDao.clearAll();
			emptyLayout.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
			break;
		case R.id.page_null_other_btn:
			MainTabActivity.instance.selectTab(0);
			break;
		}

	}


	/**
	 * The row view carries its group index under the ap_btn tag and its child index under
	 * ap_create_fail_layout; a child index of -1 marks a group row, which is only logged. For a
	 * child, the entry is removed from childItems and deleted from FileLogDao before the adapter
	 * is notified. Returns false, so the long press is not consumed.
	 */
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		int p = ((Integer)view.getTag(R.id.ap_btn)).intValue();
		int c = ((Integer)view.getTag(R.id.ap_create_fail_layout)).intValue();
		if(c == -1){
			System.out.println("点击的是group");
		}else{
			FileTransfer fd = this.adapter.getChild(p, c);
			ArrayList child = (ArrayList)this.childItems.get(p);
			child.remove(c);
			FileLogDao.deleteById(fd);
			adapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		this.userInfo = PreferenceStore.loadUserInfo(this);//用户信息
		this.titleImage = (ImageView) findViewById(R.id.main_title_img);//图标信息
		//清除按钮
		((Button)findViewById(R.id.main_title_btn)).setOnClickListener(this);
		TextView titleNameTv = (TextView)findViewById(R.id.main_title_updtaename);//用户
		//设置头像和用户信息
		if(this.userInfo!=null){
			titleNameTv.setText(userInfo.getName());
			AvatarUtil.setAvatar(this.titleImage, this.userInfo.getHeadType());
		}else{
			this.titleImage.setImageResource(R.drawable.ic_launcher);
		}
		
		loadLayout.setVisibility(View.VISIBLE);//可见
		(new HistoryLoadThread(this)).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.banner != null) {
			this.banner.setPaused(false);
		}
		// Paired with MobclickAgent.onPause in onPause to track the analytics session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (this.banner != null)
			this.banner.setPaused(true);
	}
}
