package b.b.c.f.a.a;

import androidx.fragment.app.FragmentActivity;

import com.ixravio.cura.medications.legacy.ui.CodeListFragment;
import com.ixravio.cura.ui.elements.IItem;

import java.lang.ref.WeakReference;

/**
 * Each edit of the code list's free text (the "Other" reason, or the comment) refreshes the action bar,
 * whose Save depends on it.
 */
public class FreeTextChangeListener implements IItem.OnItemChangeListener {
    private final WeakReference<CodeListFragment<?>> mFragment;

    public FreeTextChangeListener(CodeListFragment<?> fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onItemChanged(IItem listItem) {
        final CodeListFragment<?> fragment = mFragment.get();
        final FragmentActivity activity = fragment == null ? null : fragment.getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
