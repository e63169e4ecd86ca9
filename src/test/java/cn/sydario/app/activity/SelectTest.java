/*
 * Inserts two videos, opens the MEDIA tab of the connected screen and taps rows to check that each
 * tap toggles a row. The static SucessConnectActivity.selectedItems list keeps only the rows that
 * were tapped an odd number of times, and the host's send button shows their count. Last, it
 * checks that the dialog opened by the title button names ConnectedTabs.PEER.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zenbetro.xd0uf.R;

/**
 * Job 5: tapping rows ticks them into SucessConnectActivity.selectedItems and the send bar counts
 * them; the title button asks whether to leave the peer, by name.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    @Test
    public void tapsFillTheSelectionAndTheSendBar() {
        MediaStoreHost.install();
        for (String title : new String[] {"one", "two"}) {
            ContentValues video = new ContentValues();
            video.put(MediaStore.Video.Media.TITLE, title);
            video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            video.put(MediaStore.Video.Media.DURATION, 1000);
            video.put(MediaStore.Video.Media.SIZE, 10000);
            video.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/" + title + ".mp4");
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        }
        SucessConnectActivity host = ConnectedTabs.open();
        MediaActivity tab = ConnectedTabs.tab(host, "MEDIA");
        ListView list = tab.findViewById(R.id.content_listview);
        ConnectedTabs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Taps row 0, then row 1, then row 0 again; the second tap unticks row 0, which leaves
        // only tab.items.get(1) selected.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);

        assertEquals(1, SucessConnectActivity.selectedItems.size());
        assertEquals(tab.items.get(1), SucessConnectActivity.selectedItems.get(0));
        assertEquals("发送1个文件", ((Button) host.findViewById(R.id.hasconnect_selected_send)).getText().toString());

        tab.findViewById(R.id.hasconnect_title_btn).performClick();
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.break_name_tv);
        assertEquals("与" + ConnectedTabs.PEER + "断开连接？", name.getText().toString());
    }
}
