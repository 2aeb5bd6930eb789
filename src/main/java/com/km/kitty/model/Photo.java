package com.km.kitty.model;

import java.io.Serializable;

/** A photo of a user's album, as parsed by fastjson from {id, url, smallPic}. */
public class Photo implements Serializable {
	public int id;
	public String url;
	public String smallPic;

	public String getSmallPic() {
		return smallPic;
	}
}
