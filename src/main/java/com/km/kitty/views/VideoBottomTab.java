/*
 * A three-tab bottom bar built entirely in code: a white background, a thin top divider, three
 * equal-width text tabs with icons, and a red badge near the middle tab for unread counts. Each
 * tab's view id equals its index (0, 1, 2). onClick uses that id both to move the selection
 * through setCurrentItem and to notify the OnTabClickListener. currentIndex remembers the selected
 * tab, so tapping it again does nothing. The badge shows the stored visitor number plus the count
 * passed to setNewMessage.
 */
package com.km.kitty.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.util.DensityUtils;

public class VideoBottomTab extends FrameLayout implements View.OnClickListener {
	private TextView squareTab;
	private TextView messageTab;
	private TextView personTab;
	private RedPointView newMessageBadge;
	/**
	 * This value is added to each setNewMessage count. Setting it does not refresh the badge until
	 * setNewMessage is called again.
	 */
	private int visitorNum = 0;
	private VideoBottomTab.OnTabClickListener tabClickListener;
	/**
	 * Index of the selected tab. It starts at 0 from the setCurrentItem call at the end of
	 * initViews.
	 */
	private int currentIndex;
	
	public interface OnTabClickListener {
		public void onTabSelected(int idx);
	}
	
	public VideoBottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tabs are built here in the constructor, so setCurrentItem and the badge setters work
		// as soon as the view exists.
		initViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initViews() {
		View bgView = new View(getContext());
		FrameLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bgView.setLayoutParams(params);
		bgView.setBackgroundColor(getResources().getColor(R.color.pure_white));
		// Added first, so it is drawn beneath every later child of this FrameLayout.
		addView(bgView);

		View line = new View(getContext());
		// A 0.33 dp line pinned to the top edge.
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(getContext(), 0.33f), Gravity.TOP));
		line.setBackgroundColor(getResources().getColor(R.color.divider_color));
		addView(line);

		// Each tab gets a third of the screen width; for example, 1080 px gives 360 px. Because
		// the tabs are pinned left, centre and right, they fill the bar without gaps only when the
		// bar is as wide as the screen.
		int tabWd = DensityUtils.getScreenWidth(getContext()) / 3;
		squareTab = new TextView(getContext());
		// The id doubles as the tab index that onClick passes to setCurrentItem and to the
		// listener.
		squareTab.setId(0);
		FrameLayout.LayoutParams lp = new LayoutParams(tabWd,
				LayoutParams.MATCH_PARENT, Gravity.LEFT);
		lp.topMargin = DensityUtils.dpToPx(getContext(), 5f);
		squareTab.setLayoutParams(lp);
		squareTab.setGravity(Gravity.CENTER);
		Drawable drawable = getResources().getDrawable(R.drawable.selector_square);
		// setCompoundDrawables draws a drawable only within bounds already set on it, so the
		// bounds are set to its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		squareTab.setCompoundDrawables(null, drawable, null, null);
		// A negative padding pulls the label 2 dp closer to the icon.
		squareTab.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), -2));
		squareTab.setText(R.string.square);
		squareTab.setTextAppearance(getContext(), R.style.BottomTabTextStyle);
		squareTab.setOnClickListener(this);
		addView(squareTab);
		
		messageTab = new TextView(getContext());
		messageTab.setId(1);
		lp = new LayoutParams(tabWd, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
		lp.topMargin = DensityUtils.dpToPx(getContext(), 5f);
		messageTab.setLayoutParams(lp);
		messageTab.setGravity(Gravity.CENTER);
		drawable = getResources().getDrawable(R.drawable.selector_message);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		messageTab.setCompoundDrawables(null, drawable, null, null);
		messageTab.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), -2));
		messageTab.setText(R.string.session);
		messageTab.setTextAppearance(getContext(), R.style.BottomTabTextStyle);
		messageTab.setOnClickListener(this);
		addView(messageTab);

		newMessageBadge = new RedPointView(getContext());
		newMessageBadge.setVisibility(View.GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		lp.topMargin = DensityUtils.dpToPx(getContext(), 5f);
		// Centred horizontally and then shifted 10 dp right of centre, 5 dp below the top.
		lp.leftMargin = DensityUtils.dpToPx(getContext(), 10f);
		newMessageBadge.setLayoutParams(lp);
		newMessageBadge.setText("1");
		addView(newMessageBadge);

		personTab = new TextView(getContext());
		personTab.setId(2);
		lp = new LayoutParams(tabWd, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		lp.topMargin = DensityUtils.dpToPx(getContext(), 5f);
		personTab.setLayoutParams(lp);
		personTab.setGravity(Gravity.CENTER);
		drawable = getResources().getDrawable(R.drawable.selector_person);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		personTab.setCompoundDrawables(null, drawable, null, null);
		personTab.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), -2));
		personTab.setText(R.string.person);
		personTab.setTextAppearance(getContext(), R.style.BottomTabTextStyle);
		personTab.setOnClickListener(this);
		addView(personTab);

		// Marks the first tab as selected without calling the listener, which cannot have been set
		// yet.
		setCurrentItem(0);
	}

	public void setNewMessage(int num) {
		// For example, visitorNum 3 and num 97 give 100, which shows as 99+. A sum of exactly 0
		// hides the badge.
		int sum = visitorNum + num;
		if(sum == 0) {
			newMessageBadge.setVisibility(View.GONE);
		} else {
			if(sum > 99)
				newMessageBadge.setText("99+");
			else
				newMessageBadge.setText(sum + "");
			newMessageBadge.setVisibility(View.VISIBLE);
		}
	}
	
	public void setVisitorNum(int num) {
		this.visitorNum = num;
	}

	public void setOnTabClickListener(VideoBottomTab.OnTabClickListener l) {
		tabClickListener = l;
	}

	@Override
	public void onClick(View v) {
		// Tapping the already selected tab is ignored. The listener must be set before any tab is
		// tapped, because it is called without a null check.
		if(v.getId() != currentIndex) {
			setCurrentItem(v.getId());
			tabClickListener.onTabSelected(v.getId());
		}
	}

	public void setCurrentItem(int index) {
		squareTab.setSelected(false);
		messageTab.setSelected(false);
		personTab.setSelected(false);
		// Clearing all three first leaves exactly one tab selected. An index outside 0 to 2 leaves
		// none selected but is still stored as currentIndex.
		switch(index) {
			case 0:
				squareTab.setSelected(true);
				break;
			case 1:
				messageTab.setSelected(true);
				break;
			case 2:
				personTab.setSelected(true);
				break;
			default:
				break;
		}
		currentIndex = index;
	}

	public void clickTab(int index) {
		// Any index other than 0 selects the person tab, so the message tab cannot be chosen here.
		// performClick runs onClick, so the listener is told just as it would be for a real tap.
		if(index == 0)
			squareTab.performClick();
		else
			personTab.performClick();
	}
}
