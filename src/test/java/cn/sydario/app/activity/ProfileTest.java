/*
 * Drives the profile screens in three cases. A seven-character name is refused with a toast and
 * nothing is stored. An empty name falls back to the device model, keeps the chosen avatar and
 * moves on to the tab screen. The edit screen loads the stored name and keeps the stored avatar
 * when only the name changes.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jalvera.utils.PreferenceStore;
import cn.talrolor.model.PeerInfo;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aNameOverSixCharactersIsRefused() {
		Activity profile = Host.start(new Intent(app, SetUserInfoActivity.class));
		((EditText) profile.findViewById(R.id.set_userinfo_et)).setText("一二三四五六七");
		profile.findViewById(R.id.set_userinfo_next_btn).performClick();

		assertEquals("昵称不能超过六个字", ShadowToast.getTextOfLatestToast());
		// Nothing is saved, and the screen stays open.
		assertNull(PreferenceStore.loadUserInfo(app));
		assertFalse(profile.isFinishing());
	}

	@Test
	public void anEmptyNameGivesTheDeviceModel() {
		Activity profile = Host.start(new Intent(app, SetUserInfoActivity.class));
		// Opening the screen has already made the BackupApp folder under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "/秒传/BackupApp").isDirectory());
		// The fifth avatar button stores head type 4, one less than its number.
		profile.findViewById(R.id.setuser_head5).performClick();
		// The name field is left empty.
		profile.findViewById(R.id.set_userinfo_next_btn).performClick();

		PeerInfo saved = PreferenceStore.loadUserInfo(app);
		assertEquals(Build.MODEL, saved.getName());
		assertEquals(4, saved.getHeadType());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	/** Editing only the name keeps the stored avatar. */
	@Test
	public void editingTheNameKeepsTheAvatar() {
		PeerInfo me = new PeerInfo();
		me.setName("小明");
		me.setHeadType(3);
		// Stored before the edit screen starts, which reads it into the field.
		PreferenceStore.saveUserInfo(app, me);
		Activity edit = Host.start(new Intent(app, UpdateUserInfoActivity.class));
		EditText name = (EditText) edit.findViewById(R.id.set_userinfo_et);
		assertEquals("小明", name.getText().toString());
		name.setText("小红");
		edit.findViewById(R.id.set_userinfo_next_btn).performClick();

		assertEquals("小红", PreferenceStore.loadUserInfo(app).getName());
		// The head type stays 3 even though the screen was never given an avatar choice.
		assertEquals(3, PreferenceStore.loadUserInfo(app).getHeadType());
	}
}
