package com.km.kitty.model;

/** A zone (region) a user lives in; JSON keys are the field names. */
public class Zone {
	public int mId;
	public String mName;
	public String mParentName;
	public boolean mIsParent;
	public int mChildrenCount;
	public boolean mIsCheck;
}
