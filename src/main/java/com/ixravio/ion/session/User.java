/*
 * Holds the signed-in user as Gson reads it from the stored session. IonAuthnSessionUtils reaches
 * it through the held AuthnResponse. Setters such as setHasPin change only that object, so a
 * change lasts across processes only once the whole session is stored again, as setUserHasPin
 * does.
 */
package com.ixravio.ion.session;

import com.ixravio.ion.gson.IonModel;

import java.util.List;

/**
 * The signed-in user, as the session details ({@code authn/session/details}) name them.
 */
public class User extends IonModel {

    public String principalUri;
    public String username;
    public String firstName;
    public String lastName;
    public List<String> emails;
    public boolean hasPin;
    public boolean sharedBadge;
    public String globalId;
    public boolean exceededMaxAttempts;
    public boolean pinServiceDown;

    /**
     * Leaves exceededMaxAttempts and pinServiceDown at false; only setPinServiceDown or
     * deserialized data changes them.
     */
    public static User newUser(String principalUri, String username, String firstName, String lastName,
                               List<String> emails, boolean hasPin, boolean sharedBadge, String globalId) {
        User user = new User();
        user.principalUri = principalUri;
        user.username = username;
        user.firstName = firstName;
        user.lastName = lastName;
        user.emails = emails;
        user.hasPin = hasPin;
        user.sharedBadge = sharedBadge;
        user.globalId = globalId;
        return user;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The user's OpenID is the principal URI.
     */
    public String getOpenId() {
        // SharedInactivityReceiver puts this value into the new timeout record it starts for the
        // user.
        return principalUri;
    }

    public String getGlobalId() {
        return globalId;
    }

    public boolean hasPin() {
        return hasPin;
    }

    public void setHasPin(boolean hasPin) {
        this.hasPin = hasPin;
    }

    public boolean hasExceededMaxAttempts() {
        return exceededMaxAttempts;
    }

    /**
     * Reads sharedBadge; no separate flag marks a shared provisioning.
     */
    public boolean isSharedProvision() {
        return sharedBadge;
    }

    public void setSharedBadge(boolean sharedBadge) {
        this.sharedBadge = sharedBadge;
    }

    public void setPinServiceDown(boolean pinServiceDown) {
        this.pinServiceDown = pinServiceDown;
    }

    /**
     * @return true when the PIN service could not be reached in the last session check
     */
    public boolean isPinServiceDown() {
        return pinServiceDown;
    }
}
