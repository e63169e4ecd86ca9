/*
 * Shows a list of MediaInfo rows: getView inflates apps_listitem only when no view is recycled,
 * keeps its child views in an ItemViewHolder set as the view's tag, then passes the item to
 * bindItem. Subclasses override bindItem, and one also overrides getView, to change what a row
 * shows while reusing the count, item and id methods. The items list is held by reference, so
 * later changes to it show once the adapter is told the data changed.
 */
package cn.zenbetro.xd0uf.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.MediaInfo;
import cn.jalvera.utils.SizeFormatter;
import cn.solratra.base.util.DateUtils;
import cn.solratra.base.util.Logger;

import java.util.Date;
import java.util.List;

public class BaseInfoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected Context context;
    protected List items;
    private int selectionMode = 0;
    protected LayoutInflater inflater;

    public BaseInfoAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
        // The context must be an Activity, because it is cast to reach the inflater; any other
        // Context type throws ClassCastException here.
        inflater = ((Activity) context).getLayoutInflater();
    }

    public final List getItems() {
        return items;
    }

    /**
     * The info line is the versionName string plus getName and a space, then the filetime label,
     * the date and a newline. For example, the name "1.2" gives versionName + "1.2 " + filetime +
     * the date + "\n".
     */
    public  void bindItem(MediaInfo info, ItemViewHolder holder, int position) {
        String versionText;
            if (info.getName() != null) {
                versionText = context.getString(R.string.versionName) + info.getName() + " ";
            } else {
                versionText = "Unknow";
            }
        String sizeFormatted = "Unknow size";
        // A size of zero or less keeps the fallback text instead of a formatted size.
        if (info.getSize() > 0) {
            sizeFormatted = SizeFormatter.formatSize(info.getSize()) + " ";
        }
        // A file that does not exist gives 0 from lastModified, so a date at the epoch is shown,
        // not the fallback; the fallback covers DateUtils.format returning null.
        String timeStr = DateUtils.format(new Date(info.getFile().lastModified()), "yyyy-MM-dd");
        String infoText = null;
        if (timeStr != null) {
            infoText = versionText + context.getString(R.string.filetime) + timeStr + "\n";
        } else {
            infoText = versionText + "Unknow time";
        }

            holder.sizeText.setText(sizeFormatted);

        if (info != null) {
            holder.checkBox.setChecked(info.getSelected());
        }
        if (info != null) {
            holder.infoText.setText(infoText);
        }
        if (info.getArtist().trim() != null) {
            holder.fileNameText.setText(info.getArtist());
        }
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // image.
        if (info.getIcon() != null) {
            holder.thumbnail.setImageDrawable(info.getIcon());
        } else {
            holder.thumbnail.setImageResource(R.drawable.ic_launcher);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;

        // The holder set as the tag here is read back whenever Android passes this view in again
        // for reuse.
        if (convertView == null) {
            Logger.debug("AppslistAdapter", "------------->getView");
            convertView = inflater.inflate(R.layout.apps_listitem, null);
            viewHolder = new ItemViewHolder(this);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.info);
            viewHolder.fileNameText = (TextView) convertView.findViewById(R.id.appName);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            // The checkbox is not clickable, so its checked state comes only from bindItem.
            viewHolder.checkBox.setClickable(false);
            viewHolder.rightLayout = convertView.findViewById(R.id.right_layout);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        MediaInfo mediaInfo = null;
        // A position past the end of items leaves the row unbound, so it keeps what a recycled
        // view last showed.
        if (position <= items.size() - 1) {
            mediaInfo = (MediaInfo) items.get(position);
        }
        if (mediaInfo != null) {
            bindItem(mediaInfo, viewHolder, position);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
