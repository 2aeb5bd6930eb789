/*
 * Lists countries with their name and code, hiding the divider under the last row. getView
 * inflates a new row on every call without reusing convertView, and the view fields only ever hold
 * the most recently built row's views. The list passed in must not be null, since the count and
 * the rows read it directly.
 */
package com.km.kitty.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.model.Country;

import java.util.ArrayList;

public class CountryListAdapter extends BaseAdapter {
    private ArrayList<Country> countries;
    private TextView nameView;
    private TextView codeView;
    private View lineView;


    public CountryListAdapter(ArrayList<Country> countries) {
        this.countries = countries;
    }

    @Override
    public int getCount() {
        // A null list would fail here; an empty list gives no rows.
        return countries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country item = countries.get(position);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_select_country, parent, false);

        nameView = (TextView) view.findViewById(R.id.select_country_name);
        codeView = (TextView) view.findViewById(R.id.select_country_code);
        lineView = view.findViewById(R.id.line_view);

        // A null or empty name or code is shown as an empty string.
        nameView.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        codeView.setText(TextUtils.isEmpty(item.code) ? "" : item.code);
        // For example, with 5 countries only position 4 hides its line. INVISIBLE keeps the line's
        // space, so every row has the same height.
        if (position == countries.size() - 1) {
            lineView.setVisibility(View.INVISIBLE);
        }else {
            lineView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
