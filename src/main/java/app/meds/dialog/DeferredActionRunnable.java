/*
 * Performs one call, chosen by kind, when run. Kind 0 reports an error response on
 * MedsOrderDetailsFragment, and kind 1 simulates a tap on an EditText. Any other value calls
 * onDoneNavigate on a NavigateDoneReceiver.Callback.
 */
package app.meds.dialog;

import android.widget.EditText;

import com.ixravio.cura.medications.ui.MedsOrderDetailsFragment;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.web.NavigateDoneReceiver;

public final class DeferredActionRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public DeferredActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MedsOrderDetailsFragment.notifyErrorResponse((MedsOrderDetailsFragment) target);
                break;
            case 1:
                EditTextListItem.simulateTap((EditText) target);
                break;
            default:
                ((NavigateDoneReceiver.Callback) target).onDoneNavigate();
                break;
        }
    }
}
