/*
 * On the positive button, closes the dialog and hands the stored ids, fragment and retriever to
 * Utils.disassociateDevices. All three values are fixed when the listener is built.
 */
package b.b.c.d.a.c;

import android.content.DialogInterface;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.requestor.SaveResponseDataRetriever;

/**
 * Positive button of the legacy "disassociate" confirmation: closes the dialog and disassociates
 * the given associations.
 */
public final class DisassociateConfirmListener implements DialogInterface.OnClickListener {

    /**
     * These ids are the associations to remove and are passed to Utils.disassociateDevices
     * unchanged.
     */
    private final String[] mIds;
    private final CuraAuthnFragment mFragment;
    private final SaveResponseDataRetriever mRetriever;

    public DisassociateConfirmListener(String[] ids, CuraAuthnFragment fragment,
                                       SaveResponseDataRetriever retriever) {
        mIds = ids;
        mFragment = fragment;
        mRetriever = retriever;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so the confirmation is closed before the disassociate
        // request begins.
        dialog.dismiss();
        Utils.disassociateDevices(mFragment, mRetriever, mIds);
    }
}
