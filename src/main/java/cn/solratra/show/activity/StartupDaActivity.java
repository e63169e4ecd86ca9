package cn.solratra.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solratra.base.BaseApplication;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.common.AdLoader;
import cn.solratra.show.common.SplashResources;
import cn.solratra.show.dialog.DialogUtils;

/**
 * Stand-in for the ad network's full-screen ad (splash and exit ad). It shows the ad that was set
 * before it started. As a splash ad (no EXITAPP extra) its button goes on to the target class
 * (extra MAC); as an exit ad its exit button leaves the app (ending the process with ISALLEXIT)
 * and its back button returns to the app: to the screen MAC names when the caller was finished
 * (extra FINISHED), else to the caller.
 */
public class StartupDaActivity extends Activity {

	private static AdItem adItem;
	private static AdGroup adGroup;
	private static boolean fromDefault;

	public static void setAdItem(AdItem item) {
		adItem = item;
	}

	public static void setAdGroup(AdGroup group) {
		adGroup = group;
	}

	public static void setFromDefault(boolean value) {
		fromDefault = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashResources res = SplashResources.getInstance();
		res.init((BaseApplication) getApplicationContext());
		boolean exit = getIntent().getStringExtra("EXITAPP") != null;
		setContentView(exit ? res.getSplashLayout() : res.getStartLayout());

		((TextView) findViewById(res.getTitleText())).setText(adItem.getTitle());
		((TextView) findViewById(res.getTitleText2())).setText(adItem.getContent());
		if (adItem.getLocalIcon() != null) {
			((ImageView) findViewById(res.getBill())).setImageBitmap(BitmapFactory.decodeFile(adItem.getLocalIcon()));
		}
		if (exit) {
			findViewById(res.getType1LeftExit()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leave();
				}
			});
			findViewById(res.getType1RightExit()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getIntent().getBooleanExtra("FINISHED", false)) {
						goOn();
					} else {
						finish();
					}
				}
			});
		} else {
			findViewById(res.getCloseButton()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goOn();
				}
			});
		}
	}

	private void goOn() {
		Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("MAC"));
		intent.putExtra("TITLE", getIntent().getStringExtra("TITLE"));
		intent.putExtra("CHANGE", getIntent().getIntExtra("CHANGE", 0));
		intent.putExtra("ISGAME", getIntent().getBooleanExtra("ISGAME", false));
		startActivity(intent);
		finish();
	}

	private void leave() {
		finish();
		AdLoader.getInstance().clear();
		if (getIntent().getBooleanExtra("ISALLEXIT", false)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogUtils.adShowing = false;
	}
}
