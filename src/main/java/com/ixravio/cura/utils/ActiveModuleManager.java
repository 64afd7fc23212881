package com.ixravio.cura.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixravio.cura.base.CuraAuthnActivity;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.base.UserContext;
import com.ixravio.ion.log.Logger;

import java.util.ArrayList;

/**
 * Tracks the active module in UserContext storage: its Activity class, request code and extras. It
 * also carries one pending result from a finishing module to the next resumed CuraAuthnActivity.
 * All state is static.
 */
public final class ActiveModuleManager {
    private static final String TAG = ActiveModuleManager.class.getSimpleName();
    /**
     * Holds the pending result. Integer.MIN_VALUE in either code means "no result".
     */
    private static final Bundle smResult = new Bundle();
    /**
     * This is a list, so duplicates are kept: a listener added twice is notified twice and needs
     * two removals. Listeners must not add or remove listeners while being notified, or the
     * for-each loop throws ConcurrentModificationException.
     */
    private static final ArrayList<ActiveModuleListener> smActiveModuleListeners = new ArrayList<>();

    /**
     * Add an ActiveModuleListener to be told when the active module changes
     */
    public static void addActiveModuleListener(ActiveModuleListener listener) {
        smActiveModuleListeners.add(listener);
    }

    /**
     * Clears the active module
     */
    public static void clearActiveModule() {
        UserContext.removeContextStorageObject("Cura_LastActiveModule");
        UserContext.removeContextStorageObject("ActiveModuleManager_ActivityRequestCode");
        UserContext.removeContextStorageObject("Cura_IntentExtras");
        // Listeners see a null module and request code 0 as "no active module".
        notifyActiveModuleListeners(null, 0, null);
    }

    /**
     * Gets the current active module class
     *
     * @return Activity
     */
    public static Class<? extends Activity> getActiveModule() {
        return UserContext.getContextStorageObject("Cura_LastActiveModule", Class.class);
    }

    /**
     * Returns the request code associated with the specified activity.
     *
     * @param activity the activity to get the request code of.
     * @return the request code associated with the specified activity.
     */
    public static int getRequestCode(Activity activity) {
        if(activity.getIntent() != null) {
            // Integer.MIN_VALUE marks an activity with no intent, or one whose intent carries no
            // request code.
            return activity.getIntent().getIntExtra("ActiveModuleManager_ActivityRequestCode", Integer.MIN_VALUE);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Utility to launch the active module
     *
     * @param context context
     */
    public static void gotoActiveModule(Context context) {
        if(getActiveModule() != null) {
            // This is the code stored by setActiveModule. It is written into the new intent, so
            // the launched activity reads it back through getRequestCode when it resumes.
            Integer requestCode = UserContext.getContextStorageObject("ActiveModuleManager_ActivityRequestCode", int.class);
            Intent activeIntent = new Intent(context, getActiveModule());
            if(UserContext.isContextStorageObjectSet("Cura_IntentExtras", Bundle.class)) {
                activeIntent.putExtras(UserContext.<Bundle>getContextStorageObject("Cura_IntentExtras", Bundle.class));
            }
            // Launched with plain startActivity. Results travel through smResult, not
            // onActivityResult.
            startCuraActivityForResult(context, activeIntent, requestCode);
        }
    }

    /**
     * Utility to go to, and set, an active module
     *
     * @param context        context
     * @param module         class of the module to goto
     * @param curaRequestCode the request code to use for the new module
     */
    public static void gotoModule(Context context, Class<? extends Activity> module, int curaRequestCode) {
        gotoModule(context, module, curaRequestCode, null);
    }

    /**
     * Utility to go to, and set, an active module
     *
     * @param context        context
     * @param module         class of the module to goto
     * @param curaRequestCode the request code to use for the new module
     * @param intentExtras   bundle containing the intent extras to add to the intent of the new module
     */
    public static void gotoModule(Context context, Class<? extends Activity> module, int curaRequestCode, Bundle intentExtras) {
        // Storing first matters, because gotoActiveModule launches whatever module is stored.
        ActiveModuleManager.setActiveModule(module, curaRequestCode, intentExtras);
        gotoActiveModule(context);
    }

    /**
     * Checks the results bundle to determine if there is a result to be delivered to the active module
     *
     * @return true: there is a result to deliver, false: there is no result
     */
    public static boolean hasResult() {
        // Both codes must be set, and setResultAndFinish always writes them together.
        // setActivityResumed clears the result on every call. It therefore reaches only the first
        // activity resumed afterwards, and only if that activity is a CuraAuthnActivity.
        return smResult.getInt("ActiveModuleManager_ActivityRequestCode", Integer.MIN_VALUE) != Integer.MIN_VALUE
                && smResult.getInt("ActiveModuleManager_ActivityResultCode", Integer.MIN_VALUE) != Integer.MIN_VALUE;
    }

    /**
     * Go through the list and tell each listener that a module is either activated or deactivated
     *
     * @param module The class of the module being activated or null when no module is active
     * @param extras Extras Bundle coming from the Intent that started this module
     */
    private static void notifyActiveModuleListeners(Class<? extends Activity> module, int requestCode, Bundle extras) {
        for(ActiveModuleListener amListener : smActiveModuleListeners) {
            amListener.activeModuleChanged(module, requestCode, extras);
        }
    }

    /**
     * Remove the ActiveModuleListener to be told when the active module changes
     */
    public static void removeActiveModuleListener(ActiveModuleListener listener) {
        smActiveModuleListeners.remove(listener);
    }

    /**
     * Sets the active module
     *
     * @param module the active module class
     */
    public static void setActiveModule(Class<? extends Activity> module, int requestCode) {
        setActiveModule(module, requestCode, null);
    }

    /**
     * Called from the appropriate methods of an activity to register with ActiveModuleManager that this activity is now active.
     *
     * @param activity The Activity that is now active
     */
    public static void setActivityResumed(Activity activity, boolean isActiveModule, boolean isPatientCentric) {

        // Let the active module know that it has a result, if necessary.
        // Must call this first, in case the result causes the active module to be cleared out.
        if(activity instanceof CuraAuthnActivity && hasResult()) {
            ((CuraAuthnActivity) activity).onCuraActivityResult(
                    smResult.getInt("ActiveModuleManager_ActivityRequestCode", Integer.MIN_VALUE),
                    smResult.getInt("ActiveModuleManager_ActivityResultCode", Integer.MIN_VALUE), (Intent) smResult.getParcelable("ActiveModuleManager_ActivityResultIntent"));
        }

        // If the activity is also becoming the active module, record it
        if(isActiveModule) {
            // The class and request code come from the resumed activity itself, so returning to an
            // earlier module restores the code it was launched with.
            Class<? extends Activity> activityClass = activity.getClass();
            int requestCode = getRequestCode(activity);
            setActiveModule(activityClass, requestCode);

            if(isPatientCentric) {
                // Keep track of the latest module that was active under the patient context
                PatientContext.setLatestModule(activityClass, requestCode);
            } else {
                Logger.info(TAG, "Active module is not patient centric: " + activityClass);
            }
        }

        // Clear result storage
        smResult.clear();
    }

    public static void setActiveModule(Class<? extends Activity> module, int requestCode, Bundle intentExtras) {
        UserContext.putContextStorageObject("Cura_LastActiveModule", module);
        UserContext.putContextStorageObject("ActiveModuleManager_ActivityRequestCode", requestCode);
        // Extras left by the previous module are removed so that gotoActiveModule does not reapply
        // them to this one.
        if(intentExtras == null) {
            UserContext.removeContextStorageObject("Cura_IntentExtras");
        } else {
            UserContext.putContextStorageObject("Cura_IntentExtras", intentExtras);
        }
        // Storage is updated before listeners run, so getActiveModule already returns the new
        // module inside a callback.
        notifyActiveModuleListeners(module, requestCode, intentExtras);
    }

    /**
     * Will set the intent of the invoking activity and set the result code. The active must check the results bundle onResume,
     * which will be sent to onCuraActivityResult of CuraAuthnActivity, to determine if it has a result to deliver.
     *
     * @param fromIntent the intent extras from the activity launching this activity.
     * @param resultCode the result code to deliver to onCuraActivityResult of CuraAuthnActivity.
     */
    public static void setResultAndFinish(Intent fromIntent, int resultCode) {
        // Nothing is stored when the launching intent has no request code. The active module is
        // cleared either way. The whole launching intent is kept as the result intent.
        if(fromIntent.getIntExtra("ActiveModuleManager_ActivityRequestCode", Integer.MIN_VALUE) != Integer.MIN_VALUE) {
            smResult.putInt("ActiveModuleManager_ActivityRequestCode", fromIntent.getIntExtra("ActiveModuleManager_ActivityRequestCode", Integer.MIN_VALUE));
            smResult.putInt("ActiveModuleManager_ActivityResultCode", resultCode);
            smResult.putParcelable("ActiveModuleManager_ActivityResultIntent", fromIntent);
        }
        clearActiveModule();
    }

    /**
     * Launch Cura activity with result.
     *
     * @param app           main application
     * @param intent        intent to start
     * @param requestCode activity request code
     */
    private static void startCuraActivityForResult(Context app, Intent intent, int requestCode) {
        intent.putExtra("ActiveModuleManager_ActivityRequestCode", requestCode);
        app.startActivity(intent);
    }

    public interface ActiveModuleListener {
        void activeModuleChanged(Class<? extends Activity> module, int requestCode, Bundle extras);
    }
}
