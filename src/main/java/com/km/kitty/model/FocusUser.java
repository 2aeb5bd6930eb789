package com.km.kitty.model;

/** A user in a follow/fan list, with the follow state seen from me. */
public class FocusUser {
	public int mUid;
	public UserInfo mUserInfo;
	public boolean isFocus;
	public boolean isEachFocus;
}
