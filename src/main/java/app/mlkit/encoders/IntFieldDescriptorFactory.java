package app.mlkit.encoders;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfa;
import com.google.firebase.encoders.FieldDescriptor;

/**
 * A factory class to build integer field descriptors.
 */
public final class IntFieldDescriptorFactory {
    /**
     * Adds one zzfa property carrying value to builder, then returns the built descriptor.
     */
    public static FieldDescriptor buildIntField(int value, FieldDescriptor.Builder builder) {
        zzfa property = new zzfa();
        property.zza(value);
        builder.withProperty(property.zzb());
        return builder.build();
    }
}
