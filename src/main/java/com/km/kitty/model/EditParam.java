package com.km.kitty.model;

import com.km.kitty.activity.EditActivity;

import java.io.Serializable;

/** What EditActivity edits and where the text goes when saved. */
public class EditParam implements Serializable {
	public String mTitle;
	public String mContent;
	public String mHint;
	public int mMaxByteLength;
	public int mMinByteLength;
	public int mMinLines;
	public int mEventId;
	public EditActivity.SaveListener mOnSaveListener;
}
