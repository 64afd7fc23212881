/*
 * Holds one way of reaching a contact: an issuer, a type label, a number with an optional external
 * prefix, a protocol, favorite/personal/default flags, a restriction bitmask and a presence value.
 * Instances come from the nested Builder, which either starts from the same defaults as the
 * private no-arg constructor or copies every field of an existing option. The restriction bits
 * stay mutable after building through the add, remove and clear methods. The object can cross
 * process boundaries as a Parcelable, and writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.ixravio.careaware.connect.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.Arrays;

import org.apache.commons.lang3.Validate;

public class ContactOption implements Parcelable {

    private String issuer;

    private String number;

    private String externalPrefix;

    private String type;

    private ContactOptionProtocol protocol;

    private boolean isFavorite;

    private boolean isPersonal;

    private boolean isDefault;

    /**
     * Bitwise OR of ContactOptionRestrictions values, e.g. 5 means NO_CALL_RESTRICTION (1) plus
     * NO_TEXT_WITH_CONTEXT_RESTRICTION (4).
     */
    private int restrictions;

    private PresenceOptions presence;

    public static final String DEFAULT_ISSUER = "PERSONAL";

    private ContactOption() {
        issuer = DEFAULT_ISSUER;
        protocol = ContactOptionProtocol.VOICE;
        restrictions = ContactOptionRestrictions.NO_RESTRICTIONS.getValue();
        presence = PresenceOptions.UNKNOWN;
    }

    /*
     * Getters
     */

    public String getIssuer() {
        return issuer;
    }

    public ContactOptionProtocol getProtocol() {
        return protocol;
    }

    public int getRestrictions() {
        return restrictions;
    }

    public boolean hasRestriction(ContactOptionRestrictions restriction)
    {
        // A restriction counts as present only when all its bits are set; NO_RESTRICTIONS has
        // value 0, so it always tests true whatever else is set.
        return (restrictions & restriction.getValue()) == restriction.getValue();
    }

    public PresenceOptions getPresenceOption() {
        return presence;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getExternalPrefix() {
        return externalPrefix;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isPersonal() {
        return isPersonal;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isExtensionType() {
        // Compares case-insensitively, so "Extension" also matches; the type must be non-null or
        // the call throws NullPointerException.
        return (getType().compareToIgnoreCase("extension") == 0);
    }

    /*
     * Restriction modifiers
     */

    public void addRestriction(ContactOptionRestrictions restriction) {
        restrictions |= restriction.getValue();
    }

    public void removeRestriction(ContactOptionRestrictions restriction) {
        // Setting the bits first makes the following XOR always clear them, even if they were not
        // set: 1 with flag 2 gives 1|2=3, then 3^2=1, and 5 with flag 4 gives 5, then 1.
        restrictions |= restriction.getValue();
        restrictions ^= restriction.getValue();
    }

    public void clearRestrictions() {
        restrictions = ContactOptionRestrictions.NO_RESTRICTIONS.getValue();
    }

    /***** BUILDER CLASS ******/

    public static class Builder {

        private String issuer;

        private String number;

        private String externalPrefix;

        private String type;

        private boolean isFavorite;

        private boolean isPersonal;

        private boolean isDefault;

        private ContactOptionProtocol protocol;

        private int restrictions;

        private PresenceOptions presence;

        /**
         * Same defaults as the private no-arg constructor, so a bare Builder().build() has issuer
         * PERSONAL, VOICE, no restrictions and UNKNOWN presence.
         */
        public Builder() {
            issuer = DEFAULT_ISSUER;
            protocol = ContactOptionProtocol.VOICE;
            restrictions = ContactOptionRestrictions.NO_RESTRICTIONS.getValue();
            presence = PresenceOptions.UNKNOWN;
        }

        /**
         * Instantiate a new Builder instance, using the existing ContactOption instance as base values.
         *
         * @param rhs the existing instance to get the values from.
         */
        public Builder(ContactOption rhs) {
            // Rejects a null source with NullPointerException before any field is copied.
            Preconditions.checkNotNull(rhs, "Contact option cannot be null.");
            issuer = rhs.issuer;
            this.type = rhs.type;
            this.number = rhs.number;
            this.externalPrefix = rhs.externalPrefix;
            this.isFavorite = rhs.isFavorite;
            this.isPersonal = rhs.isPersonal;
            this.isDefault = rhs.isDefault;
            this.protocol = rhs.protocol;
            this.restrictions = rhs.restrictions;
            this.presence = rhs.presence;
        }

        public Builder number(String number)
        {
            this.number = number;
            return this;
        }

        public Builder externalPrefix(String externalPrefix)
        {
            this.externalPrefix = externalPrefix;
            return this;
        }

        public Builder isFavorite(boolean isFavorite)
        {
            this.isFavorite = isFavorite;
            return this;
        }

        public Builder isPersonal(boolean isPersonal)
        {
            this.isPersonal = isPersonal;
            return this;
        }

        public Builder isDefault(boolean isDefault)
        {
            this.isDefault = isDefault;
            return this;
        }

        public Builder issuer(String issuer)
        {
            // Throws NullPointerException on null and IllegalArgumentException on an empty or
            // whitespace-only issuer, so the builder never holds a blank issuer through this
            // setter.
            Validate.notBlank(issuer, "Issuer cannot be blank.");
            this.issuer = issuer;
            return this;
        }

        public Builder protocol(ContactOptionProtocol protocol)
        {
            Preconditions.checkNotNull(protocol, "Protocol cannot be null");
            this.protocol = protocol;
            return this;
        }

        public Builder restrictions(int value)
        {
            // Stores the raw bitmask unchecked; callers combine ContactOptionRestrictions values
            // themselves.
            this.restrictions = value;
            return this;
        }

        public Builder presence(PresenceOptions option)
        {
            Preconditions.checkNotNull(option, "Presence Option cannot be null");
            this.presence = option;
            return this;
        }

        public Builder type(String type)
        {
            this.type = type;
            return this;
        }

        public ContactOption build() {
            return new ContactOption(this);
        }
    }

    private ContactOption(Builder builder) {
        this.issuer = builder.issuer;
        this.type = builder.type;
        this.number = builder.number;
        this.externalPrefix = builder.externalPrefix;
        this.isFavorite = builder.isFavorite;
        this.isPersonal = builder.isPersonal;
        this.isDefault = builder.isDefault;
        this.protocol = builder.protocol;
        this.restrictions = builder.restrictions;
        this.presence = builder.presence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(issuer);
        out.writeString(type);
        out.writeString(number);
        out.writeString(externalPrefix);
        // Parcel has no boolean writer here, so each flag is stored as an int, 1 for true and 0
        // for false.
        out.writeInt(isFavorite ? 1 : 0);
        out.writeInt(isPersonal ? 1 : 0);
        out.writeInt(isDefault ? 1 : 0);
        // Enums go through Java serialization; the Parcel constructor casts them back to the same
        // types.
        out.writeSerializable(protocol);
        out.writeInt(restrictions);
        out.writeSerializable(presence);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value.
     */
    private ContactOption(Parcel in) {
        this.issuer = in.readString();
        this.type = in.readString();
        this.number = in.readString();
        this.externalPrefix = in.readString();
        this.isFavorite = (in.readInt() == 1);
        this.isPersonal = (in.readInt() == 1);
        this.isDefault = (in.readInt() == 1);
        this.protocol = (ContactOptionProtocol) in.readSerializable();
        this.restrictions = in.readInt();
        this.presence = (PresenceOptions) in.readSerializable();
    }

    public static final Parcelable.Creator<ContactOption> CREATOR = new Parcelable.Creator<ContactOption>() {
        @Override
        public ContactOption createFromParcel(Parcel in) {
            return new ContactOption(in);
        }

        @Override
        public ContactOption[] newArray(int size) {
            return (new ContactOption[size]);
        }
    };

    @Override
    public boolean equals(Object other) {
        boolean retVal = false;
        if (other instanceof ContactOption) {
            ContactOption th = (ContactOption)other;
            // Identity rests on issuer, type and number only, so two options that differ just in
            // protocol, flags or restrictions are equal and collapse in a HashSet.
            retVal = Objects.equals(issuer, th.issuer) && Objects.equals(type, th.type) && Objects.equals(number, th.number);
        }

        return retVal;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, keeping equal options in the same hash bucket.
        return Arrays.hashCode(new Object[] {issuer, type, number});
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper tsh = MoreObjects.toStringHelper(this);
        tsh.add("issuer", issuer);
        tsh.add("type", type);
        tsh.add("number", number);
        tsh.add("externalPrefix", externalPrefix);
        tsh.add("isFavorite", isFavorite);
        tsh.add("isPersonal", isPersonal);
        tsh.add("isDefault", isDefault);
        tsh.add("protocol", protocol);
        tsh.add("restrictions", restrictions);
        tsh.add("presence", presence);
        return tsh.toString();
    }
}
