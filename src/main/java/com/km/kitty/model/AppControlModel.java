package com.km.kitty.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app shows, as the server's app config would set it. Nothing fetches that config, so
 * the model holds the defaults: the square's two tabs with one plain item each, the live button
 * shown, no chorus button.
 */
public class AppControlModel {

	private static AppControlModel model;

	private final List<TabInfo> tabInfo = new ArrayList<>();
	private final LiveButton liveButton = new LiveButton();
	private int chorusButton;

	public static class TabInfo {
		private final List<Item> items = new ArrayList<>();

		public List<Item> getItems() {
			return items;
		}
	}

	public static class Item {
		/** 1 = the tab shows a full-screen item */
		private int displayType;

		public int getDisplayType() {
			return displayType;
		}
	}

	public static class LiveButton {
		private int hidden;

		public int getHidden() {
			return hidden;
		}
	}

	public static synchronized AppControlModel getModel() {
		if (model == null) {
			model = new AppControlModel();
			for (int i = 0; i < 2; i++) {
				TabInfo tab = new TabInfo();
				tab.items.add(new Item());
				model.tabInfo.add(tab);
			}
		}
		return model;
	}

	public List<TabInfo> getTabInfo() {
		return tabInfo;
	}

	public LiveButton getLiveButton() {
		return liveButton;
	}

	public int getChorusButton() {
		return chorusButton;
	}
}
