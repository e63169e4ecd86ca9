/*
 * Checks how the SDK fetches text and loads its config and ad list. The fetcher is tried against a
 * one-off loopback page that must be read with GET and must fail when cut off. The splash must
 * store the served URLs and the first ad with a local icon file. A finished-download record must
 * be matched and removed on the next start. Every test gets the ad server with one ad that has no
 * app file, and the fetcher tests also get a second HttpServer in the page field, which stop shuts
 * down.
 */
package cn.solratra.show.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.solratra.base.BaseApplication;
import cn.solratra.show.AdServerSetup;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.dialog.PrefsStore;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdConfigLoadTest {

	private final AdServerSetup setup = new AdServerSetup();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by servePage, so it stays null in tests that never call it; hence the null check in
	 * stop.
	 */
	private HttpServer page;

	@Before
	public void serve() throws Exception {
		setup.server.addAd("7", 2, 1, "71", "金币大放送", "下载就送金币", "com.example.coins",
				AdServerSetup.picture("coins.png"), null);
		setup.start();
	}

	@After
	public void stop() {
		setup.stop();
		if (page != null) {
			page.stop(0);
		}
	}

	/** Serves one text page on loopback through the handler, and returns its address. */
	private String servePage(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", handler);
		page.start();
		// The context is "/", so any path reaches the handler; page.txt is just the path
		// requested.
		return "http://127.0.0.1:" + page.getAddress().getPort() + "/page.txt";
	}

	/** A static page, which such servers give to GET alone, is fetched. */
	@Test
	public void aStaticTextPageIsFetchedWithGet() throws Exception {
		String url = servePage(exchange -> {
			byte[] body = "ok".getBytes("UTF-8");
			// Any method other than GET gets 405, so the test fails if the fetcher does not use
			// GET.
			exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		assertEquals("ok", HttpTextFetcher.fetchText(url, (BaseApplication) app));
	}

	/** A page cut off partway is an error, not the text read so far. */
	@Test(expected = IOException.class)
	public void aPageCutOffPartwayIsAnError() throws Exception {
		String url = servePage(exchange -> {
			// A length of 0 sends a chunked body of unknown length. Throwing after the flush ends
			// the exchange partway, so the client sees a truncated body.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("{\"groups\":[".getBytes("UTF-8"));
			exchange.getResponseBody().flush();
			throw new IOException("cut off");
		});
		HttpTextFetcher.fetchText(url, (BaseApplication) app);
	}

	@Test
	public void theSplashLoadsTheConfigAndTheAdListFromTheServer() throws Exception {
		Host.launch();
		List<AdGroup> groups = AdServerSetup.waitForGroups(1);

		// The splash stores the list and log URLs from the served config under these keys.
		assertEquals(setup.base + "list.jsp", PrefsStore.getString(app, "newContentUrl"));
		assertEquals(setup.base + "log.jsp", PrefsStore.getString(app, "newLogUrl"));
		AdItem ad = groups.get(0).getItems().get(0);
		assertEquals("金币大放送", ad.getTitle());
		// The ad's icon was downloaded to a local file.
		assertTrue(new File(ad.getLocalIcon()).exists());
	}

	/** A download finished in an earlier run is matched by its group and ad, and its record goes. */
	@Test
	public void aFinishedDownloadIsRestoredOnTheNextStart() throws Exception {
		Host.launch();
		List<AdGroup> groups = AdServerSetup.waitForGroups(1);
		// Polls for up to 10 seconds until the saved groups read back as exactly one group.
		for (int i = 0; i < 200 && !saved(); i++) {
			Thread.sleep(50);
		}
		// Clears the loader before the relaunch below.
		AdLoader.getInstance().clear();
		NotifDataDao dao = new NotifDataDao(app);
		// Adds a record for the first ad. The next line marks ad 71's download as over, under the
		// same 2 that queryNotifRecords filters on.
		NotifDataDao.addAdRecord(groups.get(0), groups.get(0).getItems().get(0));
		NotifDataDao.updateDownOverState("71", 2, false);
		assertEquals(1, dao.queryNotifRecords(2).size());

		Host.launch();
		// The relaunch should delete the record, so this polls for up to 10 seconds until none is
		// left.
		for (int i = 0; i < 200 && dao.queryNotifRecords(2).size() != 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, dao.queryNotifRecords(2).size());
	}

	/**
	 * An IOException from loadGroups counts as not saved yet, so the polling goes on instead of
	 * failing.
	 */
	private boolean saved() {
		try {
			return AdLoader.getInstance().loadGroups(app).size() == 1;
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
