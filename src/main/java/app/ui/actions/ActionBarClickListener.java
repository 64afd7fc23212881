/*
 * Dispatches a click by the kind set at construction. Kind 0 fires a meds action bar's negative
 * click, and kind 1 shows the license agreement documents from an about-app activity. Any other
 * kind sends a broadcast from a PIN entry fragment's activity.
 */
package app.ui.actions;

import android.view.View;

import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.ion.security.AboutAppActivity;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.IonFragment;
import com.ixravio.ion.security.LegalDocsActivity;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;
import com.ixravio.nursing.nursing.R;

import java.util.Objects;

/**
 *  An action bar click listener class.
 */
public final class ActionBarClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionBarClickListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                MedsActionBar.fireNegativeClick((MedsActionBar) target, view);
                return;
            case 1:
                AboutAppActivity aboutAppActivity = (AboutAppActivity) target;
                // A null target fails here with NullPointerException rather than inside the
                // legal-docs call.
                Objects.requireNonNull(aboutAppActivity);
                LegalDocsActivity.showLegalDocs(aboutAppActivity, aboutAppActivity.getString(R.string.license_agreement), "platform_license_agreement.json", "app_license_agreement.json");
                return;
            default:
                // The target is cast to PinEntryFragment but used through its IonFragment type,
                // and the intent is built and sent with the same hosting activity.
                IonFragment ionFragment = (PinEntryFragment) target;
                ionFragment.getIonActivity().sendBroadcast(IonAuthnHelper.createUnlockBypassIntent(ionFragment.getIonActivity()));
        }
    }
}
