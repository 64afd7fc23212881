/*
 * Reports the task list read to the fragment as failed, as if its MedAdminListResponse request had
 * errored. It does this only while the fragment is still held and attached to an activity.
 */
package app.medications.legacy.ui.tasklist.callbacks;

import com.ixravio.cura.medications.legacy.datamodel.response.MedAdminListResponse;
import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;

import java.lang.ref.WeakReference;

/**
 * A scheduled task came without a time: the task list read is handled as failed.
 */
public class TaskTimeErrorRunnable implements Runnable {
    /**
     * The reference is weak, so a queued runnable does not keep a closed fragment alive.
     */
    private final WeakReference<MedsTaskListFragment> mFragment;

    public TaskTimeErrorRunnable(MedsTaskListFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
        final MedsTaskListFragment fragment = mFragment.get();
        if (fragment != null && fragment.getLifecycleActivity() != null) {
            // A null error is passed and only the response class identifies which read failed.
            fragment.onErrorResponse(null, MedAdminListResponse.class);
        }
    }
}
