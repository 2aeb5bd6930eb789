package com.km.kitty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.adapter.ScrollChooseAdapter;
import com.km.kitty.listener.PriceSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the per-minute prices a user can set (ScrollChooseAdapter), the current one selected.
 * The row that stops in the middle is selected; OK hands its position to the listener and closes
 * the dialog.
 */
public class PriceDialog extends Dialog implements View.OnClickListener {

	private final ScrollChooseAdapter adapter;
	private final RecyclerView wheel;
	private final LinearSnapHelper snap = new LinearSnapHelper();
	private List<Integer> prices = new ArrayList<Integer>();
	private PriceSelectListener listener;

	public PriceDialog(Context context) {
		super(context, R.style.UiDialog);
		setContentView(R.layout.dialog_price);
		adapter = new ScrollChooseAdapter(context);
		wheel = (RecyclerView) findViewById(R.id.price_dialog_wheel);
		wheel.setLayoutManager(new LinearLayoutManager(context));
		wheel.setAdapter(adapter);
		snap.attachToRecyclerView(wheel);
		wheel.addOnScrollListener(new PriceWheelScrollListener(this));
		findViewById(R.id.price_dialog_ok).setOnClickListener(this);
	}

	public void setPriceSelectListener(PriceSelectListener listener) {
		this.listener = listener;
	}

	public void setPriceList(List<Integer> prices) {
		this.prices = prices;
		adapter.setItems(prices);
	}

	/**
	 * Selects price (the first row when it is not in the list) and turns the wheel to it: with two
	 * blank rows above, the row at the top is two above the middle.
	 */
	public void setPrice(int price) {
		int position = Math.max(0, prices.indexOf(price));
		adapter.setSelectedPosition(position);
		((LinearLayoutManager) wheel.getLayoutManager()).scrollToPositionWithOffset(position, 0);
	}

	/**
	 * The position of the price in the middle of the wheel, or -1 while the list is empty.
	 */
	int middle() {
		View view = snap.findSnapView(wheel.getLayoutManager());
		return view == null ? -1 : wheel.getChildAdapterPosition(view) - 2;
	}

	/**
	 * The selection follows the wheel once it stops.
	 */
	void onWheelStopped() {
		adapter.setSelectedPosition(middle());
	}

	@Override
	public void onClick(View v) {
		int position = middle();
		if (listener != null && position >= 0) {
			listener.onPriceSelected(position);
		}
		dismiss();
	}
}
