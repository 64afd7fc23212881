package com.ixravio.cura.requestor.gson;

import android.util.SparseArray;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Custom enum adapter that translates enums to ordinals on serialization and maps ordinals back to enums on parsing.
 * This method supports gracefully handling enum values that CURA receives, but does not yet know about.
 * <p>
 * If type uses {@link SerializedName} annotations, we will parse and serialize the enum constants by their
 * serialized names. If no annotation is present, we will use the fallback of the enum ordinal.
 */
public class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {
    private final HashMap<String, T> nameToConstant = new HashMap<>();
    private final HashMap<T, String> constantToName = new HashMap<>();
    private final SparseArray<T> ordinalToConstant = new SparseArray<>();
    private final boolean mUseSerializedName;

    /**
     * Serialized names are used only if every constant has a SerializedName annotation. A single
     * missing annotation switches the whole type to ordinals. The ordinal map is always filled.
     */
    public EnumTypeAdapter(Class<T> classOfT) {
        boolean useSerializedNames = true;
        try {
            for (T constant : classOfT.getEnumConstants()) {
                ordinalToConstant.put(constant.ordinal(), constant);

                if (useSerializedNames) {
                    // Enum constants are public fields named after the constant, so getField finds
                    // them.
                    Field field = classOfT.getField(constant.name());
                    SerializedName annotation = field.getAnnotation(SerializedName.class);
                    if (annotation == null) {
                        // We can't support exclusive use of the serialized name, clear the maps and assign fallback
                        useSerializedNames = false;
                        nameToConstant.clear();
                        constantToName.clear();
                    } else {
                        String name = annotation.value();
                        nameToConstant.put(name, constant);
                        constantToName.put(constant, name);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            // This should not occur, throw runtime exception
            throw new AssertionError();
        }
        mUseSerializedName = useSerializedNames;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        // An unknown name or ordinal maps to null instead of throwing, so values the app does not
        // yet know can still be read.
        if (mUseSerializedName) {
            String name = in.nextString();
            return nameToConstant.get(name);
        } else {
            int ordinal = in.nextInt();
            return ordinalToConstant.get(ordinal);
        }
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if(value == null) {
            out.nullValue();
        } else {
            if (mUseSerializedName) {
                String name = constantToName.get(value);
                out.value(name);
            } else {
                // Ordinals follow declaration order. Reordering or inserting constants changes the
                // values sent.
                out.value(value.ordinal());
            }
        }
    }
}
