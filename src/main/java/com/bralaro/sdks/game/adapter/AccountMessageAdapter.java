/*
 * Binds a list of AccountMessageBo records to rows that show a type icon and label, the title, a
 * relative time and a read state. Type "1" is shown as a message and any other type as a notice. A
 * notice gets an ending suffix once its end time has passed on the server clock. Unread titles are
 * bold in one colour, and read titles are plain in another.
 */
package com.bralaro.sdks.game.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;
import com.bralaro.util.TimeAgoUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountMessageAdapter extends BaseAdapter {
    /**
     * This is a raw list; every element must be an AccountMessageBo, because getView casts it.
     */
    private List messages;
    private Context context;
    /**
     * Shared across calls and overwritten by each getView, so it refers only to the row being
     * bound at that moment.
     */
    ViewHolder holder;


    public AccountMessageAdapter(Context context) {
        this.messages = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the list reference without copying it, then asks attached views to redraw.
     */
    public void setMessages(List messages){
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row looks up its child views once and keeps them in a ViewHolder tag; a recycled
        // row reuses that tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId("vsgm_tony_item_account_message"), viewGroup, false);
            holder = new ViewHolder(this,view);

            holder.icon = (ImageView) view.findViewById(ResourceUtil.getViewId("img_type"));
            holder.typeText = (TextView) view.findViewById(ResourceUtil.getViewId("text_type"));
            holder.titleText = (TextView) view.findViewById(ResourceUtil.getViewId("text_title"));
            holder.timeText = (TextView) view.findViewById(ResourceUtil.getViewId("text_time"));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AccountMessageBo bo = (AccountMessageBo)messages.get(position);
        if (bo.getType().equals("1")){
            Picasso.with(context)
                    .load(ResourceUtil.getDrawableId("icon_account_message"))
                    .into(holder.icon);
            holder.typeText.setText(context.getResources().getString(ResourceUtil.getStringId("vsgm_new_account_message")));
            holder.titleText.setText(Html.fromHtml(bo.getTitle()));
        } else {
            Picasso.with(context)
                    .load(ResourceUtil.getDrawableId("icon_account_notice"))
                    .into(holder.icon);
            holder.typeText.setText(context.getResources().getString(ResourceUtil.getStringId("vsgm_show_ad_notice")));
            // An end time of 0 means the notice never ends. Otherwise it is compared with server
            // time divided by 1000: an end of 1000 against a server time of 1,500,000 gives 1000 <
            // 1500, so the vsgm_tony_already_over string is appended.
            if (bo.getEndTime() != 0){
                if (bo.getEndTime() < (EventDispatcher.INSTANCE.currentServerTime()/1000)){
                    holder.titleText.setText(Html.fromHtml(bo.getTitle())+BralaRoSDK.getInstance().getContext().getResources().getString(ResourceUtil.getStringId("vsgm_tony_already_over")));
                } else {
                    holder.titleText.setText(Html.fromHtml(bo.getTitle()));
                }
            } else {
                holder.titleText.setText(Html.fromHtml(bo.getTitle()));
            }
        }
        holder.timeText.setText(TimeAgoUtil.getTimeAgo(bo.getTime()));

        // Only a read value of exactly "1" counts as read; null, empty or any other value is drawn
        // as unread.
        if (!TextUtils.isEmpty(bo.getRead()) && bo.getRead().equals("1")){
            holder.titleText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_message_read")));
            holder.titleText.getPaint().setFakeBoldText(false);
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_message_not_read")));
            holder.titleText.getPaint().setFakeBoldText(true);
        }
        // Puts the message id in the title view's tag.
        holder.titleText.setTag(bo.getId());

        return view;
    }
}
