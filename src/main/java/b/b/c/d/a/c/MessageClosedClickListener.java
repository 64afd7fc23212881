package b.b.c.d.a.c;

import android.content.DialogInterface;

import com.ixravio.cura.device_association.legacy.utils.Utils;

/**
 * OK button of a legacy device association message: closes the dialog, then tells the listener,
 * if there is one.
 */
public final class MessageClosedClickListener implements DialogInterface.OnClickListener {

    private final Utils.OnMessageClosedListener mListener;

    public MessageClosedClickListener(Utils.OnMessageClosedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (mListener != null) {
            mListener.onMessageClosed();
        }
    }
}
