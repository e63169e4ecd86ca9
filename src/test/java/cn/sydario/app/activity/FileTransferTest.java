package cn.sydario.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jalvera.utils.CommandServer;
import cn.jalvera.utils.FileReceiver;
import cn.jalvera.utils.FileSender;
import cn.jalvera.utils.FileUtil;
import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.SocketSendThread;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.SourceFlag;
import cn.talrolor.model.TransferState;
import cn.talrolor.transfer.db.FileLogDao;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

/**
 * Send and receive on loopback. This run is the receiving phone: its NOTES tab with the 4100
 * receiver started as the session screen starts it. The sending phone is the app's FileSender,
 * reporting to a handler of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> sentRemaining = new ArrayList<>();
	/**
	 * Runs on the main looper, so reports arrive only while that looper is idled. Each 1026
	 * report's obj is kept as the bytes still to send.
	 */
	private final Handler senderHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1026) {
				sentRemaining.add((Integer) msg.obj);
			}
		}
	};
	/**
	 * Files arrive directly in this folder; folders arrive under its "folder" subfolder.
	 */
	private File received;

	@Before
	public void session() {
		// a session screen left by an earlier test in this run would still hold 4100
		FileReceiver.stopAll();
		PeerInfo me = new PeerInfo();
		me.setName("Ann");
		me.setImei("me-1");
		me.setHeadType(1);
		PreferenceStore.saveUserInfo(app, me);
		TransferState.getInstance().setLocalPath("127.0.0.1");
		TransferState.getInstance().setSourceName("Bob");
		// The same name is set as fromImei in logIncoming and checked by assertLogged.
		TransferState.getInstance().setDeviceName("peer-1");
		received = new File(Environment.getExternalStorageDirectory(), "秒传");
		// Made ahead, as received folders are written under it.
		new File(received, "folder").mkdirs();
		new FileLogDao(app);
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
		// 100000 random bytes from seed 100000.
		File song = write(new File(outbox, "song.mp3"), random(100000));
		File album = new File(outbox, "album");
		File cover = write(new File(album, "cover.jpg"), random(5000));
		// A nested file, so the folder send must keep subfolders.
		File track = write(new File(album, "cd1/track.txt"), random(7000));

		FileTransfer file = send(song);
		FileTransfer folder = send(album);

		assertArrayEquals(Files.readAllBytes(song.toPath()), read(new File(received, "song.mp3")));
		File got = new File(received, "folder/album");
		assertArrayEquals(Files.readAllBytes(cover.toPath()), read(new File(got, "cover.jpg")));
		assertArrayEquals(Files.readAllBytes(track.toPath()), read(new File(got, "cd1/track.txt")));
		// A file is logged at its received path, and a folder at its folder path under "folder".
		assertLogged(file, new File(received, "song.mp3"));
		assertLogged(folder, got);
	}

	@Test
	public void partlyReceivedFileGoesOnFromItsBytes() throws Exception {
		byte[] movie = random(200000);
		// 50000 zero bytes already on disk, logged as an unfinished receive of 200000.
		File partial = write(new File(received, "movie.mp4"), new byte[50000]);
		FileTransfer earlier = logIncoming(partial, movie.length);
		startReceivingPhone();

		FileTransfer again = outgoing(write(new File(app.getFilesDir(), "movie.mp4"), movie), movie.length);
		// The same source id as the logged row, so the receive carries on from that row's bytes.
		again.setSourceId(earlier.getSourceId());
		new FileSender(senderHandler, again, "127.0.0.1").start();
		PeerConnectTest.waitFor(() -> FileLogDao.findBySourceId(again).getProgress() == movie.length);

		byte[] got = read(partial);
		// The first 50000 bytes are still zeros rather than the movie's bytes, so only the rest
		// was sent.
		assertArrayEquals(new byte[50000], Arrays.copyOf(got, 50000));
		assertArrayEquals(Arrays.copyOfRange(movie, 50000, movie.length), Arrays.copyOfRange(got, 50000, got.length));
	}

	@Test
	public void pauseResumeAndDeleteReachTheRow() throws Exception {
		// 400 of 1000 bytes present.
		File partial = write(new File(received, "clip.avi"), new byte[400]);
		FileTransfer clip = logIncoming(partial, 1000);
		startReceivingPhone();
		CommandServer commands = new CommandServer(new Handler(Looper.getMainLooper()), NotesActivity.handler,
				new FileLogDao(app));
		commands.start();
		// Waits until 7678 accepts connections, so the button's request and the peer commands are
		// not sent before the server listens.
		listening(7678);
		try {
			// restored from the log unfinished, so stopped; its resume button asks for the rest (op 6)
			assertTrue(row(clip).getSending());
			int at = NotesActivity.fileList.indexOf(row(clip));
			// Renders the row's view and clicks its resume button.
			NotesActivity.fileAdapter.getView(at, null, NotesActivity.listView).findViewById(R.id.btnright3)
					.performClick();
			PeerConnectTest.waitFor(() -> !row(clip).getSending());
			// the peer pauses it (op 5), then deletes it (op 7)
			new SocketSendThread("127.0.0.1", new SourceFlag(0, clip.getSourceId()), 5).start();
			PeerConnectTest.waitFor(() -> row(clip).getSending());
			new SocketSendThread("127.0.0.1", new SourceFlag(2, clip.getSourceId()), 7).start();
			// The delete removes the row, its log entry and the partial file.
			PeerConnectTest.waitFor(() -> row(clip) == null);
			assertNull(FileLogDao.findBySourceId(clip));
			assertFalse(partial.exists());
		} finally {
			commands.close();
		}
	}

	@Test
	public void commandsInPartsArriveAfterAPeerThatHungUpMidLength() throws Exception {
		FileTransfer clip = logIncoming(write(new File(received, "clip.avi"), new byte[400]), 1000);
		startReceivingPhone();
		CommandServer commands = new CommandServer(new Handler(Looper.getMainLooper()), NotesActivity.handler,
				new FileLogDao(app));
		commands.start();
		try {
			// the peer's delete (op 7)
			PeerConnectTest.sendInPartsAfterAHangUp(7678, 7, new SourceFlag(2, clip.getSourceId()).toJson(),
					() -> row(clip) == null);
		} finally {
			commands.close();
		}
	}

	@Test
	public void aSendThatFindsNoReceiverIsStoppedAndToldAndATakenPortEndsTheReceiver() throws Exception {
		// No receiver is started here, so nothing listens on 4100.
		Robolectric.buildActivity(NotesActivity.class).setup();
		FileTransfer note = outgoing(write(new File(app.getFilesDir(), "note.txt"), random(100)), 100);
		note.setChecked(true);
		// Put at the head of the list, where the handler finds the row to update.
		NotesActivity.fileList.add(0, note);
		new FileSender(NotesActivity.handler, note, "127.0.0.1").start();
		// The failed send marks the row as stopped and toasts the file name.
		PeerConnectTest.waitFor(() -> note.getSending());
		assertEquals("note.txt网络异常", ShadowToast.getTextOfLatestToast());

		// This socket holds 4100, so the receiver cannot bind and its thread ends within 5 s.
		try (ServerSocket taken = new ServerSocket(4100)) {
			FileReceiver receiver = new FileReceiver(NotesActivity.handler, null, new FileLogDao(app));
			receiver.start();
			receiver.join(5000);
			assertFalse(receiver.isAlive());
		}
	}

	@Test
	public void fileInfoWithoutAnItemAddsNoRow() {
		Robolectric.buildActivity(NotesActivity.class).setup();
		int rows = NotesActivity.fileList.size();
		// A 1013 with no object must leave the row count unchanged.
		NotesActivity.handler.sendEmptyMessage(1013);
		ShadowLooper.idleMainLooper();
		assertEquals(rows, NotesActivity.fileList.size());
	}

	@Test
	public void emptyFileIsNotQueuedAndOneOverTwoGigabytesIs() throws Exception {
		File film = new File(app.getFilesDir(), "film.mkv");
		try (RandomAccessFile out = new RandomAccessFile(film, "rw")) {
			// 3L << 30 is 3,221,225,472 bytes, more than an int holds, so the length must be kept
			// as a long. setLength sizes the file without writing its bytes.
			out.setLength(3L << 30);
		}
		File empty = write(new File(app.getFilesDir(), "empty.txt"), new byte[0]);
		for (File file : new File[] {film, empty}) {
			Map<String, Object> picked = new HashMap<>();
			// The same "file" and "check" keys the file manager puts in a ticked map.
			picked.put("file", file);
			picked.put("check", true);
			SucessConnectActivity.checkedMaps.add(picked);
		}
		SucessConnectActivity.sendMode = true;
		// a send is under way, so the new rows wait in the queue
		FileSender.sending = true;
		ActivityController<SucessConnectActivity> session = Robolectric.buildActivity(SucessConnectActivity.class,
				new Intent(app, SucessConnectActivity.class)).setup();
		try {
			// the NOTES tab resumes and takes the selection
			Host.startTabs(session.get());
			assertEquals("empty.txt为空文件无法发送", ShadowToast.getTextOfLatestToast());
			for (FileTransfer ft : NotesActivity.fileList) {
				assertFalse(ft.getFilePath().equals(empty.getAbsolutePath()));
			}
			// The 3 GiB file is queued first, with its full length.
			assertEquals(film.getAbsolutePath(), NotesActivity.fileList.get(0).getFilePath());
			assertEquals(3L << 30, NotesActivity.fileList.get(0).getFileLength());
		} finally {
			session.destroy();
			// Removes the 3 GiB file from the app's files folder.
			film.delete();
		}
	}

	private void startReceivingPhone() {
		// Set up first, so the receiver reports to this activity's static handler.
		Robolectric.buildActivity(NotesActivity.class).setup();
		FileLogDao dao = new FileLogDao(app);
		new FileReceiver(NotesActivity.handler, null, dao).start();
	}

	/** Sends one item as NotesActivity.startNextTransfer does and waits for the receiver's row to finish. */
	private FileTransfer send(File source) {
		// folderSize gives the byte total of a folder tree, or the length of a single file.
		FileTransfer ft = outgoing(source, FileUtil.folderSize(source));
		// Cleared so that a 0 left from an earlier send is not taken as this one's end.
		sentRemaining.clear();
		new FileSender(senderHandler, ft, "127.0.0.1").start();
		// the sender's last report says nothing is left; the receiver's row says received
		PeerConnectTest.waitFor(() -> sentRemaining.contains(0) && row(ft) != null && row(ft).getReceiving());
		return ft;
	}

	/** An outgoing row as NotesActivity.addFile builds it. */
	private static FileTransfer outgoing(File file, long size) {
		FileTransfer ft = new FileTransfer();
		ft.setFile(file);
		ft.setFileName(file.getName());
		ft.setHeadType(2);
		ft.setDirection(1);
		ft.setFilePath(file.getAbsolutePath());
		// A fresh random id, so each row has its own log entry.
		ft.setSourceId(UUID.randomUUID().toString());
		ft.setFileLength(size);
		// 1 marks a folder and 0 a file.
		ft.setFileType(file.isDirectory() ? 1 : 0);
		ft.setTime(System.currentTimeMillis());
		return ft;
	}

	/** A row that an earlier, unfinished receive left in the log, as NotesHandler logs it on 1013. */
	private static FileTransfer logIncoming(File partial, long length) {
		FileTransfer ft = outgoing(partial, length);
		// Direction 2 marks a receive, from the peer's id, written straight into the log.
		ft.setDirection(2);
		ft.setFromImei("peer-1");
		FileLogDao.insert(ft);
		return ft;
	}

	/**
	 * The receiver's row with the same source id, or null if there is none; the delete waits rely
	 * on null.
	 */
	private static FileTransfer row(FileTransfer sent) {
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
		// The receiver's row shows the same full progress as the log.
		assertEquals(sent.getFileLength(), row(sent).getProgress());
	}

	/**
	 * Polls until a connection to the port succeeds, and closes the probe each time.
	 */
	static void listening(int port) {
		PeerConnectTest.waitFor(() -> {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}


	private static File write(File file, byte[] data) throws IOException {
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
		// Seeded with the length, so a given length always gives the same bytes.
		new Random(n).nextBytes(b);
		return b;
	}
}
