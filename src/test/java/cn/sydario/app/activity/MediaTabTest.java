package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbetro.xd0uf.R;

/** Job 2: the MEDIA tab lists the MediaStore videos with title, type, duration and thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {

    @Test
    public void listsTheVideosOfTheMediaStore() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        MediaStoreHost.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.TITLE, "holiday");
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        video.put(MediaStore.Video.Media.DURATION, 90000);
        video.put(MediaStore.Video.Media.SIZE, 2097152);
        video.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/holiday.mp4");
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        ContentValues thumb = new ContentValues();
        thumb.put(MediaStore.Video.Thumbnails.VIDEO_ID, ContentUris.parseId(row));
        thumb.put(MediaStore.Video.Thumbnails.DATA, "/sdcard/DCIM/.thumbnails/holiday.jpg");
        resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb);

        MediaActivity tab = ConnectedTabs.tab(ConnectedTabs.open(), "MEDIA");
        ListView list = tab.findViewById(R.id.content_listview);
        ConnectedTabs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        assertEquals("/sdcard/DCIM/.thumbnails/holiday.jpg", tab.items.get(0).getUrl());
        View view = list.getAdapter().getView(0, null, list);
        assertEquals("holiday.mp4", ((TextView) view.findViewById(R.id.appName)).getText().toString());
        assertEquals("2MB", ((TextView) view.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("时长：00:01:30", ((TextView) view.findViewById(R.id.info)).getText().toString());
    }
}
