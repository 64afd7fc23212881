/*
 * Implements a Volley error listener and a Play services success listener, casting owner and
 * callback differently for each. On a failed version request, it logs the error, clears the
 * activity's dialogs and shows a non-cancelable update-required dialog. On a detection success, it
 * hands the result and the graphic overlay to the vision processor's static handler.
 */
package versioning;

import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixravio.cura.scanning.capture.camera.GraphicOverlay;
import com.ixravio.cura.scanning.capture.mlkit.VisionProcessorBase;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.VersionChecker;
import com.google.android.gms.tasks.OnSuccessListener;

public final class VersionCheckListener implements Response.ErrorListener, OnSuccessListener {

    public final Object owner;
    public final Object callback;

    public VersionCheckListener(Object owner, Object callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        IonActivity activity = (IonActivity) owner;
        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) callback;
        Logger.log(Log.ERROR, "IonCommonResponseHandler", "Failed to retrieve version information", error);
        if (activity.getDialogs() != null) {
            activity.getDialogs().dismissAll();
        }

        // Passes null where VersionResponseListener passes response data, so this dialog is built
        // without version details.
        VersionChecker.showUpdateRequiredDialog(
            activity, activity, false, null, listener).setCancelable(false);
    }

    @Override
    public void onSuccess(Object result) {
        VisionProcessorBase.handleDetectionSuccess((VisionProcessorBase) owner, (GraphicOverlay) callback, result);
    }
}
