/*
 * Caches the avatar, checkbox and name views of one friend row, found by id name through
 * ResourceUtil, so a reused row skips the lookups. The name label is made visible with a fixed
 * background color, and the adapter updates position on reuse.
 */
package com.bralaro.sdks.facebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

class ViewHolder {
    final FriendPickerAdapter adapter;
    ImageView avatar;
    ImageView checkBox;
    TextView nameView;
    int position;

    public ViewHolder(FriendPickerAdapter adapter, View listItem, int position) {
        this.adapter = adapter;
        this.avatar = (ImageView) listItem.findViewById(ResourceUtil.getViewId("imageView"));
        this.checkBox = (ImageView) listItem.findViewById(ResourceUtil.getViewId("selectCheckBox"));
        this.nameView = (TextView) listItem.findViewById(ResourceUtil.getViewId("name"));
        this.nameView.setVisibility(View.VISIBLE);
        this.nameView.setBackgroundColor(1342177280);
        this.position = position;
    }
}
