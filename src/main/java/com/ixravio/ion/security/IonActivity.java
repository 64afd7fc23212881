/*
 * Base activity for the app's screens. It keeps a static pointer to the foreground instance, set
 * on start and resume and cleared on pause. Every request it queues gets a per-instance tag, so
 * pause, finish and destroy can cancel that instance's requests. It logs touches, menu and
 * navigation events and applies FLAG_SECURE from build settings. Registered menu extension
 * handlers can add and handle options items. On the first resume after each start it checks for
 * missing runtime permissions and either forwards to PermissionActivity or, when it is that
 * activity, requests them again.
 */
package com.ixravio.ion.security;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.security.IonRequestContext;
import com.ixravio.ion.util.ExtendableMenu;
import com.ixravio.ion.util.MenuExtensionHandler;
import com.ixravio.ion.util.MenuExtensionManager;
import com.ixravio.ion.util.PermissionUtils;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.nursing.nursing.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * This class extends AppCompatActivity. It tracks the current activity, its dialogs
 * and the requests it sends.
 */
@Instrumented
public abstract class IonActivity extends AppCompatActivity implements IonRequestContext, TraceFieldInterface {
	private static final String TAG = IonActivity.class.getSimpleName();
	/**
	 * Set in onStart and onResume; onPause clears it only while it still points to this instance,
	 * so one activity pausing never clears another that already took its place.
	 */
	private static IonActivity currentIONBaseActivity = null;
	/**
	 * When true, enableSecureWindow always clears FLAG_SECURE, whatever the build setting says.
	 */
	public static boolean allowInsecureWindowCapability = false;
	/**
	 * Null means the build setting has not been read yet; enableSecureWindow reads it once and
	 * caches it for every instance.
	 */
	public static Boolean secureWindow = null;

	public DialogController dialogs;

	public Trace _nr_trace;

	/**
	 * Holds boolean to track whether this activity is in a state where the user may go back.
	 */
	public boolean canPressBack;

	/**
	 * Splash screen dialog displayed while the IonActivity is starting up
	 */
	private AppCompatDialog splashScreen;

	/**
	 * Keeps track of whether we need to check to ensure we have all the permissions needed.
	 * Checked in onResume.
	 */
	private boolean checkPermissions;

	private final String instanceTag = this.getClass().getSimpleName();
	/**
	 * The random UUID gives two instances of the same class different tags, so cancelling one
	 * instance's requests leaves the other's alone.
	 */
	private final String queueTag = this.getClass().getCanonicalName() + UUID.randomUUID();

	public static IonActivity getCurrentIONBaseActivity() {
		return currentIONBaseActivity;
	}

	/**
	 * Treats x and y as screen coordinates and compares them with the view's on-screen rectangle,
	 * left and top inclusive, right and bottom exclusive; a 50x40 view at (100,200) contains x
	 * 100..149 and y 200..239.
	 */
	private static boolean isPointInsideView(float x, float y, View view){
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		//Point is inside this view
		return (x >= viewX && x < (viewX + view.getWidth())) &&
				(y >= viewY && y < (viewY + view.getHeight()));
	}

	public IonActivity() {
		// Created here so that dialogs is non-null before any lifecycle method runs; setDialogs
		// can replace it later.
		dialogs = new DialogController(this);
	}


	/**
	 * Helper method to add requests to the default request queue.
	 *
	 * @return the request added to the queue
	 */
	@Override
	public <T, S extends CernRequest<T>> S addRequest(S request) {
		Logger.debug(TAG, "Sending request for url: " + request.getUrl());
		// The tag must be set before queueing so that onPause's cancelAll and
		// RequestHelper.cancelRequestsByTag can find the request.
		request.setTag(queueTag);
		RequestQueue queue = IonApplication.getInstance().getQueue();
		// If the application has no queue, the request is returned without being sent.
		if (queue != null) {
			queue.add(request);
		}
		return request;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
		// Only ACTION_UP is logged; every other action goes straight to super.
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
				View parentView = IonActivity.this.findViewById(android.R.id.content);
				// The set merges touchables and focusables, so a view that is both is logged once.
				HashSet<View> touchableViews = new HashSet<View>(parentView.getTouchables());
				touchableViews.addAll(parentView.getFocusables(View.FOCUS_DOWN));
				for (View view : touchableViews) {
					if (view != null && isPointInsideView(motionEvent.getX(), motionEvent.getY(), view)) {
						CharSequence contentDescription = view.getContentDescription();
						String fullViewName = "";
						try {
							// Views whose id has no resource name throw here and are logged with
							// an empty name.
							fullViewName = view.getResources().getResourceName(view.getId());
						} catch (Resources.NotFoundException e) {
							// Unable to find resource: Leave fullViewName as empty string
						}
						Logger.verbose(instanceTag, String.format("User Touch - ID:%s Desc:%s Class:%s Touches %s",
								fullViewName,
								(contentDescription != null ? contentDescription.toString() : ""),
								view.getClass().getName(),
								motionEvent.toString()));
					}
				}
				break;
			default:
				break;
		}
		// The event always reaches super, so logging never consumes a touch.
		return super.dispatchTouchEvent(motionEvent);
	}

	public final void enableSecureWindow() {
		if (secureWindow == null) {
			String sw = IonApplication.getInstance().getBuildSettings().getSetting("secureWindow");
			// A missing setting means secure; any other value goes through Boolean.parseBoolean,
			// so only "true" (any case) keeps it on.
			secureWindow = sw == null ? true : Boolean.parseBoolean(sw);
		}
		// A debug build, a false setting or allowInsecureWindowCapability each clear the flag;
		// only when none applies is FLAG_SECURE set.
		if (IonApplication.getInstance().isDebugBuild() || !secureWindow || allowInsecureWindowCapability) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * Override for finish so we can dismiss any open dialogs and cancel pending requests
	 */
	@Override
	public void finish() {
		// Dialogs and tagged requests are cleaned up before super.finish; onDestroy repeats the
		// same two steps.
		dialogs.dismissAll();
		RequestHelper.cancelRequestsByTag(queueTag);
		super.finish();
	}

	public void forceOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Sets the private sHasPermanentMenuKey field through reflection; any exception is
			// logged at INFO and the menu is left as it was.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			Logger.log(Log.INFO, TAG, "Could not force overflow menu", e);
		}
	}

	/**
	 * Get base URL from the host application.
	 *
	 * @return String base URL
	 */
	public String getBaseUrl() {
		return IonApplication.getInstance().getBaseUrl();
	}

	/**
	 * Returns the dialog controller for this activity
	 *
	 * @return dialogController
	 */
	public DialogController getDialogs() {
		return dialogs;
	}

	public void hideActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	/**
	 * Hides the splash screen.
	 */
	public void hideSplash() {
		if (this.splashScreen != null) {
			if (this.splashScreen.isShowing()) {
				try {
					// A dismiss that throws IllegalArgumentException is only logged, so hideSplash
					// never fails.
					this.splashScreen.dismiss();
				} catch (final IllegalArgumentException e) {
					Logger.log(Log.ERROR, TAG, "Exception thrown when dismissing splash screen", e);
				}
				// The field is cleared only in the showing branch; while it stays set, showSplash
				// creates no new splash.
				this.splashScreen = null;
			}
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		String fragmentViewName = "";
		try {
			// Fragments without a resource id fall back to their tag, which may be null and then
			// prints as "null".
			fragmentViewName = fragment.getResources().getResourceName(fragment.getId());
		} catch (Resources.NotFoundException e) {
			// Unable to find resource: fall back to the fragment tag
			fragmentViewName = fragment.getTag();
		}
		Logger.debug(instanceTag, String.format("Fragment [ID:%s Class:%s] attached to activity",
				fragmentViewName,
				fragment.getClass().getCanonicalName()));
		super.onAttachFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		Logger.debug(instanceTag, "Back Pressed");
		// canPressBack is true only from onResume until onPause or onSaveInstanceState; back
		// presses outside that window are logged and dropped.
		if (canPressBack) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Logger.debug(instanceTag, String.format(Locale.getDefault(), "Context item [ID:%d Title:%s] selected",
				item.getItemId(),
				item.getTitle()));
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each handler gets its own ExtendableMenu wrapper around the same menu, in list order.
		for (MenuExtensionHandler handler : Collections.unmodifiableList(MenuExtensionManager.getInstance().handlers)) {
			handler.extendMenu(this, new ExtendableMenu(menu));
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Dismisses open dialogs and cancels pending requests before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		dialogs.dismissAll();
		RequestHelper.cancelRequestsByTag(queueTag);
		super.onDestroy();
	}

	@Override
	public boolean onNavigateUp() {
		Logger.debug(instanceTag, "Up Pressed");
		return super.onNavigateUp();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.debug(instanceTag, String.format(Locale.getDefault(), "Options item [ID:%d Title:%s] selected",
				item.getItemId(),
				item.getTitle()));
		for (MenuExtensionHandler handler : Collections.unmodifiableList(MenuExtensionManager.getInstance().handlers)) {
			// The first handler that returns true consumes the item; later handlers and super are
			// not called.
			if (handler.handleMenuItem(this, item)) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		RequestQueue queue = IonApplication.getInstance().getQueue();
		if (queue != null) {
			// Requests still queued under this instance's tag are cancelled on every pause, not
			// only on finish.
			queue.cancelAll(queueTag);
		}
		if (IonActivity.currentIONBaseActivity == this) {
			IonActivity.currentIONBaseActivity = null;
		}
		canPressBack = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Set before super.onResume so code running during resume already sees this instance as
		// current.
		currentIONBaseActivity = this;
		super.onResume();
		canPressBack = true;

		if (checkPermissions) {
			// Cleared before checking, so later resumes skip the check until the next onStart sets
			// the flag again.
			checkPermissions = false;
			List<String> missingPermissions = PermissionUtils.getMissingPermissions(this);
			if (missingPermissions.isEmpty()) {
				// With nothing missing, PermissionActivity closes itself and other activities
				// carry on.
				if (this instanceof PermissionActivity) {
					finish();
				}
			} else {
				if (this instanceof PermissionActivity) {
					//If we are in the permission activity, re-request the permissions
					String[] permissions = missingPermissions.toArray(new String[0]);

					if (permissions != null && permissions.length > 0) {
						// Copied into an ArrayList so entries can be swapped.
						List<String> sortedPermissionsList = new ArrayList<>(Arrays.asList(permissions));

						boolean readWriteSwapped = false;
						//Ensures that writing permission is requested before reading
						if (sortedPermissionsList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
								sortedPermissionsList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Example: [READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE] has
							// READ at 0 and WRITE at 2, so they swap to [WRITE, CAMERA, READ];
							// other entries keep their places.
							if (sortedPermissionsList.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE) < sortedPermissionsList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								Collections.swap(sortedPermissionsList,
										sortedPermissionsList.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE),
										sortedPermissionsList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE));
								readWriteSwapped = true;
							}
						}

						boolean callAndReadPhoneStateSwapped = false;
						//Ensures that Call Phone permission is requested before Read Phone State
						if (sortedPermissionsList.contains(Manifest.permission.READ_PHONE_STATE) &&
								sortedPermissionsList.contains(Manifest.permission.CALL_PHONE)) {
							// Swaps when CALL_PHONE comes first, so [CALL_PHONE, READ_PHONE_STATE]
							// becomes [READ_PHONE_STATE, CALL_PHONE].
							if (sortedPermissionsList.indexOf(Manifest.permission.CALL_PHONE) < sortedPermissionsList.indexOf(Manifest.permission.READ_PHONE_STATE)) {
								Collections.swap(sortedPermissionsList,
										sortedPermissionsList.indexOf(Manifest.permission.CALL_PHONE),
										sortedPermissionsList.indexOf(Manifest.permission.READ_PHONE_STATE));
								callAndReadPhoneStateSwapped = true;
							}
						}

						if (readWriteSwapped || callAndReadPhoneStateSwapped) {
							//Clear out the permissions array to contain the new order
							permissions = new String[permissions.length];
							int permissionsArrayLoc = 0;
							for (String permission : sortedPermissionsList) {
								permissions[permissionsArrayLoc++] = permission;
							}
						}

						ActivityCompat.requestPermissions(this, permissions, 134);
					}
				} else {
					//If we are not in the permission activity, start the permission activity
					Logger.info("PermissionActivity", "All permissions not granted, forwarding to the permission activity");

					Logger.debug("PermissionActivity", "startPermissionScreen");
					Intent intent = new Intent(this, PermissionActivity.class);
					// With SINGLE_TOP, a PermissionActivity already at the top of the task
					// receives the intent instead of a second copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Saving state turns back presses off until the next onResume.
		canPressBack = false;
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onStart() {
		ApplicationStateMonitor.getInstance().activityStarted();
		IonActivity.currentIONBaseActivity = this;
		super.onStart();
		// Set after super.onStart so the onResume that follows runs the permission check.
		checkPermissions = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

	/**
	 * Sets the dialog controller for this activity.
	 *
	 * @param newDialogController the dialog controller to use
	 */
	public void setDialogs(DialogController newDialogController) {
		this.dialogs = newDialogController;
	}

	/**
	 * Starts the splash screen.
	 */
	public void showSplash() {

		// Only one splash exists at a time; a second call while the field is set does nothing.
		if (this.splashScreen == null) {
			final DialogController dialogController = getDialogs();

			dialogController.showViewInDialog(new View(this));
			// The splash is the dialog the controller just opened for the empty view.
			this.splashScreen = dialogController.pendingDialog;
			final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
			contentView.invalidate();
			if (this.splashScreen.isShowing()) {
				final TypedValue themeBackground = new TypedValue();
				final Window dialogWindow = this.splashScreen.getWindow();
				if (dialogWindow != null) {
					// The theme's windowBackground is used when it resolves; otherwise the
					// splash_screen drawable is used.
					if (getTheme().resolveAttribute(android.R.attr.windowBackground, themeBackground, true)) {
						dialogWindow.setBackgroundDrawableResource(themeBackground.resourceId);
					} else {
						dialogWindow.setBackgroundDrawableResource(R.drawable.splash_screen);
					}
				}
			}
		}
	}

	@Override
	public void _nr_setTrace(Trace trace) {
		try {
			_nr_trace = trace;
		} catch (Exception e) {
		}

	}

	@Override
	public Context getIonContext() {
		// The activity itself serves as the Context for requests made through IonRequestContext.
		return this;
	}
}
