package com.ixravio.ion.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.HttpCookie;

/**
 * Deserializer for java.net.HttpCookie, so we can properly deserialize from the java cookie manager store which uses http cookies
 */
public class HttpCookieDeserializer implements JsonDeserializer {

    /**
     * Returns the String named member of object, unless it's null
     *
     * @param object JsonObject of a cookie
     * @param member String for the field being queried
     * @return String representing the field queried or null
     */
    private static String getStringOrNull(final JsonObject object, final String member) {
        // Only a missing member maps to null. An explicit JSON null is a JsonNull, whose
        // getAsString throws.
        final JsonElement element = object.get(member);
        if (element == null) {
            return null;
        }
        return element.getAsString();
    }

    /**
     * Called to deserialize cookie
     *
     * @param jsonElement element to be deserialized
     * @param type type class
     * @param context context
     * @return generated cookie
     * @throws JsonParseException thrown whenever parsing of the JsonElement fails
     */
    @Override
    public Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context)
            throws JsonParseException {

        // Input must be a JSON object, or getAsJsonObject throws IllegalStateException. Keys are
        // matched exactly, so "portlist" must stay lower-case.
        final JsonObject cookie = jsonElement.getAsJsonObject();
        final String comment = getStringOrNull(cookie, "comment");
        final String commentURL = getStringOrNull(cookie, "commentURL");
        final JsonElement discardElement = cookie.get("discard");
        // Boxed types keep an absent member distinct from false or 0, so HttpCookie's defaults
        // survive when a key is missing.
        final Boolean discard = discardElement == null ? null : discardElement.getAsBoolean();
        final String domain = getStringOrNull(cookie, "domain");
        final String name = getStringOrNull(cookie, "name");
        final String path = getStringOrNull(cookie, "path");
        final JsonElement secureElement = cookie.get("secure");
        final Boolean secure = secureElement == null ? null : secureElement.getAsBoolean();
        final JsonElement maxAgeElement = cookie.get("maxAge");
        final Long maxAge = maxAgeElement == null ? null : maxAgeElement.getAsLong();
        final String portList = getStringOrNull(cookie, "portlist");
        final String value = getStringOrNull(cookie, "value");
        final JsonElement versionElement = cookie.get("version");
        final Integer version = versionElement == null ? null : versionElement.getAsInt();

        // A missing or invalid name makes construction fail rather than yield a nameless cookie.
        final HttpCookie generatedCookie = new HttpCookie(name, value);
        generatedCookie.setDomain(domain);
        generatedCookie.setPath(path);
        // Unset primitives keep HttpCookie defaults: secure false, discard false, maxAge -1
        // (session cookie) and version 1.
        if (secure != null) {
            generatedCookie.setSecure(secure);
        }

        generatedCookie.setComment(comment);
        generatedCookie.setCommentURL(commentURL);
        if (discard != null) {
            generatedCookie.setDiscard(discard);
        }
        if (maxAge != null) {
            // Expiry is measured from when this object is built, so a stored maxAge of 3600 gives
            // a full hour from load time.
            generatedCookie.setMaxAge(maxAge);
        }
        generatedCookie.setPortlist(portList);
        if (version != null) {
            generatedCookie.setVersion(version);
        }
        return generatedCookie;
    }

}
