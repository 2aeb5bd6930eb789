package com.km.kitty.model;

/** A banner picture, or the share data of a web page. */
public class Banner {
	public String mImage;
	public int mShareEnable;
	public String mShareTitle;
	public String mShareContent;
	public String mShareImage;
	public String mShareUrl;
}
