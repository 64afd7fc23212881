package com.ixravio.ion.security;

import com.ixravio.ion.log.Logger;

/**
 * Displays a message to the user if there is one pending to be displayed.
 */
class SystemMessage {

    public static String title = null;
    public static String message = null;
    public static String buttonText = null;

    public SystemMessage() {
    }

    /**
     * Shows a message to the user if there is one that is scheduled to be shown.
     *
     * @param activity The activity to use when notifying the user.
     * @return true if a message was displayed, false otherwise.
     */
    public static synchronized boolean showPendingMessage(final IonActivity activity) {
        // This logs even when no message is pending.
        Logger.info("SystemMessage", message);
        // The lock is on the class, so two concurrent callers of this method cannot both show the
        // same pending message.
        if (message != null) {
            // Show the dialog
            activity.getDialogs().showAlertDialogWithButtons(
                title,
                message,
                buttonText,
                new RetryOrResumeClickListener(activity, 0),
                null,
                null,
                null,
                null,
                null);

            // Clear the state of the class
            title = null;
            // Clearing all three fields means the message is shown only once, and a later message
            // cannot inherit this title or button text.
            buttonText = null;
            message = null;

            return true;
        } else {
            // No message to display
            return false;
        }
    }

}
