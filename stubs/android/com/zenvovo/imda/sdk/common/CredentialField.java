/*
 * Stand-in for the vendor MDA SDK (com.zenvovo.imda.sdk), a device sign-in service that no public
 * registry serves. Only the members the app calls. The stand-in connects at once and reports the
 * device user and the events that the host (the device's sign-in service) hands it.
 */
package com.zenvovo.imda.sdk.common;

public enum CredentialField {
    username
}
