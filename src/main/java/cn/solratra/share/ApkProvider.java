package cn.solratra.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves this app's installed APK, read-only, to the app that BluetoothShare hands its address to
 * (a file:// address of it may not leave the app). The address's authority is the package name
 * plus ".apk"; the manifest declares the provider with that authority and grantUriPermissions.
 */
public class ApkProvider extends ContentProvider {

	static Uri getUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + ".apk/" + context.getPackageName() + ".apk");
	}

	private File apkFile() {
		return new File(getContext().getApplicationInfo().sourceDir);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(apkFile(), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * The receiving app asks for the file's name and size.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { uri.getLastPathSegment(), apkFile().length() });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
