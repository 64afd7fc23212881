/*
 * Builds a field descriptor from the given builder after attaching an integer property created
 * through zzcx with the supplied value.
 */
package app.mlkit.encoders;

import com.google.android.gms.internal.mlkit_vision_barcode.zzcx;
import com.google.firebase.encoders.FieldDescriptor;

/**
 * A factory class to build integer field descriptors.
 */
public final class IntFieldDescriptorFactory {
    public static FieldDescriptor buildIntField(int value, FieldDescriptor.Builder builder) {
        zzcx property = new zzcx();
        property.zza(value);
        builder.withProperty(property.zzb());
        return builder.build();
    }
}
