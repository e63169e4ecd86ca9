/*
 * Shows images as pic_grid_item cells, each with a thumbnail and a checkbox. bindItem first looks
 * in the static cache under the item's path; on a miss it decodes the image from getUrl, or from a
 * path built from the artist name, at a reduced sample size, and caches the result under the path,
 * even when that result is null. getView is overridden to inflate the grid cell instead of a list
 * row.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.AppConfig;
import cn.talrolor.model.MediaInfo;
import cn.solratra.base.util.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageListAdapter extends BaseInfoAdapter {
    /**
     * The cache is keyed by the image's path and shared by all instances, since it is static. Soft
     * references let the garbage collector reclaim bitmaps under memory pressure.
     */
    private static Map<String, SoftReference<Bitmap>> thumbCache = new HashMap();

    public ImageListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public final void bindItem(MediaInfo info, ItemViewHolder holder, int position) {
        Logger.info("ImageListAdapter", "   position ========== " + position + " " + isEnabled(position));
        holder.checkBox.setChecked(info.getSelected());
        // The key is getPath, while the file decoded is getUrl or the artist-based path, so items
        // that share a path also share a thumbnail.
        SoftReference<Bitmap> cachedRef = thumbCache.get(info.getPath());

        Bitmap bitmap = null;
        if (cachedRef != null) {
            bitmap = cachedRef.get();
            Logger.debug("ImageListAdapter", "BITMAP=" + bitmap);
        }
        // decode the thumbnail again when it was never cached or has been reclaimed
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The size is read first, so that the picture is decoded at no less than about 212x128.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Logger.debug("ImageListAdapter", "getThumb_PATH!!! = " + info.getUrl());
            String path = null;
            if (info.getUrl() != null) {
                path = info.getUrl();
            } else {
                // With no URL, the thumbnail is looked up as BASE_DIR + artist + ".png".
                path = AppConfig.getInstance().BASE_DIR + info.getArtist() + ".png";
            }
            try {
                // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeFile(path, options);
                // Example: 1920x1080 gives min(9, 8) = 8, so it is decoded at 240x135; an image
                // smaller than 212x128 gives 0, which is raised to 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / 212, options.outHeight / 128));
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception | OutOfMemoryError e) {
                Logger.debug("ImageListAdapter", "bitmap error = out of memorry!!!!!!!!");
                e.printStackTrace();
            }
            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
            } else {
                holder.thumbnail.setImageResource(R.drawable.tp_shibai);
            }
            // A null result is cached too; its SoftReference then returns null, so the next bind
            // decodes again.
            thumbCache.put(info.getPath(), new SoftReference(bitmap));
            if (bitmap == null) {
                Logger.info("ImageListAdapter", "  info.getName()  = " + info.getArtist());
                Logger.info("ImageListAdapter", "info.getThumb_PATH() = " + info.getUrl());
                Logger.info("ImageListAdapter", "PATH=" + path);
            }
        } else {
            holder.thumbnail.setImageBitmap(bitmap);
        }
        Logger.debug("ImageListAdapter", "bitmap  3t=" + bitmap);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        ItemViewHolder holder;
        if (view == null) {
            // Only thumbnail and checkbox are set, so infoText, fileNameText and sizeText stay
            // null, and bindItem here must not use them.
            holder = new ItemViewHolder(this);
            view = inflater.inflate(R.layout.pic_grid_item, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.pic_grid_iv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.pic_grid_cb);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // The position must be within items, since it is read without the base getView's range
        // check.
        MediaInfo mediaInfo = (MediaInfo)items.get(position);
        if (mediaInfo != null) {
            bindItem(mediaInfo, holder, position);
        }
        return view;
    }
}
