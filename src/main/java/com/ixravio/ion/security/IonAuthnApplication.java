package com.ixravio.ion.security;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.CheckpointExecutorDelivery;
import com.ixravio.ion.operations.IonAuthnRemoteErrorLog;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.reporting.ProcessUtil;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.DelaySimulatingStack;
import com.ixravio.ion.request.MemoryCache;
import com.ixravio.ion.request.security.DiskNetwork;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.request.security.RecordingExecutorDelivery;
import com.ixravio.ion.request.security.ResponseRecord;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.IonAuthenticationManager;
import com.ixravio.ion.security.authentication.SSOAuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinUnlockActivity;
import com.ixravio.ion.security.zenvovo.ZenvovoManager;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.IonSessionUtils;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.ion.session.SharedInactivityReceiver;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;
import com.ixravio.ion.util.SDCardUtil;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * getInstance casts the base singleton to this class, so the static helpers below only work when
 * this class, or a subclass of it, is the running application.
 */
@Instrumented
public class IonAuthnApplication extends IonApplication{
    /**
     * Null means the state is not known yet, and getAuthnState then restores it. The receivers and
     * the SSO toggles also write this field directly, without going through setAuthnState, so
     * those writes send no broadcast.
     */
    public AuthnState currentAuthnState;
    /**
     * Created lazily by getAuthenticationManager. resetSSOState and both SSO flag toggles set it
     * back to null, so the next call picks the SSO or non-SSO implementation again.
     */
    public AuthenticationManager authenticationManager;
    /**
     * Filled only in debug builds, from preferences. When it is non-null, getBaseUrl returns it
     * instead of the region URL; an empty preference value is stored as null.
     */
    public String customBaseUrl;

    private static final String TAG = IonAuthnApplication.class.getSimpleName();
    /**
     * Client-side SSO flag with three states: null counts as enabled in isSSOEnabled, false
     * disables SSO and true enables it. resetSSOState sets it back to null.
     */
    public static Boolean ssoFeatureFlagFound = null;

    /**
     * Root directory of recorded traffic, read by the mock queue and setMockUser.
     * setupAuthentication fills it in debug builds, and setRecordsDirectory can replace it later.
     */
    private String recordsDirectory;

    private static final HashMap<String, Boolean> frameworkJSCapabilities = new HashMap<>();

    /**
     * Handles timeout broadcasts, but only outside SSO. It restores the state again, resets the
     * queue and caches when another process logged in or out, and then, for plain timeouts, sends
     * the foreground activity to logout, a session check or reauthentication.
     */
    private final BroadcastReceiver timeoutStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "timeoutStatusReceiver Received Broadcast from process:" + ProcessUtil.getProcessName(context));
            // when SSO is enabled this broadcast is ignored
            if (isSSOEnabled()) {
                return;
            }
            // Read before the restore below, so the old and new states can be compared afterwards.
            final AuthnState lastState = getAuthnState();
            TimeoutTracker.startTimeoutRecord();
            final boolean loginLogout = intent.getBooleanExtra(TimeoutTracker.EXTRA_LOGIN_LOGOUT, false);

            // The restore runs without a session check. setAuthnState broadcasts the result if it
            // differs and it is not being suppressed.
            setAuthnState(restoreAuthentication(false, true));

            Logger.debug(TAG, "timeoutStatusReceiver old:" + lastState + " new:" + currentAuthnState);

            // Only login/logout broadcasts that changed the state reset shared resources. Example:
            // going from LOGIN_REQUIRED to LOGGED_IN drops the queue, so the next getQueue builds
            // one with the new tenant's socket factory. Going from PIN_REQUIRED to LOGGED_IN keeps
            // the existing queue.
            if (lastState != currentAuthnState && loginLogout) {
                Logger.debug(TAG, "received state change from another process:" + ProcessUtil.getProcessName(context));
                if (currentAuthnState == AuthnState.LOGGED_IN && lastState != AuthnState.PIN_REQUIRED) {
                    queue = null;
                } else if (currentAuthnState == AuthnState.NO_CERTIFICATE || currentAuthnState == AuthnState.LOGIN_REQUIRED) {
                    // On logout the cached certificates, the queue and the stored session are all
                    // dropped, so none of them carries over into the next login.
                    CertUtil.clearCaches();
                    queue = null;
                    IonSessionUtils.clearSession(context);
                }
            }

            // This test uses the state from before the restore. If the user was not logged in, the
            // activity handling below is skipped even when the restore found a session.
            if (lastState == AuthnState.LOGIN_REQUIRED || lastState == AuthnState.NO_CERTIFICATE) {
                Logger.debug(TAG, "Ignoring Alarm due to not logged in");
                return;
            }

            final Activity activeActivity = getCurrentActivity();
            if (activeActivity instanceof IonActivity) {
                final IonActivity ionActivity = (IonActivity) activeActivity;
                // Login/logout broadcasts only update the state. The activity handling runs only
                // for plain timeout broadcasts.
                if (!loginLogout) {
                    final boolean isAuthenticateActivity = activeActivity instanceof IonAuthnActivity;
                    final boolean isPinUnlockActivity = activeActivity instanceof PinUnlockActivity;
                    // NO_CERTIFICATE always logs out. LOGIN_REQUIRED logs out only when the PIN
                    // unlock screen or the authentication screen is in front.
                    if (currentAuthnState == AuthnState.NO_CERTIFICATE
                            || (currentAuthnState == AuthnState.LOGIN_REQUIRED
                            && (isPinUnlockActivity || isAuthenticateActivity))) {
                        getAuthenticationManager().logout(ionActivity);
                    } else if (currentAuthnState == AuthnState.PIN_REQUIRED && isAuthenticateActivity
                            && !isPinUnlockActivity) {
                        // PIN required while the authentication screen is shown: the splash
                        // appears and the session is checked, and IonSessionCheckHandler then
                        // closes the progress dialog and starts unlock.
                        ionActivity.showSplash();
                        IonSessionHelper
                                .checkSession(ionActivity, new IonSessionCheckHandler(IonAuthnApplication.this));
                    } else if (currentAuthnState == AuthnState.REAUTH_REQUIRED
                            && isAuthenticateActivity) {
                        // Do re-authn dialog for unlock (when user already logged in)
                        getAuthenticationManager().forceLogin(ionActivity, null, false);
                        if (isPinUnlockActivity) {
                            // remove pin unlock activity so navigating back to previous activity
                            // doesn't take them back to it
                            activeActivity.finish();
                        }
                    }
                }
            }
        }
    };

    /**
     * Callbacks for IonSessionHelper.checkSession. Both outcomes close the progress dialog of the
     * foreground IonActivity, if it has dialogs; a status also marks the SSO session as checked
     * and starts unlock on that activity.
     */
    public static class IonSessionCheckHandler implements SessionCheckHandler {

        public final IonAuthnApplication application;

        public IonSessionCheckHandler(final IonAuthnApplication application) {
            this.application = application;
        }

        @Override
        public boolean onError() {
            final Activity activeActivity = application.getCurrentActivity();
            if (activeActivity instanceof IonActivity) {
                final IonActivity ionActivity = (IonActivity) activeActivity;
                if (ionActivity.getDialogs() != null) {
                    ionActivity.getDialogs().dismissProgressDialog();
                }
            }

            return false;
        }

        @Override
        public void onStatus(Status status) {
            // Set before the activity check, so sendSSOBroadcast stops suppressing state changes
            // even when no IonActivity is in front.
            SSOAuthnStateTracker.sessionChecked = true;
            final Activity activeActivity = application.getCurrentActivity();
            if (activeActivity instanceof IonActivity) {
                final IonActivity ionActivity = (IonActivity) activeActivity;
                if (ionActivity.getDialogs() != null) {
                    ionActivity.getDialogs().dismissProgressDialog();
                }

                application.getAuthenticationManager().startUnlock(ionActivity);
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager in the main process only, and acts only under SSO.
     * Going to the background pauses SSO session checks and, in the main process with an active
     * session, starts listening for SSO state broadcasts. Returning to the foreground resumes the
     * checks if a session is active and stops listening.
     */
    public final BroadcastReceiver appStateChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "App background state broadcast received with Intent :" + intent.getAction());
            boolean isAppInBackg = intent.getBooleanExtra("com.ixravio.ion.security.background.extra.IS_APP_IN_BACKGROUND", false);

            Logger.debug(TAG, "App state has changed to : " + (isAppInBackg ? "APP_IN_BACKGROUND" : "APP_IN_FOREGROUND"));

            if (isSSOEnabled()) {
                Application app = IonApplication.getInstance();
                // Read once, so both branches use the same snapshot; getAuthnState may first
                // restore the state if none is known yet.
                boolean activeSession = AuthnState.isSessionActive(getAuthnState());

                // when the app is put in the background set up the logout receiver
                // when the app is brought back to foreground remove the logout receiver
                if (isAppInBackg) {
                    // Do not perform sso session check until the app is brought back to the foreground
                    SSOAuthnStateTracker.setSessionCheckEnabled(false);
                    // Ignore when sub processes go to the background
                    if (!ProcessUtil.isSubProcess(app) && activeSession) {
                        Logger.debug(TAG, "Registering background logout receiver");
                        // The permission argument means only senders holding that permission can
                        // reach backgroundLogoutReceiver.
                        app.registerReceiver(backgroundLogoutReceiver, new IntentFilter("com.ixravio.ion.security.SSOAuthnState"),
                                "com.ixravio.ion.INACTIVITY", null);
                    }
                } else {
                    // Resume the session check when app is in the foreground
                    if (activeSession) {
                        // Checks resume only with an active session; otherwise they stay paused
                        // from the background step.
                        SSOAuthnStateTracker.setSessionCheckEnabled(true);
                    }
                    // Unregistering a receiver that was never registered throws
                    // IllegalArgumentException. This happens, for example, when the app went to
                    // the background without an active session.
                    try {
                        Logger.debug(TAG, "Unregistering background logout receiver");
                        app.unregisterReceiver(backgroundLogoutReceiver);
                    } catch (IllegalArgumentException args) {
                        // apparently the logout receiver was not registered
                        Logger.info(TAG, "Unregister of the logout background receiver failed.");
                    }
                }
            }
        }
    };

    /**
     * Catches a logout made by another app while this one is in the background. Example: the
     * broadcast says LOGIN_REQUIRED while this process still holds LOGGED_IN. The receiver then
     * sets backgroundLogoutOccurred and writes LOGIN_REQUIRED directly, so it sends no broadcast
     * of its own.
     */
    public final BroadcastReceiver backgroundLogoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

        // ignore when received on sub processes
            if (ProcessUtil.isSubProcess(context)) {
                return;
            }

            // Both sides must hold: the incoming current state is not an active session and the
            // local state still is. A logout received while already logged out changes nothing.
            if (!AuthnState.isSessionActive(AuthnState.currentStateFrom(intent)) && AuthnState.isSessionActive(getAuthnState())) {
                Logger.debug(TAG, "Background logout caught by " + getInstance().getPackageName());
                backgroundLogoutOccurred = true;
                currentAuthnState = AuthnState.LOGIN_REQUIRED;
            }
        }
    };

    /**
     * Static, so it can be read without the instance; backgroundLogoutReceiver sets it to true.
     */
    public static boolean backgroundLogoutOccurred = false;

    /**
     * Registered in setupAuthentication for user-activity broadcasts, in every mode, and
     * unregistered in onTerminate.
     */
    private final SharedInactivityReceiver inactivityReceiver = new SharedInactivityReceiver();

    public IonAuthnApplication() {
        super();
    }

    /**
     * Throws ClassCastException if the running application is a different IonApplication subclass.
     */
    public static IonAuthnApplication getInstance() {
        return (IonAuthnApplication) IonApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // clear the current authentication state so that the state will be
        // restored when getAuthnState is next called.
        currentAuthnState = null;

        // Only the main process opens the integration connection; sub processes skip it.
        if (!ProcessUtil.isSubProcess(this)) {
            ZenvovoManager.INSTANCE.connect2(this);
        }
    }

    @Override
    public void onTerminate() {
        // Same condition under which setupAuthentication registers timeoutStatusReceiver.
        if (!isDebug || !isMockMode()) {
            unregisterReceiver(timeoutStatusReceiver);
            unregisterReceiver(inactivityReceiver);
            //careful to unregister the background logout receiver. It could result in an exception if it hasn't been registered.
            try {
                // backgroundLogoutReceiver is registered only while the app is in the background
                // with an active SSO session, so unregistering it here can throw.
                unregisterReceiver(backgroundLogoutReceiver);
            } catch (IllegalArgumentException args) {
                // apparently the logout receiver was not registered
                Logger.info(TAG, "Unregister of the logout background receiver failed.");
            }
        }

        super.onTerminate();
    }

    @Override
    public void reset() {
        super.reset();
        // Adds clearing of the certificate caches to the base reset.
        CertUtil.clearCaches();
    }

    @Override
    public IonActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Each call returns a new callbacks object bound to this application.
        return new IonActivityLifecycleCallbacks(this);
    }

    /**
     * Sets up the components and receivers. It enables or disables the checkpoint and reporting
     * services from preferences, installs the remote error log and registers the receivers. In
     * debug builds it also applies the debug settings and sets up mock mode.
     */
    @Override
    public void setupAuthentication() {
        PackageManager pkgMgr = getPackageManager();

        // Both branches below overwrite this default. A missing preference counts as enabled.
        int checkpointState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;

        if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkpoint_key", true)) {
            checkpointState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } else {
            checkpointState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }
        // DONT_KILL_APP keeps the running process alive while the component's enabled state
        // changes.
        pkgMgr.setComponentEnabledSetting(new ComponentName(getPackageName(), "com.ixravio.ion.operations.IonAuthnCheckpointService"),
                checkpointState,
                PackageManager.DONT_KILL_APP);

        int reportingState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;

        // Same rule as the checkpoint service: missing means enabled.
        if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("error_report_key", true)) {
            reportingState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } else {
            reportingState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }

        pkgMgr.setComponentEnabledSetting(new ComponentName(getPackageName(), "com.ixravio.ion.operations.IonAuthnReportingService"),
                reportingState,
                PackageManager.DONT_KILL_APP);

        reporter.remoteErrorLog = new IonAuthnRemoteErrorLog();

        // Only the main process listens for tenant updates and background changes, so sub
        // processes neither fetch the storage map again nor manage the logout receiver.
        if (!ProcessUtil.isSubProcess(this)) {
            //Broadcast Receiver for listen when the device storage info gets updated.
            BroadcastReceiver deviceStorageMapReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // get the regionId and environment flag passed along from the ProvisionedTenantStore
                    // and retrieve the device storage map.
                    if (ProvisionedTenantStore.skipNextUpdate) {
                        ProvisionedTenantStore.skipNextUpdate = false;
                        return;
                    }
                    String regionFromBroadcast = intent.getStringExtra("REGION_EXTRA");
                    // A missing environment extra counts as production.
                    boolean isProdFromBroadcast = intent.getBooleanExtra("ENVIRONMENT_EXTRA", true);
                    DeviceStorageUtil.getInstance().retrieveMap(new DeviceStorageUtil.DeviceStorageListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            //If device storage info got updated and the app is in the foreground then relaunch the app.
                            if (appInForeground.get()) {
                                //Only for non logged in states
                                if (currentAuthnState != AuthnState.LOGGED_IN && currentAuthnState != AuthnState.PIN_REQUIRED && currentAuthnState != AuthnState.REAUTH_REQUIRED) {
                                    Logger.debug(TAG, "Launching main activity from device information retrieval completion");
                                    IonAuthnHelper.relaunchApp(IonAuthnApplication.getInstance().getApplicationContext(), false);
                                }
                            }
                        }

                        @Override
                        public void onAlreadyInProgress() {
                            Logger.info(TAG, "Region retrieval of data map already in progress");
                        }

                    }, regionFromBroadcast, isProdFromBroadcast);
                }
            };

            // Only senders holding the permission can deliver tenant updates to this receiver.
            registerReceiver(deviceStorageMapReceiver, new IntentFilter(ProvisionedTenantStore.TENANT_UPDATED_ACTION),
                    "com.ixravio.ion.INACTIVITY", null);

            // LocalBroadcastManager delivers only within this process, so background changes
            // reported by other processes do not reach this receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(appStateChangeReceiver,
                    new IntentFilter("com.ixravio.ion.security.action.APP_IN_BACKGROUND"));
        }

        // Debug builds only: the first-run shortcut, the base URL choice, adb logging, the
        // recording directory and mock mode.
        if (isDebug) {
            //Since shortcut will be added every time app gets installed/updated, This will ensure that it will be added only once.
            createShortcut();
            // Set the custom base URL from preferences in case a custom one has been set
            final SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            // The selector picks the custom or the configured URL. Either way, a missing or empty
            // value leaves customBaseUrl null, so getBaseUrl falls back to the region URL.
            boolean useCustomURL = prefs.getBoolean("base_url_selector_key", false);
            String baseUrl = null;
            if(useCustomURL){
                baseUrl = prefs.getString("custom_base_url_key", null);
            }else{
                baseUrl = prefs.getString("configured_base_url_key", null);
            }
            customBaseUrl = Strings.isNullOrEmpty(baseUrl) ? null : baseUrl;

            // The current value is used as the default, so without the preference the logging
            // setting stays as it was.
            Logger.adbLoggingEnabled = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("adb_logging_key", Logger.adbLoggingEnabled);
            Logger.debug("DebugModeSettingsActivity", "ADB logging set to: " + Logger.adbLoggingEnabled);

            recordsDirectory = getConfiguredRecordingDirectory();

            // Mock mode loads the session from recorded files now, and again on each login
            // transition broadcast received later.
            if (isMockMode()) {
                setMockUser();
                BroadcastReceiver mockBroadcastReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        if (AuthnState.isLoginTransition(intent)) {
                            setMockUser();
                        }
                    }
                };

                registerReceiver(mockBroadcastReceiver, new IntentFilter("com.ixravio.ion.security.AuthnState"),
                        "com.ixravio.ion.INACTIVITY", null);
            }
        }

        // In debug mock mode the timeout receiver is not registered, so timeout broadcasts have no
        // effect there.
        if (!isDebug || !isMockMode()) {
            IntentFilter timeoutFilter = new IntentFilter(TimeoutTracker.TIMEOUT_ACTION);
            // Once the filter has a data scheme, only intents whose data URI uses that scheme
            // match it; timeout intents without such data would be missed.
            timeoutFilter.addDataScheme(TimeoutTracker.URI_SCHEME);
            registerReceiver(timeoutStatusReceiver, timeoutFilter, "com.ixravio.ion.INACTIVITY", null);
        }
        // Registered in every mode and process, unlike the timeout receiver.
        registerReceiver(inactivityReceiver, new IntentFilter("com.ixravio.ion.session.USER_ACTIVITY"),
                "com.ixravio.ion.INACTIVITY", null);
    }

    /**
     * Adds a launcher shortcut to the debug settings once, guarded by a first-run preference. The
     * preference is written before the shortcut work, so a failure is not retried. API 26 and
     * later use ShortcutManager dynamic shortcuts; earlier versions send the legacy launcher
     * uninstall and install broadcasts.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createShortcut() {
        Logger.debug(TAG, "createShortcut");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(!prefs.getBoolean("ixravio_preference_first_run", true))
            return;
        prefs.edit().putBoolean("ixravio_preference_first_run", false).apply();
        // Greater than N_MR1 (API 25) means API 26 or later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) getApplicationContext().getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                Logger.debug(TAG, "shortcutManager is null");
                return;
            }
            // Remove any existing dynamic shortcuts before adding the debug settings shortcut.
            shortcutManager.removeAllDynamicShortcuts();
            // The dynamic shortcut is added only when pinning is supported; existing dynamic
            // shortcuts were already removed above in either case.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent debugSettingsIntent = new Intent(getApplicationContext(), DebugModeSettingsActivity.class);
                debugSettingsIntent.setAction(Intent.ACTION_VIEW);
                ShortcutInfo pinShortcutInfoDebug =
                        new ShortcutInfo.Builder(getApplicationContext(), "debugSettings")
                                .setShortLabel("Debug Settings")
                                .setLongLabel("Settings for Debugging")
                                .setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ixravio_logo_cropped))
                                .setIntent(debugSettingsIntent)
                                .build();
                shortcutManager.addDynamicShortcuts(Collections.singletonList(pinShortcutInfoDebug));
            } else {
                Logger.debug(TAG, "Shortcuts not supported");
            }
        } else {
            Logger.debug(TAG, "API level <= 25: reverting to old strategy");

            // Deleting already existing shortcut (if exist).
            Intent deleteIntent = new Intent();
            deleteIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), DebugModeSettingsActivity.class));
            deleteIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getPackageName());
            deleteIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            deleteIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
            // Removes any earlier shortcut with the same intent and name, so the install below
            // does not leave two.
            sendBroadcast(deleteIntent);

            // Creating shortcut.
            Intent shortcutIntent = new Intent(this, DebugModeSettingsActivity.class);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getPackageName());
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            this,
                            R.drawable.ixravio_logo_cropped));
            addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sendBroadcast(addIntent);
        }
    }

    /**
     * Computed on each call from the external storage root and the directory preference. Unlike
     * recordsDirectory, setRecordsDirectory does not change it.
     */
    private String getConfiguredRecordingDirectory() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // With the default preference this is the external storage directory followed by
        // "/IxravioTraffic/". The trailing slash is part of the value.
        return Environment.getExternalStorageDirectory() + "/"
                + prefs.getString("transactions_directory_key", "IxravioTraffic") + "/";
    }

    /**
     * Points mock replay at another directory. Dropping the queue makes getQueue build a new mock
     * queue over the new directory, and setMockUser reloads the session from it.
     */
    public void setRecordsDirectory(final String recordsDirectory) {
        this.recordsDirectory = recordsDirectory;

        queue = null;
        setMockUser();
    }

    /**
     * Loads a session from recorded files. The first GET record found in authn/session gives the
     * tenant key from its request headers. Then the first .reply file in
     * authn/<tenant>/session_complete is saved as the authn response, and a tenant shown as Mock
     * is set. Any exception, such as a missing or malformed file, is logged as a warning and ends
     * the load.
     */
    private void setMockUser() {
        try {
            // recordsDirectory from the preferences ends with a slash, so the path holds a doubled
            // slash, which File collapses.
            File dir = new File(recordsDirectory + "/authn/session");

            if (dir.exists()) {
                Gson gson = new Gson();

                String tenantId = null;

                // listFiles returns null if the path is not a readable directory. Its order is not
                // defined, so when there are several GET records, any one of them may be picked.
                File[] sessionFiles = dir.listFiles();
                if (sessionFiles != null) {
                    // Find the tenant id from a recorded session request
                    for (File file : sessionFiles) {
                        String name = file.getName();

                        // Only names that start with GET and contain neither .reply nor .request
                        // are read as session records.
                        if (name.startsWith("GET") && !name.contains(".reply") && !name.contains(".request")) {
                            ResponseRecord responseRecord;
                            try (JsonReader reader = new JsonReader(new FileReader(file))) {
                                responseRecord = gson.fromJson(reader, ResponseRecord.class);
                            }

                            // If the header is absent, tenantId stays null and no session is
                            // loaded; the loop still stops at the first match.
                            tenantId = responseRecord.requestHeaders.get("Ixravio-Tenant-Key");
                            break;
                        }
                    }

                    if (tenantId != null) {
                        // use the recorded authn response
                        File[] completeFiles = new File(recordsDirectory + "/authn/" + tenantId + "/" + "session_complete").listFiles();
                        if (completeFiles != null) {
                            for (File file : completeFiles) {
                                String name = file.getName();
                                // Only the first .reply file found is used; the loop stops after
                                // setting the tenant.
                                if (name.contains(".reply")) {
                                    try (JsonReader reader = new JsonReader(new FileReader(file))) {
                                        IonAuthnSessionUtils.saveAuthnResponse(this, gson.fromJson(reader, AuthnResponse.class));
                                    }
                                    ProvisionedTenant tenant = new ProvisionedTenant();
                                    tenant.tenantId = tenantId;
                                    tenant.tenantDisplay = "Mock";
                                    IonAuthnSessionUtils.setTenant(tenant);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(Log.WARN, TAG, "Could not set user from file. No user will be in the session", e);
            return;
        }

        Logger.warning(TAG, "Could not set user from file. No user will be in the session");
    }

    public String getCustomBaseUrl() {
        return this.customBaseUrl;
    }

    @Override
    public String getBaseUrl() {
        // The debug custom URL wins; otherwise the region URL from the security helper is used.
        String baseUrl = this.customBaseUrl;

        if (baseUrl != null) {
            return baseUrl;
        }

        return IonSecurityRequestHelper.getRegionUrl();
    }

    /** Check if the app is running in mock mode. */
    public boolean isMockMode() {
        // Read from preferences on each call, so a change takes effect at the next getQueue or
        // restoreAuthentication.
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("mock_mode_key", false);
    }

    public static boolean getSSOBuildFlag() {
        // Boolean.parseBoolean treats only "true", in any letter case, as true; a missing setting
        // gives false.
        return Boolean.parseBoolean(IonApplication.getInstance().getBuildSettings().getSetting("useSSOAuthentication"));
    }

    public static boolean getZenvovoBuildFlag() {
        return Boolean.parseBoolean(IonApplication.getInstance().getBuildSettings().getSetting("enableZenvovoIntegration"));
    }

    /**
     * With legacy storage, SSO is possible when a marker file exists in the shared storage
     * directory. Otherwise the value comes from the device storage map, and a missing value counts
     * as false.
     */
    public static boolean isSSOPossible() {
        if (DeviceStorageUtil.isLegacySdk()) {
            final File dirPath = SDCardUtil.getStorageDir();
            final File f = new File(dirPath.getAbsolutePath(), "/.sso_possible");
            Logger.debug(TAG, "Looking for SSOPossible file");
            return f.exists();
        } else {
            final Type booleanType = new TypeToken<Boolean>() {}.getType();
            final Boolean result = (Boolean) DeviceStorageUtil.getInstance().getValue("IS_POSSIBLE_KEY", booleanType, DeviceStorageUtil.deviceMap);
            return result != null ? result : false;
        }
    }

    /**
     * Records that SSO is possible. With legacy storage it also creates the marker file, and in
     * every case it writes true to the device storage map. A failure to create the file is only
     * logged.
     */
    public static void setSSOPossible() {
        if (DeviceStorageUtil.isLegacySdk()) {
            final File dirPath = SDCardUtil.getStorageDir();
            final File f = new File(dirPath.getAbsolutePath(), "/.sso_possible");
            Logger.debug(TAG, "Looking for SSOPossible file");
            if (!f.exists()) {
                try {
                    if (!f.createNewFile())
                        Logger.info(TAG, "Tried to create an already created file");
                } catch (IOException e) {
                    Logger.warning(TAG, "Could not create the shared file for Chrome Custom Tab");
                }
            }
        }

        // Written on both storage paths, so the map holds true even where the marker file decides.
        DeviceStorageUtil.getInstance().putValue("IS_POSSIBLE_KEY", true, true);
    }

    /**
     * Client side SSO feature flag setting.
     *
     * @return whether SSO is enabled. When the server side feature flagging has been resolved it
     * overrides the client side feature flag.
     */
    public static boolean isSSOEnabled() {
        // Check against a blacklist to determine if this device is blacklisted for SSO
        if (isDeviceSSOBlackListed()) {
            return false;
        }

        // Check to see if the server side feature flagging has been done.
        Boolean resultFromFeatureFlagging = SSOAuthenticationManager.resolveSSOSession(IonApplication.getInstance(), false);
        // This allows server side feature flagging to override any client side feature flags
        if (resultFromFeatureFlagging != null) {
            // A server result decides when there is one, but only together with the build flag.
            // Example: build flag true and server false gives false even if ssoFeatureFlagFound is
            // true. Without a server result: build flag true, SSO possible and a null flag give
            // true, and a false flag gives false.
            return getSSOBuildFlag() && resultFromFeatureFlagging;
        }
        // an unset 'ssoFeatureFlagFound' counts as enabled
        return (getSSOBuildFlag() && isSSOPossible() && (ssoFeatureFlagFound != null ? ssoFeatureFlagFound : true));
    }

    /**
     * Serves responses from the recorded files under recordsDirectory through DiskNetwork, with an
     * in-memory cache. The queue is started before it is returned, so its dispatchers are already
     * running.
     */
    private synchronized RequestQueue getMockQueue() {
        Logger.debug(TAG, "getMockQueue");
        final RequestQueue queue = new RequestQueue(new MemoryCache(), new DiskNetwork(recordsDirectory));
        queue.start();
        return queue;
    }

    /**
     * Compares the device code name, ignoring case, with two fixed names. Such devices never use
     * SSO in isSSOEnabled or isSSOEnabledRemote.
     */
    private static boolean isDeviceSSOBlackListed() {
        return android.os.Build.DEVICE.equalsIgnoreCase("MC40") || android.os.Build.DEVICE.equalsIgnoreCase("MC40N0");
    }

    /**
     * Builds the network queue. The SSL socket factory comes from the session tenant's environment
     * and region, or is null when either is missing. Debug builds whose package name contains
     * staging, sandbox or dev, with recording switched on, get a recording delivery and the
     * configured network delay. Every other case gets a checkpoint delivery and no delay.
     */
    private synchronized RequestQueue getNonMockQueue() {
        Logger.debug(TAG, "getNonMockQueue");
        // Turn off automatic redirect handling.
        HttpURLConnection.setFollowRedirects(false);

        DelaySimulatingStack stack = null;
        ProvisionedTenant tenant = IonAuthnSessionUtils.getSessionTenant();

        SSLSocketFactory socketFactory;

        if (tenant != null && tenant.regionId != null) {
            socketFactory = CertUtil.createSslSocketFactory(tenant.prod, tenant.regionId);
        } else {
            socketFactory = null;
        }

        String packageName = getPackageName();
        if (isDebug) {
            // Record if flag is on.
            boolean recordRequests = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("record_transactions_key", false);
            // Example: with recording on but a package name containing none of the three words,
            // recording is still off and the checkpoint delivery is used.
            boolean recordingOff = !recordRequests || !(packageName.contains("staging") || packageName.contains("sandbox") || packageName.contains("dev"));
            if (recordingOff) {
                stack = new DelaySimulatingStack(socketFactory);
            } else {
                stack = new DelaySimulatingStack(socketFactory);
                String networkDelay = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("network_delay_key", "0");
                // An empty delay preference means 0; a non-numeric value throws
                // NumberFormatException out of getQueue.
                stack.setNetworkDelay(!networkDelay.isEmpty() ? Integer.parseInt(networkDelay) : 0);

                // The recorder writes to the directory computed from preferences, not to
                // recordsDirectory.
                RequestQueue result = CernVolley.newRequestQueue(this, new RecordingExecutorDelivery(new Handler(Looper.getMainLooper()), getConfiguredRecordingDirectory()), stack);

                return result;
            }
        } else {
            // use the delay simulating stack for release also
            stack = new DelaySimulatingStack(socketFactory);
        }

        RequestQueue result = CernVolley.newRequestQueue(this, new CheckpointExecutorDelivery(new Handler(Looper.getMainLooper())), stack);

        return result;
    }

    @Override
    public synchronized RequestQueue getQueue() {
        // The queue is built lazily and cached. The timeout receiver, setRecordsDirectory and
        // invalidateRequestQueue set it to null to force a rebuild on the next call.
        if (queue == null) {
            // Debug mock mode replays recordings; every other case uses the network.
            if (isDebug && isMockMode()) {
                queue = getMockQueue();
            } else {
                queue = getNonMockQueue();
            }
        }

        return queue;
    }

    /**
     * Reads the field directly: unlike getAuthnState it does not restore a null state and ignores
     * the SSO pending flag. It returns false before the first restore.
     */
    public static boolean isLoggedInState() {
        AuthnState state = getInstance().currentAuthnState;

        return state == AuthnState.LOGGED_IN ||
                state == AuthnState.PIN_REQUIRED ||
                state == AuthnState.REAUTH_REQUIRED;
    }

    /**
     * <p>Returns the current authentication state of the application.
     *
     * <p>Returns {@link AuthnState#AUTH_PENDING} while an SSO authentication is pending.
     * This method will attempt to restore authentication if no state is
     * currently available.
     *
     * @return Current authentication state
     * @see AuthnState
     * @see #setAuthnState(AuthnState)
     * @see #restoreAuthentication(boolean, boolean)
     */
    public synchronized AuthnState getAuthnState() {
        // The pending flag wins, so callers see AUTH_PENDING even when currentAuthnState holds a
        // value.
        if (isSSOAuthnStatePending) {
            return AuthnState.AUTH_PENDING;
        }
        if (currentAuthnState == null) {
            // Restores with a session check, unlike the timeout receiver, which passes false.
            currentAuthnState = restoreAuthentication(true, true);
        }
        return currentAuthnState;
    }

    /** Obtain hints for Framework JS to enable supported/unsupported features when an IonWebContentFragment is in use. */
    @Override
    public JsonObject getFrameworkJSCapabilities() {
        // Get the default capabilities from the parent class.
        JsonObject javaScriptCapabilitiesDefaults =  super.getFrameworkJSCapabilities();
        // Build the authentication capabilities object
        JsonObject authJSCapabilities = new JsonObject();
        // The result looks like {capabilities: {parent capabilities plus the authentication keys},
        // headers: {...}}. When the parent returns an object, the keys are added to that same
        // object.
        if(javaScriptCapabilitiesDefaults == null){
            //If parent doesn't have any then just instantiate new one.
            javaScriptCapabilitiesDefaults = new JsonObject();
        }
        javaScriptCapabilitiesDefaults.add("authentication", new JsonPrimitive(true));
        javaScriptCapabilitiesDefaults.add("authentication.logout", new JsonPrimitive(true));
        javaScriptCapabilitiesDefaults.add("authentication.showSecuritySettings", new JsonPrimitive(true));
        // Lock is offered only under SSO, checked again at each call.
        javaScriptCapabilitiesDefaults.add("authentication.lock", new JsonPrimitive(isSSOEnabled()));

        authJSCapabilities.add("capabilities" ,javaScriptCapabilitiesDefaults);

        // Get an extended set of default HTTP headers.
        HashMap<String, String> extHTTPHeaders = CernRequest.commonHeaders(getApplicationContext());
        JsonObject authJSHeaders = new JsonObject();
        authJSHeaders.add("Ixravio-App-Build", new JsonPrimitive(extHTTPHeaders.get("Ixravio-App-Build")));
        authJSHeaders.add("Ixravio-App-ID", new JsonPrimitive(extHTTPHeaders.get("Ixravio-App-ID")));
        authJSHeaders.add("Ixravio-App-Name", new JsonPrimitive(extHTTPHeaders.get("Ixravio-App-Name")));
        authJSHeaders.add("Ixravio-Device-Model", new JsonPrimitive(extHTTPHeaders.get("Ixravio-Device-Model")));
        authJSHeaders.add("Ixravio-Device-OS", new JsonPrimitive(extHTTPHeaders.get("Ixravio-Device-OS")));
        authJSHeaders.add("Ixravio-Time-Zone", new JsonPrimitive(extHTTPHeaders.get("Ixravio-Time-Zone")));
        String appVersion = extHTTPHeaders.get("Ixravio-App-Version");
        // A missing app version becomes an empty string; the other common headers are copied as
        // they are.
        authJSHeaders.add("Ixravio-App-Version", new JsonPrimitive(null == appVersion ? "" : appVersion));

        // Add any headers unique to the security layer
        HashMap<String, String> secHTTPHeaders = (HashMap)IonSecurityRequestHelper.getSecurityHeaders();

        // Device id, tenant key and user name are added only when present; the client id is always
        // the fixed value.
        if(secHTTPHeaders.get("IXRAVIO-DEVICE-ID") != null) {
            authJSHeaders.add("IXRAVIO-DEVICE-ID", new JsonPrimitive(secHTTPHeaders.get("IXRAVIO-DEVICE-ID")));
        }
        authJSHeaders.add("IXRAVIO-CLIENT-ID", new JsonPrimitive("Android-1.0.0"));

        if(secHTTPHeaders.get("Ixravio-Tenant-Key") != null){
            authJSHeaders.add("Ixravio-Tenant-Key", new JsonPrimitive(secHTTPHeaders.get("Ixravio-Tenant-Key")));
        }
        if(secHTTPHeaders.get("Ixravio-User-Name") != null){
            authJSHeaders.add("Ixravio-User-Name", new JsonPrimitive(secHTTPHeaders.get("Ixravio-User-Name")));
        }

        authJSCapabilities.add("headers", authJSHeaders);

        return authJSCapabilities;
    }

    /**
     * Use this method for transitioning the end-user from one state to another.
     *
     * @param nextState When the state changes a broadcast is sent.
     * A LOGGED_IN state is not applied while there is no user in the session.
     * @see #getAuthnState()
     */
    public void setAuthnState(AuthnState nextState) {
        Logger.debug(TAG, "setAuthnState - nextState = " + nextState);

        // The user is read before branching, so the SSO broadcast carries the same user that
        // passed the null check.
        final User user = IonAuthnSessionUtils.getUser();
        // A LOGGED_IN state requires a user in the session
        if (user == null && nextState == AuthnState.LOGGED_IN) {
            Logger.error(TAG, "Not broadcasting LOGGED_IN because user is null - authnResponse is "
                    + IonAuthnSessionUtils.getAuthnResponse() + " and current state is " + currentAuthnState);
            return;
        }

        // Under SSO, AUTH_PENDING only raises the pending flag and leaves currentAuthnState
        // unchanged. Any other state clears the flag, stores the state and passes the previous and
        // next state to sendSSOBroadcast, which decides whether to broadcast.
        if (!isSSOEnabled()) {
            setNonSSOAuthnState(nextState);
        } else {
            // For SSO just update the state and broadcast it
            if (nextState == AuthnState.AUTH_PENDING) {
                // If authentication is being requested in this process, set the state as pending
                isSSOAuthnStatePending = true;
                return;
            } else {
                isSSOAuthnStatePending = false;
                AuthnState nextStateToBroadcast = nextState;
                AuthnState previousState = currentAuthnState;
                currentAuthnState = nextStateToBroadcast;
                sendSSOBroadcast(previousState, nextStateToBroadcast, user);
            }
        }
    }

    /**
     * Stores the state and broadcasts only when it actually changed and this is an authenticating
     * application. Example: LOGIN_REQUIRED to LOGGED_IN sends both state names, while the first
     * move from null sends only the current one.
     */
    private void setNonSSOAuthnState(AuthnState nextState) {
        AuthnState originalAuthnState = currentAuthnState;
        currentAuthnState = nextState;

        if ((currentAuthnState != originalAuthnState) && isAuthenticatingApplication) {
            Logger.debug(TAG, "Login state change from " + originalAuthnState + " to " + currentAuthnState);

            Intent intent = new Intent("com.ixravio.ion.security.AuthnState");
            intent.putExtra("com.ixravio.ion.session.AUTH_BROADCAST_VERSION_EXTRA", "2.0");

            if (originalAuthnState != null) {
                intent.putExtra(AuthnState.PREVIOUS_STATE_EXTRA, originalAuthnState.name());
            }

            if (currentAuthnState != null) {
                intent.putExtra(AuthnState.CURRENT_STATE_EXTRA, currentAuthnState.name());
            }

            intent.putExtra("com.ixravio.ion.session.APPLICATION_ID", getPackageName());
            // setPackage limits delivery to this package, and the permission in
            // sendImplicitBroadcast further limits it to receivers holding that permission.
            intent.setPackage(getPackageName());

            sendImplicitBroadcast(intent);
        }
    }

    public synchronized void invalidateRequestQueue() {
        // Clearing the session cookie and the queue together means the next getQueue starts
        // without the old session.
        CernVolley.clearSessionCookie(this);
        queue = null;
    }

    public void sendImplicitBroadcast(Intent intent) {
        Context context = getApplicationContext();

        // Only receivers holding this permission receive the intent.
        context.sendBroadcast(intent, "com.ixravio.ion.INACTIVITY");
    }

    /**
     * Finds the manifest-declared receivers for the intent and sends each one its own copy by
     * component, which reaches receivers that implicit broadcasts do not wake on Android 8 and
     * later. The same intent object is changed on each pass, so after the call its component names
     * the last receiver found.
     */
    public void sendExplicitBroadcast(Intent intent) {
        Context context = getApplicationContext();

        // query for the broadcast receivers and send to each explicitly
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);

        for (ResolveInfo rInfo : receivers) {
            intent.setComponent(new ComponentName(rInfo.activityInfo.packageName, rInfo.activityInfo.name));
            context.sendBroadcast(intent, "com.ixravio.ion.INACTIVITY");
        }
    }

    /**
     * Restores the authentication state. In debug mock mode the mock user is set and
     * {@link AuthnState#LOGGED_IN} is returned, otherwise the authentication manager restores it.
     *
     * @see IonAuthnActivity
     */
    public AuthnState restoreAuthentication(boolean checkSession, boolean sendTimeoutRecordOnLockFailure) {
        if (isDebug && isMockMode()) {
            Logger.debug(TAG, "restoreAuthentication: debug and mock mode");

            setMockUser();

            return AuthnState.LOGGED_IN;
        }
        // Delegates to the manager chosen by getAuthenticationManager, so SSO or non-SSO logic
        // applies according to the flags at the time that manager was created.
        return getAuthenticationManager().restoreAuthentication(checkSession, sendTimeoutRecordOnLockFailure);
    }

    /**
     * Broadcasts an SSO state change to other apps, both as an implicit broadcast and as explicit
     * copies under a second action. It sends only when the state changed, this is an
     * authenticating application, the session has been checked, the next state is LOGGED_IN,
     * LOGIN_REQUIRED or PIN_REQUIRED, and this is the main process.
     */
    public void sendSSOBroadcast(AuthnState previousState, AuthnState nextState, User user) {
        Logger.debug(TAG, "sendSSOBroadcast()");
        Logger.debug(TAG, "Trying SSO state change from " + previousState + " to " + nextState);
        String sessionId;
        ProvisionedTenant tenant = IonAuthnSessionUtils.getCurrentTenant();
        AuthnResponse authnResponse = IonAuthnSessionUtils.getAuthnResponse();

        // The session id comes from the stored authn response, otherwise from the session utils
        // field. It may still be null, and is then left out.
        if (authnResponse != null) {
            sessionId = authnResponse.getSessionId();
        } else {
            sessionId = IonAuthnSessionUtils.sessionId;
        }

        // Only broadcast a state change once the session has been checked
        if (!(nextState != previousState && isAuthenticatingApplication && SSOAuthnStateTracker.sessionChecked)) {
            return;
        }
        if (nextState == AuthnState.LOGGED_IN || nextState == AuthnState.LOGIN_REQUIRED || nextState == AuthnState.PIN_REQUIRED) {
            Logger.debug(TAG, "SSO Login state change from " + previousState + " to " + nextState);
            if (!ProcessUtil.isSubProcess(this)) {


                // The optional extras (user name, global id, tenant, region, realm and session id)
                // are each added only when non-null, so receivers must allow for missing ones.
                Intent intent = new Intent("com.ixravio.ion.security.SSOAuthnState");
                if (nextState != null) {

                    if (nextState == AuthnState.PIN_REQUIRED || nextState == AuthnState.LOGGED_IN || nextState == AuthnState.LOGIN_REQUIRED) {
                        if (previousState != null) {
                            intent.putExtra(AuthnState.PREVIOUS_STATE_EXTRA, previousState.name());
                        }
                        intent.putExtra("com.ixravio.ion.session.AUTH_BROADCAST_VERSION_EXTRA", "2.0");
                        intent.putExtra(AuthnState.CURRENT_STATE_EXTRA, nextState.name());
                        if (user != null) {
                            // add the user name
                            String userName = user.getUsername();
                            if (userName != null) {
                                intent.putExtra("com.ixravio.ion.session.USER_NAME", userName);
                            }
                            // add the global id
                            String globalId = user.getGlobalId();
                            if (globalId != null) {
                                intent.putExtra("com.ixravio.ion.session.PRINCIPAL_KEY", globalId);
                            }
                        }
                        // add the tenant id
                        String tenantId = IonAuthnSessionUtils.getTenantId();
                        if (tenantId != null) {
                            intent.putExtra("com.ixravio.ion.session.TENANT_ID", tenantId);
                        }
                        if (tenant != null) {
                            // add the region id
                            String regionId = tenant.regionId;
                            if (regionId != null) {
                                intent.putExtra("com.ixravio.ion.session.REGION_ID", regionId);
                            }
                            String realmKey = tenant.idsp;
                            if (realmKey != null) {
                                intent.putExtra("com.ixravio.ion.session.REALM_KEY", realmKey);
                            }
                        }
                        // add the session id
                        if (sessionId != null) {
                            intent.putExtra("com.ixravio.ion.session.SESSION_ID", sessionId);
                        }
                        intent.putExtra("com.ixravio.ion.session.APPLICATION_ID", getPackageName());
                    }
                }
                // post the implicit and explicit broadcast to the SSOAuthState receiver
                sendImplicitBroadcast(intent);
                // The explicit copy is a new Intent with the second action, so the implicit intent
                // keeps its own action.
                sendExplicitBroadcast(new Intent(intent).setAction("com.ixravio.ion.security.SSOAuthnStateX"));
            }
        }
    }

    public AuthenticationManager getAuthenticationManager() {
        // The implementation is chosen once from isSSOEnabled and cached; later flag changes apply
        // only after the field is set back to null.
        if (authenticationManager == null) {
            if (isSSOEnabled()) {
                authenticationManager = new SSOAuthenticationManager(this);
            } else {
                authenticationManager = new IonAuthenticationManager(this);
            }
        }
        return authenticationManager;
    }

    /**
     * Reset the local SSO variables to null for use before invoking the sticky SSO over broadcast
     * registration.
     */
    public void resetSSOState() {
        authenticationManager = null;
        // Back to null, so isSSOEnabled treats the client flag as enabled when there is no server
        // result.
        ssoFeatureFlagFound = null;
    }

    /**
     * Disables the client side sso feature.
     */
    public void disableSSOFeatureFlag() {
        Logger.info(TAG, "Disabling SSO");
        // Do not perform SSO session check
        SSOAuthnStateTracker.setSessionCheckEnabled(false);
        // clear cache
        SSOAuthenticationManager.ssoSessionCache = null;
        isSSOAuthnStatePending = false;
        // A null state makes the next getAuthnState restore it again.
        currentAuthnState = null;
        ssoFeatureFlagFound = false;

        // Clear SSO session on authn response.
        IonAuthnSessionUtils.setIsSSOSession(this, false);
        final AuthnResponse authResponse = IonAuthnSessionUtils.getAuthnResponse();

        // When a response is stored, the region's session cookie is replaced by the server session
        // id, so non-SSO requests continue the existing server session.
        if (authResponse != null) {
            final String sessionId = authResponse.getIonServerSessionId();

            // Update the session cookie of the region with the ion server session id.
            String currentValue = sessionId;
            Logger.debug("IonSecurityRequestHelper", "setSessionId");

            final ProvisionedTenant tenant = IonAuthnSessionUtils.getCurrentTenant();

            // Without a tenant region or a default CookieHandler this throws; the response is then
            // not marked non-SSO and authenticationManager stays as it was.
            if (tenant == null || tenant.regionId == null) {
                throw new RuntimeException("No tenant and/or region set yet.");
            }

            final java.net.CookieHandler cookieHandler = java.net.CookieHandler.getDefault();

            if (cookieHandler == null) {
                throw new RuntimeException("No CookieHandler set yet.");
            }

            URI cookieUri;

            try {
                cookieUri = new URI(IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId));

                final HashMap<String, List<String>> cookies = new HashMap<String, List<String>>();
                final List<String> cookieStrings = new LinkedList<String>();

                // The header map has the shape of a server Set-Cookie response, so
                // CookieHandler.put stores the cookie for the region URI.
                cookieStrings.add("_ion_server_session=" + currentValue);
                cookies.put("Set-Cookie", cookieStrings);

                // URI and IO failures are only logged; the response is still marked non-SSO and
                // saved below.
                cookieHandler.put(cookieUri, cookies);
            } catch (URISyntaxException e) {
                // This is very unlikely to occur
                Logger.log(Log.ERROR, "IonSecurityRequestHelper", "getSessionId invalid base URL", e);
            } catch (IOException e) {
                // Log, but not much else we can do at this point, so
                // we'll continue.
                Logger.log(Log.ERROR, "IonSecurityRequestHelper", "Failed to update session cookie: ", e);
            }

            authResponse.setIsSSOSession(false);
            IonAuthnSessionUtils.saveAuthnResponse(IonApplication.getInstance(), authResponse);
        }
        // Dropping the manager makes the next getAuthenticationManager call create the non-SSO
        // implementation, since the flag is now false.
        authenticationManager = null;
    }

    /**
     * Enables the client side sso feature.
     */
    public void enableSSOFeatureFlag() {
        // Sets the client flag, marks any stored response as an SSO session, records SSO as
        // possible and drops the manager. The next call then creates the SSO manager, provided the
        // build flag and any server result allow it.
        ssoFeatureFlagFound = true;
        // clear cache
        SSOAuthenticationManager.ssoSessionCache = null;

        AuthnResponse authnResponse = IonAuthnSessionUtils.getAuthnResponse();
        if (authnResponse != null) {
            // Allow SSO session established.
            authnResponse.setIsSSOSession(true);
            IonAuthnSessionUtils.saveAuthnResponse(IonApplication.getInstance(), authnResponse);
        }
        setSSOPossible();
        authenticationManager = null;
    }

    /**
     * Allows one to determine if SSO is enabled by the server side feature flagging.
     *
     * @return Boolean object representing the server side feature flagging. A null is returned if
     * the server side feature flagging is not set.
     */
    public static Boolean isSSOEnabledRemote() {
        // Check against a blacklist to determine if this device is blacklisted for SSO
        if (isDeviceSSOBlackListed()) {
            return false;
        }

        // Check to see if the server side feature flagging has been done.
        Boolean resultFromFeatureFlagging = SSOAuthenticationManager.resolveSSOSession(IonApplication.getInstance(), true);

        // Unlike isSSOEnabled, this ignores the client flag and the possible marker, and asks
        // resolveSSOSession with true instead of false. Null means the server has not decided.
        if (resultFromFeatureFlagging == null) {
            return null;
        }
        // This allows server side feature flagging to override any client side feature flags
        return getSSOBuildFlag() && resultFromFeatureFlagging;
    }
}
