package com.km.kitty.model;

/**
 * A row of the session list: a private chat or one of the system sessions.
 */
public class SessionItem {
	public int mId;
	/** 98 fans, 99 say-hi/system, 101 gifts, 102 notices, 103 visitors; other = private chat */
	public int mType;
	public int mUid;
	public String mName;
	public String mBody;
	public long mTime;
	public int mSpeakUid;
	public int mUnReadCount;
}
