package com.km.kitty.model.video;

/** A video being made; HSingApplication keeps the current one. Nothing fills it yet. */
public class Draft {
	/** The recorded video file (DraftPreviewActivity plays it). */
	public String mVideoPath;
}
