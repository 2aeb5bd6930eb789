package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.kitty.R;

/**
 * The empty state of a list: an image and a text, for "no data" or for a network error. A click
 * listener goes to the image (layout_no_data_img), which the screens tap to retry.
 */
public class NoDataView2 extends LinearLayout {

	private final ImageView imageView;
	private final TextView textView;
	private CharSequence noDataText;

	public NoDataView2(Context context) {
		this(context, null);
	}

	public NoDataView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_no_data, this, true);
		imageView = (ImageView) findViewById(R.id.layout_no_data_img);
		textView = (TextView) findViewById(R.id.layout_no_data_text);
		noDataText = context.getText(R.string.ui_no_data);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		imageView.setOnClickListener(listener);
	}

	public void setNoDataText(int textId) {
		noDataText = getContext().getText(textId);
	}

	public void showNoData() {
		show(R.drawable.ui_no_data, noDataText);
	}

	/**
	 * The network error state: tap the image to retry.
	 */
	public void showError() {
		show(R.drawable.ui_net_error, getContext().getText(R.string.ui_net_error));
	}

	public void hideNoData() {
		setVisibility(View.GONE);
	}

	public void show() { showNoData(); }

	public void hide() { hideNoData(); }

	public void showNetError() { showError(); }

	public void showEmpty() { showNoData(); }

	public void reset() { hideNoData(); }

	private void show(int imageId, CharSequence text) {
		imageView.setImageResource(imageId);
		textView.setText(text);
		setVisibility(View.VISIBLE);
	}
}
