package cn.solratra.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import adserver.AdServer;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.ShowConfig;
import cn.solratra.show.common.AdLoader;
import cn.solratra.show.dialog.DialogUtils;
import cn.solratra.show.dialog.PrefsStore;

/**
 * For the ad SDK's tests: the stand-in ad server, pointed at by the app's saved config address,
 * and waits for what the SDK's threads do.
 */
public final class AdServerSetup {

	public final AdServer server = new AdServer();
	public String base;

	/** A picture file for the server to serve. */
	public static File picture(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		return file;
	}

	/** Starts the server and saves its config address where the app reads it. */
	public AdServerSetup start() throws IOException {
		base = server.start(0);
		PrefsStore.putString(RuntimeEnvironment.getApplication(), "newSwitchUrl", base + "config.jsp");
		return this;
	}

	/** Stops the server and the SDK's threads, and forgets the loaded config. */
	public void stop() {
		server.stop();
		AdLoader.getInstance().clear();
		DialogUtils.config = new ShowConfig();
	}

	/** Waits until the ad loader holds this many ad groups, their pictures downloaded. */
	public static List<AdGroup> waitForGroups(int count) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			List<AdGroup> groups = AdLoader.getInstance().getCachedGroups();
			if (groups != null && groups.size() == count) {
				return groups;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("ad groups not loaded");
	}

	/** Runs the main looper until the app asks for an activity (posted from a thread), or null. */
	public static Intent nextStarted() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		return null;
	}
}
