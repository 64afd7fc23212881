/*
 * Shows the string resource messageId as a long toast, using the application instance as context,
 * so no Activity reference is needed.
 */
package app.async;

import android.widget.Toast;

import com.ixravio.ion.security.IonApplication;

/**
 * a runnable that just toasts something
 */
public final class ToastRunnable implements Runnable {

    public final int messageId;

    public ToastRunnable(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Toast.makeText(IonApplication.getInstance(), messageId, Toast.LENGTH_LONG).show();
    }
}
