/*
 * Acts as both a list item click listener and a Volley response listener, and reads its two stored
 * objects as different types depending on which callback fires. An item click goes to a dialog
 * selection helper with the selection listener and alert dialog. A version response closes the
 * activity's open dialogs and shows an update-required dialog built from the response data.
 */
package dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.ion.apiclient.versioning.VersioningResponse;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.VersionChecker;

public final class VersionResponseListener implements ListArrayRecyclerAdapter.OnItemClickListener, Response.Listener {

    public final Object activity;
    /**
     * This is an AlertDialog for item clicks but a DialogInterface.OnClickListener for responses,
     * so each instance must be built for the callback it will receive.
     */
    public final Object dialog;

    public VersionResponseListener(Object activity, Object dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem item) {
        DialogUtils.notifyItemSelected(
            (DialogUtils.OnDialogSelectionListener) activity,
            (AlertDialog) dialog,
            viewHolder,
            item);
    }

    @Override
    public void onResponse(Object response) {
        IonActivity activity = (IonActivity) this.activity;
        DialogInterface.OnClickListener dialog = (DialogInterface.OnClickListener) this.dialog;
        CernResponse versionResponse = (CernResponse) response;
        // Clears whatever the activity tracks before the update dialog appears, and skips this
        // when the activity has no dialog holder.
        if(activity.getDialogs() != null) {
            activity.getDialogs().dismissAll();
        }
        // The response data is cast to VersioningResponse, and setCancelable(false) means the back
        // key or an outside tap cannot close the dialog.
        VersionChecker.showUpdateRequiredDialog(
            activity, activity, false, (VersioningResponse) versionResponse.data, dialog).setCancelable(false);
    }
}
