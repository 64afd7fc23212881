/*
 * Sends JavaScript messages from the web view, received as local broadcasts, on to other apps.
 * registerIntentFilters subscribes this receiver to the send-message and nurse-callback actions on
 * a LocalBroadcastManager, and onReceive dispatches each action it receives. A send-message intent
 * goes unchanged to AppSwitchUtil.switchToMessenger. A nurse callback is first unpacked from its
 * JSON metadata into a number and optional routing fields for AppSwitchUtil.switchToVoice. Nothing
 * is dispatched while the fragment given to the constructor is null, though the action is still
 * logged.
 */
package com.ixravio.cura.careteam.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.careaware.appswitch.AppSwitchUtil;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.web.JavascriptReceiver;
import com.ixravio.ion.log.Logger;
import com.google.gson.JsonObject;

/**
 * Receives messages from the web view and switches to the messaging app or, for a nurse callback, to the voice app.
 */
public class CareTeamAppSwitchListener extends JavascriptReceiver {
    private final String TAG = "CareTeamAppSwitchListener";

    public CareTeamAppSwitchListener(CuraAuthnFragment fragment) {
        super(fragment);
    }

    /** {@inheritDoc} */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.debug(TAG, "BROADCAST_RECEIVED: - " + action);

        // Checked before the switch, so no app switch can start without a fragment.
        if (getFragment() == null) {
            Logger.debug(TAG, "Fragment null in onReceive!");
            return;
        }

        switch (action) {
            case "com.ixravio.ion.jsMessage.SEND_MESSAGE":
                // The Send Secure Message use case needs to switch to the Secure Messaging App to send the message
                AppSwitchUtil.switchToMessenger(context, intent);
                break;
            case "com.ixravio.ion.jsMessage.NURSECALLBACK":
                handleNurseCallback(context, intent);
                break;
            default:
                // Any action other than the two registered ones is only logged as an error.
                Logger.error(TAG, "Unsupported intent action: " + action);
                break;
        }
    }

    private static void handleNurseCallback(Context context, Intent intent) {
        JsonObject messageJson = JavascriptReceiver.getJavascriptMeta(intent, "NURSECALLBACK");

        String number = messageJson.has("number")
                ? messageJson.get("number").getAsString()
                : null;
        // A message without a number ends here silently, and no voice switch is attempted.
        if (number != null) {
            // sipDomain, externalPrefix and module are optional: each absent key becomes null and
            // is passed on, so it does not stop the switch. For example, a message with only
            // number set still calls switchToVoice with three nulls.
            String sipDomain = messageJson.has("sipDomain")
                    ? messageJson.get("sipDomain").getAsString()
                    : null;
            String prefix = messageJson.has("externalPrefix")
                    ? messageJson.get("externalPrefix").getAsString()
                    : null;
            String module = messageJson.has("module")
                    ? messageJson.get("module").getAsString()
                    : null;

            AppSwitchUtil.switchToVoice(context, number, sipDomain, prefix, module);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void registerIntentFilters(LocalBroadcastManager bm) {
        Logger.debug(TAG, "registerIntentFilters");

        // These actions must match the case labels in onReceive; an action added here without a
        // matching case falls into the error branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixravio.ion.jsMessage.SEND_MESSAGE");
        filter.addAction("com.ixravio.ion.jsMessage.NURSECALLBACK");
        bm.registerReceiver(this, filter);
    }
}
