package com.ixravio.cura.requestor.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Custom enum adapter that translates enums to ordinals on serialization and maps ordinals back to enums on parsing.
 * This method supports gracefully handling enum values that CURA receives, but does not yet know about.
 */
public class EnumConverterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // The abstract Enum type itself is excluded, so only concrete enum types get an adapter.
        if(Enum.class.isAssignableFrom(rawType) && rawType != Enum.class) {
            // A constant with its own body is an anonymous subclass, so its superclass is the
            // declared enum that holds the constants.
            if (!rawType.isEnum()) {
                rawType = rawType.getSuperclass();
            }
            return (TypeAdapter<T>)new EnumTypeAdapter(rawType);
        }
        return null;
    }
}
