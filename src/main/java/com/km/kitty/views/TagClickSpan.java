package com.km.kitty.views;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.km.kitty.R;
import com.km.kitty.ui.activity.PlayWitStarActivity;
import com.km.kitty.ui.activity.dub.DubActivity;

/**
 * The tag at the start of a work's description: a "mouth show" tag (made with the work's music)
 * opens the dubbing list, the other tag opens "MV with a star".
 */
public class TagClickSpan extends ClickableSpan {

	final Activity activity;
	private final boolean dub;

	public TagClickSpan(Activity activity, Object music) {
		this.activity = activity;
		this.dub = true;
	}

	public TagClickSpan(Activity activity) {
		this.activity = activity;
		this.dub = false;
	}

	@Override
	public void onClick(View widget) {
		activity.startActivity(new Intent(activity, dub ? DubActivity.class : PlayWitStarActivity.class));
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(activity.getResources().getColor(R.color.theme_purple));
		ds.setUnderlineText(false);
	}
}
