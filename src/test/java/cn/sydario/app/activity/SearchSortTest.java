package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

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

    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((MediaInfo) adapter.getItem(i)).getArtist()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void searchesAndSortsTheList() {
        MediaStoreHost.install();
        String[] titles = {"beta", "Alpha", "gamma"};
        int[] sizes = {3000000, 1000000, 2000000};
        for (int i = 0; i < titles.length; i++) {
            ContentValues video = new ContentValues();
            video.put(MediaStore.Video.Media.TITLE, titles[i]);
            video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            video.put(MediaStore.Video.Media.DURATION, 1000);
            video.put(MediaStore.Video.Media.SIZE, sizes[i]);
            video.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/" + titles[i] + ".mp4");
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        }
        PreferenceStore.saveFileOrder(RuntimeEnvironment.getApplication(), 1);

        MediaActivity tab = ConnectedTabs.tab(ConnectedTabs.open(), "MEDIA");
        ListView list = tab.findViewById(R.id.content_listview);
        ConnectedTabs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Alpha gamma beta", names(list.getAdapter()));

        ((EditText) tab.findViewById(R.id.search_ed)).setText("ET");
        ConnectedTabs.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("beta", names(list.getAdapter()));

        ((EditText) tab.findViewById(R.id.search_ed)).setText("");
        ConnectedTabs.await(() -> list.getAdapter().getCount() == 3);
        Button order = tab.findViewById(R.id.search_order_btn);
        order.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_one).performClick();
        assertEquals("Alpha beta gamma", names(list.getAdapter()));
        assertEquals("名称排序", order.getText().toString());
    }
}
