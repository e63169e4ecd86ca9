/*
 * Backs the media store with MediaStoreHost and inserts two videos, plus a thumbnail for the
 * first. It then opens the connected tab screen on MEDIA and checks the list rows: file name,
 * size, duration, decoded thumbnail, and a size above the int range. The second test unregisters
 * the store so that its queries give no cursor, and expects the empty page in place of the loading
 * page.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import cn.zenbetro.xd0uf.R;

/** Job 2: the MEDIA tab lists the MediaStore videos with title, type, duration and thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {

    @Test
    public void listsTheVideosOfTheMediaStore() throws Exception {
        // A real 512x384 PNG on disk serves as the first video's system thumbnail.
        File frame = File.createTempFile("holiday", ".png");
        frame.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // TimeZone.setDefault is process-wide, so the zone stays set for later tests in the same
        // JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        MediaStoreHost.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.TITLE, "holiday");
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // 90000 ms is 1 min 30 s, shown as 00:01:30 in the info line.
        video.put(MediaStore.Video.Media.DURATION, 90000);
        // 2097152 is 2 × 1048576, shown as 2MB.
        video.put(MediaStore.Video.Media.SIZE, 2097152);
        video.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/holiday.mp4");
        // MediaStoreHost returns the table URI with the new row id appended; parseId reads that id
        // back to link the thumbnail row to this video.
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        ContentValues thumb = new ContentValues();
        thumb.put(MediaStore.Video.Thumbnails.VIDEO_ID, ContentUris.parseId(row));
        thumb.put(MediaStore.Video.Thumbnails.DATA, frame.getPath());
        resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb);
        // Copies every column of the first video, then changes the title, size and path; this
        // video gets no thumbnail row.
        ContentValues movie = new ContentValues(video);
        movie.put(MediaStore.Video.Media.TITLE, "movie");
        // 3L << 30 is 3221225472, above Integer.MAX_VALUE, so the size checked at the end must be
        // carried as a long.
        movie.put(MediaStore.Video.Media.SIZE, 3L << 30);
        movie.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/movie.mp4");
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, movie);

        MediaActivity tab = ConnectedTabs.tab(ConnectedTabs.open(), "MEDIA");
        ListView list = tab.findViewById(R.id.content_listview);
        // The wait ends only once both rows are listed.
        ConnectedTabs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        assertEquals(frame.getPath(), tab.items.get(0).getUrl());
        View view = list.getAdapter().getView(0, null, list);
        // The name comes from the file path, not from the title column.
        assertEquals("holiday.mp4", ((TextView) view.findViewById(R.id.appName)).getText().toString());
        assertEquals("2MB", ((TextView) view.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("时长：00:01:30", ((TextView) view.findViewById(R.id.info)).getText().toString());
        // the 512x384 thumbnail is decoded at an eighth of its size for the 45px icon
        assertEquals(64, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
        assertEquals(3L << 30, tab.items.get(1).getSize());
    }

    @Test
    public void noMediaStoreShowsTheEmptyPage() {
        // no provider answers the media store, so its queries return no cursor
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        MediaActivity tab = ConnectedTabs.tab(ConnectedTabs.open(), "MEDIA");
        // The wait passes once the empty page shows; the loading page must be hidden by then.
        ConnectedTabs.await(() -> tab.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.loadLayout.getVisibility());
    }
}
