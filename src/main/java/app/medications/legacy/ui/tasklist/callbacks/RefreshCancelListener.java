package app.medications.legacy.ui.tasklist.callbacks;

import android.content.DialogInterface;

import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;

import java.lang.ref.WeakReference;

/**
 * No on "refreshing loses the selections": keeps the loaded list and moves the filter back to the
 * loaded look-forward hours.
 */
public class RefreshCancelListener implements DialogInterface.OnClickListener {
    private final WeakReference<MedsTaskListFragment> mFragment;

    public RefreshCancelListener(MedsTaskListFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final MedsTaskListFragment fragment = mFragment.get();
        if (fragment != null) {
            // The selection is reset first, so the spinner's onItemSelected sees equal hours and
            // does not read again. Filter positions: 2 h, 4 h, 12 h.
            fragment.mSelectedLookForwardHours = fragment.mLoadedLookForwardHours;
            if (fragment.mViewHolder != null) {
                fragment.mViewHolder.mFilter.setSelection(fragment.mLoadedLookForwardHours == 2 ? 0
                        : (fragment.mLoadedLookForwardHours == 4 ? 1 : 2));
            }
        }
        dialog.dismiss();
    }
}
