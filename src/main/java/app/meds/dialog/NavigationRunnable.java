/*
 * Runs one of two actions, chosen by kind. Kind 0 retries after a schedule error on a
 * MedsActivityListFragment, and any other value navigates back from a CuraOrionFragment. The
 * constructor takes any CuraAuthnFragment, and the concrete type is checked only by the cast in
 * run.
 */
package app.meds.dialog;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.ui.MedsActivityListFragment;
import com.ixravio.cura.ui.elements.web.CuraOrionFragment;
import com.ixravio.cura.ui.elements.web.NavigateBackReceiver;

public final class NavigationRunnable implements Runnable {

    public final int kind;

    public final Object fragment;

    public NavigationRunnable(CuraAuthnFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MedsActivityListFragment.retryAfterScheduleError((MedsActivityListFragment) fragment);
                break;
            default:
                NavigateBackReceiver.navigateBack((CuraOrionFragment) fragment);
                break;
        }
    }
}
