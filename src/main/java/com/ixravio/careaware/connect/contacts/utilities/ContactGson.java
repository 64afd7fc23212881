/*
 * Builds one Gson instance, shared by the contacts code, that writes booleans as 1 or 0, reads
 * them from booleans or numbers, handles calendars as UTC text and handles EntityType by its
 * constant name. The static block registers each adapter for both the boxed and primitive Boolean
 * and for both Calendar and GregorianCalendar, so fields declared either way take the same path.
 * Both calendar adapters share one SimpleDateFormat and lock on it, setting the UTC zone before
 * each use.
 */
package com.ixravio.careaware.connect.contacts.utilities;

import com.ixravio.careaware.connect.contacts.model.EntityType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generate an instance of Gson used throughout the contacts library.
 */
public class ContactGson {
    private static final Gson gson;
    private static final DateFormat dateFormat;
    private static final Logger LOGGER = Logger.getLogger("ContactGson.class");

    static {
        GsonBuilder builder = new GsonBuilder();
        // Registering a deserializer and a serializer for the same type keeps both: Gson sends
        // reading to the deserializer and writing to the serializer.
        builder.registerTypeAdapter(Boolean.class, new BooleanDeserializer());
        builder.registerTypeAdapter(Boolean.TYPE, new BooleanDeserializer());
        builder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        builder.registerTypeAdapter(Boolean.TYPE, new BooleanSerializer());
        builder.registerTypeAdapter(Calendar.class, new CalendarDeserializer());
        builder.registerTypeAdapter(Calendar.class, new CalendarSerializer());
        builder.registerTypeAdapter(GregorianCalendar.class, new CalendarDeserializer());
        builder.registerTypeAdapter(GregorianCalendar.class, new CalendarSerializer());
        builder.registerTypeAdapter(EntityType.class, new EntityEnumSerializer());
        builder.registerTypeAdapter(EntityType.class, new EntityEnumDeserializer());
        gson = builder.create();

        // use this for calendar conversions
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    /**
     * Return the shared instance of Gson.
     * @return the shared Gson instance
     */
    public static Gson get() {
        return ContactGson.gson;
    }

    public static class EntityEnumSerializer implements JsonSerializer {
        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
            EntityType entityType = (EntityType) o;
            // Writes the constant's name; reading passes that string back to
            // EntityType.getEntityType.
            return new JsonPrimitive(entityType.name());
        }
    }

    public static class EntityEnumDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return EntityType.getEntityType(jsonElement.getAsString());
        }
    }

    public static class CalendarSerializer implements JsonSerializer {
        @Override
        public JsonElement serialize(Object object, Type type, JsonSerializationContext jsonSerializationContext) {
            Calendar calendar = (Calendar) object;
            // SimpleDateFormat is not thread-safe, so every use of the shared formatter, including
            // its time zone change, happens under its lock.
            synchronized (dateFormat) {
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateFormat.setLenient(true);
                try {
                    return new JsonPrimitive(dateFormat.format(calendar.getTime()));
                } catch (IllegalArgumentException ex) {
                    // A formatting failure is logged, and null is returned in place of a date
                    // string.
                    LOGGER.log(Level.WARNING, "Error occurred while formatting the calendar's time value", ex);
                }
            }
            return null;
        }
    }

    public static class CalendarDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            try {
                Calendar cal = GregorianCalendar.getInstance();
                synchronized (dateFormat) {
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The text's clock fields are read as UTC; a string that does not match the
                    // pattern throws ParseException, which is logged and yields null.
                    cal.setTime(dateFormat.parse(jsonElement.getAsString()));
                }
                return cal;
            } catch (ParseException ex) {
                LOGGER.log(Level.WARNING, "Error occurred while parsing date from string to calendar", ex);
            }
            return null;
        }
    }

    public static class BooleanDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            if (jsonElement.getAsJsonPrimitive().isBoolean()) {
                // A JSON true or false passes through, while any number counts as true unless it
                // is 0, e.g. 0 gives false and 2 gives true.
                return jsonElement.getAsBoolean();
            }

            return jsonElement.getAsInt() != 0;
        }
    }

    public static class BooleanSerializer implements JsonSerializer {

        @Override
        public JsonElement serialize(Object src, Type srcClass, JsonSerializationContext context) {

            Boolean boole = (Boolean) src;

            // True is written as 1 and false as 0, which BooleanDeserializer reads back through
            // its numeric branch to the same value.
            return new JsonPrimitive(boole ? 1 : 0);
        }
    }
}
