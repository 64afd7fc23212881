/*
 * Sends item clicks from a ListArrayRecyclerAdapter to ItemsForReviewFragment.handleItemSelection
 * through one shared, stateless instance. The class also holds static string-building helpers and
 * a helper that adds a tag property to a FieldDescriptor builder, none of which touch the
 * listener.
 */
package app.review;

import com.ixravio.cura.items_for_review.ui.ItemsForReviewFragment;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.firebase.encoders.FieldDescriptor;

public final class ReviewItemClickListener implements ListArrayRecyclerAdapter.OnItemClickListener {
    public static final ReviewItemClickListener instance;

    static {
        ReviewItemClickListener reviewItemClickListener = new ReviewItemClickListener();
        instance = reviewItemClickListener;
    }

    /**
     * The capacity only sizes the initial buffer and does not limit the result, so
     * textWithNumber(4, "Item ", 3) still gives "Item 3".
     */
    public static String textWithNumber(int capacity, String text, int number) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }

    /**
     * Appends to the caller's builder, so the builder stays changed and the returned string
     * includes whatever it already held.
     */
    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    // Attaches a tag property to the field descriptor builder.
    public static void addTagProperty(int tag, FieldDescriptor.Builder builder) {
        zzae tagBuilder = new zzae();
        tagBuilder.zza(tag);
        builder.withProperty(tagBuilder.zzb());
        builder.build();
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem iListItem) {
        ItemsForReviewFragment.handleItemSelection(viewHolder, iListItem);
    }
}
