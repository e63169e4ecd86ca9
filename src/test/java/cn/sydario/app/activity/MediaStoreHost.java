package cn.sydario.app.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's media store on the Robolectric host, which has none: rows that a test inserts
 * through the ContentResolver come back from its queries, one table per URI path
 * (external/video/media, external/video/thumbnails, ...). A table nobody filled reads as empty.
 */
public final class MediaStoreHost extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the store under the MediaStore authority. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    private static String table(Uri uri) {
        return uri.getPath().substring(1).replace('/', '_');
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        StringBuilder columns = new StringBuilder("_id integer primary key");
        for (String key : values.keySet()) {
            columns.append(", ").append(key);
        }
        db.execSQL("create table if not exists " + table(uri) + " (" + columns + ")");
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Cursor found = db.rawQuery("select name from sqlite_master where name = ?", new String[] {table(uri)});
        boolean filled = found.moveToFirst();
        found.close();
        if (!filled) {
            return new MatrixCursor(projection);
        }
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
