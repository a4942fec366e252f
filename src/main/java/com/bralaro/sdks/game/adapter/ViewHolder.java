/*
 * Holds the four child views of one message row. AccountMessageAdapter fills the fields after
 * construction, and the view passed in is not kept.
 */
package com.bralaro.sdks.game.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    final AccountMessageAdapter adapter;
    ImageView icon;
    TextView typeText;
    TextView titleText;
    TextView timeText;

    public ViewHolder(AccountMessageAdapter adapter, View view) {
        this.adapter = adapter;
    }
}
