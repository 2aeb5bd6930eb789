package com.km.kitty.model;

/**
 * One chat message, a row of the chat database.
 */
public class IMMessage {

	/** database row id */
	public long _id;
	/** 0 for one-to-one chat */
	public int groupId;
	public int oppositeId;
	public int speakerId;
	public int SentMsgId;
	/** 35 text, 54 call info, 55 call gift, 56 chat gift, 98-103 notices */
	public int type;
	/** 2 received, 3 sent, 5 call info, 6 failed, 7 sending */
	public int status;
	/** 1 unread, 2 read */
	public int read;
	public String body;
	/** JSON text (gift details, call info) */
	public String info;
	public String number;
	public String speakerName;
	public String notifyBody;
	public long fileTag;
	public long timestamp;
	public boolean isOnLine;
	/** row layout of the chat list (PrivateChatAdapter) */
	public int mItemViewType;
	/** gift token sent with a type-56 message */
	public String token;

	public boolean isGroupChat() {
		return groupId != 0;
	}

	/** True for a message of mine: everything but a received one. */
	public boolean isSent() {
		return status != 2;
	}

	/**
	 * Picks the chat row: 0/1 text sent/received, 20/21 gift sent/received, 13 call info, 19 a
	 * type this version can't show.
	 */
	public void setItemViewType() {
		switch (type) {
		case 35:
			mItemViewType = isSent() ? 0 : 1;
			break;
		case 56:
			mItemViewType = isSent() ? 20 : 21;
			break;
		case 54:
			mItemViewType = 13;
			break;
		default:
			mItemViewType = 19;
			break;
		}
	}

	@Override
	public String toString() {
		return "IMMessage{_id=" + _id + ", groupId=" + groupId + ", oppositeId=" + oppositeId + ", speakerId=" + speakerId
				+ ", type=" + type + ", status=" + status + ", read=" + read + ", body=" + body + ", info=" + info
				+ ", timestamp=" + timestamp + "}";
	}
}
