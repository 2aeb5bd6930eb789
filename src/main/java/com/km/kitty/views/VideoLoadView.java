/*
 * A loading overlay whose image and label are created in code when inflation finishes. The setters
 * just forward to those two children, so they can only be used after onFinishInflate has run. The
 * view hides itself during that setup, so the owner must make it visible to show it.
 */
package com.km.kitty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kitty.util.DensityUtils;

/**
 * Overlay that starts hidden and holds a centred image and a text label below it, built in code.
 */
public class VideoLoadView extends RelativeLayout {
	private ImageView imageView;
	private TextView textView;

	public VideoLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VideoLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		setVisibility(View.GONE);
		RelativeLayout.LayoutParams rl = 
			new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(CENTER_IN_PARENT);
		imageView = new ImageView(getContext());
		imageView.setLayoutParams(rl);
		addView(imageView);
		textView = new TextView(getContext());
		rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both children are centred in the parent, and the text also carries a 17.33 dp top
		// margin. onFinishInflate is the only caller of initViews, so a view built without
		// inflation has null children.
		rl.addRule(CENTER_IN_PARENT);
		rl.topMargin = DensityUtils.dpToPx(getContext(), 17.33f);
		textView.setLayoutParams(rl);
		// This label is shown until the first setText call.
		textView.setText("100%");
		addView(textView);
	}
	
	public void setText(CharSequence txt){
		textView.setText(txt);
	}
	
	public void setText(int resid){
		textView.setText(resid);
	}
	
	public void setTextSize(float size){
		textView.setTextSize(size);
	}
	
	public void setTextColor(int color){
		textView.setTextColor(color);
	}
	
	public void setImageSrc(int resid){
		imageView.setImageResource(resid);
	}
}
