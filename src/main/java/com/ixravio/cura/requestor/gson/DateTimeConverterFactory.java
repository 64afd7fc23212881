/*
 * Lets Gson read and write Joda DateTime, Joda LocalDate and FuzzyDateTime by returning a new
 * matching adapter when the requested raw type is exactly one of those three classes.
 */
package com.ixravio.cura.requestor.gson;

import com.ixravio.cura.datamodel.common.FuzzyDateTime;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Type adapter factory for dealing with Joda {@link DateTime}, {@link LocalDate}, or {@link FuzzyDateTime}.
 */
public class DateTimeConverterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() == DateTime.class) {
            return (TypeAdapter<T>)new DateTimeTypeAdapter();
        }
        if (type.getRawType() == LocalDate.class) {
            return (TypeAdapter<T>)new LocalDateTypeAdapter();
        }
        if (type.getRawType() == FuzzyDateTime.class) {
            return (TypeAdapter<T>)new FuzzyDateTimeTypeAdapter();
        }
        // Null is Gson's signal that this factory does not handle the type, so other registered
        // factories or Gson's default handling take over.
        return null;
    }
}
