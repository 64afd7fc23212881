/*
 * Runs once the logout hook future has settled and decides whether logout goes through or is
 * abandoned. The session is cleared first, and then the future's Boolean result is read. Only a
 * true result on a future that was not cancelled hands over to completeLogout with the stored
 * context and clearSession flag. Any other result, and any execution, interruption or cancellation
 * error, falls through to the cancel path, which tidies the current IonActivity's splash and
 * progress dialog.
 */
package app.auth.handlers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.authentication.IonAuthenticationManager;
import com.ixravio.ion.session.IonSessionUtils;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class LogoutCompletionTask implements Runnable {
    public final IonAuthenticationManager authManager;
    public final ListenableFuture future;
    public final Context context;
    public final boolean clearSession;

    public LogoutCompletionTask(
        final IonAuthenticationManager authManager,
        final ListenableFuture future,
        final Context context,
        final boolean clearSession)
    {
        this.authManager = authManager;
        this.future = future;
        this.context = context;
        this.clearSession = clearSession;
    }

    @Override()
    public void run() {
        Logger.debug("IonAuthenticationManager",
                "logout#run() cancelled = " + this.future.isCancelled() + " done = " + this.future.isDone() + " future = " + this.future);
        // The session is cleared before the hook result is known, so even a logout that ends up
        // cancelled leaves no session set by this point.
        IonSessionUtils.setSession(null);
        try {
            // get() waits if the future is not yet done; the cast requires the hooks to produce a
            // Boolean.
            final Boolean result = (Boolean) this.future.get();
            Logger.debug("IonAuthenticationManager", "logout#run() get = " + result);
            // Example: a future completed with true leads to completeLogout and returns; one
            // completed with false skips to the cancel path below.
            if (!this.future.isCancelled() && result) {
                Logger.debug("IonAuthenticationManager", "future not canceled and returned normally, completing logout");
                this.authManager.completeLogout(this.context, this.clearSession);
                return;
            }
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            // Failures are logged and then handled like a false result rather than rethrown.
            Logger.log(Log.ERROR, "IonAuthenticationManager", "error running logout hooks", e);
        }
        Logger.info("IonAuthenticationManager", "canceling logout");
        // The cleanup applies only when the front activity is an IonActivity; any other activity,
        // or none, leaves the screen as it is.
        final Activity currentActivity = this.authManager.application.getCurrentActivity();
        if (currentActivity instanceof IonActivity) {
            final IonActivity activity = (IonActivity) currentActivity;
            activity.hideSplash();
            // getDialogs() can return null, so the progress dialog is dismissed only when a dialog
            // helper exists.
            if (activity.getDialogs() != null) {
                activity.getDialogs().dismissProgressDialog();
            }
        }
    }
}
