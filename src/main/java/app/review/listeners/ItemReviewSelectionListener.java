/*
 * One listener object serves two callbacks for a fragment: list item clicks go to
 * ItemsForReviewFragment.handleItemClick, and dialog selections go to
 * VISDetailFragment.handlePublishDatePicked. The fragment is kept as a plain Object and cast in
 * each callback, so each callback works only when the fragment is of the class that callback
 * expects.
 */
package app.review.listeners;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.items_for_review.ui.ItemsForReviewFragment;
import com.ixravio.cura.medications.ui.VISDetailFragment;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.SerializablePair;

public final class ItemReviewSelectionListener implements ListArrayRecyclerAdapter.OnItemClickListener, DialogUtils.OnDialogSelectionListener {
    public final Object fragment;

    public ItemReviewSelectionListener(final CuraAuthnFragment fragment) {
        this.fragment = fragment;
    }

    @Override()
    public void onItemClick(final IItem.ViewHolder viewHolder, final IListItem item) {
        // Throws ClassCastException if this listener was built for a fragment that is not an
        // ItemsForReviewFragment.
        ItemsForReviewFragment.handleItemClick((ItemsForReviewFragment) this.fragment, viewHolder, item);
    }

    @Override()
    public void onSelected(final SerializablePair pauseDateToSerial) {
        // The selected pair is forwarded unchanged; the cast requires a VISDetailFragment.
        VISDetailFragment.handlePublishDatePicked((VISDetailFragment) this.fragment, pauseDateToSerial);
    }
}
