/*
 * Lets the user change the nickname and pick one of six avatars, starting from the profile loaded
 * through PreferenceStore. onCreate fills the name field, gathers the avatar views and their
 * selection marks into two parallel lists, and marks the saved head type. Avatar clicks update
 * selectedHead and the marks. The next button checks the nickname and saves a new PeerInfo with
 * name, head type and the Wi-Fi MAC address as imei. It then opens MainTabActivity and finishes.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.PreferenceStore;
import cn.solratra.base.util.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 更改个人信息
 */
public class UpdateUserInfoActivity extends Activity implements View.OnClickListener{

	private PeerInfo userInfo;
	/**
	 * Parallel to headSelectViews: index i in both lists is avatar i, and i is also the head type
	 * stored in the profile.
	 */
	private ArrayList headViews;
	private ArrayList headSelectViews;
	
	private EditText nicknameEdit;
	private int selectedHead;
	private Button nextButton;
	private Handler handler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_userinfo_page);
		
		//获取用户信息
		userInfo = PreferenceStore.loadUserInfo(UpdateUserInfoActivity.this);
		
		//添加头像选择
		headViews = new ArrayList();
		headSelectViews = new ArrayList();
		
		nicknameEdit = (EditText) findViewById(R.id.set_userinfo_et);	//获取昵称控件
		nicknameEdit.setText(userInfo.getName());		//设置昵称
		nextButton = (Button) findViewById(R.id.set_userinfo_next_btn);
		ImageView headView1 = (ImageView) findViewById(R.id.setuser_head1);
		ImageView headSelect1 = (ImageView) findViewById(R.id.setuser_headitem_select1);
		ImageView headView2 = (ImageView) findViewById(R.id.setuser_head2);
		ImageView headSelect2 = (ImageView) findViewById(R.id.setuser_headitem_select2);
		ImageView headView3 = (ImageView) findViewById(R.id.setuser_head3);
		ImageView headSelect3 = (ImageView) findViewById(R.id.setuser_headitem_select3);
		ImageView headView4 = (ImageView) findViewById(R.id.setuser_head4);
		ImageView headSelect4 = (ImageView) findViewById(R.id.setuser_headitem_select4);
		ImageView headView5 = (ImageView) findViewById(R.id.setuser_head5);
		ImageView headSelect5 = (ImageView) findViewById(R.id.setuser_headitem_select5);
		ImageView headView6 = (ImageView) findViewById(R.id.setuser_head6);
		ImageView headSelect6 = (ImageView) findViewById(R.id.setuser_headitem_select6);
		
		// The order of these add calls sets each avatar's index, which must match the 0..5 values
		// assigned in onClick.
		headViews.add(headView1);
		headSelectViews.add(headSelect1);
		headViews.add(headView2);
		headSelectViews.add(headSelect2);
		headViews.add(headView3);
		headSelectViews.add(headSelect3);
		headViews.add(headView4);
		headSelectViews.add(headSelect4);
		headViews.add(headView5);
		headSelectViews.add(headSelect5);
		headViews.add(headView6);
		headSelectViews.add(headSelect6);
		
		for(int i = 0;i < headViews.size();i++){
			ImageView imageView =  (ImageView)headViews.get(i);
			imageView.setOnClickListener(this);
		}
		
		// The saved head type is used directly as the list index; a value outside 0..5 leaves
		// every mark hidden.
		selectedHead = userInfo.getHeadType();
		showSelectedHead(selectedHead);
		nextButton.setOnClickListener(this);
	}
	
	@Override
		public void onBackPressed() {
			super.onBackPressed();		
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to MobclickAgent in matching pairs so each visit to this
		// screen is counted.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Shows only the mark at index and hides all others, so at most one avatar appears selected.
	 */
	private void showSelectedHead(int index){		
		for(int i = 0;i < headSelectViews.size();i++){
			if(i == index){
				((ImageView)headSelectViews.get(i)).setVisibility(View.VISIBLE);
			}else{
				((ImageView)headSelectViews.get(i)).setVisibility(View.GONE);	
			}			
		}
		
	}

	@Override
	public void onClick(View v) {
		PeerInfo newUserInfo;
		String userName;
		
		switch(v.getId()){
		case R.id.setuser_head1:
			selectedHead = 0;
			showSelectedHead(selectedHead);
			break;
		case R.id.setuser_head2:
			selectedHead = 1;
			showSelectedHead(selectedHead);
			break;
		case R.id.setuser_head3:
			selectedHead = 2;
			showSelectedHead(selectedHead);
			break;
		case R.id.setuser_head4:
			selectedHead = 3;
			showSelectedHead(selectedHead);
			break;
		case R.id.setuser_head5:
			selectedHead = 4;
			showSelectedHead(selectedHead);
			break;
		case R.id.setuser_head6:
			selectedHead = 5;
			showSelectedHead(selectedHead);
			break;
			
		// A fresh PeerInfo is built here, so fields of the loaded profile that are not set below
		// are not copied into the saved one.
		case R.id.set_userinfo_next_btn:	//下一步按钮		
			newUserInfo = new PeerInfo();
			userName = nicknameEdit.getText().toString();
			
			if(StringUtils.isNotEmpty(userName)){
				// The length limit is checked on the untrimmed text, so surrounding spaces count.
				// Seven characters shows the toast and returns, and nothing is saved.
				if(userName.length() > 6){
					Toast.makeText(UpdateUserInfoActivity.this, "昵称不能超过6个字", Toast.LENGTH_SHORT).show();
					return ;
				}				
			}
			
			if(StringUtils.isEmpty(userName)){
				 // An empty nickname falls back to the device model.
				 userName = Build.MODEL;
			}
			
			// The name is trimmed only here, after the length check.
			newUserInfo.setName(userName.trim());	//保存用户信息
			newUserInfo.setHeadType(selectedHead);
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Both the manager and the connection info are null-checked, so localMac may be null
			// and is stored as imei anyway.
			WifiInfo wifiInfo = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
			String localMac = (wifiInfo != null) ? wifiInfo.getMacAddress() : null;
			newUserInfo.setImei(localMac);
			PreferenceStore.saveUserInfo(UpdateUserInfoActivity.this, newUserInfo);
			
			// The profile is saved before MainTabActivity starts. finish removes this screen so
			// back does not return to it.
			startActivity(new Intent(UpdateUserInfoActivity.this, MainTabActivity.class));
			finish();
			break;	
		}		
		
	}
}
