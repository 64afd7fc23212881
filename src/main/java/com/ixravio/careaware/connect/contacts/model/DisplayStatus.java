/*
 * Lists the online-state filters. Each constant carries a string equal to its name. A static map
 * from name to constant backs getDisplayStatus(String), which returns null for unknown or null
 * names and is case-sensitive.
 */
package com.ixravio.careaware.connect.contacts.model;

import java.util.HashMap;
import java.util.Map;

public enum DisplayStatus
{
	ALL("ALL"),
	OFFLINE("OFFLINE"),
	ONLINE("ONLINE");

	private final static Map<String, DisplayStatus> nameMap = new HashMap<>();
	static
	{
		for (final DisplayStatus entry : DisplayStatus.values()) {
			DisplayStatus.nameMap.put(entry.name(), entry);
		}
	}

	private final String displayStatus;

	private DisplayStatus(final String displayStatus) {
		this.displayStatus = displayStatus;
	}

	public String getDisplayStatus()
	{
		return this.displayStatus;
	}

	public static DisplayStatus getDisplayStatus(final String displayStatus) {
		return DisplayStatus.nameMap.get(displayStatus);
	}
}
