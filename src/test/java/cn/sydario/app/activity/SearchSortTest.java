/*
 * Fills the MediaStore with three videos, each with its own thumbnail file, saves file order 1,
 * and opens the MEDIA tab of the connected screen. It then checks the list in three states: the
 * saved order at start, a name filter typed into search_ed, and the first entry of the sort popup.
 * Rows are read through names, and each row's thumbnail is matched to its video by bitmap width.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalvera.utils.PreferenceStore;
import cn.talrolor.model.MediaInfo;
import cn.zenbetro.xd0uf.R;

/**
 * Job 4: a tab starts in the order saved in the settings, search_ed filters by name, and the sort
 * popup reorders.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSortTest {

    /**
     * Joins getArtist() of every adapter item in row order with single spaces, and the test
     * expects these to be the inserted titles; trim drops the trailing space, and an empty adapter
     * gives an empty string.
     */
    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((MediaInfo) adapter.getItem(i)).getArtist()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void searchesAndSortsTheList() throws IOException {
        MediaStoreHost.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[] titles = {"beta", "Alpha", "gamma"};
        // Sizes pair with titles by index, so ascending size gives Alpha (1000000), gamma
        // (2000000), beta (3000000), which is the order expected under saved order 1.
        int[] sizes = {3000000, 1000000, 2000000};
        for (int i = 0; i < titles.length; i++) {
            // each video's thumbnail is as many tens of pixels wide as its place in titles, plus one
            File thumbnail = File.createTempFile(titles[i], ".png");
            thumbnail.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                Bitmap.createBitmap(10 * (i + 1), 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues video = new ContentValues();
            video.put(MediaStore.Video.Media.TITLE, titles[i]);
            video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            video.put(MediaStore.Video.Media.DURATION, 1000);
            video.put(MediaStore.Video.Media.SIZE, sizes[i]);
            video.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/" + titles[i] + ".mp4");
            ContentValues thumb = new ContentValues();
            // ContentUris.parseId takes the new video row's id from the URI that insert returns,
            // and VIDEO_ID links the thumbnail row to that video.
            thumb.put(MediaStore.Video.Thumbnails.VIDEO_ID,
                    ContentUris.parseId(resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video)));
            thumb.put(MediaStore.Video.Thumbnails.DATA, thumbnail.getPath());
            resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb);
        }
        // Saved before the tab opens, since the start order checked below comes from this setting.
        PreferenceStore.saveFileOrder(RuntimeEnvironment.getApplication(), 1);

        MediaActivity tab = ConnectedTabs.tab(ConnectedTabs.open(), "MEDIA");
        ListView list = tab.findViewById(R.id.content_listview);
        ConnectedTabs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Alpha gamma beta", names(list.getAdapter()));
        // Draws every row once in the first order, when row 1 holds gamma with a 30 px thumbnail;
        // a row 1 that kept that picture would fail the width check at the end.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(i, null, list);
        }

        ((EditText) tab.findViewById(R.id.search_ed)).setText("ET");
        ConnectedTabs.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("beta", names(list.getAdapter()));

        ((EditText) tab.findViewById(R.id.search_ed)).setText("");
        ConnectedTabs.await(() -> list.getAdapter().getCount() == 3);
        Button order = tab.findViewById(R.id.search_order_btn);
        order.performClick();
        // Picks the first entry of the popup that the order button just opened; the new order is
        // asserted without waiting, so the re-sort has to happen within the click.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_one).performClick();
        assertEquals("Alpha beta gamma", names(list.getAdapter()));
        assertEquals("名称排序", order.getText().toString());
        // the second row now shows beta, with beta's thumbnail
        ImageView thumbnail = list.getAdapter().getView(1, null, list).findViewById(R.id.icon);
        // beta was titles[0], so its thumbnail is 10 * (0 + 1) = 10 px wide; Alpha's is 20 and
        // gamma's 30.
        assertEquals(10, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }
}
