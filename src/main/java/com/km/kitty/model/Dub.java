package com.km.kitty.model;

import java.io.Serializable;

/** A piece of music to dub a video on. */
public class Dub implements Serializable {
	public String mName;
}
