/*
 * Shows music rows by overriding BaseInfoAdapter.bindItem: the name, date and size are filled the
 * same way as in the document list, but every row gets the fixed yinyue icon.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.MediaInfo;
import cn.jalvera.utils.SizeFormatter;
import cn.solratra.base.util.DateUtils;
import cn.solratra.base.util.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public final class MusicListAdapter extends BaseInfoAdapter {
    public MusicListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public final void bindItem(MediaInfo info, ItemViewHolder holder, int position) {
        File file = null;
        String fileSize = SizeFormatter.formatSize(info.getSize());
        // The date comes from getPath when it is not empty, otherwise from getBasePath; with
        // neither, the row shows the fallback text.
        if (StringUtils.isNotEmpty(info.getPath())) {
            file = new File(info.getPath());
        } else if (StringUtils.isNotEmpty(info.getBasePath())) {
            file = new File(info.getBasePath());
        }
        String fileTime = "Unknow time";
        if (file != null) {
            // A path that does not exist gives 0 from lastModified, so an epoch date is shown
            // rather than the fallback.
            fileTime = DateUtils.format(new Date(file.lastModified()), "yyyy-MM-dd");
            if (fileTime != null) {
                fileTime = context.getString(R.string.filetime) + fileTime + "\n";
            } else {
                fileTime = "Unknow time";
            }
        }
        if (info != null)
            holder.checkBox.setChecked(info.getSelected());
        holder.fileNameText.setText(info.getArtist());
        holder.infoText.setText(fileTime);
        holder.sizeText.setText(fileSize);
        // The icon is set on every bind, so recycled rows show it too.
        holder.thumbnail.setImageResource(R.drawable.yinyue);
    }
}
