/*
 * Handles a click by kind. Kind 0 opens a meds action bar's overflow menu, and any other kind
 * shows the acknowledgements legal documents from an about-app activity.
 */
package app.ui.actions;

import android.view.View;

import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.ion.security.AboutAppActivity;
import com.ixravio.ion.security.LegalDocsActivity;
import com.ixravio.nursing.nursing.R;

import java.util.Objects;

/**
 * A button's click listener class.
 */
public final class AboutClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public AboutClickListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                MedsActionBar.showOverflowMenu((MedsActionBar) target, view);
                return;
            default:
                AboutAppActivity aboutAppActivity = (AboutAppActivity) target;
                // A null target fails here with NullPointerException before getString is reached.
                Objects.requireNonNull(aboutAppActivity);
                // The title comes from the acknowledgements string resource, and the two JSON file
                // names are passed as the platform and app documents.
                LegalDocsActivity.showLegalDocs(aboutAppActivity, aboutAppActivity.getString(R.string.acknowledgements), "platform_acknowledgements.json", "app_acknowledgements.json");
        }
    }
}
