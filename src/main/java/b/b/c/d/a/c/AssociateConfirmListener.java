package b.b.c.d.a.c;

import android.content.DialogInterface;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.device_association.legacy.utils.Utils;
import com.ixravio.cura.requestor.SaveResponseDataRetriever;

import org.joda.time.DateTime;

/**
 * Positive button of the legacy "associate device" confirmation: closes the dialog and associates
 * the devices again with force set, at the given start time.
 */
public final class AssociateConfirmListener implements DialogInterface.OnClickListener {

    private final CuraAuthnFragment mFragment;
    private final DateTime mDate;
    private final SaveResponseDataRetriever mRetriever;
    private final String[] mDeviceIds;

    public AssociateConfirmListener(CuraAuthnFragment fragment, DateTime date,
                                    SaveResponseDataRetriever retriever, String... deviceIds) {
        mFragment = fragment;
        mDate = date;
        mRetriever = retriever;
        mDeviceIds = deviceIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Utils.associateDevices(mFragment, true, mDate, mRetriever, mDeviceIds);
    }
}
