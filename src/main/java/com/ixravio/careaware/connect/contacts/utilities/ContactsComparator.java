package com.ixravio.careaware.connect.contacts.utilities;

import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.PresenceOptions;
import com.google.common.base.Strings;

import java.util.Comparator;

/**
 * Compares two contacts which are used for sorting in the contact list.
 * 1. When either Contact has a non-zero sort index, sort ascending by sort index.
 * 2. When the presences differ and one Contact is OFFLINE, the OFFLINE contact goes to the end of the list.
 * 3. Sort by display name (case ignored) ascending; a Contact with a display name comes before one without.
 * 4. Sort by description (case ignored) ascending; a Contact with a description comes before one without.
 * 5. Return 0 for equal.
 */

public class ContactsComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Contact contact1 = (Contact) o1;
        Contact contact2 = (Contact) o2;

        // The name and presence rules apply only when both sort indexes are zero.
        if (contact1.getSortIndex() == 0 && contact2.getSortIndex() == 0) {
            int presenceResult = contact1.getPresence().getStatus().compareTo(contact2.getPresence().getStatus());
            String displayName1 = contact1.getDisplayName() == null ? "" : contact1.getDisplayName().trim();
            String displayName2 = contact2.getDisplayName() == null ? "" : contact2.getDisplayName().trim();
            String description1 = contact1.getDescription() == null ? "" : contact1.getDescription().trim();
            String description2 = contact2.getDescription() == null ? "" : contact2.getDescription().trim();
            // Presence matters only when exactly one of the two is OFFLINE. Any other status
            // difference falls through to the name comparison.
            if(presenceResult != 0 && contact2.getPresence().getStatus().intValue() == PresenceOptions.OFFLINE.getValue()) {
                return -1;
            } else if (presenceResult != 0 && contact1.getPresence().getStatus().intValue() == PresenceOptions.OFFLINE.getValue()) {
                return 1;
            } else if (!Strings.isNullOrEmpty(displayName1) && !Strings.isNullOrEmpty(displayName2)) {
                return displayName1.compareToIgnoreCase(displayName2);
            } else if (Strings.isNullOrEmpty(displayName1) && !Strings.isNullOrEmpty(displayName2)) {
                // A null, empty or whitespace-only name counts as blank and sorts after a named
                // contact. The same rule applies to descriptions.
                return 1;
            } else if (!Strings.isNullOrEmpty(displayName1) && Strings.isNullOrEmpty(displayName2)) {
                return -1;
            } else if (!Strings.isNullOrEmpty(description1) && !Strings.isNullOrEmpty(description2)) {
                return description1.compareToIgnoreCase(description2);
            } else if (Strings.isNullOrEmpty(description1) && !Strings.isNullOrEmpty(description2)) {
                return 1;
            } else if (!Strings.isNullOrEmpty(description1) && Strings.isNullOrEmpty(description2)) {
                return -1;
            }
            return 0;
        } else {
            // Sorts ascending by index: 3 versus 7 gives -4, so 3 comes first. A zero index sorts
            // before any positive index.
            return contact1.getSortIndex() - contact2.getSortIndex();
        }
    }
}
