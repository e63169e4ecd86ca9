/*
 * Shows file and folder rows from a list of maps, each with a File under "file", an icon resource
 * id under "filelogo", a count under "dirnum" for folders and a Boolean under "check" for files.
 * The list is static, so every instance and the static getItems and setItems share one list, and
 * the latest constructor or setItems call replaces it for all of them. getView reuses the
 * apps_listitem row through AppItemHolder, then fills it from the map at that position.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.jalvera.utils.FileUtil;
import cn.solratra.base.util.DateUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class FileMapAdapter extends BaseAdapter {
    private Context context;
    private static List items;
    private int viewMode;
    public FileMapAdapter(Context context, List items, int viewMode) {
        this.context = context;
        FileMapAdapter.items = items;
        this.viewMode = viewMode;
    }
    public static List getItems() {
        return items;
    }
    public static void setItems(List items) {
        FileMapAdapter.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position, not the map, so the entry is reached through getItems().get(i).
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        LayoutInflater layoutinflater = LayoutInflater.from(context);
        AppItemHolder itemHolder;
        if(view == null) {
            view = layoutinflater.inflate(R.layout.apps_listitem, null);
            itemHolder =new AppItemHolder(this);
            itemHolder.icon = (ImageView)view.findViewById(R.id.icon);
            itemHolder.infoText = (TextView)view.findViewById(R.id.info);
            itemHolder.nameText = (TextView)view.findViewById(R.id.appName);
            itemHolder.sizeText = (TextView)view.findViewById(R.id.tv_size);
            itemHolder.rightLayout = view.findViewById(R.id.right_layout);
            itemHolder.checkBox = (CheckBox)view.findViewById(R.id.cb);
            itemHolder.checkBox.setClickable(false);
            view.setTag(itemHolder);
        } else {
            itemHolder = (AppItemHolder)view.getTag();
        }


        // The "filelogo" value must be an Integer resource id, or the cast throws.
        itemHolder.icon.setImageResource(((Integer) ((Map)items.get(position)).get("filelogo")).intValue());
        File file = (File)((Map)items.get(position)).get("file");
        itemHolder.nameText.setText(file.getName());

        String infoText = "";
        // Example: a file modified on a given day gives the filetime label, that date and a space;
        // a folder then adds its "dirnum" value and a fixed suffix.
        long lastModified = file.lastModified();
        String modifiedTime = DateUtils.format(new Date(lastModified), "yyyy-MM-dd");
        if (modifiedTime != null) {
            infoText = infoText + context.getString(R.string.filetime)  + modifiedTime + " ";
        } else {
            infoText = infoText + "Unknow time  ";
        }
        // Folders hide the size and checkbox area and files show it again, so a recycled row that
        // last showed a folder is set right.
        if(file.isDirectory()) {
            itemHolder.rightLayout.setVisibility(View.GONE);
            infoText = infoText + ((Map)items.get(position)).get("dirnum") + "个文件";
        } else {
            itemHolder.rightLayout.setVisibility(View.VISIBLE);
            itemHolder.sizeText.setText(FileUtil.formatSize(file.length()));
            // The "check" entry must be a non-null Boolean, since unboxing null throws.
            itemHolder.checkBox.setChecked((Boolean)((Map)items.get(position)).get("check"));
            itemHolder.checkBox.setClickable(false);
        }
        itemHolder.infoText.setText(infoText);
        return view;
    }


}
