package com.km.kitty.model;

import java.io.Serializable;

/** A photo of a user's album, as parsed by fastjson from {id, url} (a smallPic in the reply is not read). */
public class Photo implements Serializable {
	public int id;
	public String url;

	/** The picture a photo slot shows: the url, the one name set when a photo is added or changed. */
	public String getSmallPic() {
		return url;
	}
}
