/*
 * Backs the recommended-amount list for OtherPayRecommendAmountView. Items are added one by one,
 * and getView binds each row through a cached RecommendAmountHolder. A row shows either the gold
 * quantity with an optional bonus or a coin price, depending on the view's paymentParam.
 */
package com.norretro.pay.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

class RecommendAmountAdapter extends BaseAdapter {
    private List<PayAmount> items = new ArrayList();
    LayoutInflater mInflater;
    final OtherPayRecommendAmountView view;

    RecommendAmountAdapter(OtherPayRecommendAmountView view) {
        this.view = view;
        this.mInflater = LayoutInflater.from(view.getContext());
    }

    void addItem(PayAmount item) {
        this.items.add(item);
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * There is no bounds check here, so positions must lie within the added items.
     */
    public PayAmount getAmount(int position) {
        return this.items.get(position);
    }

    public Object getItem(int position) {
        return getAmount(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.mInflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_select_amount_item"), null, false);
        }
        RecommendAmountHolder holder = getHolder(view, position);
        PayAmount amount = getAmount(position);
        if (amount != null) {
            // A missing paymentParam counts as a non-coins charge, so the gold quantity and
            // goldName are shown.
            if (this.view.paymentParam == null || !this.view.paymentParam.isCoinsCharge()) {
                holder.nameView.setText(new StringBuilder(String.valueOf(amount.quantity)).append(" ").append(amount.goldName).toString());
                // The bonus is rate times quantity, truncated by the int cast: rate 0.15 with
                // quantity "250" gives 37.5, shown as "+37".
                if (this.view.rate > 0.0f) {
                    holder.extraView.setText("+" + (int) (this.view.rate * Integer.parseInt(amount.quantity)));
                    // INVISIBLE (below) hides the text but keeps its layout space.
                    holder.extraView.setVisibility(View.VISIBLE);
                } else {
                    holder.extraView.setVisibility(View.INVISIBLE);
                }
            } else {
                // In coins mode the row shows coinsQuantity with the localized coin label, a coin
                // icon on the left padded by 3dp, and no bonus.
                holder.nameView.setText(new StringBuilder(String.valueOf(amount.coinsQuantity)).append(" ").append(this.view.getStringByName("vsgm_v_coins")).toString());
                Drawable coins = this.view.getContext().getResources().getDrawable(OtherPayRecommendAmountView.getDrawableId("vsgm_tony_icon_sdk_coins"));
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(coins, null, null, null);
                holder.nameView.setCompoundDrawablePadding(this.view.dpToPx(3.0f));
                holder.extraView.setVisibility(View.INVISIBLE);
            }
            // The price line is the same in both modes.
            holder.amountView.setText(new StringBuilder(String.valueOf(amount.amount)).append(" ").append(amount.currency).toString());
        }
        return view;
    }

    private RecommendAmountHolder getHolder(View view, int position) {
        RecommendAmountHolder holder = (RecommendAmountHolder) view.getTag();
        if (holder == null) {
            holder = new RecommendAmountHolder(this, view, position);
            view.setTag(holder);
        }
        // Recycled views keep their first holder, so position is reset on each bind.
        holder.position = position;
        return holder;
    }
}
