/*
 * ListView adapter that shows each coin product's name and price in an include_wallet_coinproduct
 * row. getView inflates a row only when no recycled view is passed in. It keeps the row's two text
 * views in a CoinProductHolder stored as the view's tag, and on reuse it reads them back from the
 * tag instead of searching the layout again.
 */
package com.km.kitty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.model.CoinProduct;

import java.util.ArrayList;

public class CoinProductAdapter extends BaseAdapter {

	private ArrayList<CoinProduct> products;
	private Context context;

	public CoinProductAdapter(Context context,
			ArrayList<CoinProduct> productList) {
		// The list is kept by reference, and getCount and getView read it on each call, so later
		// edits to it show after a notifyDataSetChanged.
		this.products = productList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoinProductHolder holder = null;
		if (convertView == null) {
			holder = new CoinProductHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.include_wallet_coinproduct, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.coin_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.coin_money);
			convertView.setTag(holder);
		}else {
			holder = (CoinProductHolder) convertView.getTag();
		}
		holder.nameView.setText(products.get(position).productName);
		holder.priceView.setText(products.get(position).productPrice);
		return convertView;
	}

	private class CoinProductHolder {
		TextView nameView;
		TextView priceView;
	}

}
