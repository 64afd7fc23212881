/*
 * When the message closes, this triggers the host activity's back press. Nothing happens if there
 * is no fragment or the fragment is detached.
 */
package app.shared.common.device.association.listeners;

import com.ixravio.cura.device_association.legacy.ui.ItemDetailsDeviceAssociationFragment;
import com.ixravio.cura.device_association.legacy.utils.Utils;

/**
 * After a legacy device details message is closed, the details screen is left.
 */
public final class DeviceAssociationMessageClosedListener implements Utils.OnMessageClosedListener {

    /**
     * The reference is strong, and transient so the fragment is left out if the listener is
     * serialized.
     */
    private final transient ItemDetailsDeviceAssociationFragment mFragment;

    public DeviceAssociationMessageClosedListener(ItemDetailsDeviceAssociationFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onMessageClosed() {
        // The activity is checked before use because a detached fragment returns a null activity.
        if (mFragment != null && mFragment.getLifecycleActivity() != null) {
            mFragment.getLifecycleActivity().onBackPressed();
        }
    }
}
