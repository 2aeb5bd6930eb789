package com.km.kitty.model;

/** A country with its dialling code. */
public class Country {
	public String name;
	public String code;
}
