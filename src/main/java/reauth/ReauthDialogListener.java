package reauth;

import android.view.View;

import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;

/**
 * A view click listener that forwards the click to a target chosen by its kind. Kind 1 expects a
 * MedsChartingDetailsFragment: its floating "required" button scrolls to the next required field.
 */
public final class ReauthDialogListener implements View.OnClickListener {

    public final Object target;

    public final int kind;

    public ReauthDialogListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                MedsChartingDetailsFragment.forwardAuthnResumeClick((MedsChartingDetailsFragment) target, view);
                break;
            default:
                break;
        }
    }
}
