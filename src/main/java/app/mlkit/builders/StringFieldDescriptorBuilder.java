package app.mlkit.builders;

import com.google.android.gms.internal.mlkit_vision_common.zzt;
import com.google.firebase.encoders.FieldDescriptor;

/**
 * Finishes the given builder with a tag property and starts a new builder for the named field.
 */
public final class StringFieldDescriptorBuilder {
    /**
     * The tag goes onto the old builder only; the returned builder for name starts with no
     * properties.
     */
    public static FieldDescriptor.Builder newNamedBuilder(int tag, FieldDescriptor.Builder builder, String name) {
        zzt property = new zzt();
        property.zza(tag);
        builder.withProperty(property.zzb()).build();
        return FieldDescriptor.builder(name);
    }
}
