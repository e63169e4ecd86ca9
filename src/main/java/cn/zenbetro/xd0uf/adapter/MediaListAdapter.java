/*
 * Fills a reused row for one media entry with its formatted size, a duration label, the selection
 * checkbox, a display name and a thumbnail. Thumbnails are decoded at reduced size from the file
 * at getUrl and kept in the static soft-reference map keyed by getPath. Any instance binding the
 * same path reuses that bitmap until the collector clears it, and a cleared or missing entry leads
 * to a fresh decode.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.MediaInfo;
import cn.jalvera.utils.SizeFormatter;
import cn.solratra.base.util.StringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaListAdapter extends BaseInfoAdapter {

	/**
	 * Static, so it is shared by every instance and keyed by the file's path. Soft
	 * references let the collector drop bitmaps under memory pressure.
	 */
	private static Map bitmapCache = new HashMap();

	public MediaListAdapter(Context context, List infoList) {
		super(context, infoList);
	}

	@Override
	public void bindItem(MediaInfo mediaInfo, ItemViewHolder viewHolder, int position) {
		viewHolder.sizeText.setText(SizeFormatter.formatSize(mediaInfo.getSize()));
		String duration = "";
		if (mediaInfo.getKind() != 0) {
			int millis = mediaInfo.getKind();
			// getKind is read as milliseconds: 3,723,000 gives 1 hour, 62 % 60 = 2 minutes and
			// 3723 % 60 = 3 seconds, so "01:02:03"; hours are not wrapped.
			String formattedDuration = String.format("%02d:%02d:%02d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60);
			duration = context.getString(R.string.medialong) + formattedDuration;
		}
		if (StringUtils.isNotEmpty(duration)) {
			viewHolder.infoText.setText(duration);
		} else {
			viewHolder.infoText.setText("Unknow duration");
		}
		if (mediaInfo != null) {
			viewHolder.checkBox.setChecked(mediaInfo.getSelected());
		}
		// The name is the artist plus the text after the genre's last slash, so artist "clip" with
		// genre "video/mp4" shows "clip.mp4".
		int indexOfSlash = mediaInfo.getGenre().lastIndexOf("/");
		if (indexOfSlash >= 0) {
			viewHolder.fileNameText.setText(mediaInfo.getArtist() + "."
					+ mediaInfo.getGenre().substring(indexOfSlash + 1));
		} else {
			viewHolder.fileNameText.setText(mediaInfo.getArtist());
		}
		SoftReference softRef = (SoftReference) bitmapCache.get(mediaInfo.getPath());
		Bitmap cachedBitmap = null;
		if (softRef != null) {
			cachedBitmap = (Bitmap) softRef.get();
		}
		if (cachedBitmap == null) {
			// With no url, or no file there, the default drawable is shown and nothing is cached,
			// so the next bind checks again.
			if (mediaInfo.getUrl() == null || !new File(mediaInfo.getUrl()).exists()) {
				viewHolder.thumbnail
						.setImageResource(R.drawable.shiping);
			} else {
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				// The size is read first, so that the file is decoded at no less than about 45x45.
				decodeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mediaInfo.getUrl(), decodeOptions);
				// A 720x480 image gives 480 / 45 = 10, so one pixel in ten per side is kept; a
				// 30-pixel side gives 0, which is raised to 1 so the image is decoded at full
				// size.
				decodeOptions.inSampleSize = Math.max(1, Math.min(decodeOptions.outWidth, decodeOptions.outHeight) / 45);
				decodeOptions.inJustDecodeBounds = false;
				// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				decodeOptions.inPurgeable = true;
				decodeOptions.inInputShareable = true;
				Bitmap newBitmap = BitmapFactory.decodeFile(mediaInfo.getUrl(), decodeOptions);

				viewHolder.thumbnail.setImageBitmap(newBitmap);
				bitmapCache.put(mediaInfo.getPath(), new SoftReference(newBitmap));
			}
		} else {
			viewHolder.thumbnail.setImageBitmap(cachedBitmap);
		}
	}
}
