/*
 * Maps numeric ids and names to location kinds. Both lookup maps are built once from values() in
 * the static initializer. Unmatched input gives UNDEFINED rather than null.
 */
package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum LocationType
{
	UNDEFINED(0),
	INSTITUTION(1),
	BUILDING(2),
	FLOOR(3),
	UNIT(4),
	ROOM(5),
	AREA(6),
	BED(7),
	MOBILE(8);

	private static final Map<Integer, LocationType> locationTypeValueLookup = new HashMap<>();
	private static final Map<String, LocationType> locationTypeNameLookup = new HashMap<>();

	static
	{
		for (final LocationType entry : LocationType.values()) {
			// Names are stored uppercased with the root locale so the string lookup can fold its
			// argument the same way.
			LocationType.locationTypeValueLookup.put(entry.getLocationTypeId(), entry);
			LocationType.locationTypeNameLookup.put(entry.name().toUpperCase(Locale.ROOT), entry);
		}
	}

	/**
	 * For example, 5 gives ROOM, while 9 or -1 give UNDEFINED.
	 */
	public static LocationType getLocationType(final int locationType)
	{
		if (LocationType.locationTypeValueLookup.containsKey(Integer.valueOf(locationType))) {
			return LocationType.locationTypeValueLookup.get(Integer.valueOf(locationType));
		} else {
			return LocationType.UNDEFINED;
		}
	}

	/**
	 * Matching ignores case by uppercasing both sides with the root locale; null, empty or
	 * unknown names give UNDEFINED.
	 */
	public static LocationType getLocationType(final String name)
	{
		if (Strings.isNullOrEmpty(name)) {
			return LocationType.UNDEFINED;
		} else if (LocationType.locationTypeNameLookup.containsKey(name.toUpperCase(Locale.ROOT))) {
			return LocationType.locationTypeNameLookup.get(name.toUpperCase(Locale.ROOT));
		} else {
			return LocationType.UNDEFINED;
		}
	}

	private int locationTypeId;

	private LocationType(final int locationTypeId)
	{
		this.locationTypeId = locationTypeId;
	}

	public int getLocationTypeId()
	{
		return this.locationTypeId;
	}
}
