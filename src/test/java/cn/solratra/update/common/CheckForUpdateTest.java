/*
 * Drives the app's update check from the settings screen against a local update server, and calls
 * HttpManager.doGet directly against a small loopback HTTP server. In the two screen tests, serve
 * starts UpdateServer with an APK and publishes its address through the
 * UpdateConfig.SERVER_PROPERTY system property. The test then clicks the check row and polls with
 * waitFor until a dialog, a started activity or a toast appears. In the two doGet tests,
 * serveVersion starts a com.sun HttpServer whose handler shapes the answer. stopServer tears down
 * both servers after every test.
 */
package cn.solratra.update.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.solratra.update.download.HttpManager;
import cn.solratra.update.server.UpdateServer;
import cn.sydario.app.activity.SettingActivity;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

/**
 * Job 1: the update check against the stand-in update server on this machine (the installed
 * app is versionCode 1).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckForUpdateTest {

    /**
     * Gives each test a fresh directory for the served APK, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by serveVersion, so it stays null in the tests that never call it.
     */
    private HttpServer page;

    @After
    public void stopServer() {
        UpdateServer.stop();
        // The null check covers tests that started no loopback page.
        if (page != null) {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            page.stop(0);
        }
    }

    /** Serves the version on loopback through the handler, and returns its address. */
    private String serveVersion(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", handler);
        page.start();
        return "http://127.0.0.1:" + page.getAddress().getPort() + "/version";
    }

    /**
     * A ConnectionConfig with only the Robolectric application context set, as doGet is called
     * with here.
     */
    private static ConnectionConfig appConfig() {
        ConnectionConfig config = new ConnectionConfig();
        config.setContext(RuntimeEnvironment.getApplication());
        return config;
    }

    /**
     * Writes a 500 KiB APK of random bytes from seed 1, so it has the same content every run. It
     * offers that APK at the given version and returns the file so the installed copy can be
     * compared with it.
     */
    private File serve(int versionCode, String versionName) throws Exception {
        File apk = folder.newFile("app-" + versionName + ".apk");
        byte[] bytes = new byte[500 * 1024];
        new Random(1).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);
        System.setProperty(UpdateConfig.SERVER_PROPERTY, UpdateServer.start(versionCode, versionName, apk));
        return apk;
    }

    /**
     * Up to 200 rounds of idling the main looper and then asking, with 50 ms sleeps between them,
     * so about 10 s in all. Idling first lets callbacks posted by worker threads run before each
     * look. Returns the first non-null answer, or null on timeout.
     */
    private static <T> T waitFor(Callable<T> what) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T found = what.call();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // versionCode 2 is above the installed 1, so the check should offer an update.
        File apk = serve(2, "2.0");
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.setting_jiancha_layout).performClick();

        AlertDialog offer = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // The offer's message must name the served version name.
        assertTrue(shadowOf(offer).getMessage().toString().contains("2.0"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // getNextStartedActivity stays null until an activity is started, so waitFor polls until
        // the download finishes and the install intent is sent.
        Intent install = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the intent's data path must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void sameVersionIsNewestByHandAndQuietByItself() throws Exception {
        // The same versionCode as the installed app, so nothing newer is on offer.
        serve(1, "1.0");
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.setting_jiancha_layout).performClick();
        assertEquals("当前已是最新版本", waitFor(ShadowToast::getTextOfLatestToast));

        // the main screen's automatic check
        UpdateChecker.getInstance().checkUpdate(settings, true);
        // Gives the check's own thread a second to answer, then runs whatever it posted to the
        // main looper.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // The count is still the single toast from the check by hand, so the automatic check
        // showed neither a toast nor a dialog.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A version kept as a static file, which such servers give to GET alone, is read. */
    @Test
    public void theVersionIsAskedForWithGet() throws Exception {
        String url = serveVersion(exchange -> {
            byte[] body = "{\"versionCode\":1}".getBytes("UTF-8");
            // Any method but GET gets 405, so a doGet that used another method would see an error
            // status instead of this body.
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        assertEquals("{\"versionCode\":1}", HttpManager.doGet(url, appConfig()));
    }

    /** An answer cut off partway is an error, not the text read so far. */
    @Test(expected = IOException.class)
    public void anAnswerCutOffPartwayIsAnError() throws Exception {
        String url = serveVersion(exchange -> {
            // A length of 0 makes the JDK server send the body chunked, so the client learns of
            // its end only from the final chunk.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"versionCode\":".getBytes("UTF-8"));
            exchange.getResponseBody().flush();
            // The partial JSON has been flushed, and the exception from the handler ends the
            // exchange before the final chunk is sent.
            throw new IOException("cut off");
        });
        HttpManager.doGet(url, appConfig());
    }
}
