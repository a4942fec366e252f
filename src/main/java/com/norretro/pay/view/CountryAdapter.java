package com.norretro.pay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Country list. Each entry is a PayCountry: its name is shown here, and its code is used by
 * CountryItemClickListener.
 */
class CountryAdapter extends BaseAdapter {
    final OtherPaySelectCountryView countryView;
    /**
     * Raw list of PayCountry entries in the order addCountry appended them; list positions index
     * straight into it.
     */
    private List countries = new ArrayList();
    LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getCountryAt(position);
    }

    CountryAdapter(OtherPaySelectCountryView countryView) {
        super();
        this.countryView = countryView;
        this.inflater = LayoutInflater.from(countryView.getContext());
    }

    /**
     * Appends only; the caller must call notifyDataSetChanged for the list to show the new entry.
     */
    void addCountry(PayCountry country) {
        this.countries.add(country);
    }

    @Override
    public int getCount() {
        return this.countries.size();
    }

    /**
     * No bounds check: a position outside 0..getCount()−1 throws from List.get.
     */
    public PayCountry getCountryAt(int position) {
        return (PayCountry) this.countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_select_country_item"), null, false);
        }
        CountryViewHolder holder = getHolder(view, position);
        PayCountry country = getCountryAt(position);
        // Only the name is bound; a null entry leaves the recycled row's previous text in place.
        if (country != null) {
            holder.nameView.setText(country.name);
        }
        return view;
    }

    private CountryViewHolder getHolder(View v, int position) {
        CountryViewHolder holder = (CountryViewHolder) v.getTag();
        if (holder == null) {
            holder = new CountryViewHolder(this, v, position);
            v.setTag(holder);
        }
        // Reset on every bind, since a recycled row keeps the holder it was first given.
        holder.position = position;
        return holder;
    }
}
