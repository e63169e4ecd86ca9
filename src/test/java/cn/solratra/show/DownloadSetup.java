package cn.solratra.show;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.solratra.show.activity.WallActivity;
import cn.solratra.show.common.DownloadNotifiService;
import cn.solratra.show.util.GlobalData;

/**
 * For the ad download tests: the app files the server serves, the download service started as the
 * system would, and waits for what the download threads do.
 */
public final class DownloadSetup {

	/** Forgets the downloads: the download map and the downloaded files, which outlive a test. */
	public static void cleanUp() {
		WallActivity.downloadingTasks.clear();
		delete(new File(GlobalData.downloadDir));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** An app file (its bytes need not be a real package) for the server to serve. */
	public static File apk(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[100 * 1024]);
		out.close();
		return file;
	}

	/** Starts the download services the app asked for, as the system would. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(DownloadNotifiService.class, intent).create().startCommand(0, 1);
		}
	}

	/** Waits until the ad's download has ended (its id leaves the download map). */
	public static void waitForDownload(String adId) throws InterruptedException {
		for (int i = 0; i < 300 && WallActivity.downloadingTasks.containsKey(adId); i++) {
			Thread.sleep(50);
		}
		assertFalse(WallActivity.downloadingTasks.containsKey(adId));
	}

	/** The next started activity with this action (after running the main looper), or fails. */
	public static Intent nextStarted(String action) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		throw new AssertionError("no " + action + " started");
	}

	public static void click(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), text).performClick();
	}

	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
