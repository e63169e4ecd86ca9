/*
 * Turns rows of a MediaStore images cursor into MediaInfo items for the base content screen, and
 * arranges icons for images that have no system thumbnail. fillItems keeps rows of at least 40 KB
 * and copies size, title, file path and MIME type. It then looks up the thumbnail in the internal
 * or external thumbnail table, chosen by isInternal. When no thumbnail is found and no PNG named
 * after the title exists under /sdcard/shareIt, it sends message code 11 with the title and path
 * to the inherited handler. onMessage runs each icon request as a PictureSaveRunnable on a
 * three-thread pool, which onDestroy shuts down.
 */
package cn.sydario.app.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;

import cn.talrolor.model.MediaInfo;
import cn.jalvera.utils.ThumbnailWriter;
import cn.solratra.base.util.Logger;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureActivity extends ContentActivity {
    private ExecutorService threadPool = Executors.newFixedThreadPool(3);
    ThumbnailWriter scanHelper = new ThumbnailWriter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class's creation code already sees type 2.
        setType(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Icons already asked for are still written; the pool's threads end after them.
        threadPool.shutdown();
        super.onDestroy();
    }

    /**
     * Empties items first, so the result holds only this cursor's images; a null or empty cursor
     * leaves it empty. Each kept row runs its own thumbnail query on the calling thread.
     */
    @Override
    public final void fillItems(Cursor cursor, List items, boolean isInternal) {
        String path;

        items.clear();

        String columns[] = new String[]
        {MediaStore.Images.ImageColumns.DATA};
        if(cursor != null && cursor.moveToFirst()) {
            do {

                MediaInfo imageInfo = new MediaInfo();

                int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));

                // Rows under 40 * 1024 = 40960 bytes are dropped whole, since everything down to
                // items.add sits inside this check: a 30,000-byte image is never listed, a
                // 50,000-byte one is.
                if (size >= 40*1024) {

                    long sizel = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                    imageInfo.setSize(sizel);

                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
                if (title != null) {
                    // The title is stored as the artist, and the same title names the icon file
                    // checked below.
                    imageInfo.setArtist(title);
                }

                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                if (path != null) {
                    imageInfo.setBasePath(path);

                }

                // path is reused here for the MIME type, which is stored as the genre; the file
                // path was already saved above.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));

                imageInfo.setGenre(path);

                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // Matches the thumbnail row of this image, e.g. IMAGE_ID=57 for id 57.
                String thumbSelection = MediaStore.Images.Thumbnails.IMAGE_ID+"="+id;
                String paths[] = new String[1];
                paths[0] = id+"";
                Cursor tc = null;
                if (isInternal) {
                    tc = getContentResolver().
                            query(
                                    MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI, columns, thumbSelection, null,

                                    null);
                } else {
                    tc = getContentResolver().
                            query(
                                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, thumbSelection, null,

                                    null);
                }

                // Only the first matching row is used; with no match the URL stays null.
                if(tc != null && tc.moveToFirst()) {
                    String thumbPath = tc.getString(tc.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));

                    if (thumbPath != null)
                        imageInfo.setUrl(thumbPath);
                    if (thumbPath == null) {
                        Logger.debug("pictureActivity", " Thumb_PATH=...................." + tc.getString(tc.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));

                    }
                }
                // Closed whether or not a row matched, as one cursor is opened per image.
                if (tc != null) {
                    tc.close();
                }

                Logger.debug("pictureActivity", " imageInfo Thumb_PATH=" + imageInfo.getUrl());
                // No thumbnail and no generated icon yet: ask for one to be created
                if (imageInfo.getUrl() == null && !new File("/sdcard/shareIt/" + title + ".png").exists()) {
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("title", imageInfo.getArtist());
                    data.putString("path", imageInfo.getPath());
                    msg.setData(data);
                    msg.what = 11;
                    handler.sendMessage(msg);

                }
                items.add(imageInfo);

                }

            } while (cursor.moveToNext());
        }
    }

    @Override
    public final void onMessage(String title, String path) {
        Logger.info("pictureActivity", "-------------->go create icon!!!!!!!!!");
        // Icon creation runs on the fixed pool, so at most three run at once and any further
        // requests wait in its queue. A loader still running after onDestroy asks a pool that is
        // shut down, and that request is dropped.
        if (!threadPool.isShutdown())
            threadPool.submit(new PictureSaveRunnable(this, title, path));
    }
}
