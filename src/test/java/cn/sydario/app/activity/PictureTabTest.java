/*
 * Fills the media store host with three pictures, of 80 KB, 50 KB and 2 KB, plus a system
 * thumbnail for the first. It opens the connected tabs on PICTURE and waits until the grid is
 * filled and a thumbnail file exists for the picture that had none. It then checks the listed
 * items and the decoded cell size, and closes the tab to see its thumbnail thread pool end.
 * Finally it removes the written file and its two parent folders.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.talrolor.model.AppConfig;
import cn.zenbetro.xd0uf.R;

/**
 * Job 3: the PICTURE tab shows the MediaStore pictures of 40 KB or more in the grid; a picture
 * with no system thumbnail gets one written by ThumbnailWriter.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureTabTest {

    /**
     * One Images row; size is in bytes, and the path need not exist.
     */
    private static Uri picture(ContentResolver resolver, String title, int size, String path) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, title);
        image.put(MediaStore.Images.Media.SIZE, size);
        image.put(MediaStore.Images.Media.DATA, path);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /**
     * Writes a blank PNG of the given size to a temp file that is removed when the JVM exits.
     */
    private static File png(String name, int width, int height) throws Exception {
        File file = File.createTempFile(name, ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void showsPicturesAndWritesMissingThumbnails() throws Exception {
        // Only the beach picture points at a real file; it is the one without a system thumbnail.
        File source = png("beach", 640, 480);
        File seaThumbnail = png("sea", 512, 384);
        MediaStoreHost.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The nanoTime suffix makes the title unique per run. The beach title also names the
        // thumbnail file written later, so a leftover from another run cannot satisfy the wait.
        Uri sea = picture(resolver, "sea-" + System.nanoTime(), 81920, "/sdcard/DCIM/sea.png");
        String beach = "beach-" + System.nanoTime();
        picture(resolver, beach, 51200, source.getPath());
        // 2048 bytes is under 40960, so this picture is left out of the grid and the count is 2.
        picture(resolver, "icon", 2048, "/sdcard/DCIM/icon.png");
        ContentValues thumb = new ContentValues();
        thumb.put(MediaStore.Images.Thumbnails.IMAGE_ID, ContentUris.parseId(sea));
        thumb.put(MediaStore.Images.Thumbnails.DATA, seaThumbnail.getPath());
        resolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumb);

        SucessConnectActivity host = ConnectedTabs.open();
        PictureActivity tab = ConnectedTabs.tab(host, "PICTURE");
        GridView grid = tab.findViewById(R.id.content_gridview);
        // The writer's output is expected at BASE_DIR plus the title plus .png.
        File written = new File(AppConfig.getInstance().BASE_DIR + beach + ".png");
        try {
            ConnectedTabs.await(() -> grid.getAdapter() != null && written.length() > 0);

            assertEquals(2, grid.getAdapter().getCount());
            // The picture without a system thumbnail comes first and has no URL; its title is read
            // back through getArtist.
            assertEquals(beach, tab.items.get(0).getArtist());
            assertNull(tab.items.get(0).getUrl());
            assertEquals(seaThumbnail.getPath(), tab.items.get(1).getUrl());
            // the 512x384 system thumbnail is decoded at half its size for the 212x128 cell
            ImageView cell = grid.getAdapter().getView(1, null, grid).findViewById(R.id.pic_grid_iv);
            assertEquals(256, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
            // closing the tab ends the thumbnail writer's threads
            host.getLocalActivityManager().destroyActivity("PICTURE", true);
            // threadPool is private, so it is read by reflection; awaitTermination returns true
            // only once every task has ended.
            assertTrue(ReflectionHelpers.<ExecutorService>getField(tab, "threadPool")
                    .awaitTermination(10, TimeUnit.SECONDS));
        } finally {
            // the writer's folder is a fixed path of the app: leave no trace of the test there
            written.delete();
            // File.delete removes a folder only when it is empty, so these two calls leave in
            // place any folder that still holds something else.
            written.getParentFile().delete();
            written.getParentFile().getParentFile().delete();
        }
    }
}
