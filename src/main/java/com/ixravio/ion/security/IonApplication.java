package com.ixravio.ion.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.ixravio.ion.app.BuildSettings;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.CheckpointLogger;
import com.ixravio.ion.operations.CheckpointService;
import com.ixravio.ion.operations.IonExceptionReporter;
import com.ixravio.ion.reporting.ProcessUtil;
import com.ixravio.ion.util.Encryption;
import com.ixravio.ion.util.EncryptionException;
import com.ixravio.ion.util.EncryptionHelper;
import com.ixravio.ion.util.PRNGFixes;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that extends Application. Make sure to add your application to
 * AndroidManifest.xml in application tag
 */
public abstract class IonApplication extends MultiDexApplication {

    private static final String TAG = IonApplication.class.getSimpleName();
    /**
     * Set in onCreate. Callers of getInstance() that run earlier get null.
     */
    private static IonApplication instance = null;
    // flag that denotes that the app gets displayed to the user on any activity
    public static boolean appDisplayed = false;
    // atomic variable to hold the state of the app (foreground / background)
    public final AtomicBoolean appInForeground = new AtomicBoolean(false);
    public boolean isDebug;
    public boolean isLocalAuthenticatingApplication;

    // flag that denotes that the app is the application being logged in/out of.
    public boolean isAuthenticatingApplication;
    public BuildSettings buildSettings;

    public RequestQueue queue;
    public Encryption encryption;
    public WeakReference<Activity> currentWeakActivity;

    /**
     * Exception reporter attached as the default uncaught exception handler.
     */
    public IonExceptionReporter reporter;

    public boolean isSSOAuthnStatePending = false;

    /**
     * Set up Exception reporter
     */
    public void attachExceptionHandler()
    {
        // The reporter is built before the checks, even when it ends up not installed.
        reporter = new IonExceptionReporter(IonApplication.getInstance());
        //Don't track exceptions on the remote process itself
        if(ProcessUtil.isSubProcess(reporter.context))
        {
            Logger.info("IonExceptionReporter", "Not tracking exceptions on remote process itself.");
            return;
        }
        // Current handler (if it exists)
        Thread.UncaughtExceptionHandler defaultHandlerLocal = Thread.getDefaultUncaughtExceptionHandler();  
        // IonExceptionHandler is already attached assume it to be already set
        if(defaultHandlerLocal instanceof IonExceptionReporter)
        {
            // A second call finds the reporter already installed and returns, so it is never
            // installed twice.
            Logger.info("IonExceptionReporter", "Already attached.");
            return;
        }
        // Keep the previous default handler
        if(defaultHandlerLocal != null)
        {
            // The earlier handler is kept on the reporter as defaultHandler.
            reporter.defaultHandler = defaultHandlerLocal;
        }
        Thread.setDefaultUncaughtExceptionHandler(reporter);
        // Run initialization 
        Logger.info("IonExceptionReporter", "Now reporting on exceptions from main process.");
        reporter.initialize();
    }

    /**
     * This method should return a map containing the application JS API capabilities different than the default
     * ION Framework JS API capabilities. The capabilities can be set in the Build-Type specific application class as follows:
     * <p>
     * e.g.:
     * <p>
     * private static HashMap<String, Boolean> applicationJSCapabilities = new HashMap<String, Boolean>();
     * <p>
     * public HashMap<String, Boolean> getApplicationJSCapabilities() {
     * applicationJSCapabilities.put("ABC",true);
     * return applicationJSCapabilities;
     * }
     */
    public HashMap<String, Boolean> getApplicationJSCapabilities() {
        return new HashMap<String, Boolean>();
    }

    /**
     * Get BuildSettings
     *
     * @return BuildSettings
     */
    public BuildSettings getBuildSettings() {
        return this.buildSettings;
    }

    /**
     * Get base URL for JS APIs
     * @return String returns base URL value.
     */
    public abstract String getBaseUrl();

    /**
     * Returns the current activity.
     *
     * @return current activity being shown to the user, or null
     */
    public Activity getCurrentActivity() {
      // Returns null when no reference is held or the activity has been garbage-collected.
      return (this.currentWeakActivity == null)? null : this.currentWeakActivity.get();
  }

    /**
     * Get the global IonApplication instance
     * @return IonApplication app instance
     */
    public static IonApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls create only one Encryption. It stays cached until
     * reset() clears it.
     */
    public synchronized Encryption getEncryption() {
        if (encryption == null) {
            Logger.debug(TAG, "Setting up encryption");
            // Any EncryptionException becomes an unchecked RuntimeException, so a failure here
            // ends the caller unless it catches it.
            try {
                byte[] salt = EncryptionHelper.getOrCreateSalt("hmacsalt", this);
                byte[] iv = EncryptionHelper.getOrCreateSalt("salt", this);
                String password = EncryptionHelper.getOrCreateSeed("passwordseed", this);
                encryption = new Encryption(iv, salt, password.toCharArray());
            } catch (EncryptionException e) {
                // At this point, there's no way to recover from this
                throw new RuntimeException("Failed to create app encryption", e);
            }
        }
        return encryption;
    }

    /**
     * Override this method to return a JsonObject containing any capabilities supported by the framework.
     *
     * @return A JsonObject containing capability values, empty by default.
     */
    public JsonObject getFrameworkJSCapabilities() {
        return new JsonObject();
    }

    public IonActivityLifecycleCallbacks getLifecycleCallbacks() {
        return new IonActivityLifecycleCallbacks(this);
    }

    /**
     * Helper method for getting the request queue.
     * @return RequestQueue returns the current request queue
     */
    public synchronized RequestQueue getQueue() {
        return this.queue;
    }

    /**
     * This method notifies Application about the change in state of the Application. It checks to see if there has been a change, if so
     * notifies all the listeners.
     * @param inactive boolean value denoting if the Application is in background, if true the app is in background and vice-verse
     */
    public void handleAppStateChange(boolean inactive) {
        // Only broadcast when the state actually changes
        if (this.appInForeground.compareAndSet(inactive, !inactive)) {
            // Update listeners that app has closed / redisplayed
            Intent appPausedIntent = new Intent("com.ixravio.ion.security.action.APP_IN_BACKGROUND");
            // compareAndSet(inactive, !inactive) flips the flag only from the opposite state. With
            // inactive=true it needs true and sets false. Repeated calls with the same value
            // broadcast nothing. The flag starts false, so the first resume broadcasts a
            // foreground change.
            appPausedIntent.putExtra("com.ixravio.ion.security.background.extra.IS_APP_IN_BACKGROUND", inactive);
            LocalBroadcastManager.getInstance(this).sendBroadcast(appPausedIntent);
            Logger.debug(TAG, "Change in App background state occurred, so broadcasting with appInBackground: " + inactive);
        }
    }

    /**
     * Indicates if a debug build or not
     * @return True if debug build, false otherwise
     */
    public boolean isDebugBuild() {
        return isDebug;
    }

    /**
     * This method returns if the Application is a local authentication app or not
     */
    public boolean isLocalAuthenticatingApplication() {
        return this.isLocalAuthenticatingApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Log the app launch checkpoint
        CheckpointLogger.logEventByName(this, "APP_WILL_LAUNCH");

        Logger.debug(TAG, "Starting application");

        // This is set before reset() and before the settings are read, because the code below and
        // attachExceptionHandler reach the app through getInstance().
        instance = this;

        reset();

        try {
            // Any Throwable here is rethrown, and application start aborts.
            PRNGFixes.apply();
        } catch (Throwable e) {
            throw new RuntimeException("Error installing", e);
        }

        BuildSettings buildSettings = new BuildSettings(this);
        this.buildSettings = buildSettings;

        // This read works only because instance and buildSettings were assigned above.
        String debugValue = getInstance().getBuildSettings().getSetting("enableDebugSettings");
        String localAuthnValue = getInstance().getBuildSettings().getSetting("localAuthenticationApp");

        // A missing value means false. Boolean.parseBoolean accepts only "true", ignoring case.
        isDebug = debugValue == null ? false : Boolean.parseBoolean(debugValue);
        isLocalAuthenticatingApplication = localAuthnValue == null ? false : Boolean.parseBoolean(localAuthnValue);

        //Default Exception handler.
        attachExceptionHandler();

        boolean isSubProcess = ProcessUtil.isSubProcess(this);

        // 28 is the api level for android P release version
        if (Build.VERSION.SDK_INT >= 28) {
             // From API 28, each process using WebView needs its own data directory. The suffix
             // must be set before the first WebView in the process is created, and the process
             // name makes it differ per process while staying the same across launches.
             WebView.setDataDirectorySuffix(getProcessName());
        }

        // Remote WebView debugging is enabled only for debug builds in the main process.
        if (this.isDebug && !isSubProcess) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setupAuthentication();

        // Sub-processes neither mark the app as authenticating nor log START_APPLICATION.
        if(!isSubProcess){
            // App starting up
            isAuthenticatingApplication = true;
            CheckpointLogger.logEventByName(this, "START_APPLICATION");
        }

        // Registered last, after setup. getLifecycleCallbacks returns a new object on each call,
        // and subclasses may override it.
        registerActivityLifecycleCallbacks(getLifecycleCallbacks());
    }

    public abstract void setupAuthentication() ;

    @Override
    public void onTerminate() {
        // onTerminate runs only in emulated processes, never on production devices, so background
        // handling cannot depend on it.
        CheckpointService.handleAppBackground(this);
        super.onTerminate();
    }

    public void reset() {
        // Only encryption is rebuilt lazily after this. The queue stays null until it is assigned
        // again, and addRequest sends nothing while it is null.
        this.currentWeakActivity = null;
        this.queue = null;
        this.encryption = null;
    }

    /**
     * This method is called to change the flag to denote that the Application is authentication app or not
     * @param isAuthenticatingApp
     */
    public void setIsAuthenticatingApplication(boolean isAuthenticatingApp) {
        this.isAuthenticatingApplication = isAuthenticatingApp;
    }
}
