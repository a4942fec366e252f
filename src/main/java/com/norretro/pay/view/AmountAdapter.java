/*
 * Feeds OtherPaySelectAmountView's list of purchasable amounts: the host appends PayAmount entries
 * with addAmount, and getView draws each row. An AmountViewHolder kept in each row view's tag lets
 * recycled rows skip the view lookups. What a row shows depends on the host's shared state. A coin
 * charge shows the coin quantity with a coin icon. Otherwise the row shows the product quantity
 * and gold name, plus a bonus taken from the host's discountRate. Price and currency appear in
 * both cases.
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

class AmountAdapter extends BaseAdapter {
    final OtherPaySelectAmountView amountView;
    /**
     * Holds only PayAmount objects, which getAmountAt casts back; a position outside 0..size-1
     * throws from List.get.
     */
    private List amounts = new ArrayList();
    LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getAmountAt(position);
    }

    AmountAdapter(OtherPaySelectAmountView amountView) {
        super();
        this.amountView = amountView;
        this.inflater = LayoutInflater.from(amountView.getContext());
    }

    void addAmount(PayAmount amount) {
        this.amounts.add(amount);
    }

    @Override
    public int getCount() {
        return this.amounts.size();
    }

    public PayAmount getAmountAt(int position) {
        return (PayAmount) this.amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_select_amount_item"), null, false);
        }
        AmountViewHolder holder = getHolder(view, position);
        PayAmount amount = getAmountAt(position);
        if (amount != null) {
            if (this.amountView.paymentParam.isCoinsCharge()) {
                holder.nameView.setText(new StringBuilder(String.valueOf(amount.coinsQuantity)).append(" ").append(this.amountView.getStringByName("vsgm_v_coins")).toString());
                Drawable drawable = this.amountView.getContext().getResources().getDrawable(OtherPaySelectAmountView.getDrawableId("vsgm_tony_icon_sdk_coins"));
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.nameView.setCompoundDrawablePadding(this.amountView.dpToPx(3.0f));
                // Each branch sets the extra view's visibility itself, since a recycled row may
                // still show the bonus of an earlier row.
                holder.extraView.setVisibility(View.INVISIBLE);
            } else {
                holder.nameView.setText(new StringBuilder(String.valueOf(amount.quantity)).append(" ").append(amount.goldName).toString());
                if (this.amountView.discountRate > 0.0f) {
                    // The bonus is quantity × discountRate, truncated to int: quantity "100" at
                    // rate 0.15 gives 15.0000006, shown as "+15". The quantity string must parse
                    // as an int.
                    holder.extraView.setText("+" + ((int) (Integer.parseInt(amount.quantity) * this.amountView.discountRate)));
                    holder.extraView.setVisibility(View.VISIBLE);
                } else {
                    holder.extraView.setVisibility(View.INVISIBLE);
                }
            }
            holder.amountView.setText(new StringBuilder(String.valueOf(amount.amount)).append(" ").append(amount.currency).toString());
        }
        return view;
    }

    private AmountViewHolder getHolder(View v, int position) {
        AmountViewHolder holder = (AmountViewHolder) v.getTag();
        if (holder == null) {
            holder = new AmountViewHolder(this, v, position);
            v.setTag(holder);
        }
        // Reset on every bind, because a recycled holder still carries the position of the row it
        // last showed.
        holder.position = position;
        return holder;
    }
}
