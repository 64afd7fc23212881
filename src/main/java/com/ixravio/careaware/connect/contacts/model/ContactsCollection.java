/*
 * Holds one group's contacts in two shapes: per-kind response lists and a single flat list of
 * rows, plus an optional map from unit to contacts. Every synchronized getter first calls
 * prepareInstance. On its first run, prepareInstance merges the response lists into rows, then
 * sorts rows and each unit list. The isPrepared flag makes later calls skip that work until
 * createGroupingsFromUnits rebuilds the unit map and clears the flag. getContacts and
 * getContactUnitMap return the live collections themselves, so anything a caller changes in them
 * is seen by this object too.
 */
package com.ixravio.careaware.connect.contacts.model;

import android.text.TextUtils;

import com.ixravio.careaware.connect.contacts.utilities.ContactsComparator;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ContactsCollection
{
	/**
	 * Per-kind lists that prepareInstance merges into rows. The constructor is private, so the
	 * single instance is the one held in the contacts field.
	 */
	public static class ResponseContactsCollection
	{
		public List<Contact> personnel = new ArrayList<>();

		public List<CarePositionProfile> carePositions = new ArrayList<>();

		public List<Location> locations = new ArrayList<>();

		public List<Resource> resources = new ArrayList<>();

		/**
		 * Every element must be a Contact. prepareInstance adds these to rows through an unchecked
		 * cast, so any other type only fails later, when the row is read as a Contact.
		 */
		public List<Object> custom = new ArrayList<>();

		private ResponseContactsCollection() {
		}
	}

	public enum Grouping
	{
		NONE, BY_UNIT;
	}

	private String name;

	private String groupId;

	private String groupName;

	/**
	 * True once rows and the unit lists are sorted. createGroupingsFromUnits clears it so the next
	 * getter sorts the new unit lists.
	 */
	private transient boolean isPrepared;

	/**
	 * Stays true after the response lists have been copied into rows. Later preparations then only
	 * re-sort and never append the same contacts a second time.
	 */
	private transient boolean isMerged;

	/**
	 * indexOf is overridden because two contacts can share fields yet have different entity ids.
	 * When both the argument and a row have non-empty entity ids, a match needs equal contactId
	 * and equal entityId. For example, ("a","e1") does not match a row ("a","e2"). If the argument
	 * has an entity id and no row matches by ids, the result is -1 and equals is never consulted.
	 */
	private final List<Contact> rows = new ArrayList<Contact>() {
		@Override
		public int indexOf(final Object object) {
			// The default ArrayList#indexOf implementation is not suitable because some fields may match but they may have different entity ids which
			// makes them different
			if (object == null) {
				return super.indexOf(object);
			} else {
				final Contact objectContact = (Contact) object;
				for (int i = 0; i < this.size(); i++) {
					final Contact contact = this.get(i);
					if (!TextUtils.isEmpty(objectContact.getEntityId()) && !TextUtils.isEmpty(contact.getEntityId())) {
						if (objectContact.getContactId().equals(contact.getContactId()) && objectContact.getEntityId().equals(contact.getEntityId())) {
							return i;
						}
					}
				}
			}
			// Reached only when the id loop found nothing. A null argument, or one without an
			// entity id, falls back to ArrayList's equals-based search; any other argument gives
			// -1.
			return object == null || TextUtils.isEmpty(((Contact) object).getEntityId()) ? super.indexOf(object) : -1;
		}
	};

	private final Set<String> assignedUnits = new HashSet<>();

	/**
	 * A TreeMap, so unit keys iterate in natural String order. Only createGroupingsFromUnits fills
	 * it.
	 */
	private final transient Map<String, List<Contact>> contactsByUnit = new TreeMap<>();

	private transient Grouping grouping = Grouping.NONE;

	private final ResponseContactsCollection contacts = new ResponseContactsCollection();

	private DisplayStatus displayStatus = DisplayStatus.ALL;

	private ContactsComparator comparator = new ContactsComparator();

	public ContactsCollection() {

	}

	/**
	 * The set's contacts go into rows straight away. The response-list contacts are appended on
	 * first preparation, and then all rows are sorted together.
	 */
	public ContactsCollection(String groupId, String groupName, Set<Contact> contacts) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.rows.addAll(contacts);
	}

	/**
	 * Runs once until isPrepared is cleared. On its first run it appends personnel, custom, resources,
	 * locations and care-position contacts after any rows from the constructor; every run sorts each
	 * unit list and the rows.
	 */
	private void prepareInstance() {
		if (!this.isPrepared) {
			if (!this.isMerged) {
				this.rows.addAll(this.contacts.personnel);
				// The double cast gets past generics. It only works because custom is expected to
				// hold Contact objects.
				this.rows.addAll((Collection<? extends Contact>) (Collection) this.contacts.custom);

				for (Resource resource : this.contacts.resources) {
					this.rows.add(resource.asContact());
				}

				for (Location location : this.contacts.locations) {
					this.rows.add(location.asContact());
				}

				for (CarePositionProfile profile : this.contacts.carePositions) {
					this.rows.addAll(profile.getCarePositionProfileAsContacts());
				}
				this.isMerged = true;
			}

			// The unit lists must be sorted here too, because createGroupingsFromUnits fills them
			// in the current row order.
			final ContactsComparator comparator = new ContactsComparator();
			for (final List<Contact> contacts : this.contactsByUnit.values()) {
				Collections.sort(contacts, comparator);
			}
			Collections.sort(this.rows, comparator);
			this.isPrepared = true;
		}
	}

	/**
	 * Throws IllegalArgumentException for null or empty units. The map is built from rows as they
	 * stand now, so calling this before any getter has merged the response lists groups only the
	 * constructor's contacts. A contact in several requested units is added under each one. For
	 * example, with units {"A","B"}, a contact in units {"A","C"} goes under "A" only. "B" gets no
	 * key at all if no contact has it.
	 */
	public synchronized void createGroupingsFromUnits(final Set<String> units) {
		Preconditions.checkArgument(!(units == null || units.size() == 0), "Units cannot be null or empty");

		this.grouping = Grouping.BY_UNIT;
		this.contactsByUnit.clear();

		for (Contact contact : this.rows) {
			final Person person = contact;
			// figure out which contacts go under what unit
			for (final String contactUnit : person.getUnits()) {
				if (units.contains(contactUnit)) {
					List<Contact> contacts = this.contactsByUnit.get(contactUnit);
					if (contacts == null) {
						contacts = new ArrayList<>();
					}
					contacts.add(contact);
					// Putting the list back after every add is only needed the first time a unit
					// is seen; after that the same list is re-put.
					this.contactsByUnit.put(contactUnit, contacts);
				}
			}
		}

		// Signal the instance was changed
		this.isPrepared = false;
	}

	public synchronized Set<String> getAssignedUnits() {
		// A read-only view over the live set, so later changes to the set show through it.
		return Collections.unmodifiableSet(this.assignedUnits);
	}

	public synchronized List<CarePositionProfile> getCarePositions() {
		this.prepareInstance();

		// Callers cannot modify the returned view, but it reflects the live carePositions list.
		return Collections.unmodifiableList(this.contacts.carePositions);
	}

	public synchronized Map<String, List<Contact>> getContactUnitMap() {
		this.prepareInstance();
		// Returns the map itself, not a copy. Changes made by the caller alter this object's
		// grouping.
		return this.contactsByUnit;
	}

	public synchronized List<Contact> getContacts() {
		this.prepareInstance();
		// Returns the live, sorted rows list, so edits by the caller bypass the sorting and merge
		// logic.
		return this.rows;
	}

	public synchronized List<Contact> getContactsByUnits(final String unit) {
		this.prepareInstance();
		final List<Contact> contacts = this.contactsByUnit.get(unit);
		if (contacts != null) {
			return contacts;
		} else {
			// A unit with no contacts gets a fresh empty list that is not stored in the map, so
			// adding to it has no effect here.
			return new ArrayList<>();
		}
	}

	public DisplayStatus getDisplayStatus() {
		return this.displayStatus;
	}

	public String getGroupId() {
		return this.groupId;
	}

	/**
	 * @return the grouping
	 */
	public Grouping getGrouping() {
		return this.grouping;
	}

	public synchronized List<Location> getLocations() {
		this.prepareInstance();

		return Collections.unmodifiableList(this.contacts.locations);
	}

	/**
	 * When name is null or empty, it adopts groupName and returns it unchanged on that call. Later
	 * calls rewrite it to an uppercase first letter and a lowercase rest, using the default
	 * locale. For example, with name null and groupName "WEST", the first call returns "WEST" and
	 * the second returns "West".
	 */
	public synchronized String getName()
	{
		if (Strings.isNullOrEmpty(this.name)) {
			return this.name = this.groupName;
		}

		if (!Strings.isNullOrEmpty(this.name)) {
			if (this.name.length() >= 2) {
				this.name = this.name.substring(0, 1).toUpperCase(Locale.getDefault()) + this.name.substring(1).toLowerCase(Locale.getDefault());
			} else {
				// A one-character name is only uppercased, since there is no rest to lowercase.
				this.name = this.name.substring(0, 1).toUpperCase(Locale.getDefault());
			}
		}

		return this.name;
	}

	public synchronized List<Contact> getPersonnel() {
		this.prepareInstance();

		return Collections.unmodifiableList(this.contacts.personnel);
	}

	public synchronized List<Resource> getResources() {
		this.prepareInstance();

		return Collections.unmodifiableList(this.contacts.resources);
	}
}
