/*
 * Starts WlanTransferActivity through Host and checks that its title image comes from the launcher
 * icon.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WlanTransferTest {

	@Test
	public void opensWithTheLauncherIconInTheTitle() {
		Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), WlanTransferActivity.class));
		ImageView title = (ImageView) screen.findViewById(R.id.main_title_img);
		// getCreatedFromResId gives the resource id that the shadowed drawable was loaded from, so
		// this compares resource ids rather than bitmaps.
		assertEquals(R.drawable.ic_launcher, shadowOf(title.getDrawable()).getCreatedFromResId());
	}
}
