package cn.sydario.app.activity;

import static cn.sydario.app.activity.PeerConnectTest.peer;
import static cn.sydario.app.activity.PeerConnectTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalvera.utils.FileReceiver;
import cn.jalvera.utils.FileSender;
import cn.jalvera.utils.FileUtil;
import cn.jalvera.utils.PreferenceStore;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.TransferState;
import cn.talrolor.transfer.db.FileLogDao;

/**
 * Send and receive on loopback. This run is the receiving phone: its NOTES tab with the 4100
 * receiver started as the session screen starts it. The sending phone is the app's FileSender,
 * reporting to a handler of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> sentRemaining = new ArrayList<>();
	private final Handler senderHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1026) {
				sentRemaining.add((Integer) msg.obj);
			}
		}
	};
	private File received;

	@Before
	public void session() {
		PreferenceStore.saveUserInfo(app, peer("Ann", "me-1", 1));
		TransferState.getInstance().setLocalPath("127.0.0.1");
		TransferState.getInstance().setSourceName("Bob");
		TransferState.getInstance().setDeviceName("peer-1");
		received = new File(Environment.getExternalStorageDirectory(), "秒传");
		new File(received, "folder").mkdirs();
	}

	@After
	public void end() {
		FileReceiver.stopAll();
		FileSender.closeAll();
	}

	@Test
	public void fileAndFolderAreSentReceivedAndLogged() throws Exception {
		startReceivingPhone();
		File outbox = new File(app.getFilesDir(), "outbox");
		File song = write(new File(outbox, "song.mp3"), random(100000));
		File album = new File(outbox, "album");
		File cover = write(new File(album, "cover.jpg"), random(5000));
		File track = write(new File(album, "cd1/track.txt"), random(7000));

		FileTransfer file = send(song);
		FileTransfer folder = send(album);

		assertArrayEquals(Files.readAllBytes(song.toPath()), read(new File(received, "song.mp3")));
		File got = new File(received, "folder/album");
		assertArrayEquals(Files.readAllBytes(cover.toPath()), read(new File(got, "cover.jpg")));
		assertArrayEquals(Files.readAllBytes(track.toPath()), read(new File(got, "cd1/track.txt")));
		assertLogged(file, new File(received, "song.mp3"));
		assertLogged(folder, got);
	}

	@Test
	public void partlyReceivedFileGoesOnFromItsBytes() throws Exception {
		new FileLogDao(app);
		byte[] movie = random(200000);
		File partial = write(new File(received, "movie.mp4"), new byte[50000]);
		FileTransfer earlier = outgoing(new File("/elsewhere/movie.mp4"), movie.length);
		earlier.setDirection(2);
		earlier.setFilePath(partial.getAbsolutePath());
		earlier.setFromImei("peer-1");
		FileLogDao.insert(earlier);
		startReceivingPhone();

		FileTransfer again = outgoing(write(new File(app.getFilesDir(), "movie.mp4"), movie), movie.length);
		again.setSourceId(earlier.getSourceId());
		new FileSender(senderHandler, again, "127.0.0.1").start();
		waitFor(() -> FileLogDao.findBySourceId(again).getProgress() == movie.length);

		byte[] got = read(partial);
		assertArrayEquals(new byte[50000], Arrays.copyOf(got, 50000));
		assertArrayEquals(Arrays.copyOfRange(movie, 50000, movie.length), Arrays.copyOfRange(got, 50000, got.length));
	}

	private void startReceivingPhone() {
		Robolectric.buildActivity(NotesActivity.class).setup();
		FileLogDao dao = new FileLogDao(app);
		new FileReceiver(NotesActivity.handler, null, dao).start();
	}

	/** Sends one item as NotesActivity.startNextTransfer does and waits for the receiver's row to finish. */
	private FileTransfer send(File source) {
		FileTransfer ft = outgoing(source, FileUtil.folderSize(source));
		sentRemaining.clear();
		new FileSender(senderHandler, ft, "127.0.0.1").start();
		// the sender's last report says nothing is left; the receiver's row says received
		waitFor(() -> sentRemaining.contains(0) && row(ft) != null && row(ft).getReceiving());
		return ft;
	}

	/** An outgoing row as NotesActivity.addFile builds it. */
	static FileTransfer outgoing(File file, long size) {
		FileTransfer ft = new FileTransfer();
		ft.setFile(file);
		ft.setFileName(file.getName());
		ft.setHeadType(2);
		ft.setDirection(1);
		ft.setFilePath(file.getAbsolutePath());
		ft.setSourceId(UUID.randomUUID().toString());
		ft.setFileLength(size);
		ft.setFileType(file.isDirectory() ? 1 : 0);
		ft.setTime(System.currentTimeMillis());
		return ft;
	}

	static FileTransfer row(FileTransfer sent) {
		for (FileTransfer ft : NotesActivity.fileList) {
			if (ft.getSourceId().equals(sent.getSourceId())) {
				return ft;
			}
		}
		return null;
	}

	private static void assertLogged(FileTransfer sent, File where) {
		FileTransfer logged = FileLogDao.findBySourceId(sent);
		assertEquals(2, logged.getDirection());
		assertEquals(where.getAbsolutePath(), logged.getFilePath());
		assertEquals(sent.getFileLength(), logged.getProgress());
		assertEquals("peer-1", logged.getFromImei());
		assertEquals(sent.getFileLength(), row(sent).getProgress());
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	private static byte[] read(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] random(int n) {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return b;
	}
}
