package listeners;

import android.content.Intent;
import android.view.View;

import com.ixravio.ion.provisioning.ProvisioningWorkflowStatus;
import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.GettingStartedActivity;
import com.ixravio.ion.session.IonAuthnSessionUtils;

/**
 * {@link View.OnClickListener} of the getting-started screen's "Enter" button (kind 3): it begins
 * the provisioning workflow and opens the access code screen, whose result comes back to the
 * getting-started screen (request code 12).
 */
public final class ClickListenerAdapter implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        GettingStartedActivity activity = (GettingStartedActivity) target;
        IonAuthnSessionUtils.setProvisioningWorkflowStatus(new ProvisioningWorkflowStatus());
        activity.startActivityForResult(new Intent(activity, AccessCodeActivity.class), 12);
    }
}
