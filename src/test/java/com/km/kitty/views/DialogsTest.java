/*
 * Drives the app's dialogs inside a fresh activity built for each test, under a plain Application.
 * Button and item clicks go to listeners that append to lists. Each assertion then compares what
 * was recorded, and in what order, with the dialog's visible state. ConfirmDialog's listener
 * leaves the dialog open, while PromptDialog, PriceDialog and LoadingDialog close themselves.
 */
package com.km.kitty.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.dialog.DialogHelper;
import com.km.kitty.dialog.PriceDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

	private Activity activity;
	/**
	 * JUnit makes a new instance for each test method, so this list starts empty each time. Both
	 * the dialog listener and PriceDialog's listener add to it.
	 */
	private final List<Integer> clicks = new ArrayList<Integer>();
	/**
	 * Records which, and the confirm dialog fills it with the id of the clicked button's view.
	 */
	private final DialogHelper.DialogClickListener record = new DialogHelper.DialogClickListener() {
		@Override
		public void onClick(ActionDialog dialog, int which) {
			clicks.add(which);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void confirmDialogDeliversTheClickedButtonId() {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(R.string.ui_no_data);
		dialog.setPositiveButton("yes", record);
		dialog.setNegativeButton("no", record);
		dialog.show();
		assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
		View ok = dialog.findViewById(R.id.rc_dialog_bottom_ok);
		View cancel = dialog.findViewById(R.id.rc_dialog_bottom_cancel);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals(View.VISIBLE, cancel.getVisibility());
		ok.performClick();
		cancel.performClick();
		// Each click hands on its own button's id, in the order the buttons were clicked.
		assertEquals(List.of(R.id.rc_dialog_bottom_ok, R.id.rc_dialog_bottom_cancel), clicks);
		assertTrue("the listener closes the dialog, not the click", dialog.isShowing());
	}

	@Test
	public void singleButtonFormsHideTheNegativeButton() {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		// hideCancelButton is called before setNegativeButton here, and the cancel button still
		// ends up GONE, so setting the negative button does not show it again.
		dialog.hideCancelButton();
		dialog.setNegativeButton("no", record);
		dialog.setPositiveButton("ok", record);
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.rc_dialog_bottom_cancel).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.rc_dialog_bottom_ok).getVisibility());
	}

	@Test
	public void promptShowsOneButtonThatDismisses() {
		PromptDialog prompt = new PromptDialog(activity);
		prompt.setPrompt(R.string.ui_net_error);
		prompt.show();
		assertEquals(View.GONE, prompt.findViewById(R.id.rc_dialog_bottom_cancel).getVisibility());
		// The prompt has no listener set, yet its only button closes it.
		prompt.findViewById(R.id.rc_dialog_bottom_ok).performClick();
		assertFalse(prompt.isShowing());
	}

	@Test
	public void loadingDialogShowReplacesThePreviousAndDismissClosesIt() {
		Dialog first = LoadingDialog.show(activity, R.string.ui_no_data);
		Dialog second = LoadingDialog.show(activity, R.string.ui_no_data, false);
		// LoadingDialog holds one dialog at a time. A second show dismisses the first, and the
		// static dismiss closes whichever dialog is held.
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		LoadingDialog.dismiss();
		assertFalse(second.isShowing());
	}

	@Test
	public void actionSheetHandsTheItemIdOrThePosition() {
		List<ActionMenuDialog.ActionMenuItem> items = new ArrayList<ActionMenuDialog.ActionMenuItem>();
		// The first item is built from a string, and the second from a resource whose last
		// argument, 7, comes back as its row id.
		items.add(new ActionMenuDialog.ActionMenuItem("copy", false, 0));
		items.add(new ActionMenuDialog.ActionMenuItem(R.string.ui_imitate, false, 0, 7));
		final List<Long> got = new ArrayList<Long>();
		ActionSheetDialog sheet = ActionMenuDialog.create(activity, items, (parent, view, position, id) -> {
			got.add((long) position);
			got.add(id);
		});
		sheet.show();
		// Running the looper lets the sheet's ListView lay out its rows, and getChildAt needs them
		// below.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) sheet.findViewById(R.id.action_sheet_list);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		// Each click adds its position and id: position 0 gives id 0, and position 1 gives id 7.
		assertEquals(List.of(0L, 0L, 1L, 7L), got);
	}

	@Test
	public void priceDialogOpensOnTheCurrentPriceAndHandsItsPosition() {
		PriceDialog dialog = new PriceDialog(activity);
		// The listener gets the position in the list, not the price, and adds it to the same
		// clicks list.
		dialog.setPriceSelectListener(position -> clicks.add(position));
		dialog.setPriceList(List.of(10, 20, 30));
		// 20 is the second price, so the wheel opens on position 1, and ok hands that position on.
		dialog.setPrice(20);
		dialog.show();
		ShadowLooper.idleMainLooper();
		RecyclerView wheel = (RecyclerView) dialog.findViewById(R.id.price_dialog_wheel);
		// two blank rows above the middle one
		assertEquals("20", ((TextView) wheel.getChildAt(2)).getText().toString());
		dialog.findViewById(R.id.price_dialog_ok).performClick();
		assertEquals(List.of(1), clicks);
		// The ok button reports the position and also closes the dialog.
		assertFalse(dialog.isShowing());
	}
}
