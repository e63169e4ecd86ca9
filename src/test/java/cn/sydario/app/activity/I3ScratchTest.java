package cn.sydario.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.SocketSendThread;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.TransferState;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class I3ScratchTest {
	@Test
	public void session() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PeerInfo me = new PeerInfo(); me.setName("Ann"); me.setImei("me-1"); me.setHeadType(1);
		PreferenceStore.saveUserInfo(app, me);
		TransferState.getInstance().setLocalPath("127.0.0.1");
		TransferState.getInstance().setSourceName("Bob");
		ActivityController<SucessConnectActivity> c = Robolectric.buildActivity(SucessConnectActivity.class, new Intent(app, SucessConnectActivity.class)).setup();
		SucessConnectActivity s = c.get();
		Host.startTabs(s);
		Thread.sleep(500);
		new SocketSendThread("127.0.0.1", "退出", 4).start();
		for (int i = 0; i < 50 && (s.breakDialog == null || !s.breakDialog.isShowing()); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
		System.out.println("peer-left: " + ((TextView) s.breakDialog.findViewById(R.id.break_name_tv)).getText());
		s.breakDialog.findViewById(R.id.break_btn_left).performClick();
		System.out.println("next: " + shadowOf(app).getNextStartedActivity());
		System.out.println("finishing: " + s.isFinishing());
		s.switchTab(4);
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("back dialog: " + ((TextView) s.breakDialog.findViewById(R.id.break_name_tv)).getText());
		s.breakDialog.findViewById(R.id.break_btn_left).performClick();
		System.out.println("next: " + shadowOf(app).getNextStartedActivity());
		c.destroy();
	}
}
