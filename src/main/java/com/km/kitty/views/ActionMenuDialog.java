package com.km.kitty.views;

import android.content.Context;
import android.widget.AdapterView;

import java.util.List;

/**
 * Makes action sheets and gives access to their items.
 */
public final class ActionMenuDialog {

	private ActionMenuDialog() {
	}

	public static ActionSheetDialog create(Context context, List<ActionMenuItem> items,
			AdapterView.OnItemClickListener listener) {
		return new ActionSheetDialog(context, items, listener);
	}

	/**
	 * The sheet's own list: a caller may change it and hand it back with setItems.
	 */
	public static List<ActionMenuItem> getItems(ActionSheetDialog dialog) {
		return dialog.items;
	}

	public static void setItems(List<ActionMenuItem> items, ActionSheetDialog dialog) {
		dialog.items = items;
		dialog.adapter.notifyDataSetChanged();
	}

	/**
	 * A row of an action sheet. type: 0 plain, -1 cancel, 1 warning. id is handed to the click
	 * listener; -1 means the row's position. The boolean the callers pass has no effect.
	 */
	public static class ActionMenuItem {
		final String text;
		final int textId;
		final int type;
		final int id;

		public ActionMenuItem(String text, boolean selected, int type) {
			this(text, selected, type, -1);
		}

		public ActionMenuItem(String text, boolean selected, int type, int id) {
			this(text, 0, type, id);
		}

		public ActionMenuItem(int textId, boolean selected, int type, int id) {
			this(null, textId, type, id);
		}

		private ActionMenuItem(String text, int textId, int type, int id) {
			this.text = text;
			this.textId = textId;
			this.type = type;
			this.id = id;
		}
	}
}
