/*
 * Checkbox listener that stores the checked state as the PIN manager's remind-on-login setting; it
 * has no fields, so the single shared INSTANCE can be reused.
 */
package app.pin.ui;

import android.widget.CompoundButton;

import com.ixravio.ion.security.authentication.pin.PinManager;

public final class PinRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final static PinRemindCheckListener INSTANCE = new PinRemindCheckListener();

    @Override()
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        PinManager.Factory.getInstance().setRemindForPinOnLogin(isChecked);
    }
}
