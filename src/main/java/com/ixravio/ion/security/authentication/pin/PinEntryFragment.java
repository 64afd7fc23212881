/*
 * Runs a four-digit PIN screen that unlocks a session, creates a PIN, or validates the current PIN
 * before replacing it, choosing the mode from the static flowType. A hidden EditText receives the
 * keystrokes, and a TextWatcher mirrors each edit onto four digit boxes, showing each digit
 * briefly before a posted task masks it. On the fourth digit the flow sends an unlock or validate
 * request, or, for creation, asks twice and posts the PIN once both entries match. Two inner
 * Volley listeners turn the replies into dialogs, pad resets, reauthentication or finishing the
 * activity. setupView must run before the digit methods, because it creates the Handler and binds
 * the digit views.
 */
package com.ixravio.ion.security.authentication.pin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.ion.apiclient.pin.PinApiClient;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.CancelLoginClickListener;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.IonFragment;
import com.ixravio.ion.security.IonSessionHelper;
import com.ixravio.ion.security.SSOAuthnStateTracker;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.IonSessionUtils;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.pin.ui.PinBiometricClickListener;
import app.pin.ui.PinEntryResetTask;
import app.pin.ui.PinEntryRetryListener;
import app.pin.ui.PinEntryStepTask;
import app.pin.ui.PinLogoutClickListener;
import app.pin.ui.PinLogoutDialogListener;
import app.pin.ui.PinReauthClickListener;
import app.pin.ui.PinTouchSimulationTask;
import app.meds.dialog.ReauthDialogClickListener;
import app.ui.actions.ActionBarClickListener;
import app.ui.dialogs.DialogActionListener;
import dialogs.DialogClickHandler;
import listeners.FocusEditTextClickListener;

public class PinEntryFragment extends IonFragment {
	/**
	 * Static, so every instance shares one mode. The code itself switches it to PinCreate when a
	 * change flow passes validation or when the session user has no PIN.
	 */
	public static PinFlowType flowType = PinFlowType.PinCreate;
	/**
	 * Set once the current PIN has been validated in a change flow. It selects the "changed"
	 * wording instead of the "created" wording in the success dialog.
	 */
	public boolean changingPin;

	public TextView pinNameDisplay, pinTenantDisplay;
	public EditText pinEntryField;
	public LinearLayout pinContentLayout;
	public LinearLayout pinEntryArea;
	public TextView pinErrorMessage;
	public Button emergencyCallButton;
	public Button useBiometricsButton;

	/**
	 * Created lazily in setupView and used to post and cancel the per-digit masking tasks.
	 * onDetach drops everything still queued on it.
	 */
	public Handler handler;
	/**
	 * In the create flow, holds the first entry until the confirmation entry is compared with it.
	 * It is reset to null on a mismatch, after a failed create with a server response, and when a
	 * change flow starts creating.
	 */
	public String firstPin;
	/**
	 * While it is non-null, the TextWatcher ignores all input. It is set together with firstPin
	 * after the first create entry.
	 */
	public String pendingPin;

	/**
	 * Index i is the view tagged "pin_entry_i". digitFilled[i] becomes true once clearDigit has
	 * masked that box, and clearTasks[i] is its queued masking task, or null when none is queued.
	 */
	public final TextView[] digitViews = new TextView[4];
	public final Boolean[] digitFilled = new Boolean[4];
	public final Runnable[] clearTasks = new Runnable[4];



	public PinEntryFragment() {
		super();
	}

	@Override
	public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_pin_entry, container,
				false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pinContentLayout = (LinearLayout) view.findViewById(R.id.pin_content_layout);
		pinEntryArea = (LinearLayout) view.findViewById(R.id.pin_entry_area);
		pinEntryField = (EditText) view.findViewById(R.id.pin_entry_field);
		pinNameDisplay = (TextView) view.findViewById(R.id.pin_name_display);
		pinTenantDisplay = (TextView) view.findViewById(R.id.pin_tenant_display);
		emergencyCallButton = (Button) view.findViewById(R.id.emergency_call_pin_button);
		useBiometricsButton = (Button) view.findViewById(R.id.use_biometrics_button);
		pinErrorMessage = (TextView) view.findViewById(R.id.pin_error_message_area);
		// Starts hidden. The listeners show it after a mismatch or a failed unlock.
		pinErrorMessage.setVisibility(View.INVISIBLE);
		// Only the top margin of the entry area changes: 0 in landscape and 108 in portrait, in
		// pixels, because setMargins takes pixel values.
		if(getIonActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pinEntryArea.getLayoutParams();
			params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
			pinEntryArea.setLayoutParams(params);
		} else {

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pinEntryArea.getLayoutParams();
			params.setMargins(params.leftMargin, 108, params.rightMargin, params.bottomMargin);
			pinEntryArea.setLayoutParams(params);

		}

		emergencyCallButton.setOnClickListener(new ActionBarClickListener(this, 2));

		final BiometricManager biometricManager = BiometricManager.Factory.create();
		final FragmentActivity activity = this.getActivity();
		// findViewById can return null when the layout lacks this view, so the listener is
		// attached only when the button exists.
		if (useBiometricsButton != null) {
			useBiometricsButton.setOnClickListener(new PinBiometricClickListener(this, biometricManager, activity));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws each digit already typed, clearing its masked flag so showDigit displays it
		// again and queues a fresh masking task.
		if (pinEntryField != null) {
			for (int pos = 0; pos < pinEntryField.length(); pos++) {
				digitFilled[pos] = false;
				showDigit(pos, pinEntryField.getText().subSequence(pos, pos + 1));
			}
		}

		// If there is no session user, or the state requires login, the session is cleared and the
		// activity is closed instead of showing the pad.
		if (IonAuthnSessionUtils.getUser() == null ||
				IonAuthnApplication.getInstance().getAuthnState() == AuthnState.LOGIN_REQUIRED) {
			Logger.warning("PinEntryFragment", "onResume() encountered a null user in session or "
					+ "state has changed to logged out");
			IonSessionUtils.clearSession(null);
			getIonActivity().finish();
		} else {

			// Only the change flow re-checks the session here, with a progress dialog shown until
			// the check reports back.
			if (flowType == PinFlowType.PinChange) {
				showProgress();
				IonSessionHelper.checkSession((IonActivity) PinEntryFragment.this.getActivity(), new SessionCheckHandler() {

					@Override
					public boolean onError() {
						// A failed check dismisses only the alert dialogs; the progress dialog is
						// not hidden on this path.
						hideDialogs(PinEntryFragment.this);
						return false;
					}

					@Override
					public void onStatus(Status status) {
						SSOAuthnStateTracker.sessionChecked = true;
						// Without an existing PIN there is nothing to validate, so the mode
						// switches to creation and a new PinEntryActivity replaces this one.
						if (!IonAuthnSessionUtils.getUser().hasPin()) {
							PinEntryFragment.flowType = PinFlowType.PinCreate;
							FragmentActivity activity = getActivity();
							if (activity != null) {
								startActivity(new Intent(activity, PinEntryActivity.class));
								getActivity().finish();
							}
						}
						hideProgress(PinEntryFragment.this);
						hideDialogs(PinEntryFragment.this);
					}
				});
			}

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes every task still queued on the handler, so none of them touches the views after
		// the fragment leaves its activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Masks the box at pos by blanking its text and running the background transition over 250 ms.
	 * It does nothing when pos is negative (for example start - 1 = -1 when the first digit is
	 * typed), when the box is already masked, or when the activity is gone or finishing. A
	 * background that is not a TransitionDrawable, such as the dash set by resetDigit, also leaves
	 * the box unchanged.
	 */
	public final void clearDigit(final int pos) {
		if (getActivity() == null
				|| pos < 0
				|| digitFilled[pos]
				|| getActivity().isFinishing()) {
			return;
		}

		if (digitViews[pos].getBackground() instanceof TransitionDrawable) {

			digitFilled[pos] = true;
			digitViews[pos].setText("");
			((TransitionDrawable) digitViews[pos].getBackground())
					.startTransition(250);

			// Masking now makes the queued task for this box redundant, so it is dropped.
			cancelClearTask(pos);

		}
	}

	/**
	 * Shows the typed character on a fresh transition background and queues a PinEntryStepTask to
	 * run 500 ms later. It needs the handler and digit views that setupView sets up.
	 */
	public final void showDigit(final int pos, final CharSequence entryText) {
		digitViews[pos].setText(entryText);
		TransitionDrawable digitAnimation =
				(TransitionDrawable) ResourcesCompat.getDrawable(IonApplication.getInstance()
						.getResources(), R.drawable.pin_blank_block_transition, null);
		digitViews[pos].setBackground(digitAnimation);

		clearTasks[pos] = new PinEntryStepTask(this, pos);
		handler.postDelayed(clearTasks[pos], 500);
	}

	/**
	 * Returns the box to its empty dash look and unmasked state and cancels its queued task. It is
	 * used for deletions and for full pad resets.
	 */
	public final void resetDigit(final int pos) {
		digitViews[pos].setText("");
		digitViews[pos].setBackground(ResourcesCompat.getDrawable(IonApplication.getInstance()
				.getResources(), R.drawable.pin_layout_dash, null));
		digitFilled[pos] = false;
		cancelClearTask(pos);
	}

	/**
	 * Resets every digit and sets the pin entry field to an empty string.
	 */
	public final void clearPinEntry() {
		for (int pos = 0; pos < 4; pos++) {
			resetDigit(pos);
		}
		pinEntryField.setText("");
	}

	/**
	 * Does nothing when the fragment has no activity or the activity has no support action bar.
	 */
	public final void setActionBarTitle(final int resId) {
		if (getIonActivity() != null
				&& getIonActivity().getSupportActionBar() != null) {
			getIonActivity().getSupportActionBar().setTitle(resId);
		}
	}

	/**
	 * Initializes the UI state for the current flow type.
	 */
	public void setupView() {

		Logger.debug("PinEntryFragment", "setupDialog()");
		// The watcher is removed before it is added so it stays registered only once, because
		// setupView runs again after every reset.
		pinEntryField.removeTextChangedListener(textWatcher);
		pinEntryField.addTextChangedListener(textWatcher);
		final User user = IonAuthnSessionUtils.getUser();

		final Activity activity = this.getActivity();
		// Without an activity, an attached fragment and a session user the view cannot be filled.
		// In that case the activity, if there is one, is finished and nothing else runs.
		if (activity == null || !isAdded() || user == null) {
			if (activity != null) {
				activity.finish();
			}

		} else {

			//Setup name and tenant displays to match current session.
			pinNameDisplay.setText(getString(R.string.pin_name_display_format, user.getFirstName(), user.getLastName()));
			pinTenantDisplay.setText(IonAuthnSessionUtils.getTenant().tenantDisplay);

			if (handler == null) {
				handler = new Handler();
			}



			// Binds each box by its tag and puts it back into the blank, unmasked state with no
			// queued task.
			for (int pos = 0; pos < 4; pos++) {
				digitViews[pos] = (TextView) pinEntryArea.findViewWithTag("pin_entry_" + pos);
				digitFilled[pos] = false;
				resetDigit(pos);
				cancelClearTask(pos);
			}

			// The watcher is already attached, so clearing a filled field arrives as a deletion
			// (start 0, before 4, count 0) and resets box 0.
			pinEntryField.setText("");
			pinEntryArea.setOnClickListener(new FocusEditTextClickListener(this, 2));

			switch (flowType) {
				// There is no break, so the unlock case falls into default: it also gets the
				// unlock title, plus the emergency button when a bypass receiver exists.
				case PinUnlock:
					if (BiometricUtils.isBiometricUnlockEnabled()) {
						useBiometricsButton.setVisibility(View.VISIBLE);
					}

				default:
					setActionBarTitle(R.string.pin_unlock_activity_title);
					if (IonAuthnHelper.hasUnlockBypassReceiver(activity)) {
						emergencyCallButton.setVisibility(View.VISIBLE);
					}
					break;

				case PinCreate:
					setActionBarTitle(R.string.pin_setup_create_pin_header);
					break;

				case PinChange:
					setActionBarTitle(R.string.pin_enter_current_pin);
					break;
			}

			// The content's top padding depends on which buttons are visible. Callers that make
			// the error text visible before calling setupView therefore get the error padding.
			if (emergencyCallButton.getVisibility() != View.VISIBLE &&
					useBiometricsButton.getVisibility() != View.VISIBLE) {
				//No buttons are shown, so use the top padding for hidden buttons.
				LinearLayout linearLayout = pinContentLayout;
				int paddingStart = (int) IonApplication.getInstance().getResources().getDimension(
						R.dimen.pin_padding_btn_invisible);
				int paddingLeft = linearLayout.getPaddingLeft();
				int paddingEnd = linearLayout.getPaddingRight();
				int paddingBottom = linearLayout.getPaddingBottom();
				linearLayout.setPadding(paddingLeft, paddingStart, paddingEnd, paddingBottom);

			} else {
				float padding;
				//A button is shown; the top padding depends on whether the error message is visible.
				if (this.pinErrorMessage.getVisibility() == View.VISIBLE) {
					padding = IonApplication.getInstance().getResources().getDimension(
							R.dimen.pin_error_padding_btn_visible);
				} else {
					padding = IonApplication.getInstance().getResources().getDimension(
							R.dimen.pin_normal_padding_btn_visible);
				}
				LinearLayout linearLayout = pinContentLayout;
				int paddingLeft = linearLayout.getPaddingLeft();
				int paddingEnd = linearLayout.getPaddingRight();
				int paddingBottom = linearLayout.getPaddingBottom();
				linearLayout.setPadding(paddingLeft, (int) padding, paddingEnd, paddingBottom);
			}

			// Re-enables and focuses the hidden field so the next key goes into it.
			enableEditing2();


		}
	}

	/**
	 * Does nothing when no task is queued for pos; otherwise it unposts the task and empties the
	 * slot.
	 */
	public final void cancelClearTask(int pos) {
		if (clearTasks[pos] != null) {
			handler.removeCallbacks(clearTasks[pos]);
			clearTasks[pos] = null;
		}
	}

	/**
	 * Forwards to the dialogs helper and is skipped silently when getDialogs() returns null.
	 */
	public final void showDialog(String title, String message,
			String positive, DialogInterface.OnClickListener positiveListener,
			String neutral, DialogInterface.OnClickListener neutralListener,
			String negative, DialogInterface.OnClickListener negativeListener) {
		if (getDialogs() != null) {
			getDialogs().showAlertDialog(title, message, positive, positiveListener, neutral,
					neutralListener, negative, negativeListener);
		}
	}

	/**
	 * With no session user it logs out at once. Otherwise it asks first, with Cancel in the
	 * neutral slot, Logout (bound to PinLogoutDialogListener) in the negative slot, and no
	 * positive button.
	 */
	public void logout() {
		final DialogInterface.OnClickListener positiveClickListener = new PinLogoutDialogListener(this);
		final DialogInterface.OnClickListener negativeClickListener =
				new CancelLoginClickListener(this, 1);

		String dialogTitle = getString(R.string.login_screen_logout_dialog_title);

		final User user = IonAuthnSessionUtils.getUser();
		if (user == null) {
			AuthenticationManager.Factory.getInstance()
					.userInitiatedLogout(getIonActivity());
		} else {
			showDialog(dialogTitle,
					getString(R.string.login_screen_logout_dialog_message_format,
							user.getUsername()), null, null, getString(android.R.string.cancel),
					negativeClickListener,
					getString(R.string.logout), positiveClickListener);
		}
	}

	public final void showProgress() {
		if (getDialogs() != null) {
			getDialogs().showProgressDialog();
		}
	}

	/**
	 * Turns each edit of the hidden field into digit-box updates and, on the fourth digit, into
	 * the flow's action. For example, typing 1, 2, 3, 4 gives start 0, 1 and 2 with count 1 on the
	 * single-character path, then start 3 with count 1 on the completion path.
	 */
	public final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// intentionally left blank
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger.debug("PinEntryFragment.TextWatcher", String.format(Locale.ENGLISH,
					"start:%d before:%d count:%d", start, before, count));
			// Any key typed while the first create entry is pending is dropped without touching
			// the boxes.
			if (pendingPin != null) {
				//Swallow input
				return;
			}

			// start 3 means the edit reaches the fourth box (index 3); count > 0 excludes
			// deletions there.
			if (start >= 3 && count > 0) {

				//Allow for quick replacement
				clearDigit(start - 1);

				showDigit(start, s.subSequence(start, start + count));

				IonAuthnCheckpointLogger.logEventByName(
						PinEntryFragment.this.getActivity(), "PIN_ENTERED");


				switch (flowType) {
					case PinUnlock:
						unlockSession();
						break;

					case PinCreate:

						// First entry: it is stored as both firstPin and pendingPin, and a
						// PinEntryResetTask is posted for 750 ms later.
						if (firstPin == null) {
							firstPin = pendingPin = pinEntryField.getText().toString();
							handler.postDelayed(new PinEntryResetTask(PinEntryFragment.this), 750);
						} else {
							// On a mismatch, the error is made visible first so setupView chooses
							// the error padding. The text is set after setupView has cleared the
							// pad, and the pair of entries starts over.
							if (!firstPin.equals(pinEntryField.getText().toString())) {
								pinErrorMessage.setVisibility(View.VISIBLE);
								setupView();
								pinErrorMessage.setText(getString(R.string.pin_does_not_match));
								firstPin = null;
							} else {
								showProgress();
								// The endpoint depends on whether SSO is enabled, and the reply
								// goes to responseListener.
								PinApiClient.createPinRequest(firstPin, "Pin Create",
										Request.Method.POST, responseListener,
										PinEntryFragment.this,
										IonAuthnApplication.isSSOEnabled()
												? "api/v2/authn/pin/create"
												: "/authn/pin_create");
							}
						}
						break;

					case PinChange:

						// The change flow first checks the current PIN; PinUnlockListener(true)
						// switches the screen to creation on success.
						validatePin();
						break;

				}
			} else {
				// This is not a completing keystroke. Any insertion hides the error text, and the
				// check that follows is a separate statement, not an else branch.
				if (count > 0) {
					pinErrorMessage.setVisibility(View.INVISIBLE);
				} if (count < before) {
					// Deletion: fewer characters arrived than were replaced, so box start goes
					// back to a dash.
					resetDigit(start);
				} else if (count == 1) {
					// A single new character: box start - 1 is masked at once and the new digit is
					// shown. For start 0, clearDigit ignores the -1.
					clearDigit(start - 1);
					showDigit(start, s.subSequence(start, start + count));
				} else {
					// For example, pasting two characters into an empty field arrives as start 0
					// with count 2 and changes no box.
					Logger.debug("PinEntryFragment", "Multiple characters simultaneously entered into pin screen");
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// intentionally left blank
		}
	};

	/**
	 * Makes the hidden field editable and focused, then posts a PinTouchSimulationTask to run
	 * after 100 ms.
	 */
	public void enableEditing2() {
		Logger.debug("PinEntryFragment", "enableEditing()");
		pinEntryField.setEnabled(true);
		pinEntryField.setFocusable(true);
		pinEntryField.setFocusableInTouchMode(true);
		pinEntryField.requestFocus();
		pinEntryField.postDelayed(new PinTouchSimulationTask(this), 100);
	}

	/**
	 * Dismisses the progress indicator, if dialogs are available.
	 */
	public static void hideProgress(final PinEntryFragment fragment) {
		if (fragment.getDialogs() != null) {
			fragment.getDialogs().dismissProgressDialog();
		}
	}

	/**
	 * Dismisses alert dialogs only; the progress dialog is handled by hideProgress.
	 */
	public static void hideDialogs(final PinEntryFragment fragment) {
		if (fragment.getDialogs() != null) {
			fragment.getDialogs().dismissAlertDialogs();
		}
	}

	/**
	 * Shows a single-button dialog whose continue button hands off to PinReauthClickListener. It
	 * is reached from a 429, or from a 404 whose body names PIN_ATTEMPTS_EXCEEDED.
	 */
	public static void handleTooManyFailedPinAttempts(final PinEntryFragment fragment) {
		Logger.debug("PinEntryFragment", "handleTooManyFailedPinAttempts()");
		fragment.showDialog(fragment.getString(R.string.pin_too_many_attempts_title),
				fragment.getString(R.string.pin_maximum_attempts_exceeded),
				fragment.getString(R.string.pin_obvious_pin_continue_button),
				new PinReauthClickListener(fragment),
				null, null, null, null);
	}

	/**
	 * Sends the current entry to the validate endpoint for the change flow. If no request object
	 * comes back, which includes the case of a null base URL, a retry dialog offers logout or a
	 * retry through DialogActionListener.
	 */
	public final void validatePin() {
		showProgress();

		String pinEntry = pinEntryField.getText().toString();
		PinUnlockListener pinUnlockListener = new PinUnlockListener(true);

		Request request = null;
		if (IonApplication.getInstance().getBaseUrl() != null) {
			request = PinApiClient.createPinRequest(pinEntry,
					"Pin Validate", Request.Method.POST,
					pinUnlockListener, this, IonAuthnApplication.isSSOEnabled()
							? "api/v2/authn/pin/validate" : "/authn/pin_validation");
		}

		if (request == null) {
			IonActivity ionActivity = getIonActivity();
			ionActivity.getDialogs().showRetryErrorDialog(new PinLogoutClickListener(ionActivity),
					new DialogActionListener(this, 2));
		}
	}

	/**
	 * Works like validatePin but for the unlock flow. It uses PinUnlockListener(false), the
	 * session unlock endpoint under SSO, and PinEntryRetryListener for the retry button.
	 */
	public final void unlockSession() {
		IonAuthnCheckpointLogger.logEventByName(this.getActivity(), "UNLOCK_SESSION_WITH_PIN");

		showProgress();

		String pinEntry = pinEntryField.getText().toString();
		PinUnlockListener pinUnlockListener = new PinUnlockListener(false);

		Request request = null;
		if (IonApplication.getInstance().getBaseUrl() != null) {
			request = PinApiClient.createPinRequest(pinEntry,
					"Pin Unlock", Request.Method.POST,
					pinUnlockListener, this, IonAuthnApplication.isSSOEnabled()
							? "api/v2/authn/session/pin/unlock" : "/authn/pin_validation");
		}

		if (request == null) {
			IonActivity ionActivity2 = getIonActivity();
			ionActivity2.getDialogs().showRetryErrorDialog(new PinLogoutClickListener(
							ionActivity2),
					new PinEntryRetryListener(this));
		}
	}

	// --------------PIN Create area-----------------

	public final PinCreateListener responseListener = new PinCreateListener();

	/**
	 * Listener of the PIN create request.
	 */
	public final class PinCreateListener extends CernResponseListenerImpl<CernResponse<String>> {
		public final PinEntryFragment fragment = PinEntryFragment.this;

		@Override
		public void onResponse(CernResponse<String> response) {
			// A reply with a body and a no-content reply both count as success.
			showSuccessDialog();
		}

		@Override
		public void onNoContent(CernResponse<String> response) {
			showSuccessDialog();
		}

		/**
		 * The wording depends on changingPin, and the Done button goes to
		 * PinEntryBiometricOptInListener.
		 */
		private void showSuccessDialog() {
			String message = changingPin ? getString(R.string.pin_success_change_message)
					: getString(R.string.pin_success_message);
			String title = changingPin ? getString(R.string.pin_changed_title)
					: getString(R.string.pin_created_title);
			showDialog(title, message,
					getString(R.string.pin_done_button),
					new PinEntryBiometricOptInListener(this),
					null, null, null, null);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// With no network response the pad is reset and the method returns. firstPin is kept,
			// so the next four digits are treated as the confirmation entry.
			if (RequestHelper.isNoNetworkResponse(error)) {
				pinErrorMessage.setVisibility(View.INVISIBLE);
				setupView();
				clearPinEntry();
				return;
			}

			// A 422 is read as JSON. Only an "error" of PIN_BLACKLISTED shows the obvious-PIN
			// dialog; other values show nothing here. A body that is not JSON, or that lacks
			// "error", throws JSONException, which logs the raw body in the header's charset and
			// shows the server error dialog.
			if (error.networkResponse != null
					&& error.networkResponse.statusCode == 422) {
				try {
					JSONObject body = new JSONObject(new String(error.networkResponse.data, Charsets.UTF_8));

					if (body.getString("error").equals("PIN_BLACKLISTED")) {
						showDialog(getString(R.string.pin_obvious_pin_title),
								getString(R.string.pin_obvious_pin_message),
								getString(R.string.pin_obvious_pin_continue_button),
								new PinEntryCancelListener(this),
								null, null, null, null);
					}
				} catch (JSONException ex) {
					try {
						Logger.error("PinEntryFragment.PinCreateErrorListener",
								"Error response did not parse correctly.  data:" + new String(
										error.networkResponse.data,
										HttpHeaderParser.parseCharset(
												error.networkResponse.headers)));
					} catch (UnsupportedEncodingException ex2) {
						Logger.error("PinEntryFragment.PinCreateErrorListener",
								"Could not support the charset specified in the response header");
					}
					if (getDialogs() != null) {
						getDialogs().showServerErrorDialog(dismissListener, null, null);
					}
				}

			}

			// Every failure that has a server response ends here, whatever its status: the pad is
			// cleared and firstPin is dropped, so creation restarts from the first entry.
			setActionBarTitle(R.string.pin_unlock_activity_title);
			clearPinEntry();
			firstPin = null;
		}

		@Override
		public void onRequestFinished() {
			// Progress is hidden here once per request instead of in each reply path.
			hideProgress(PinEntryFragment.this);
		}
	}

	/**
	 * Used as the dismiss action of the server error dialog in PinCreateListener.
	 */
	public final DialogInterface.OnClickListener dismissListener = new DialogClickHandler(this, 3);

	/**
	 * Handles replies to both unlock and validate requests; changePin tells the two apart.
	 */
	public final class PinUnlockListener extends CernResponseListenerImpl<CernResponse<String>> {
		public final boolean changePin;

		public PinUnlockListener(boolean changePin) {
			this.changePin = changePin;
		}

		@Override
		public void onResponse(CernResponse<String> response) {
			// A 207 status is treated as a PIN whose allowed duration has run out; any other
			// success unlocks or validates.
			handleUnlockResult(response.statusCode == 207);
		}

		@Override
		public void onNoContent(CernResponse<String> response) {
			handleUnlockResult(false);
		}

		public final void handleUnlockResult(boolean isPinTimedOut) {
			// Validation passed in the change flow, so the fragment switches in place to creating
			// the new PIN. setupView sets the create title, which the next call replaces with the
			// change title. changingPin then gives the later success dialog its change wording.
			if (this.changePin) {
				PinEntryFragment.hideProgress(PinEntryFragment.this);
				PinEntryFragment.hideDialogs(PinEntryFragment.this);
				IonAuthnHelper.setLoggedIn(false);
				pinErrorMessage.setVisibility(View.INVISIBLE);

				PinEntryFragment.flowType = PinFlowType.PinCreate;
				setupView();
				setActionBarTitle(R.string.pin_change_activity_title);

				firstPin = null;
				changingPin = true;
			} else if(isPinTimedOut) {
				// Any open alert is dismissed before the duration-exceeded dialog appears; that
				// dialog's button goes to ReauthDialogClickListener.
				PinEntryFragment fragment = PinEntryFragment.this;
				Logger.debug("PinEntryFragment", "handleDuratonPINTimedOut()");
				if (fragment.getDialogs() != null) {
					fragment.getDialogs().dismissAlertDialogs();
				}
				fragment.showDialog(fragment.getString(R.string.pin_duration_exceeded_title),
						fragment.getString(R.string.pin_duration_exceeded),
						fragment.getString(R.string.pin_obvious_pin_continue_button),
						new ReauthDialogClickListener(fragment, 1),
						null, null, null, null);
			} else {
				// Unlock succeeded: the event is logged, biometricPromptActive is reset and the
				// activity finishes. None of this happens if the fragment has lost its activity.
				IonAuthnHelper.setLoggedIn(false);
				IonActivity ionActivity = (IonActivity) PinEntryFragment.this.getIonActivity();
				if (ionActivity != null) {
					IonAuthnCheckpointLogger.logEventByName(ionActivity, "PIN_UNLOCK_SUCCESSFUL");
					BiometricUtils.biometricPromptActive = false;
					ionActivity.finish();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			IonActivity ionActivity = (IonActivity) PinEntryFragment.this.getIonActivity();
			// With no network response, the failure is logged and the pad is reset without showing
			// the error text.
			if (RequestHelper.isNoNetworkResponse(error)) {
				if (ionActivity != null) {
					IonAuthnCheckpointLogger.logEventByName(ionActivity, "PIN_REQUEST_FAILED");
				}
				pinErrorMessage.setVisibility(View.INVISIBLE);
				setupView();
				clearPinEntry();
				return;
			}

			if (error.networkResponse != null) {
				// On a 401, the session is marked expired and saved, reauthentication starts, and
				// the pad is left as it is.
				if (error.networkResponse.statusCode == 401) {
					Logger.debug("PinEntryFragment", String.format("The pin unlock transaction "
							+ "returned a %d", 401));

					IonAuthnSessionUtils.setSessionExpired(getActivity(), true);
					IonAuthnSessionUtils.saveSessionInfo(getActivity(),
							IonAuthnSessionUtils.getSessionInfo());
					AuthenticationManager.Factory.getInstance()
							.startReauthentication(ionActivity, null);
					return;
				}

				// A 404 whose body is a JSON object with an "error" field returns here in every
				// case: PIN_ATTEMPTS_EXCEEDED shows the lockout dialog, and any other value is
				// only logged. Bodies that are unparsable or lack "error" fall through to the
				// generic failure below.
				if (error.networkResponse.statusCode == 404
						&& error.networkResponse.data.length > 0) {

					String response = new String(error.networkResponse.data);
					Logger.debug("PinEntryFragment", String.format("The pin unlock transaction "
							+ "returned: %s", response));

					JsonObject respObj = null;
					try {
						// Gson throws for text that is not JSON or not an object, and respObj then
						// stays null.
						respObj = new Gson().fromJson(response, JsonObject.class);
					} catch (JsonParseException | ClassCastException ex) {
						// Not a JSON object; handled as an unrecognized body below.
					}
					if (respObj != null && respObj.has("error")) {
						if ("PIN_ATTEMPTS_EXCEEDED".equals(
								respObj.get("error").getAsString())) {
							handleTooManyFailedPinAttempts(PinEntryFragment.this);
						} else {
							Logger.warning("PinEntryFragment",
									String.format("Unexpected error message: %s", response));
						}
						return;
					} else {
						Logger.debug("PinEntryFragment", "Pin Unlock transaction "
								+ "returned unrecognized response body");
					}
				}

				// A 429 is handled the same way as too many failed attempts.
				if (error.networkResponse.statusCode == 429) {
					Logger.debug("PinEntryFragment", String.format("The pin unlock transaction "
							+ "returned a %d", 429));
					handleTooManyFailedPinAttempts(PinEntryFragment.this);
					return;
				}

			}

			// Any other failure, including a 404 without a usable body, shows the error text.
			// Making it visible before setupView selects the error padding, and setupView then
			// clears the pad.
			if (ionActivity != null) {
				IonAuthnCheckpointLogger.logEventByName(ionActivity, "PIN_UNLOCK_FAILED");
			}
			pinErrorMessage.setVisibility(View.VISIBLE);
			setupView();
			return;
		}

		@Override
		public void onRequestFinished() {
			hideProgress(PinEntryFragment.this);

		}
	}

	/**
	 * PinUnlock unlocks an existing session, PinCreate asks for a new PIN twice, and PinChange
	 * validates the current PIN before switching to PinCreate.
	 */
	public enum PinFlowType {
		PinUnlock, PinCreate, PinChange
	}



}
