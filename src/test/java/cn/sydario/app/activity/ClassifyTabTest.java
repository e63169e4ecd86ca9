/*
 * Covers the CLASSIFY tab of a connected session over files written to external storage and one
 * audio row in the media store. The open helper clicks a category, then waits until the list holds
 * the expected adapter type with the expected row count. The first test checks that a category is
 * not reloaded on a second visit, and that the chosen order and the search box hold. Other tests
 * cover icon reset in a recycled row, the empty page when no media provider answers, and browsing
 * and ticking files in the file manager through FileMapAdapter's static items and
 * SucessConnectActivity.checkedMaps.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import cn.talrolor.model.MediaInfo;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.adapter.DocumentListAdapter;
import cn.zenbetro.xd0uf.adapter.FileMapAdapter;
import cn.zenbetro.xd0uf.adapter.MusicListAdapter;

/**
 * Job 6: the CLASSIFY tab's documents, music and archives, each loaded once, and its file manager
 * browsing folders and ticking files into checkedMaps.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTabTest {

    private SucessConnectActivity host;
    private ClassifyActivity tab;
    private ListView list;

    /**
     * Writes a file of size zero bytes at the path under external storage, making its parent
     * folders.
     */
    private static void file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Both conditions are needed, because the previous category's adapter can still be in place
     * while the new one loads.
     */
    private void open(int category, Class<?> adapter, int count) {
        tab.findViewById(category).performClick();
        ConnectedTabs.await(() -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getCount() == count);
    }

    /**
     * Index, in the file manager's static item list, of the entry whose "file" has this name.
     * Throws AssertionError if there is none.
     */
    private static int row(String name) {
        List<?> maps = FileMapAdapter.getItems();
        for (int i = 0; i < maps.size(); i++) {
            if (((File) ((Map<?, ?>) maps.get(i)).get("file")).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Before
    public void setUp() throws IOException {
        // Installed before the session opens, so the tab's media queries are answered.
        MediaStoreHost.install();
        host = ConnectedTabs.open();
        // The sizes differ so a size order can be seen: report.txt 6000 and notes.pdf 7000.
        file("books/report.txt", 6000);
        file("books/notes.pdf", 7000);
        file("tiny.txt", 100);
        file("backup.zip", 8000);
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Song");
        song.put(MediaStore.Audio.Media.ARTIST, "Singer");
        // A path only; no file is written there, and the row is found through the media store.
        song.put(MediaStore.Audio.Media.DATA, "/sdcard/music/song.mp3");
        song.put(MediaStore.Audio.Media.SIZE, 4000000);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        tab = ConnectedTabs.tab(host, "CLASSIFY");
        // Every test works on this tab and its list view.
        list = tab.findViewById(R.id.classify_listview);
    }

    @Test
    public void categoriesLoadOnceFromTheirSources() throws IOException {
        // a document whose link points nowhere is passed over
        Files.createSymbolicLink(new File(Environment.getExternalStorageDirectory(), "books/gone.doc").toPath(),
                Paths.get("nowhere.doc"));
        open(R.id.classify_word, DocumentListAdapter.class, 2);
        // Going back to the category grid and choosing documents again finds the load layout
        // already gone, so the earlier list is shown, not loaded again.
        tab.findViewById(R.id.classify_bottom_center).performClick();
        tab.findViewById(R.id.classify_word).performClick();
        assertEquals(View.GONE, tab.loadLayout.getVisibility());
        assertEquals("notes.pdf", tab.items.get(0).getArtist());
        // a size order chosen in the popup stays on the next visit (the names' order is the opposite)
        tab.findViewById(R.id.search_order_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_two).performClick();
        tab.findViewById(R.id.classify_bottom_center).performClick();
        tab.findViewById(R.id.classify_word).performClick();
        assertEquals("report.txt", tab.items.get(0).getArtist());
        assertEquals("大小排序", ((Button) tab.findViewById(R.id.search_order_btn)).getText().toString());
        ((EditText) tab.findViewById(R.id.search_ed)).setText("REP");
        ConnectedTabs.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("report.txt", ((MediaInfo) list.getAdapter().getItem(0)).getArtist());
        // One row, from the audio entry inserted in setUp.
        open(R.id.classify_music, MusicListAdapter.class, 1);
        assertEquals("Song", tab.items.get(0).getArtist());
        // Archives use the document adapter as well; backup.zip is the only zip written.
        open(R.id.classify_zip, DocumentListAdapter.class, 1);
        assertEquals("backup.zip", tab.items.get(0).getArtist());
    }

    @Test
    public void aRecycledRowShowsTheDocumentIcon() {
        MediaInfo archive = new MediaInfo();
        archive.setArtist("backup.zip");
        archive.setPath("/sdcard/backup.zip");
        MediaInfo readme = new MediaInfo();
        readme.setArtist("README");
        readme.setPath("/sdcard/README");
        // An archive row followed by a file with no extension at all.
        DocumentListAdapter adapter = new DocumentListAdapter(tab, Arrays.asList(archive, readme));
        View row = adapter.getView(0, null, list);
        // The archive's view is passed back as the recycled row, so its icon must be replaced, not
        // kept.
        adapter.getView(1, row, list);
        ImageView icon = row.findViewById(R.id.icon);
        // getCreatedFromResId gives the resource the drawable was loaded from.
        assertEquals(R.drawable.wendang, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void musicWithNoMediaStoreShowsTheEmptyPage() {
        // no provider answers the media store, so its queries return no cursor
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        tab.findViewById(R.id.classify_music).performClick();
        // Loading ends with the load layout hidden, after which the empty page must show.
        ConnectedTabs.await(() -> tab.loadLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.emptyLayout.getVisibility());
    }

    @Test
    public void fileManagerBrowsesAndTicks() {
        // The root holds books, tiny.txt and backup.zip; the song's path exists only in the media
        // store row.
        open(R.id.classify_filemanager, FileMapAdapter.class, 3);
        list.performItemClick(null, row("books"), 0);
        // books holds report.txt and notes.pdf.
        assertEquals(2, FileMapAdapter.getItems().size());

        // A click on a file ticks it into the session's static checkedMaps, and the session's send
        // button shows the count.
        list.performItemClick(null, row("report.txt"), 0);
        assertEquals(1, SucessConnectActivity.checkedMaps.size());
        assertEquals("report.txt", ((File) ((Map<?, ?>) SucessConnectActivity.checkedMaps.get(0)).get("file")).getName());
        assertEquals("发送1个文件", ((Button) host.findViewById(R.id.hasconnect_selected_send)).getText().toString());

        // The head goes up from books to the root and clears every tick.
        tab.findViewById(R.id.filemanager_head).performClick();
        assertEquals(3, FileMapAdapter.getItems().size());
        assertTrue(SucessConnectActivity.checkedMaps.isEmpty());
        // left from books by the home button, the file manager opens again at the root
        list.performItemClick(null, row("books"), 0);
        tab.findViewById(R.id.classify_bottom_center).performClick();
        open(R.id.classify_filemanager, FileMapAdapter.class, 3);
        // At the root, the head leaves the file manager for the category grid.
        tab.findViewById(R.id.filemanager_head).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.classify_layout).getVisibility());
    }
}
