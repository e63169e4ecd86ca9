package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.talrolor.model.AppConfig;
import cn.zenbetro.xd0uf.R;

/**
 * Job 3: the PICTURE tab shows the MediaStore pictures of 40 KB or more in the grid; a picture
 * with no system thumbnail gets one written by ThumbnailWriter.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureTabTest {

    private static Uri picture(ContentResolver resolver, String title, int size, String path) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, title);
        image.put(MediaStore.Images.Media.SIZE, size);
        image.put(MediaStore.Images.Media.DATA, path);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    @Test
    public void showsPicturesAndWritesMissingThumbnails() throws Exception {
        File source = File.createTempFile("beach", ".png");
        source.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreHost.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri sea = picture(resolver, "sea-" + System.nanoTime(), 81920, "/sdcard/DCIM/sea.png");
        String beach = "beach-" + System.nanoTime();
        picture(resolver, beach, 51200, source.getPath());
        picture(resolver, "icon", 2048, "/sdcard/DCIM/icon.png");
        ContentValues thumb = new ContentValues();
        thumb.put(MediaStore.Images.Thumbnails.IMAGE_ID, ContentUris.parseId(sea));
        thumb.put(MediaStore.Images.Thumbnails.DATA, "/sdcard/DCIM/.thumbnails/sea.jpg");
        resolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumb);

        PictureActivity tab = ConnectedTabs.tab(ConnectedTabs.open(), "PICTURE");
        GridView grid = tab.findViewById(R.id.content_gridview);
        File written = new File(AppConfig.getInstance().BASE_DIR + beach + ".png");
        try {
            ConnectedTabs.await(() -> grid.getAdapter() != null && written.length() > 0);

            assertEquals(2, grid.getAdapter().getCount());
            assertEquals(beach, tab.items.get(0).getArtist());
            assertNull(tab.items.get(0).getUrl());
            assertEquals("/sdcard/DCIM/.thumbnails/sea.jpg", tab.items.get(1).getUrl());
        } finally {
            // the writer's folder is a fixed path of the app: leave no trace of the test there
            written.delete();
            written.getParentFile().delete();
            written.getParentFile().getParentFile().delete();
        }
    }
}
