/*
 * Value object naming the group that owns a location: its display text, id and location type, all
 * kept as strings. equals and hashCode cover all three fields and handle nulls, so instances work
 * as map keys or set members. The copy constructor lets callers take an independent snapshot.
 */
package com.ixravio.careaware.connect.contacts.model;

import java.util.Objects;

public class LocationOwnerDetails
{
	private String ownerGroupDisplay;

	private String ownerGroupId;

	private String ownerGroupLocationType;

	public LocationOwnerDetails() {
		// Nothing to do here
	}

	/**
	 * Copies the three strings field by field. Passing null throws NullPointerException when the
	 * first field is read.
	 */
	public LocationOwnerDetails(final LocationOwnerDetails details) {
		this.ownerGroupDisplay = details.ownerGroupDisplay;
		this.ownerGroupId = details.ownerGroupId;
		this.ownerGroupLocationType = details.ownerGroupLocationType;
	}

	@Override
	public boolean equals(final Object object) {
		if (object instanceof LocationOwnerDetails) {
			final LocationOwnerDetails locationOwnerDetails = (LocationOwnerDetails) object;
			// All three fields must match, and null equals null here. Because it uses instanceof,
			// a subclass instance can compare equal to a base instance.
			return Objects.equals(this.ownerGroupDisplay, locationOwnerDetails.ownerGroupDisplay) && 
					Objects.equals(this.ownerGroupId, locationOwnerDetails.ownerGroupId) && 
					Objects.equals(this.ownerGroupLocationType, locationOwnerDetails.ownerGroupLocationType);
		}
		return false;
	}

	/**
	 * @return the ownerGroupDisplay
	 */
	public String getOwnerGroupDisplay() {
		return this.ownerGroupDisplay;
	}

	/**
	 * @return the ownerGroupId
	 */
	public String getOwnerGroupId() {
		return this.ownerGroupId;
	}

	/**
	 * @return the ownerGroupLocationType
	 */
	public String getOwnerGroupLocationType() {
		return this.ownerGroupLocationType;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier fold over the same three fields as equals, counting null as
		// 0. With all fields null the result is 31 × (31 × 31) = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.ownerGroupDisplay == null ? 0 : this.ownerGroupDisplay.hashCode());
		result = prime * result + (this.ownerGroupId == null ? 0 : this.ownerGroupId.hashCode());
		return prime * result + (this.ownerGroupLocationType == null ? 0 : this.ownerGroupLocationType.hashCode());
	}

	@Override
	public String toString() {
		return "LocationOwnerDetails [ownerGroupDisplay=" + this.ownerGroupDisplay + ", ownerGroupId=" + this.ownerGroupId + ", ownerGroupLocationType="
				+ this.ownerGroupLocationType + "]";
	}

}
