package com.km.kitty.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.km.kitty.R;
import com.km.kitty.views.ActionMenuDialog.ActionMenuItem;

import java.util.List;

/**
 * A menu sheet at the bottom of the screen. A tap goes to the listener with the row's position
 * and, as id, the item's id (its position when it has none); the listener closes the sheet.
 */
public class ActionSheetDialog extends Dialog {

	List<ActionMenuItem> items;
	final BaseAdapter adapter = new ItemAdapter();

	ActionSheetDialog(Context context, List<ActionMenuItem> items, AdapterView.OnItemClickListener listener) {
		super(context, R.style.UiActionSheet);
		this.items = items;
		setContentView(R.layout.dialog_action_sheet);
		ListView list = (ListView) findViewById(R.id.action_sheet_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			int id = items.get(position).id;
			return id < 0 ? position : id;
		}

		/**
		 * Type -1 is a grey cancel row, type 1 a red warning row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.item_action_sheet, parent, false));
			ActionMenuItem item = items.get(position);
			view.setText(item.text != null ? item.text : getContext().getString(item.textId));
			view.setTextColor(item.type == -1 ? Color.GRAY : item.type == 1 ? Color.RED : Color.BLACK);
			return view;
		}
	}
}
