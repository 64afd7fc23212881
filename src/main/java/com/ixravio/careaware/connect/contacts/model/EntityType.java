/*
 * Maps numeric ids and names to entity kinds. Both lookup maps are built once in the static
 * initializer from values(). Each lookup returns UNKNOWN instead of null when nothing matches.
 */
package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum EntityType
{
	UNKNOWN(0),
	PERSONNEL(1),
	LOCATION(2),
	RESOURCE(3),
	CUSTOM(4),
	HOSPITAL_SERVICE(5),
	CARE_POSITION_TEAM(6),
	CARE_POSITION_PROFILE(7),
	CARE_POSITION_TYPE(8),
	ASSIGNMENT(9);

	private static final Map<Integer, EntityType> parentTypeValueLookup = new HashMap<>();
	private static final Map<String, EntityType> parentTypeNameLookup = new HashMap<>();

	static
	{
		for (final EntityType entry : EntityType.values()) {
			EntityType.parentTypeValueLookup.put(entry.getEntityTypeId(), entry);
			// Root-locale uppercasing avoids locale-specific case rules, so keys and arguments
			// fold the same way on every device.
			EntityType.parentTypeNameLookup.put(entry.name().toUpperCase(Locale.ROOT), entry);
		}
	}

	/**
	 * Looks the id up in the value map. For example, 7 gives CARE_POSITION_PROFILE, while 42 or -1
	 * give UNKNOWN.
	 */
	public static EntityType getEntityType(final int entityType)
	{
		if (EntityType.parentTypeValueLookup.containsKey(Integer.valueOf(entityType))) {
			return EntityType.parentTypeValueLookup.get(Integer.valueOf(entityType));
		} else {
			return EntityType.UNKNOWN;
		}
	}

	/**
	 * Case-insensitive: keys and argument are both uppercased with the root locale. Null, empty
	 * or unknown names yield UNKNOWN.
	 */
	public static EntityType getEntityType(final String name)
	{
		if (Strings.isNullOrEmpty(name)) {
			return EntityType.UNKNOWN;
		} else if (EntityType.parentTypeNameLookup.containsKey(name.toUpperCase(Locale.ROOT))) {
			return EntityType.parentTypeNameLookup.get(name.toUpperCase(Locale.ROOT));
		} else {
			return EntityType.UNKNOWN;
		}
	}

	/**
	 * Set only by the constructor from the constant's declared number.
	 */
	private int entityTypeId;

	private EntityType(final int parentTypeId)
	{
		this.entityTypeId = parentTypeId;
	}

	public int getEntityTypeId()
	{
		return this.entityTypeId;
	}
}
