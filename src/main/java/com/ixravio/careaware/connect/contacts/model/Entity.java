/*
 * Base model shared by Person and Location. It holds an entity id, display text, separate sorting
 * text and an ordered set of contact options. The fields are public, so subclasses and conversion
 * code assign them directly, while the getters give read access. toString prints all four fields
 * through Guava's MoreObjects helper.
 */
package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Entity
{
	public String entityId;

	public String display;

	public String sortingDisplay;

	// Preserve the order of contact options
	public Set<ContactOption> contactOptions = new LinkedHashSet<ContactOption>();

	/**
	 * @return the contactOptions
	 */
	public Set<ContactOption> getContactOptions()
	{
		// The view is read-only but reflects later changes to the live set. It also keeps the
		// LinkedHashSet insertion order.
		return Collections.unmodifiableSet(this.contactOptions);
	}

	/**
	 * Default display string.
	 */
	public String getDisplay() {
		return this.display;
	}

	public String getEntityId() {
		return this.entityId;
	}

	/**
	 * This display is used for sorting.
	 */
	public String getSortingDisplay()
	{
		return this.sortingDisplay;
	}

	@Override
	public String toString()
	{
		final MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);

		toStringHelper.add("entityId", this.entityId);
		toStringHelper.add("display", this.display);
		toStringHelper.add("contactOptions", this.contactOptions);
		toStringHelper.add("sortingDisplay", this.sortingDisplay);

		return toStringHelper.toString();
	}
}
