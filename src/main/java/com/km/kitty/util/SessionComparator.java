package com.km.kitty.util;

import com.km.kitty.model.SessionItem;

import java.util.Comparator;

/**
 * Orders sessions newest first by their time.
 */
public class SessionComparator implements Comparator<SessionItem> {

	@Override
	public int compare(SessionItem a, SessionItem b) {
		return Long.compare(b.mTime, a.mTime);
	}
}
