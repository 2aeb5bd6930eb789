package com.km.kitty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.km.kitty.R;
import com.km.kitty.listener.PriceSelectListener;

import java.util.List;

/**
 * Lists the per-minute prices a user can set; a tap hands the row's position to the listener and
 * closes the dialog.
 */
public class PriceDialog extends Dialog implements AdapterView.OnItemClickListener {

	private final ArrayAdapter<String> adapter;
	private PriceSelectListener listener;

	public PriceDialog(Context context) {
		super(context, R.style.UiDialog);
		adapter = new ArrayAdapter<String>(context, R.layout.item_action_sheet);
		ListView list = new ListView(context);
		list.setBackgroundColor(0xFFFFFFFF);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	public void setPriceSelectListener(PriceSelectListener listener) {
		this.listener = listener;
	}

	public void setPriceList(List<Integer> prices) {
		adapter.clear();
		String format = getContext().getString(R.string.price_per_min_d);
		for (Integer price : prices) {
			adapter.add(String.format(format, price));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onPriceSelected(position);
		}
		dismiss();
	}
}
