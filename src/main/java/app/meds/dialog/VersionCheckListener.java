/*
 * Pairs a list-click role with a Volley error role and uses its two untyped fields differently for
 * each. For clicks, activity is an AlphaDTASelectFragment and dialogListener is its
 * ListArrayRecyclerAdapter. For errors, activity is an IonActivity and dialogListener is a dialog
 * click listener. On a failed version check the error is logged, and an error dialog is shown
 * whose buttons use a LogoutClickListener and a VersionCheckDialogClickHandler.
 */
package app.meds.dialog;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixravio.cura.medications.ui.AlphaDTASelectFragment;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.LogoutClickListener;
import com.ixravio.ion.util.RequestHelper;

import dialogs.VersionCheckDialogClickHandler;

public final class VersionCheckListener implements ListArrayRecyclerAdapter.OnItemClickListener, Response.ErrorListener {

    public final Object activity;

    public final Object dialogListener;

    public VersionCheckListener(Object activity, Object dialogListener) {
        this.activity = activity;
        this.dialogListener = dialogListener;
    }


    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, IListItem iListItem) {
        AlphaDTASelectFragment.handleItemSelection((AlphaDTASelectFragment) activity, (ListArrayRecyclerAdapter) dialogListener, viewHolder, iListItem);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        IonActivity ionActivity = (IonActivity) activity;
        DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener) dialogListener;

        CernVolley.logVolleyError("error checking version", volleyError);
        // The handler receives the activity, the caller's click listener and the constant 2, and
        // is passed to whichever error dialog is shown.
        VersionCheckDialogClickHandler dialogClickHandler = new VersionCheckDialogClickHandler(ionActivity, clickListener, 2);
        DialogController dialogController = ionActivity.getDialogs();
        LogoutClickListener logoutClickListener = new LogoutClickListener(ionActivity);

        // A no-network failure gets the network error dialog, and every other Volley error gets
        // the request error dialog; null is passed as the third argument in both cases.
        if (RequestHelper.isNoNetworkResponse(volleyError)) {
            dialogController.showNetworkErrorDialog(logoutClickListener, dialogClickHandler, null);
        } else {
            dialogController.showRequestErrorDialog(logoutClickListener, dialogClickHandler, null);
        }
    }
}
