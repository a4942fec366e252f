/*
 * Backs the product list. ProductItemsCallback appends loaded items, and notifyDataSetChanged
 * re-sorts them by quantity before the list redraws. getView binds each row through a cached
 * ProductItemHolder as two styled lines: quantity with goldName, and amount with currencyCode.
 */
package com.norretro.pay.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ProductListAdapter extends BaseAdapter {
    final OtherPayProductItemsView view;
    /**
     * Grows only through addItems; nothing here removes items, so repeated loads accumulate.
     */
    private List<ProductItem> items = new ArrayList();
    private LayoutInflater inflater;

    ProductListAdapter(OtherPayProductItemsView view) {
        this.view = view;
        this.inflater = LayoutInflater.from(view.getContext());
    }

    public void addItems(List<ProductItem> products) {
        this.items.addAll(products);
    }

    public int getCount() {
        return this.items.size();
    }

    public ProductItem getProduct(int position) {
        // A position at or past the end yields null, which getView skips, leaving a recycled row's
        // old text.
        if (position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    public Object getItem(int position) {
        return getProduct(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_select_product_item"), null, false);
        }
        ProductItemHolder holder = getHolder(view, position);
        ProductItem item = getProduct(position);
        if (item != null) {
            String balanceName = new StringBuilder(String.valueOf(item.quantity)).append(" ").append(item.goldName).toString();
            SpannableString text = new SpannableString(balanceName);
            // The +1 covers the space, so for quantity "100" and goldName "Gold" the text "100
            // Gold" gets 0..4 ("100 ") at 26dp in #89bc1E and 4..8 at 14dp in #e9e9e9.
            int number_len = String.valueOf(item.quantity).length() + 1;
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and true makes the size dip units.
            text.setSpan(new AbsoluteSizeSpan(26, true), 0, number_len, 33);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#89bc1E")), 0, number_len, 33);
            text.setSpan(new AbsoluteSizeSpan(14, true), number_len, balanceName.length(), 33);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#e9e9e9")), number_len, balanceName.length(), 33);
            holder.nameView.setText(text);
            String amountName = new StringBuilder(String.valueOf(item.amount)).append(" ").append(item.currencyCode).toString();
            text = new SpannableString(amountName);
            // No +1 here: for "4.99 USD" only "4.99" (0..4) is bold, StyleSpan 1 being
            // Typeface.BOLD, at 15dp.
            number_len = String.valueOf(item.amount).length();
            text.setSpan(new StyleSpan(1), 0, number_len, 33);
            text.setSpan(new AbsoluteSizeSpan(15, true), 0, number_len, 33);
            holder.amountView.setText(text);
        }
        return view;
    }

    private ProductItemHolder getHolder(View view, int position) {
        ProductItemHolder holder = (ProductItemHolder) view.getTag();
        if (holder == null) {
            holder = new ProductItemHolder(this, view, position);
            view.setTag(holder);
        }
        // Reused views keep their first holder, so position must be refreshed on every bind.
        holder.position = position;
        return holder;
    }

    public void notifyDataSetChanged() {
        // Sorting before every notify keeps rows in ascending quantity, the order the click
        // listener's positions index into; a quantity that is not an integer string makes the sort
        // throw.
        Collections.sort(this.items, new ProductQuantityComparator(this));
        super.notifyDataSetChanged();
    }
}
