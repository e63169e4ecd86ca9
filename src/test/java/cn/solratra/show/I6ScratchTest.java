package cn.solratra.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import adserver.AdServer;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.ShowConfig;
import cn.solratra.show.common.AdActionListener;
import cn.solratra.show.common.AdLoader;
import cn.solratra.show.dialog.DialogUtils;
import cn.solratra.show.dialog.PrefsStore;
import cn.solratra.show.bean.AdItem;

@RunWith(RobolectricTestRunner.class)
public class I6ScratchTest {
	AdServer server = new AdServer();
	Application app;
	String base;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		File pic = new File(app.getCacheDir(), "pic1.png");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		server.addAd("g1", 1, 1, "11", "开屏", "c1", "com.example.one", pic, null);
		server.addAd("g2", 2, 1, "21", "横幅", "c2", "com.example.two", pic, null);
		server.addAd("g3", 3, 2, "31", "弹窗", "c3", "com.example.three", pic, null);
		server.setModes(1, 0, 1);
		base = server.start(0);
		PrefsStore.putString(app, "newSwitchUrl", base + "config.jsp");
		System.out.println("mounted? " + Environment.getExternalStorageState());
	}

	@After
	public void tearDown() {
		server.stop();
		AdLoader.getInstance().clear();
		DialogUtils.config = new ShowConfig();
	}

	static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
		for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(c.getAsBoolean());
	}

	static Intent nextStarted(Application app) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Intent in = shadowOf(app).getNextStartedActivity();
			if (in != null) return in;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void all() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AdLoader.getInstance().load(a, new AdActionListener() {
			public void onAdShown() {}
			public void onAdClosed() {}
			public void onAdClicked(AdItem ad) {}
		});
		waitFor(() -> AdLoader.getInstance().getCachedGroups() != null && AdLoader.getInstance().getCachedGroups().size() == 3);
		List<AdGroup> groups = AdLoader.getInstance().getCachedGroups();
		System.out.println("groups: " + groups.size() + " " + PrefsStore.getString(app, "newContentUrl"));
		assertTrue(new File(groups.get(0).getItems().get(0).getLocalIcon()).exists());
		assertEquals(1, DialogUtils.config.getSplashMode());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DialogUtils.showSplash(a, new Handler(), Activity.class, "t");
		Intent in = nextStarted(app);
		System.out.println("started " + in);
		Activity da = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
		System.out.println("title " + ((TextView) da.findViewById(cn.zenbetro.xd0uf.R.id.title_text)).getText());
		da.findViewById(cn.zenbetro.xd0uf.R.id.close_btn).performClick();
		System.out.println("then " + nextStarted(app));

		DialogUtils.showStartDialog(a);
		System.out.println("popup " + ShadowDialog.getLatestDialog());

		DialogUtils.showExitDialog(a, new Handler(), Activity.class, "t", true, false);
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50);}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog " + d);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		System.out.println("finishing " + a.isFinishing() + " killed " + org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
