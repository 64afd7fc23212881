/*
 * Person model on top of Entity. It holds names, avatar data, presence, units and personnel
 * assignments, built through a self-typed generic builder. Chained setters return B, so a subclass
 * builder keeps its own type across calls. The constructor takes the builder's sets by reference,
 * so changes to the builder after build also change the person. getPresence derives presence
 * lazily from the contact options whenever the stored status is UNKNOWN.
 */
package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class Person extends Entity
{
	/**
	 * B is the concrete builder type. The unchecked casts to B are correct only when a subclass
	 * declares itself as B.
	 */
	public static class PersonBuilder<B extends PersonBuilder<B>>
	{
		public String entityId;

		public String display;

		public String sortingDisplay;

		public String firstName;

		public String lastName;

		public String avatarURL;

		public String avatarHash;

		/**
		 * Starts as UNKNOWN, which makes getPresence on the built person derive presence from the
		 * contact options.
		 */
		public Presence presence = new Presence(PresenceOptions.UNKNOWN, "UNKNOWN");

		public final Set<String> units = new HashSet<>();

		public final Set<ContactOption> contactOptions = new LinkedHashSet<>();

		public final Set<PersonnelAssignment> personnelAssignments = new HashSet<>();

		public PersonBuilder() {
		}

		/**
		 * A null person throws NullPointerException. The Presence object is shared, not copied,
		 * and is read from the field directly, so no derivation runs here. The three sets are
		 * copied into the builder's own sets.
		 */
		public PersonBuilder(final Person person)
		{
			Preconditions.checkNotNull(person, "Person cannot be null.");

			this.entityId = person.getEntityId();
			this.display = person.getDisplay();
			this.sortingDisplay = person.getSortingDisplay();
			this.firstName = person.getFirstName();
			this.lastName = person.getLastName();
			this.avatarURL = person.getAvatarURL();
			this.avatarHash = person.getAvatarHash();
			this.presence = person.presence;

			this.units.addAll(person.getUnits());
			this.contactOptions.addAll(person.getContactOptions());
			this.personnelAssignments.addAll(person.getPersonnelAssignments());
		}

		/**
		 * Appends the options in argument order after any already present, and the set drops
		 * duplicates. A null array throws NullPointerException.
		 */
		public B addContactOptions(final ContactOption... contactOptions)
		{
			Preconditions.checkNotNull(contactOptions, "Contact options cannot be null.");

			this.contactOptions.addAll(Arrays.asList(contactOptions));

			return (B) this;
		}

		public B addPersonnelAssignments(final PersonnelAssignment... personnelAssignments)
		{
			Preconditions.checkNotNull(personnelAssignments, "Contact personnel assignments cannot be null.");

			this.personnelAssignments.addAll(Arrays.asList(personnelAssignments));

			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B avatarHash(final String avatarHash)
		{
			this.avatarHash = avatarHash;

			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B avatarURL(final String avatarURL)
		{
			this.avatarURL = avatarURL;

			return (B) this;
		}

		/**
		 * The new Person holds this builder's sets themselves. Adding to the builder later changes
		 * the person as well.
		 */
		public Person build() {
			return new Person(this);
		}

		/**
		 * Replaces the options rather than adding to them. The insertion order of the given set is
		 * kept.
		 */
		@SuppressWarnings("unchecked")
		public B contactOptions(final Set<ContactOption> contactOptions)
		{
			Preconditions.checkNotNull(contactOptions, "Contact options cannot be null.");

			this.contactOptions.clear();
			this.contactOptions.addAll(contactOptions);

			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B display(final String display) {
			this.display = display;

			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B entityId(final String entityId) {
			this.entityId = entityId;

			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B firstName(final String firstName)
		{
			this.firstName = firstName;

			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B lastName(final String name)
		{
			this.lastName = name;

			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B personnelAssignments(final Set<PersonnelAssignment> personnelAssignments)
		{
			Preconditions.checkNotNull(personnelAssignments, "Contact personnel assignments cannot be null.");

			this.personnelAssignments.clear();
			this.personnelAssignments.addAll(personnelAssignments);

			return (B) this;
		}
	}

	public String firstName;

	public String lastName;

	public String avatarURL;

	public String avatarHash;

	public Presence presence = new Presence(PresenceOptions.UNKNOWN, "UNKNOWN");

	public Set<String> units = new HashSet<>();

	public Set<PersonnelAssignment> assignments = new HashSet<>();

	public Person() {
	}

	public String getAvatarHash()
	{
		return this.avatarHash;
	}

	public String getAvatarURL()
	{
		return this.avatarURL;
	}

	/**
	 * Builds a new set on each call, keeping only assignments whose isCurrent is true. A null
	 * assignments field gives an empty set.
	 */
	public Set<PersonnelAssignment> getCurrentPersonnelAssignments()
	{
		final Set<PersonnelAssignment> personnelAssignments = new HashSet<>();
		if (this.assignments != null) {
			for (final PersonnelAssignment personnelAssignment : this.assignments) {
				if (personnelAssignment.isCurrent()) {
					personnelAssignments.add(personnelAssignment);
				}
			}
		}

		return Collections.unmodifiableSet(personnelAssignments);
	}

	public String getFirstName()
	{
		return this.firstName;
	}

	public String getLastName()
	{
		return this.lastName;
	}

	public Set<PersonnelAssignment> getPersonnelAssignments() {
		return Collections.unmodifiableSet(this.assignments);
	}

	/**
	 * Recomputes only while the stored status is UNKNOWN. It scans the contact options and keeps
	 * the one the comparator ranks above the best so far, along with that option's issuer. The
	 * comparison is strict, so the first option wins a tie. If no option carries a presence,
	 * UNKNOWN is stored again and the scan repeats on the next call.
	 */
	public Presence getPresence()
	{
		if (PresenceOptions.valueOf(this.presence.getStatus().intValue()) == PresenceOptions.UNKNOWN) {
			String presenceIssuer = "UNKNOWN";
			PresenceOptions presenceStatus = PresenceOptions.UNKNOWN;
			final PresenceOptions.PresenceOptionsComparator statusComparator = new PresenceOptions.PresenceOptionsComparator();
			for (final ContactOption contactOption : this.contactOptions) {
				final PresenceOptions option = contactOption.getPresenceOption();
				if (option != null) {
					if (statusComparator.compare(presenceStatus, option) < 0) {
						presenceIssuer = contactOption.getIssuer();
						presenceStatus = option;
					}
				}
			}
			this.presence = new Presence(presenceStatus, presenceIssuer);
		}

		return this.presence;
	}

	public Set<String> getUnits()
	{
		return Collections.unmodifiableSet(this.units);
	}

	/**
	 * Rejects null, so getPresence can always read a status.
	 */
	public void setPresence(final Presence presence)
	{
		Preconditions.checkNotNull(presence, "Presence cannot be null.");
		this.presence = presence;
	}

	/**
	 * Prints the person fields and contactOptions only; entityId, display and sortingDisplay are
	 * left out.
	 */
	@Override
	public String toString()
	{
		final MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);

		toStringHelper.add("firstName", this.firstName);
		toStringHelper.add("lastName", this.lastName);
		toStringHelper.add("avatarURL", this.avatarURL);
		toStringHelper.add("avatarHash", this.avatarHash);
		toStringHelper.add("presence", this.presence);
		toStringHelper.add("units", this.units);
		toStringHelper.add("contactOptions", this.contactOptions);
		toStringHelper.add("assignments", this.assignments);

		return toStringHelper.toString();
	}

	/**
	 * Assigns the builder's sets directly instead of copying them, so the person and the builder
	 * share units, contact options and assignments.
	 */
	public Person(final PersonBuilder<?> personBuilder)
	{
		this.entityId = personBuilder.entityId;
		this.display = personBuilder.display;
		this.sortingDisplay = personBuilder.sortingDisplay;
		this.firstName = personBuilder.firstName;
		this.lastName = personBuilder.lastName;
		this.avatarURL = personBuilder.avatarURL;
		this.avatarHash = personBuilder.avatarHash;
		this.presence = personBuilder.presence;
		this.units = personBuilder.units;
		this.contactOptions = personBuilder.contactOptions;
		this.assignments = personBuilder.personnelAssignments;
	}
}
