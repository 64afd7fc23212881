/*
 * Task that relaunches the app from the application context and then finishes the session-end
 * activity.
 */
package com.ixravio.ion.security;

import java.util.Objects;

public final class SessionEndFinishTask implements Runnable {
  public SessionEndFinishTask(SSOSessionEndActivity activity) {
    this.activity = activity;
  }

  @Override // java.lang.Runnable
  public final void run() {
    SSOSessionEndActivity activity = this.activity;
    Objects.requireNonNull(activity);
    // The application context is passed, not the activity, which is finished right after the
    // relaunch call returns.
    IonAuthnHelper.relaunchApp(IonAuthnApplication.getInstance().getApplicationContext(), false);
    activity.finish();
  }


  public final SSOSessionEndActivity activity;
}
