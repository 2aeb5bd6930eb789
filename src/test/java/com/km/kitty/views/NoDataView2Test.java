/*
 * Checks NoDataView2's states. showError shows the network-error text, showNoData shows the text
 * given to setNoDataText, and hide makes the view GONE. A click listener set on the view hears
 * clicks on its image.
 */
package com.km.kitty.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.km.kitty.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoDataView2Test {

	/** The screens retry when the click comes from layout_no_data_img. */
	@Test
	public void clickListenerHearsTheImageAndStatesSwapText() {
		NoDataView2 view = new NoDataView2(RuntimeEnvironment.getApplication());
		final List<Integer> ids = new ArrayList<Integer>();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ids.add(v.getId());
			}
		});
		// Set before showError, the no-data text is kept and comes back on showNoData.
		view.setNoDataText(R.string.ui_imitate);
		view.showError();
		view.findViewById(R.id.layout_no_data_img).performClick();
		// The listener gets the image view itself, as its id shows, and not the outer view.
		assertEquals(List.of(R.id.layout_no_data_img), ids);
		assertEquals(view.getContext().getString(R.string.ui_net_error), text(view));
		view.showNoData();
		assertEquals(view.getContext().getString(R.string.ui_imitate), text(view));
		view.hide();
		// hide acts on the view itself, not only on its text or image.
		assertEquals(View.GONE, view.getVisibility());
	}

	private static String text(NoDataView2 view) {
		return ((android.widget.TextView) view.findViewById(R.id.layout_no_data_text)).getText().toString();
	}
}
