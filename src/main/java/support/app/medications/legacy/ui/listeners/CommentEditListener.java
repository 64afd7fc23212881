/*
 * Passes each change of the comment item on to the fragment's activity, which then rebuilds its
 * options menu. The weak reference lets the fragment be collected while this listener is still
 * registered; after that, or while it is detached, changes do nothing.
 */
package support.app.medications.legacy.ui.listeners;

import androidx.fragment.app.FragmentActivity;

import com.ixravio.cura.medications.legacy.ui.CommentsFragment;
import com.ixravio.cura.ui.elements.IItem;

import java.lang.ref.WeakReference;

/**
 * Each edit of the result comment refreshes the action bar, whose Save depends on it.
 */
public class CommentEditListener implements IItem.OnItemChangeListener {
    private final WeakReference<CommentsFragment> mFragment;

    public CommentEditListener(CommentsFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onItemChanged(IItem listItem) {
        final CommentsFragment fragment = mFragment.get();
        final FragmentActivity activity = fragment == null ? null : fragment.getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
