package shared.deviceassociation.edit.listeners;

import com.ixravio.cura.device_association.legacy.ui.AssociationEditFragment;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.requestor.IDataRetriever;

/**
 * After a legacy disassociation message is closed, the edit list is loaded again from the server,
 * so it shows what is still associated.
 */
public final class MessageClosedListener implements Utils.OnMessageClosedListener {

    private final transient AssociationEditFragment mFragment;

    public MessageClosedListener(AssociationEditFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onMessageClosed() {
        if (mFragment != null && mFragment.getLifecycleActivity() != null) {
            mFragment.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
        }
    }
}
