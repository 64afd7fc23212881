/*
 * Forwards each change of the free-text item to the fragment's activity, which rebuilds its
 * options menu. The fragment is held weakly, so this listener does not keep it alive. Once the
 * fragment is collected or has no activity, changes are ignored.
 */
package listeners;

import androidx.fragment.app.FragmentActivity;

import com.ixravio.cura.medications.legacy.ui.FreetextEntryFragment;
import com.ixravio.cura.ui.elements.IItem;

import java.lang.ref.WeakReference;

/**
 * Each edit of the free text refreshes the action bar, whose Save depends on it.
 */
public class FreetextChangeListener implements IItem.OnItemChangeListener {
    private final WeakReference<FreetextEntryFragment<?>> mFragment;

    public FreetextChangeListener(FreetextEntryFragment<?> fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onItemChanged(IItem listItem) {
        final FreetextEntryFragment<?> fragment = mFragment.get();
        final FragmentActivity activity = fragment == null ? null : fragment.getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
