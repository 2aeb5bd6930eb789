package com.km.kitty.model;

/** An entry of the contacts list: a section title (type 1) or a person. */
public class ContactsUser {
	public String name;
	public String section;
	public int type;
	public boolean isFocus;
	public UserInfo userInfo;
}
