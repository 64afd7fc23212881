/*
 * Turns JavaScript messages, sent as local broadcasts, into launches of external voice or
 * messaging apps. registerReceiver attaches one static receiver for two actions, and
 * unregisterReceiver must later remove that same instance. The receiver parses the JSON body into
 * JSMessage metadata and calls switchToVoice or switchToMessenger. Each of these builds an intent,
 * checks that some activity can handle it, and either starts it or opens AlertDialogActivity with
 * an error text. The static state is a cached application label and the time of the last messenger
 * launch.
 */
package com.ixravio.careaware.appswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.webview.JSMessage;
import com.ixravio.nursing.nursing.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Instrumented
public final class AppSwitchUtil {

    /**
     * Used only as the log tag.
     */
    private static final String BROADCAST_TARGET = "AppSwitchUtil";
    /**
     * The elapsedRealtime value of the last messenger launch. switchToMessenger reads and updates
     * it to ignore repeated requests.
     */
    private static long lastClickTime = 0;
    private static final Pattern REGEX_PATTERN = Pattern.compile("^.+?:/?/?(.+)$");
    /**
     * Cached application label. It stays null until a lookup succeeds.
     */
    private static String appName = null;

    private static String getAppSwitchAppName(Context context) {
        if (appName == null) {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (packageName != null && packageManager != null) {
                try {
                    // If the lookup throws, appName stays null and the next call tries again.
                    appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 128));
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.log(Log.ERROR, BROADCAST_TARGET, "Could not get package name!", e);
                }
            }
        }
        return appName;
    }


    /**
     * Only broadcasts sent through LocalBroadcastManager inside this process reach the receiver.
     */
    public static void registerReceiver(Context context) {
        Logger.debug(BROADCAST_TARGET, "Registering broadcast receiver for Connect voice and messenger apps.");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixravio.ion.jsMessage.NURSECALLBACK");
        filter.addAction("com.ixravio.ion.jsMessage.SEND_MESSAGE");
        LocalBroadcastManager.getInstance(context).registerReceiver(JAVA_SCRIPT_INTERFACE_RECEIVER, filter);
    }

    private static void showNoAppErrorDialog(Context context, String title, String body) {
        Intent intent = new Intent(context, AlertDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
        // Activity, such as the one handed to a receiver. The extra keys must match what
        // AlertDialogActivity reads.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("message", body);
        context.startActivity(intent);
    }

    /**
     * Dispatches by action. The voice path needs a "number" in the metadata, while the messenger
     * path gets the whole intent.
     */
    private static final BroadcastReceiver JAVA_SCRIPT_INTERFACE_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(BROADCAST_TARGET, "BROADCAST_RECEIVED: - " + intent.getAction());
            String action = intent.getAction();
            switch (action) {
                case "com.ixravio.ion.jsMessage.NURSECALLBACK": {
                    String str = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
                    // The body is a JSON-serialized JSMessage, and only its metadata object is
                    // used.
                    JsonObject metaData = GsonInstrumentation.fromJson(new Gson(), str, JSMessage.class).getMetaData();
                    String number = metaData.has("number") ? metaData.get("number").getAsString() : null;
                    // Without a number nothing is launched. The optional fields fall back to null
                    // when absent.
                    if (number != null) {
                        switchToVoice(context, number,
                                metaData.has("sipDomain") ? metaData.get("sipDomain").getAsString() : null,
                                metaData.has("externalPrefix") ? metaData.get("externalPrefix").getAsString() : null,
                                metaData.has("module") ? metaData.get("module").getAsString() : null);
                    }
                    break;
                }
                case "com.ixravio.ion.jsMessage.SEND_MESSAGE":
                    switchToMessenger(context, intent);
                    break;
                default:
                    Logger.warning(BROADCAST_TARGET, intent.getAction() + " is not supported and will be ignored.");
                    break;
            }
        }
    };

    /**
     * Builds a message-contact intent carrying optional ccmpIds, this app's label and the module
     * as the app-switch context. It launches the intent, ignores it, or shows the no-app dialog.
     */
    public static void switchToMessenger(Context context, Intent intent) {
        String str = intent.getStringExtra("com.ixravio.ion.jsMessageBody");
        JsonObject jSMessageMetaData = GsonInstrumentation.fromJson(new Gson(), str, JSMessage.class).getMetaData();

        Intent i = new Intent("com.ixravio.careaware.connect.MESSAGE_CONTACT_APP_SWITCH");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (jSMessageMetaData.has("ccmpIds") && jSMessageMetaData.get("ccmpIds") != null) {
            // The ccmpIds JSON array is converted to a String[] so it can be passed as an intent
            // extra.
            String[] ccmpIds = GsonInstrumentation.fromJson(new Gson(), jSMessageMetaData.get("ccmpIds"), String[].class);
            i.putExtra("ccmpIds", ccmpIds);
        }
        i.putExtra("com.ixravio.careaware.appswitch.extra.APP_SWITCH_APP_NAME", getAppSwitchAppName(context));
        if (jSMessageMetaData.has("module")) {
            i.putExtra("com.ixravio.careaware.appswitch.extra.APP_SWITCH_CONTEXT", jSMessageMetaData.get("module").getAsString());
        }
        // An empty query result means no installed activity handles the action, so the error
        // dialog is shown instead.
        if (!context.getPackageManager().queryIntentActivities(i, 0).isEmpty()) {
            long elapsedClickTime = SystemClock.elapsedRealtime() - lastClickTime;
            // Debounce example: last launch at 10,000 ms and now 11,500 gives 1,500, which is
            // ignored. At 12,100 the gap is 2,100, so the intent launches. Ignored requests do not
            // reset lastClickTime, so the window is not extended.
            if (elapsedClickTime <= 2000) {
                Logger.debug(BROADCAST_TARGET, "OnClickListener for call button hit multiple times in 2 seconds; returning");
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            Logger.debug(BROADCAST_TARGET, "launchIntentOrShowDialog(): launching intent " + i);
            context.startActivity(i);
            return;
        }
        Logger.warning(BROADCAST_TARGET, "launchIntentOrShowDialog(): no activities defined to handle intent " + i);
        showNoAppErrorDialog(context, context.getString(R.string.connect_contacts_no_app_error_title), context.getString(R.string.connect_contacts_no_app_error_message));
    }

    /**
     * Starts a dial intent with auto-dial and SIP extras, choosing the sip scheme when a dialer
     * package is installed. Unlike the messenger path, there is no debounce.
     */
    public static void switchToVoice(Context context, String number, String sipDomain, String externalPrefix, String module) {
        Matcher matcher = REGEX_PATTERN.matcher(number);
        String phoneNumberWithoutPath = null;
        // If the number has no colon, the part stays null and the URI is built with a null opaque
        // part.
        if (matcher.find()) {
            phoneNumberWithoutPath = matcher.group(1);
        }

        // Only the prefix is trimmed. sipDomain and module are passed through unchanged.
        String externalDialingPrefix = externalPrefix != null ? externalPrefix.trim() : null;
        boolean newIxravioVoiceAppInstalled = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.ixravio.careaware.dialer", 0);
            if (info != null) {
                newIxravioVoiceAppInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            newIxravioVoiceAppInstalled = false;
        }

        // True when either the production or the non-production voice app is installed
        boolean newIxravioVoiceNonprodAppInstalled = false;
        // The non-production package is checked only when the production one is absent.
        if (!newIxravioVoiceAppInstalled) {
            try {
                PackageInfo info2 = context.getPackageManager().getPackageInfo("com.ixravio.careaware.dialer.nonprod", 0);
                if (info2 != null) {
                    newIxravioVoiceNonprodAppInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e2) {
                newIxravioVoiceNonprodAppInstalled = false;
            }
        } else {
            newIxravioVoiceNonprodAppInstalled = true;
        }
        // With either dialer present, "tel:5551234" is sent as "sip:5551234". Otherwise the tel
        // scheme is kept.
        String scheme = newIxravioVoiceNonprodAppInstalled ? "sip" : "tel";
        Intent i = new Intent(Intent.ACTION_DIAL);
        // setFlags replaces any existing flags, leaving only NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(new Uri.Builder().scheme(scheme).encodedOpaquePart(phoneNumberWithoutPath).build());
        i.putExtra("autoDial", true);
        i.putExtra("sipDomain", sipDomain);
        i.putExtra("externalPrefix", externalDialingPrefix);
        i.putExtra("com.ixravio.careaware.appswitch.extra.APP_SWITCH_APP_NAME", getAppSwitchAppName(context));
        i.putExtra("com.ixravio.careaware.appswitch.extra.APP_SWITCH_CONTEXT", module);
        Intent appSwitchVoiceIntent = i;
        if (!context.getPackageManager().queryIntentActivities(appSwitchVoiceIntent, 0).isEmpty()) {
            context.startActivity(appSwitchVoiceIntent);
            return;
        }
        String title = context.getString(R.string.connect_contacts_no_app_error_title);
        String message = context.getString(R.string.connect_voice_no_app_error_message);
        showNoAppErrorDialog(context, title, message);
    }

    public static void unregisterReceiver(Context context) {
        Logger.debug(BROADCAST_TARGET, "Unregistering broadcast receiver for Connect Voice and Messenger apps.");
        // Removal works only because the same static receiver instance was registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(JAVA_SCRIPT_INTERFACE_RECEIVER);
    }
}
