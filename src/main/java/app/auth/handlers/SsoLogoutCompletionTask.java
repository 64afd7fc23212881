/*
 * Settles SSO logout once the hook future has finished. It reads the future's Boolean result and
 * calls completeLogout on the SSO manager with the stored context and clearSession flag only when
 * the future was not cancelled and yielded true. Every other outcome, including a caught failure,
 * ends in the cancel path, which hides the splash and progress dialog of the current IonActivity.
 * It does not clear the session before reading the result.
 */
package app.auth.handlers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.authentication.SSOAuthenticationManager;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class SsoLogoutCompletionTask implements Runnable {
    public final SSOAuthenticationManager authManager;
    public final ListenableFuture future;
    public final Context context;
    public final boolean clearSession;

    public SsoLogoutCompletionTask(
        final SSOAuthenticationManager authManager,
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
        Logger.debug("SSOAuthenticationManager",
                "logout#run() cancelled = " + this.future.isCancelled() + " done = " + this.future.isDone() + " future = " + this.future);
        try {
            // get() waits for the future if needed; the cast requires the hooks to produce a
            // Boolean.
            final Boolean result = (Boolean) this.future.get();
            Logger.debug("SSOAuthenticationManager", "logout#run() get = " + result);
            // Example: a true result on an uncancelled future completes logout and returns early;
            // false drops through to cancelling.
            if (!this.future.isCancelled() && result) {
                Logger.debug("SSOAuthenticationManager", "future not canceled and returned normally, completing logout");
                this.authManager.completeLogout(this.context, this.clearSession);
                return;
            }
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            // Execution, interruption and cancellation errors are logged and treated as a refused
            // logout.
            Logger.log(Log.ERROR, "SSOAuthenticationManager", "error running logout hooks", e);
        }
        Logger.info("SSOAuthenticationManager", "canceling logout");
        // Only an IonActivity in front is tidied; for any other activity nothing is hidden.
        final Activity currentActivity = this.authManager.application.getCurrentActivity();
        if (currentActivity instanceof IonActivity) {
            final IonActivity activity = (IonActivity) currentActivity;
            activity.hideSplash();
            // getDialogs() may be null, so dismissal is guarded.
            if (activity.getDialogs() != null) {
                activity.getDialogs().dismissProgressDialog();
            }
        }
    }
}
