/*
 * Location model built on Entity that adds a contact id, description, sort index, favorite flag
 * and a location type. asContact converts it into a Contact so locations can sit in the same row
 * list as people. Equality and hashing use only entityId.
 */
package com.ixravio.careaware.connect.contacts.model;

import java.util.Objects;

import com.google.common.base.MoreObjects;

import java.util.Arrays;

public class Location extends Entity
{
	private String contactId;

	private String description;

	private int sortIndex;

	private boolean isFavorite;

	private final LocationType type = LocationType.UNDEFINED;

	private Location() {
	}

	/**
	 * Copies this model into a {@link Contact}.
	 */
	public Contact asContact() {
		// The Contact shares this location's contactOptions set object instead of copying it, so a
		// change to either set is seen by both. The issuer is always "CORPORATE" and the type is
		// always LOCATION.
		final Contact contact = new Contact.Builder().build();
		contact.entityId = this.entityId;
		contact.contactId = this.contactId;
		contact.display = this.display;
		contact.sortingDisplay = this.sortingDisplay;
		contact.description = this.description;
		contact.issuer = "CORPORATE";
		contact.type = ContactType.LOCATION;
		contact.isFavorite = this.isFavorite;
		contact.contactOptions = this.contactOptions;
		contact.sortIndex = this.sortIndex;

		return contact;
	}

	@Override
	public boolean equals(final Object object) {
		if (object instanceof Location) {
			final Location contact = (Location) object;
			// Only entityId is compared: two locations with the same id but different text are
			// equal. Two null ids are also equal.
			return Objects.equals(this.entityId, contact.entityId);
		}
		return false;
	}

	public String getContactId()
	{
		return this.contactId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	public int getSortIndex()
	{
		return this.sortIndex;
	}

	/**
	 * @return the type
	 */
	public LocationType getType() {
		return this.type;
	}

	@Override
	public int hashCode() {
		// Hashes the single entityId, giving 31 plus the id's hash, or 31 when it is null. This
		// matches equals.
		return Arrays.hashCode(new Object[] { this.entityId });
	}

	/**
	 * @return the isFavorite
	 */
	public boolean isFavorite() {
		return this.isFavorite;
	}

	@Override
	public String toString() {
		// Prints Entity's fields first and then appends the location's own helper output, so the
		// result is two helper strings joined together.
		final StringBuilder result = new StringBuilder(super.toString());
		final MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);

		toStringHelper.add("type", this.type);
		toStringHelper.add("description", this.description);

		return result.append(toStringHelper.toString()).toString();
	}

}
