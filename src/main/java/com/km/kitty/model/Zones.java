package com.km.kitty.model;

import java.util.List;

/** The reply of user.getZoneList: the zones, the first topCount of them shown apart. */
public class Zones {
	public List<Zone> zones;
	public int topCount;
	public int zoneCount;
}
