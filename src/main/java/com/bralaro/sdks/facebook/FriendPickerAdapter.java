/*
 * Backs a list of FriendItem rows and tracks the picked friends in an id-to-name map, which
 * FriendClickListener edits and the done button reads. getView reuses row views, keeping a
 * ViewHolder in each view's tag and refreshing its position on every bind.
 */
package com.bralaro.sdks.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FriendPickerAdapter extends BaseAdapter {
    /**
     * Insertion-ordered map from id to name. A friend who is unpicked and then picked again moves
     * to the end, and duplicate ids keep one entry.
     */
    LinkedHashMap selected;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;

    public FriendPickerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.selected = new LinkedHashMap();
        int i = 0;
        // Puts every friend in the map, to match FriendItem.selected starting true.
        while (i < this.items.size()) {
            this.selected.put(((FriendItem) this.items.get(i)).id, ((FriendItem) this.items.get(i)).name);
            i++;
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public FriendItem getFriend(int position) {
        return (FriendItem) this.items.get(position);
    }

    public Object getItem(int position) {
        return getFriend(position);
    }

    public long getItemId(int position) {
        // Rows have no stable ids; every position reports 0.
        return 0;
    }

    /**
     * Walks the same ordered map as getSelectedNames, so index i in both arrays refers to the same
     * friend; an empty selection gives an empty array.
     */
    public String[] getSelectedIds() {
        String[] ids = new String[this.selected.size()];
        int i = 0;
        Iterator iterator = this.selected.entrySet().iterator();
        while (iterator.hasNext()) {
            ids[i] = (String) ((Map.Entry) iterator.next()).getKey();
            i++;
        }
        return ids;
    }

    public String[] getSelectedNames() {
        String[] names = new String[this.selected.size()];
        int i = 0;
        Iterator iterator = this.selected.entrySet().iterator();
        while (iterator.hasNext()) {
            names[i] = (String) ((Map.Entry) iterator.next()).getValue();
            i++;
        }
        return names;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a new row only when there is no recycled view to reuse.
            convertView = this.inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_item_image_picker"), null);
        }
        FriendItem item = (FriendItem) this.items.get(position);
        ViewHolder holder = getViewHolder(convertView, position);
        // Picasso loads the avatar resized to 500 by 500 pixels and shows the default background
        // drawable until the image arrives.
        Picasso.with(this.context).load(item.pictureUrl).resize(500, 500).placeholder(ResourceUtil.getDrawableId("vsgm_tony_imagepicker_default_bg")).into(holder.avatar);
        holder.checkBox.setSelected(item.selected);
        holder.nameView.setText(item.name);
        // A new listener is set on each bind; it reads the holder's current position, not the
        // position passed to this call.
        convertView.setOnClickListener(new FriendClickListener(this));
        return convertView;
    }

    private ViewHolder getViewHolder(View convertView, int position) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(this, convertView, position);
            convertView.setTag(holder);
        }
        holder.position = position;
        return holder;
    }
}
