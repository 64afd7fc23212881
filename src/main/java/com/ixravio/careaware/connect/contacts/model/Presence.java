package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import org.apache.commons.lang3.Validate;

/**
 * A model for a presence status.
 *
 */
public class Presence {
    /*
     * The presence status code.
     */
    private int status;

    /*
     * String representation of the presence status.
     */
    private String statusString;

    /*
     * The issuer of the presence.
     */
    private String issuer;

    /**
     * Leaves status 0, and statusString and issuer null.
     */
    private Presence() {
    }

    /**
     * Creates a new Presence object from {@code PresenceOptions}
     *
     * @param presenceStatus The {@code PresenceOptions} value
     * @param issuer The presence issuer
     */
    public Presence(PresenceOptions presenceStatus, String issuer) {
        // Both checks run before any field is set, so a rejected call never yields a half-filled
        // Presence.
        Preconditions.checkNotNull(presenceStatus, "Presence options cannot be null.");
        Validate.notBlank(issuer, "Issuer cannot be blank.");

        this.status = presenceStatus.getValue();
        // Uses the constant's name(), not getStatus(). The two are equal for every current
        // constant.
        this.statusString = presenceStatus.name();
        this.issuer = issuer;
    }
    public static final String DEFAULT_ISSUER = "UNKNOWN";

    /**
     * Retrieves {@link Presence#issuer}
     *
     * @return The presence issuer
     */
    public String getIssuer() {
        return this.issuer;
    }

    /**
     * Retrieves {@link Presence#status}
     *
     * @return The presence-status code
     */
    public Integer getStatus() {
        // status is a primitive, so the boxed result is never null.
        return this.status;
    }

    /**
     * Retrieves {@link Presence#statusString}
     *
     * @return The presence-status
     */
    public String getStatusString() {
        return this.statusString;
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);

        toStringHelper.add("status", status);
        toStringHelper.add("statusString", statusString);
        toStringHelper.add("issuer", issuer);

        return toStringHelper.toString();
    }
}
