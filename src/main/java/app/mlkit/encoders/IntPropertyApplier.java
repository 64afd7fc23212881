package app.mlkit.encoders;

import com.google.android.gms.internal.mlkit_vision_barcode.zzcx;
import com.google.firebase.encoders.FieldDescriptor;

/**
 * A utility class to apply an integer property to a field descriptor.
 */
public final class IntPropertyApplier {
    /**
     * Like buildIntField, but the built descriptor is not returned to the caller.
     */
    public static void applyIntProperty(int value, FieldDescriptor.Builder builder) {
        zzcx property = new zzcx();
        property.zza(value);
        builder.withProperty(property.zzb()).build();
    }
}
