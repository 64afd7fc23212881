package scan;

import android.app.Activity;
import android.view.View;

/**
 * Click listener of the PIN set-up wizard's cancel button (kind 4): the user skips creating a PIN
 * now, so the wizard closes with no result.
 */
public final class ScanOverrideClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ScanOverrideClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 4) {
            Activity activity = (Activity) target;
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
