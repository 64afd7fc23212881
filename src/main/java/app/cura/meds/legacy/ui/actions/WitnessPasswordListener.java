package app.cura.meds.legacy.ui.actions;

import androidx.fragment.app.FragmentActivity;

import com.ixravio.cura.medications.legacy.ui.MedsWitnessFragment;
import com.ixravio.cura.ui.elements.IItem;

import java.lang.ref.WeakReference;

/**
 * Each edit of the witness password refreshes the action bar, whose Save needs a password and a
 * ticked administration.
 */
public class WitnessPasswordListener implements IItem.OnItemChangeListener {
    private final WeakReference<MedsWitnessFragment> mFragment;

    public WitnessPasswordListener(MedsWitnessFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onItemChanged(IItem listItem) {
        final MedsWitnessFragment fragment = mFragment.get();
        final FragmentActivity activity = fragment == null ? null : fragment.getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
