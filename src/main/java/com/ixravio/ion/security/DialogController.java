package com.ixravio.ion.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.android.volley.VolleyError;
import com.ixravio.ion.app.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.Checkpoint;
import com.ixravio.ion.operations.CheckpointLogger;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.nursing.nursing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Owns the dialogs and toasts of one activity, which it holds weakly so the activity is not kept
 * alive by the controller.
 */
@SuppressWarnings("deprecation")
public class DialogController {
    /** The last time a not connected toast was shown. */
    public static long lastNotConnectedToastTime;

    /** A listener for dialog show/dismiss events processed by all DialogControllers in the app. */
    public interface OnDialogListener {
        /** Indicates a dialog is being dismissed. */
        void onDismiss(int dialog, DialogInterface dialogInterface);
        /** Indicates a dialog is being shown. */
        void onShow(int dialog, DialogInterface dialogInterface);
    }

    /** The set of current global dialog listeners, also used as their lock. */
    public static final HashSet<OnDialogListener> dialogListeners = new HashSet<>();

    /** A weak reference to our associated IonActivity. */
    public final WeakReference<IonActivity> activityRef;

    /** A list of any AlertDialogs currently being shown. */
    public final ArrayList<AlertDialog> alertDialogs = new ArrayList<>();

    /** The progress dialog currently being shown. */
    public AppCompatDialog progressDialog;

    /** The immediate Toast. */
    public Toast immediateToast;

    /** The timer controlling when the delayed toast will be displayed. */
    public CountDownTimer delayTimer;

    /** The delayed Toast. */
    public Toast delayedToast;

    /** The server error / unavailable / retry dialog being shown. */
    public AlertDialog networkErrorDialog;

    /** A pending dialog. */
    public AppCompatDialog pendingDialog;

    /**
     * Constructs a new DialogController associated with the specified IonActivity.
     * @param activity The activity with which the DialogController is associated.
     */
    public DialogController(IonActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Dismisses the specified dialog, ignoring {@link IllegalArgumentException}s.
     * @param dialog The dialog to be dismissed.
     */
    public static void dismissQuietly(Dialog dialog) {
        // Only dialogs that are showing are dismissed. If the window is already gone, dismiss()
        // can throw IllegalArgumentException; it is logged rather than rethrown.
        if ((dialog != null) && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.log(Log.ERROR, "DialogController",
                        "Exception thrown when dismissing dialog", e);
            }
        }
    }

    /**
     * Returns a Checkpoint name for the specified dialog type and show/dismiss event.
     * @param dialog The dialog type.
     * @param show True if the show name should be returned; otherwise false.
     * @return A Checkpoint name for the specified dialog type and show/dismiss event.
     */
    public static String dialogCheckpointName(int dialog, boolean show) {
        String name;
        switch (dialog) {
            case 0:
                name = "ALERT_VIEW";
                break;
            case 1:
                name = "PROGRESS_DIALOG";
                break;
            case 2:
                name = "FULLSCREEN_DIALOG";
                break;
            case 3:
                name = "CONFIRMATION_DIALOG";
                break;
            default:
                name = "DIALOG";
        }
        // Examples: (1, true) gives "PROGRESS_DIALOG_SHOW"; an unknown type, (7, false), gives
        // "DIALOG_DISMISS".
        name += (show ? "_SHOW" : "_DISMISS");
        return name;
    }

    /**
     * Notifies all registered {@link OnDialogListener}s that a dialog has been dismissed.
     * @param dialog The dialog type that was dismissed (i.e. 0 for an alert view).
     * @param dialogInterface The associated DialogInterface.
     */
    public static void notifyDismiss(int dialog, DialogInterface dialogInterface) {
        CheckpointLogger.logEventByName(IonApplication.getInstance(),
                dialogCheckpointName(dialog, false));

        // Listeners run while the set's lock is held. A listener that adds or removes listeners
        // from inside its callback changes the set mid-iteration. Code that registers listeners
        // elsewhere must lock on this same set.
        synchronized (dialogListeners) {
            for (OnDialogListener listener : dialogListeners) {
                listener.onDismiss(dialog, dialogInterface);
            }
        }
    }

    /**
     * Notifies all registered {@link OnDialogListener}s that a dialog has been shown.
     * @param dialog The dialog type that was shown (i.e. 0 for an alert view).
     * @param dialogInterface The associated DialogInterface.
     */
    public static void notifyShow(int dialog, DialogInterface dialogInterface) {
        CheckpointLogger.logEventByName(IonApplication.getInstance(),
                dialogCheckpointName(dialog, true));

        synchronized (dialogListeners) {
            for (OnDialogListener listener : dialogListeners) {
                listener.onShow(dialog, dialogInterface);
            }
        }
    }

    /**
     * Shows a {@code "not connected"} toast at the bottom of the screen for the specified IonActivity.
     * @param activity The activity whose display the toast will be added to.
     */
    public static void showNotConnectedToast(IonActivity activity) {
        if ((activity != null) && !activity.isFinishing()) {
            // Throttles the toast to at most one per second across all activities, because this
            // field is static. 0 means it was never shown. Example: after a toast at 5000 ms, a
            // call at 5800 or at exactly 6000 is skipped and a call at 6001 shows it.
            if ((lastNotConnectedToastTime == 0) ||
                ((System.currentTimeMillis() - lastNotConnectedToastTime) > 1000)) {
                lastNotConnectedToastTime = System.currentTimeMillis();

                LayoutInflater inflater = activity.getLayoutInflater();
                ViewGroup container = activity.findViewById(R.id.toast_layout_not_connected);
                // When the container view exists, inflate attaches the toast layout to it and
                // returns the container. Otherwise it returns the new layout, so the lookup below
                // works either way.
                View layout = inflater.inflate(R.layout.not_connected_toast, container);

                TextView text = layout.findViewById(R.id.textNotConnected);
                text.setText(activity.getString(R.string.server_error_not_connected));

                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        }
    }

    /**
     * Shows the specified dialog, logging any exception thrown because its window is not valid.
     * @param dialog The dialog to show.
     */
    public static void showDialogSafely(Dialog dialog) {
        // Showing after the activity's window token is gone throws BadTokenException; it is logged
        // instead. A null dialog is not guarded.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            Logger.log(Log.ERROR, "DialogController",
                    "Exception thrown when showing dialog", e);
        }
    }

    /**
     * Resets the DialogController, dismissing any active or pending dialog.
     */
    public void dismissAll() {
        // Dismiss the progress dialog.
        dismissProgressDialog();

        // Cancel any currently showing toasts.
        cancelToasts();

        // Dismiss any showing error dialog.
        dismissNetworkErrorDialog();

        // Dismiss any alert dialogs.
        dismissAlertDialogs();

        // Dismiss any pending dialog.
        dismissQuietly(pendingDialog);
        // The field is cleared so a later dismissAll() finds nothing to dismiss.
        pendingDialog = null;
    }

    /**
     * Cancels all currently displayed toasts.
     */
    public void cancelToasts() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (immediateToast != null) {
            // The fields are nulled so the pending timer and later calls see no toast.
            immediateToast.cancel();
            immediateToast = null;
        }
        if (delayedToast != null) {
            delayedToast.cancel();
            delayedToast = null;
        }
    }

    /**
     * Dismisses the network error dialog if it's being shown.
     */
    public void dismissNetworkErrorDialog() {
        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
            networkErrorDialog = null;
        }
    }

    /**
     * Dismisses the alert dialogs if it's being shown.
     */
    public void dismissAlertDialogs() {
        synchronized (alertDialogs) {
            // Every tracked dialog is dismissed, showing or not, then the list is emptied under
            // the same lock.
            if (!alertDialogs.isEmpty()) {
                for (AlertDialog alertDialog : alertDialogs) {
                    alertDialog.dismiss();
                }

                alertDialogs.clear();
            }
        }
    }

    /**
     * Dismisses the progress dialog if it's being shown.
     */
    public void dismissProgressDialog() {
        // This is the class-wide lock, shared with showProgressDialog() across every controller,
        // so showing and dismissing a progress dialog never interleave.
        synchronized (DialogController.class) {
            dismissQuietly(progressDialog);
            progressDialog = null;
        }
    }

    /**
     * Returns the activity string for the specified resource id, or null if the activity isn't
     * valid or the specified resource is missing.
     * @param id The id of the string to retrieve.
     * @return The activity string for the specified resource id, or null if the activity isn't
     * valid or the specified resource is missing.
     */
    public final String getActivityString(int id) {
        String string = null;
        // -1 means no resource, and null is returned for it without touching the activity.
        if (id != -1) {
            if (activityRef.get() != null) {
                string = activityRef.get().getString(id);
            }
        }
        return string;
    }

    /**
     * Shows a toast containing the specified text.
     * @param text The text to show in the toast.
     * @param delayedText The delayed version of the toast text to be shown after a short delay.
     */
    @SuppressLint("ShowToast")
    public void showToast(String text, String delayedText) {
        cancelToasts();

        // Show the toast if the Activity is valid.
        IonActivity activity = activityRef.get();
        if ((activity != null) && !activity.isFinishing()) {
            // Determine if we should show the immediate or delayed version of the toast.
            if ((delayedText != null) || (text == null)) {
                // Show the immediate version of the toast.
                if (text != null) {
                    immediateToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                    immediateToast.setGravity(Gravity.TOP, 0, 0);
                    immediateToast.show();
                }

                // Determine if there is a delayed version of the toast to be shown.
                if (delayedText != null) {
                    // Show the delayed version of the toast after a short delay.
                    delayedToast = Toast.makeText(activity, delayedText, Toast.LENGTH_SHORT);
                    delayedToast.setGravity(Gravity.TOP, 0, 0);
                    // Any previous timer was cancelled by cancelToasts() above. With the interval
                    // equal to the total (2000 ms), onTick does nothing and onFinish runs once,
                    // about 2 s after this call.
                    delayTimer = new CountDownTimer(2000, 2000) {
                        @Override
                        public void onTick(long l) {
                        }

                        public void onFinish() {
                            // cancelToasts() nulls delayedToast, so a timer that still fires after
                            // a cancel shows nothing.
                            if (delayedToast != null) {
                                delayedToast.show();
                            }
                        }
                    }.start();
                }
            } else {
                // Show the immediate version of the toast.
                immediateToast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
                immediateToast.setGravity(Gravity.TOP, 0, 0);
                immediateToast.show();
            }
        }
    }

    /**
     * Shows a standard network error dialog with a retry button.
     * @param listener The DialogInterface.OnClickListener that will handle click events.
     */
    public AlertDialog showNetworkErrorDialog(DialogInterface.OnClickListener listener) {
        IonActivity activity = activityRef.get();
        boolean isValid = (activity != null);
        if (isValid) {
            // Show a toast if the device network connection is not available.
            DialogController.showNotConnectedToast(activity);
        }

        // Dismiss any old networkErrorDialog to prevent duplicates.
        dismissNetworkErrorDialog();

        // Without a live activity every label is empty. The dialog is still built and tracked as
        // the network error dialog.
        String title = (isValid ? activity.getString(R.string.network_error_title) : "");
        String message = (isValid ? activity.getString(R.string.network_error_message) : "");
        String retry = (isValid ? activity.getString(R.string.retry) : "");
        AlertDialog dialog = createAlertDialog(title, message, retry, listener);
        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
        }
        // Only one network error dialog is tracked. It replaces any earlier one.
        networkErrorDialog = dialog;
        return dialog;
    }

    /**
     * Shows an error dialog for retry with a cancel button.
     * @param cancelListener The DialogInterface.OnClickListener that will handle cancel clicks.
     * @param retryListener The DialogInterface.OnClickListener that will handle retry clicks.
     */
    public AlertDialog showRetryErrorDialog(DialogInterface.OnClickListener cancelListener,
                                     DialogInterface.OnClickListener retryListener) {
        return showNetworkErrorDialogWithDismiss(cancelListener, retryListener, null);
    }

    /**
     * Shows a standard retry error dialog with both cancel and retry buttons.
     * @param cancelListener The DialogInterface.OnClickListener that will handle cancel clicks.
     * @param retryListener The DialogInterface.OnClickListener that will handle retry clicks.
     * @param dismissListener The DialogInterface.OnDismissListener that will handle dismiss events.
     */
    public AlertDialog showNetworkErrorDialogWithDismiss(DialogInterface.OnClickListener cancelListener,
                                                  DialogInterface.OnClickListener retryListener,
                                                  DialogInterface.OnDismissListener dismissListener)
    {
        IonActivity activity = activityRef.get();
        boolean isValid = (activity != null);
        if (isValid) {
            // Show a toast if the device network connection is not available.
            DialogController.showNotConnectedToast(activity);
        }

        // Dismiss any old networkErrorDialog to prevent duplicates.
        dismissNetworkErrorDialog();

        String title = (isValid ? activity.getString(R.string.network_error_title) : "");
        String message = (isValid ? activity.getString(R.string.network_error_message) : "");
        // The weak reference is read again, so the button labels follow whether the activity is
        // still alive at this point.
        activity = activityRef.get();
        isValid = (activity != null);
        String cancel = (isValid ? activity.getString(android.R.string.cancel) : "");
        String retry = (isValid ? activity.getString(R.string.retry) : "");

        dismissNetworkErrorDialog();
        // The cancel label goes into the negative slot and retry into the positive slot. The
        // neutral slot stays empty.
        AlertDialog dialog = showAlertDialogWithButtons(title, message, null, null, cancel,
                cancelListener, retry, retryListener, dismissListener);
        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
        }
        networkErrorDialog = dialog;
        return dialog;
    }

    /**
     * Shows an alert dialog on the screen with a single button.
     */
    public AlertDialog createAlertDialog(String title, String message, String button1,
                                  DialogInterface.OnClickListener button1Click)
    {
        IonActivity activity = activityRef.get();
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity != null ? activity : IonApplication.getInstance());
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        // The single button is always the positive one. Back still cancels because the dialog is
        // cancelable, but touches outside it don't.
        if (button1 != null) {
            builder.setPositiveButton(button1, button1Click);
        }

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(DialogShowStage0Listener.instance);
        dialog.setOnDismissListener(new DialogDismissRemoveListener(this, dialog));
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.DialogNoAnimation);
        }
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is tracked before showing and even when the activity is finishing, so
        // dismissAll() can still reach it.
        synchronized (alertDialogs) {
            alertDialogs.add(dialog);
        }
        if ((activity != null) && !activity.isFinishing()) {
            showDialogSafely(dialog);
        }
        // The checkpoint is logged even when the dialog wasn't shown.
        CheckpointLogger.logEvent(IonApplication.getInstance(),
                new Checkpoint("ALERT_VIEW_SHOW", null, title));
        return dialog;
    }

    /**
     * Shows an alert dialog on the screen with one to three buttons, which can be normal
     * (negative), neutral, or positive, as desired.
     */
    public AlertDialog showAlertDialog(String title, String message, String button1,
                                DialogInterface.OnClickListener button1Click, String button2,
                                DialogInterface.OnClickListener button2Click, String button3,
                                DialogInterface.OnClickListener button3Click)
    {
        return showAlertDialogWithButtons(title, message, button1, button1Click, button2,
                button2Click, button3, button3Click, null);
    }

    /**
     * Shows an alert dialog on the screen with one to three buttons, which can be normal
     * (negative), neutral, or positive, as desired with dismiss listener when cancelled.
     */
    public AlertDialog showAlertDialogWithButtons(String title, String message, String button1,
                                           DialogInterface.OnClickListener button1Click,
                                           String button2,
                                           DialogInterface.OnClickListener button2Click,
                                           String button3,
                                           DialogInterface.OnClickListener button3Click,
                                           DialogInterface.OnDismissListener dismissListener)
    {
        IonActivity activity = activityRef.get();
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity != null ? activity : IonApplication.getInstance());
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        // Button slots map to neutral, negative and positive in that order. A null label leaves
        // that slot out.
        if (button1 != null) {
            builder.setNeutralButton(button1, button1Click);
        }
        if (button2 != null) {
            builder.setNegativeButton(button2, button2Click);
        }
        if (button3 != null) {
            builder.setPositiveButton(button3, button3Click);
        }

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(DialogShowStage1Listener.instance);
        dialog.setOnDismissListener(new DialogDismissCleanupListener(this, dismissListener, dialog));
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.DialogNoAnimation);
        }
        dialog.setCanceledOnTouchOutside(false);
        if (button2Click != null) {
            // Only when a negative-button listener is given is cancelling (for example with Back)
            // handed to a DialogCancelDispatcher built with that listener.
            dialog.setOnCancelListener(new DialogCancelDispatcher(this, button2Click));
        }
        // The dialog is tracked even when it isn't shown, so dismissAlertDialogs() still reaches
        // it.
        synchronized (alertDialogs) {
            alertDialogs.add(dialog);
        }
        if (activityRef.get() != null) {
            if (!activityRef.get().isFinishing()) {
                showDialogSafely(dialog);
            }
        }
        CheckpointLogger.logEvent(IonApplication.getInstance(),
                new Checkpoint("ALERT_VIEW_SHOW", null, title));
        return dialog;
    }

    /**
     * Shows a standard (spinning) progress dialog on the screen.
     * @return The progress dialog that is shown; otherwise the current progress dialog, which may
     * be null.
     */
    public Dialog showProgressDialog() {
        synchronized (DialogController.class) {
            cancelToasts();
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                // A dialog that is still showing is reused, so repeated calls stack no spinners. A
                // dismissed or never-shown one is replaced.
                boolean isShowing =
                    ((progressDialog != null) && progressDialog.isShowing());
                if (!isShowing) {
                    // Create the progress dialog.
                    progressDialog = new AppCompatDialog(activityRef.get());
                    progressDialog.setOnShowListener(DialogShowStage0AltListener.instance);
                    progressDialog.setOnDismissListener(DialogDismissStage1Listener.instance);

                    // Force a transparent backdrop and no animations.
                    Dialog dialog = progressDialog;
                    Window dialogWindow = dialog.getWindow();
                    if (dialogWindow != null) {
                        // Color 0 is fully transparent, so only the spinner is visible over the
                        // activity.
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                        dialogWindow.setWindowAnimations(R.style.DialogNoAnimation);
                    }

                    // Prevent dismissal of the dialog via the Back button or touch.
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog can't be cancelled by Back or touch. It goes away only through
                    // dismissProgressDialog() or dismissAll().
                    dialog.setCancelable(false);

                    // Show the progress dialog.
                    DialogController.showDialogSafely(dialog);

                    // Display a progress bar (spinner).
                    progressDialog.setContentView(new ProgressBar(activityRef.get()));
                }

                return progressDialog;
            }
            // Without a live activity no dialog is created, and the previous one is returned,
            // which may be null.
            return progressDialog;
        }
    }

    /**
     * Shows the specified view full-window in a dialog that can't be cancelled, replacing any
     * pending dialog; the dialog is kept in {@link #pendingDialog} until dismissAll().
     * @param view The view to show.
     */
    public void showViewInDialog(View view) {
        IonActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        dismissQuietly(pendingDialog);
        pendingDialog = new AppCompatDialog(activity);
        pendingDialog.setCancelable(false);
        pendingDialog.setCanceledOnTouchOutside(false);
        pendingDialog.setContentView(view);
        Window dialogWindow = pendingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setWindowAnimations(R.style.DialogNoAnimation);
        }
        if (!activity.isFinishing()) {
            showDialogSafely(pendingDialog);
        }
    }

    /**
     * Displays a standard ION server error dialog.
     * @param cancelListener The DialogInterface.OnClickListener that will handle cancel clicks.
     * @param retryListener The DialogInterface.OnClickListener that will handle retry clicks.
     * @param dismissListener The DialogInterface.OnDismissListener that will handle dismiss events.
     */
    public AlertDialog showServerErrorDialog(DialogInterface.OnClickListener cancelListener,
                                      DialogInterface.OnClickListener retryListener,
                                      DialogInterface.OnDismissListener dismissListener)
    {
        Activity activity = activityRef.get();
        boolean isValid = (activity != null);
        String appLabel = (isValid ? AppUtils.getAppLabel(activity) : "");
        String title = (isValid ? activity.getString(
                R.string.server_error_message, appLabel) : "");
        activity = activityRef.get();
        isValid = (activity != null);
        String cancel = (isValid ? activity.getString(android.R.string.cancel) : "");
        String retry = (isValid ? activity.getString(R.string.retry) : "");

        dismissNetworkErrorDialog();
        // The message is null, so the dialog shows only a title formatted with the app label.
        AlertDialog dialog = showAlertDialogWithButtons(title, null, null, null, cancel,
                cancelListener, retry, retryListener, dismissListener);
        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
        }
        networkErrorDialog = dialog;
        return dialog;
    }

    /**
     * Displays a dialog with a default logout message, a logout button and a retry button.
     * @param logoutListener The logout OnClickListener that will handle button clicks.
     * @param retryListener The retry OnClickListener that will handle button clicks.
     * @return The AlertDialog that was shown.
     */
    public AlertDialog showLogoutDialog(DialogInterface.OnClickListener logoutListener,
                                 DialogInterface.OnClickListener retryListener) {
        Activity activity = activityRef.get();
        boolean isValid = (activity != null);
        String appLabel = (isValid ? AppUtils.getAppLabel(activity) : "");
        String title = (isValid ? activity.getString(
            R.string.server_error_message, appLabel) : "");

        // The logout label takes the negative slot and retry the positive one. Any earlier network
        // error dialog is dismissed only after the new one is created.
        AlertDialog dialog = showAlertDialog(title, null, null, null,
                (isValid ? activity.getString(R.string.logout) : ""), logoutListener,
                (isValid ? activity.getString(R.string.retry) : ""), retryListener);

        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
        }
        networkErrorDialog = dialog;
        return dialog;
    }

    /**
     * Shows a dialog indicating that the application session ID has been reset.
     *
     * @param closeListener Listener for the close button.
     * @return Handle to the AlertDialog instance.
     */
    public AlertDialog showSessionResetDialog(DialogInterface.OnClickListener closeListener) {
        Activity activity = activityRef.get();
        boolean isValid = (activity != null);
        String title = (isValid ? activity.getString(
                R.string.application_session_id_reset_title) : "");
        String message = (isValid ? activity.getString(
                R.string.application_session_id_reset_body) : "");
        String close = (isValid ? activity.getString(R.string.close) : "");
        // The close button is the negative one. This dialog is not tracked as the network error
        // dialog.
        return showAlertDialog(title, message, null, null, close, closeListener, null, null);
    }

    /**
     * Shows a Volley Error-specific Server Error dialog.
     * @param error The associated VolleyError.
     * @param logoutListener The logout OnClickListener that will handle button clicks.
     * @param retryListener The retry OnClickListener that will handle button clicks.
     */
    public AlertDialog showVolleyErrorDialog(VolleyError error,
                                      DialogInterface.OnClickListener logoutListener,
                                      DialogInterface.OnClickListener retryListener)
    {
        AlertDialog dialog;
        // A response-less failure gets network wording with logout and retry. Every other error
        // gets the server-error logout dialog.
        if (RequestHelper.isNoNetworkResponse(error)) {
            // A general network connection failure.
            IonActivity activity = activityRef.get();
            boolean isValid = (activity != null);
            if (isValid) {
                // Show a toast if the device network connection is not available.
                DialogController.showNotConnectedToast(activity);
            }

            // Dismiss any old networkErrorDialog to prevent duplicates.
            dismissNetworkErrorDialog();

            // Show an alert dialog with logout and retry buttons.
            String title = (isValid ? activity.getString(R.string.network_error_title) : "");
            String message = (isValid ? activity.getString(R.string.network_error_message) : "");
            String logout = (isValid ? activity.getString(R.string.logout) : "");
            String retry = (isValid ? activity.getString(R.string.retry) : "");
            dialog = showAlertDialogWithButtons(title, message, null, null,
                    logout, logoutListener, retry, retryListener, null);
            if (networkErrorDialog != null) {
                networkErrorDialog.dismiss();
            }
            networkErrorDialog = dialog;
        } else {
            // Display a dialog with a default logout message, a logout button and a retry button.
            dialog = showLogoutDialog(logoutListener, retryListener);
        }

        return dialog;
    }

    // Names that callers use for the methods above.

    /** Same as {@link #showProgressDialog()}. */
    public Dialog showProgress() {
        return showProgressDialog();
    }

    /** Same as {@link #dismissProgressDialog()}. */
    public void dismissProgress() {
        dismissProgressDialog();
    }

    /** Same as {@link #dismissAlertDialogs()}. */
    public void dismissDialogs() {
        dismissAlertDialogs();
    }

    /** Same as {@link #showAlertDialog}. */
    public AlertDialog show(String title, String message, String button1, DialogInterface.OnClickListener button1Click, String button2,
                            DialogInterface.OnClickListener button2Click, String button3, DialogInterface.OnClickListener button3Click) {
        return showAlertDialog(title, message, button1, button1Click, button2, button2Click, button3, button3Click);
    }

    /** Same as {@link #showAlertDialog}. */
    public AlertDialog showDialog(String title, String message, String button1, DialogInterface.OnClickListener button1Click, String button2,
                                  DialogInterface.OnClickListener button2Click, String button3, DialogInterface.OnClickListener button3Click) {
        return showAlertDialog(title, message, button1, button1Click, button2, button2Click, button3, button3Click);
    }

    /** Same as {@link #showAlertDialog}. */
    public AlertDialog createDialog(String title, String message, String button1, DialogInterface.OnClickListener button1Click, String button2,
                                    DialogInterface.OnClickListener button2Click, String button3, DialogInterface.OnClickListener button3Click) {
        return showAlertDialog(title, message, button1, button1Click, button2, button2Click, button3, button3Click);
    }

    /** Same as {@link #showAlertDialog}. */
    public AlertDialog createAlertDialog(String title, String message, String button1, DialogInterface.OnClickListener button1Click, String button2,
                                         DialogInterface.OnClickListener button2Click, String button3, DialogInterface.OnClickListener button3Click) {
        return showAlertDialog(title, message, button1, button1Click, button2, button2Click, button3, button3Click);
    }

    /** Same as {@link #showAlertDialog}. */
    public AlertDialog showMessageDialog(String title, String message, String button1, DialogInterface.OnClickListener button1Click, String button2,
                                         DialogInterface.OnClickListener button2Click, String button3, DialogInterface.OnClickListener button3Click) {
        return showAlertDialog(title, message, button1, button1Click, button2, button2Click, button3, button3Click);
    }

    /** Same as {@link #showAlertDialogWithButtons}. */
    public AlertDialog showConfirmationDialog(String title, String message, String button1, DialogInterface.OnClickListener button1Click,
                                              String button2, DialogInterface.OnClickListener button2Click, String button3,
                                              DialogInterface.OnClickListener button3Click, DialogInterface.OnDismissListener dismissListener) {
        return showAlertDialogWithButtons(title, message, button1, button1Click, button2, button2Click, button3,
                button3Click, dismissListener);
    }

    /** Same as {@link #showRetryErrorDialog}. */
    public AlertDialog showConnectionErrorDialog(DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener retryListener) {
        return showRetryErrorDialog(cancelListener, retryListener);
    }

    /** Same as {@link #showNetworkErrorDialogWithDismiss}. */
    public AlertDialog showNetworkErrorDialog(DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener retryListener,
                                              DialogInterface.OnDismissListener dismissListener) {
        return showNetworkErrorDialogWithDismiss(cancelListener, retryListener, dismissListener);
    }

    /** Same as {@link #showServerErrorDialog}. */
    public AlertDialog showRequestErrorDialog(DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener retryListener,
                                              DialogInterface.OnDismissListener dismissListener) {
        return showServerErrorDialog(cancelListener, retryListener, dismissListener);
    }

    /** Same as {@link #showServerErrorDialog} with no retry. */
    public AlertDialog showErrorDialog(DialogInterface.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        return showServerErrorDialog(cancelListener, null, dismissListener);
    }
}
