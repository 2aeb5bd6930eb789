package com.km.kitty.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A published video (a "mouth show" or an MV) with its author. JSON keys are the property names;
 * the author is the object under "user".
 */
public class VideoItem implements Serializable {

	private int id;
	private int uid;
	private String desc;
	private String cover_img;
	private long createAt;
	private int listenCount;
	private int vtype;
	/** 0 mouth show, 1 MV */
	private int type;
	private String name;
	private Dub music;
	private int praiseCount;
	private int hasLike;
	private int commentCount;
	private String path;
	public UserInfo mUserInfo;
	/** player state of the row showing this item (FocusVideoAdapter) */
	public int mState;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCover_img() {
		return cover_img;
	}

	public long getCreateAt() {
		return createAt;
	}

	public int getListenCount() {
		return listenCount;
	}

	public int getVtype() {
		return vtype;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/** The music the video was dubbed on. */
	public Dub getMusic() {
		return music;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getHasLike() {
		return hasLike;
	}

	public void setHasLike(int hasLike) {
		this.hasLike = hasLike;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/** URL of the video file. */
	public String getPath() {
		return path;
	}

	/**
	 * Reads a video object; missing keys keep their defaults.
	 */
	public static VideoItem parseFromJson(JSONObject js) {
		VideoItem v = new VideoItem();
		v.id = js.optInt("id");
		v.uid = js.optInt("uid");
		v.desc = js.optString("desc");
		v.cover_img = js.optString("cover_img");
		v.createAt = js.optLong("createAt");
		v.listenCount = js.optInt("listenCount");
		v.vtype = js.optInt("vtype");
		v.type = js.optInt("type");
		v.name = js.optString("name");
		v.praiseCount = js.optInt("praiseCount");
		v.hasLike = js.optInt("hasLike");
		v.commentCount = js.optInt("commentCount");
		v.path = js.optString("path");
		JSONObject m = js.optJSONObject("music");
		if (m != null) {
			v.music = new Dub();
			v.music.mName = m.optString("name");
		}
		JSONObject u = js.optJSONObject("user");
		v.mUserInfo = u != null ? UserInfo.parseFromJson(u) : new UserInfo();
		if (v.mUserInfo.uid == 0) {
			v.mUserInfo.uid = v.uid;
		}
		return v;
	}
}
