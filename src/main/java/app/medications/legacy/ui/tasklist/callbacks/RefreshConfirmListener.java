package app.medications.legacy.ui.tasklist.callbacks;

import android.content.DialogInterface;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;
import com.ixravio.cura.requestor.IDataRetriever;

import java.lang.ref.WeakReference;

/**
 * Yes on "refreshing loses the selections": reloads the task list for the chosen look-forward
 * hours as a new session.
 */
public class RefreshConfirmListener implements DialogInterface.OnClickListener {
    private final WeakReference<MedsTaskListFragment> mFragment;
    private final IDataRetriever.DataArgs mDataArgs;

    public RefreshConfirmListener(MedsTaskListFragment fragment, IDataRetriever.DataArgs dataArgs) {
        mFragment = new WeakReference<>(fragment);
        mDataArgs = dataArgs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final MedsTaskListFragment fragment = mFragment.get();
        if (fragment != null) {
            // Same order as the refresh without work in progress: the loader copies the loaded
            // hours when it is built, and a missing session id makes the response a new session.
            fragment.mLoadedLookForwardHours = fragment.mSelectedLookForwardHours;
            fragment.mFirstVisibleItemIndex = 0;
            PatientContext.removeContextStorageObject(fragment.mSessionIDKey);
            fragment.performAdminListRead(mDataArgs);
        }
        dialog.dismiss();
    }
}
