/*
 * Shows document rows by overriding BaseInfoAdapter.bindItem: the name comes from getArtist, the
 * info line from the file's modified date, the size from getSize, and the icon from the extension
 * of the base path. The two parallel arrays map each listed extension to the icon at the same
 * index.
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

public final class DocumentListAdapter extends BaseInfoAdapter {
    /**
     * Must keep the same length and order as extensionIcons, since index i in one picks index i in
     * the other.
     */
    private String extensions[] = {"txt", "pdf", "doc", "docx", "ppt", "wps", "xls", "xlsx", "chm", "umd", "rar", "zip", "7z", "ebk2", "ebk3"};
    private int extensionIcons[] = {R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.wendang, R.drawable.yasuo, R.drawable.yasuo, R.drawable.yasuo, R.drawable.wendang, R.drawable.wendang};

    public DocumentListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public final void bindItem(MediaInfo info, ItemViewHolder holder, int position) {
        File file = null;
        // The size is formatted even when it is zero, unlike the base class, which shows fallback
        // text.
        String sizeStr = SizeFormatter.formatSize(info.getSize());
        // The date comes from getPath when it is not empty, otherwise from getBasePath; with
        // neither, the fallback text stays.
        if (StringUtils.isNotEmpty(info.getPath())) {
            file = new File(info.getPath());
        } else if (StringUtils.isNotEmpty(info.getBasePath())) {
            file = new File(info.getBasePath());
        }
        String timeStr = "Unknow time";
        if (file != null) {
            timeStr = DateUtils.format(new Date(file.lastModified()), "yyyy-MM-dd");
            if (timeStr != null) {
                timeStr = context.getString(R.string.filetime) + timeStr + "\n";
            } else {
                timeStr = "Unknow time";
            }
        }
        if (info != null)
            holder.checkBox.setChecked(info.getSelected());
        holder.fileNameText.setText(info.getArtist());
        holder.infoText.setText(timeStr);
        holder.sizeText.setText(sizeStr);
        // The extension is the text after the last dot of the base path, and it is matched
        // case-sensitively. For example, "a.tar.zip" gives "zip". With no dot or no match, the
        // row shows the plain document icon, never a recycled row's earlier one.
        holder.thumbnail.setImageResource(R.drawable.wendang);
        // getBasePath must not be null here, even when getPath gave the date.
        int index = info.getBasePath().lastIndexOf(".");
        if (index >= 0) {
            String extension = info.getBasePath().substring(index + 1);
            for (int i = 0; i < extensions.length; i++) {
                // The loop does not stop at a match; because no extension is listed twice, at most
                // one icon is set here.
                if (extension.equals(extensions[i])) {
                    holder.thumbnail.setImageResource(extensionIcons[i]);
                }
            }
        }
    }
}
