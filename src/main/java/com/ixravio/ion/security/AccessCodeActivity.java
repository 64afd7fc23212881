/*
 * Runs the access code screen that provisions the device for a tenant. The typed code is turned
 * into a region, either decoded locally by AccessCodeUtil or looked up with ProvisioningApiClient,
 * and then the tenant credential is requested, its client certificate saved and a forced login
 * started. The login result comes back through onActivityResult: for request code 201 it claims
 * the code, adds the tenant to ProvisionedTenantStore and ends in finishProvisioning. State
 * between these steps lives in the session's ProvisioningWorkflowStatus, read and replaced through
 * IonAuthnSessionUtils, plus the static isProdBuild and provisionOnResume flags. onCreate must run
 * first, because setFormEnabled and the listeners use the views and input manager it looks up.
 */
package com.ixravio.ion.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.volley.VolleyError;
import com.ixravio.ion.apiclient.provisioning.ClaimAccessCodeResponse;
import com.ixravio.ion.apiclient.provisioning.ProvisioningApiClient;
import com.ixravio.ion.apiclient.provisioning.RegionCheckAccessCodeResponse;
import com.ixravio.ion.apiclient.provisioning.TenantCredential;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.AccessCodeUtil;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.provisioning.ProvisioningWorkflowStatus;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;
import com.ixravio.ion.util.NullCheckUtils;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.nursing.nursing.R;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Acts as its own key listener and text watcher on the access code field, so the submit button's
 * enabled state is driven by afterTextChanged and onKey.
 */
public class AccessCodeActivity extends IonActivity implements View.OnKeyListener, TextWatcher {

	private static final String TAG = "AccessCodeActivity";

	public static final String ACCESS_CODE_CLAIMED = "com.ixravio.ion.ACCESS_CODE_CLAIMED";

	/**
	 * Static, so it outlives a single instance and the finish-and-restart done by the switch-app
	 * menu item. It selects the prod or non-prod setting for labels, region URLs, certificate
	 * storage and the claim request.
	 */
	public static boolean isProdBuild = true;
	/**
	 * Set just before recreate() or finishProvisioning so that onResume completes provisioning.
	 * finishProvisioning clears it as its first step.
	 */
	public static boolean provisionOnResume = false;

	public Button submitButton;
	public EditText accessCodeField;
	public InputMethodManager inputMethodManager;

	// Indicates the back button was pressed, so cleanup and don't start
	public boolean backPressed = false;

	/**
	 * Static and takes the screen as an argument so the anonymous response listeners can pass
	 * AccessCodeActivity.this. It logs the checkpoint event before showing an OK-only alert.
	 */
	public static void showCertificateError(AccessCodeActivity accessCodeActivity) {
		IonAuthnCheckpointLogger.logEventByName(accessCodeActivity, "DEVICE_CERTIFICATION_ALERT_DISPLAYED");
		accessCodeActivity.getDialogs().showAlertDialog(accessCodeActivity.getString(R.string.certificate_error_title), accessCodeActivity.getString(R.string.certificate_error_message), accessCodeActivity.getString(android.R.string.ok), null, null, null, null, null);
	}

	/**
	 * Convert the TenantCredential returned from the Access Code Claim response
	 * to an object suitable for storing in the Tenant Store
	 */
	public static ProvisionedTenant buildProvisionedTenant(TenantCredential tenantCredential, boolean sharedProvision, IonActivity ionActivity) {
		// A null credential still yields a non-null, empty tenant with no user object, so callers
		// never receive null.
		ProvisionedTenant provisionedTenant = new ProvisionedTenant();

		if (tenantCredential == null) {
			Logger.error(TAG, "TenantCredential is null!");
			return provisionedTenant;
		}

		// Color.parseColor turns a string such as "#336699" into an int and throws
		// IllegalArgumentException for text it cannot parse. A null colour falls back to
		// R.color.DomainBlue.
		provisionedTenant.tenantColor = tenantCredential.tenantColor == null ? R.color.DomainBlue : Color.parseColor(tenantCredential.tenantColor);
		provisionedTenant.tenantDisplay = tenantCredential.tenantDisplay;
		provisionedTenant.tenantDomain = tenantCredential.tenantDomain;
		provisionedTenant.tenantId = tenantCredential.tenantId;
		provisionedTenant.tenantLocation = tenantCredential.tenantLocation;
		provisionedTenant.regionId = tenantCredential.regionId;
		provisionedTenant.prod = tenantCredential.prod;
		provisionedTenant.idsp = tenantCredential.idsp;
		provisionedTenant.idspDescription = tenantCredential.idspDescription;

		// The user object is always attached, but its fields are filled only for a non-shared
		// provision when the session holds an authn response with a user.
		provisionedTenant.user = new ProvisionedTenant.ProvisionedTenantUser();

		if (!sharedProvision && IonAuthnSessionUtils.getAuthnResponse() != null && IonAuthnSessionUtils.getAuthnResponse().getUser() != null) {
			User user = IonAuthnSessionUtils.getAuthnResponse().getUser();
			Activity ca = IonActivity.getCurrentIONBaseActivity();

			// With SSO enabled the global id is stored, otherwise the OpenID value is stored in
			// the same field.
			provisionedTenant.user.globalId = IonAuthnApplication.isSSOEnabled() ? user.getGlobalId() : user.getOpenId();
			provisionedTenant.user.username = user.getUsername();
			provisionedTenant.user.firstName = user.getFirstName();
			provisionedTenant.user.lastName = user.getLastName();
			// The name format comes from the current base activity, else from the passed activity,
			// else the literal "%s, %s". For last name "Smith" and first name "Ann", that last
			// case gives "Smith, Ann".
			if (ca != null) {
				provisionedTenant.user.fullName = String.format(ca.getString(R.string.full_name), user.getLastName(), user.getFirstName());
			} else if (ionActivity != null) {
				provisionedTenant.user.fullName = String.format(ionActivity.getString(R.string.full_name), user.getLastName(), user.getFirstName());
			} else {
				provisionedTenant.user.fullName = String.format("%s, %s", user.getLastName(), user.getFirstName());
			}
		}

		return provisionedTenant;
	}

	/**
	 * Setup the access code forms
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// first, fix the overflow menu to show for versions that don't normally show it
		forceOverflowMenu();

		// forceOverflowMenu is called before super.onCreate, as its own comment requires.
		super.onCreate(savedInstanceState);

		// enable Secure Window setup during login process (overrides Security Setting)
		enableSecureWindow();
		// The secure window is enabled before the layout is set, so the access code screen is
		// protected from its first frame.
		setContentView(R.layout.access_code_activity_screen);

		// Setup onSubmit function
		submitButton = (Button) findViewById(R.id.btnSubmit);
		accessCodeField = (EditText) findViewById(R.id.editTextAccessCode);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Set the text for the textView for accessCode
		TextView mAccessCode = (TextView) findViewById(R.id.txtAccessCode);
		// isProdBuild is read only here at creation, which is why switching apps restarts the
		// activity instead of relabelling it.
		mAccessCode.setText(getString(isProdBuild ? R.string.access_code : R.string.access_code_nonprod));

		Button btnNoCode = (Button) findViewById(R.id.btnDoNotHaveCode);
		btnNoCode.setOnClickListener(new clicks.ActionClickHandler(this, 1));

		// The button click and the enter key in onKey both go through submitAccessCode, so both
		// paths get the same validation.
		submitButton.setOnClickListener(view -> submitAccessCode());

		// call the submit handler on done
		submitButton.setEnabled(false);
		accessCodeField.setOnKeyListener(this);
		accessCodeField.addTextChangedListener(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// set top bar to show home actionBar controls
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setIcon(android.R.color.transparent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.access_code, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu item offers the opposite environment of the current isProdBuild.
		menu.findItem(R.id.menu_item_switch_app).setTitle(getString(isProdBuild ? R.string.switch_to_nonprod_app_menu_item : R.string.switch_to_prod_app_menu_item));

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_about_app) {
			startActivity(new Intent(this, AboutAppActivity.class));
			return true;
		} else if (item.getItemId() == R.id.menu_item_switch_app) {
			if (isProdBuild) {
				// Switching to non-prod is allowed only when build settings have an environment
				// config for that side. Otherwise the unsupported-region alert is shown and the
				// screen stays.
				if (IonApplication.getInstance().getBuildSettings().getEnvironmentConfig(!isProdBuild) == null) {
					showUnsupportedRegion(getString(R.string.application_authorization_title));
				} else {
					// The current screen is finished and the static flag is flipped before the new
					// instance starts, so its onCreate and menu read the new value.
					finish();
					isProdBuild = false;

					startActivity(new Intent(this, AccessCodeActivity.class));
				}
			} else {
				finish();
				isProdBuild = true;

				startActivity(new Intent(this, AccessCodeActivity.class));
			}
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			// The up arrow is routed through onBackPressed so it clears the workflow status and
			// sets backPressed the same way.
			onBackPressed();

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		Logger.debug(TAG, "afterTextChanged");

		// Keeps the submit button enabled exactly while the field is non-empty, after every edit,
		// including pasted text.
		if (s.length() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// If the event is a key-up event on the "enter" button, submit
		if (v == accessCodeField) {

			// A delete key while one character remains is treated as removing the last character,
			// so submit is disabled.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				if (accessCodeField.getText().length() == 1) {
					submitButton.setEnabled(false);

					Logger.debug(TAG, "submit disabled");
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				submitAccessCode();
			} else {
				// Any other key, including keys that insert no text, enables submit.
				submitButton.setEnabled(true);

				Logger.debug(TAG, "submit enabled");
			}
		}

		// Returning false lets the EditText still process the key itself.
		return false;
	}

	/**
	 * Submit access code
	 */
	public final void submitAccessCode() {
		ProvisioningWorkflowStatus pws = IonAuthnSessionUtils.getProvisioningWorkflowStatus();

		// A pending back press swallows exactly one submit attempt and resets the flag, so the
		// next submit proceeds normally.
		if (backPressed) {
			backPressed = false;

			Logger.info(TAG, "Made attempt to submit access code with null status.");

			return;
		}

		// No workflow status in the session yet means this is the first attempt, so a fresh one is
		// created.
		if (pws == null) {
			pws = new ProvisioningWorkflowStatus();
		}

		// discovery starts true and is set false only once a region for the code is known.
		pws.discovery = true;
		pws.accessCode = accessCodeField.getText().toString();

		// Empty text shows an alert and leaves the session untouched.
		if (NullCheckUtils.isNullOrEmpty(pws.accessCode)) {
			// If no access code entered, ask user to re-enter
			getDialogs().showAlertDialog(getString(R.string.access_code_no_code_entered_title), getString(R.string.access_code_no_code_entered_message), getString(android.R.string.ok), null, null, null, null, null);
		} else {
			// The status is stored before any request so the listeners and fetchTenantCredential
			// can read it back from the session.
			IonAuthnSessionUtils.setProvisioningWorkflowStatus(pws);

			getDialogs().showProgressDialog();

			// Try to decode the region from the access code
			String region = null;
			try {
				// AccessCodeUtil.decodeRegion throws IllegalArgumentException for codes it cannot
				// decode, which falls through to the server lookup below.
				region = AccessCodeUtil.decodeRegion(pws.accessCode);
				String regionUrl = IonSecurityRequestHelper.getRegionUrl(isProdBuild, region);
				// A decoded region with no configured URL for this build also falls through to the
				// server lookup. Only a region with a URL skips the network check.
				if (regionUrl != null) {
					// Initially disable form until request returns, will enable again in failure listener
					setFormEnabled(false);
					pws.tenantCredential = new TenantCredential();
					pws.tenantCredential.regionId = region;
					pws.tenantCredential.prod = isProdBuild;
					pws.discovery = false;
					IonAuthnSessionUtils.setProvisioningWorkflowStatus(pws);
					fetchTenantCredential(region);
					return;
				}
			} catch (IllegalArgumentException e) {
				Logger.debug(TAG, "Could not decode the region from the access code");
			}

			// A final copy is needed because the anonymous listener captures it.
			final ProvisioningWorkflowStatus workflowStatus = pws;

			// Otherwise ask the server which region the access code belongs to
			CernResponseListenerImpl regionCheckListener = new CernResponseListenerImpl<CernResponse>() {

				@Override
				public void onResponse(CernResponse response) {

					Logger.debug(TAG, "found region for access code");

					// A missing body or region id is reported as an invalid code, with the typed
					// code inserted into the message.
					if (response.data == null || ((RegionCheckAccessCodeResponse) response.data).getId() == null) {
						DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();
						getDialogs().showAlertDialog(getString(R.string.access_code_error), getString(R.string.access_code_not_valid_message, workflowStatus.accessCode), null, null, getString(android.R.string.cancel), cancelListener, getString(R.string.retry), null);
					} else {

						// A region the server knows but this build has no URL for gets the
						// unsupported-region alert instead of a credential request.
						if (IonSecurityRequestHelper.getRegionUrl(isProdBuild, ((RegionCheckAccessCodeResponse) response.data).getId()) == null) {
							showUnsupportedRegion(getString(R.string.access_code_error));
						} else {
							// Initially disable form until request returns, will enable again in failure listener
							setFormEnabled(false);
							workflowStatus.tenantCredential = new TenantCredential();
							workflowStatus.tenantCredential.regionId = ((RegionCheckAccessCodeResponse) response.data).getId();
							workflowStatus.tenantCredential.prod = isProdBuild;
							workflowStatus.discovery = false;
							RegionCheckAccessCodeResponse regionCheckResponse = (RegionCheckAccessCodeResponse) response.data;

							if (regionCheckResponse == null) {
								// without a region we cannot fetch the client certificate and cannot proceed
								showCertificateError(AccessCodeActivity.this);
								finish();
								return;
							}

							IonAuthnSessionUtils.setProvisioningWorkflowStatus(workflowStatus);
							fetchTenantCredential(regionCheckResponse.getId());
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.log(Log.ERROR, TAG, "access code region check error", error);

					setFormEnabled(true);

					DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();

					// retry the submission
					DialogInterface.OnClickListener dialogButtonListener = (dialog, which) -> submitAccessCode();

					// No network offers a retry that reruns submitAccessCode from the start. A
					// server error leaves the screen through exitActivity(false), clearing the
					// workflow status and tenant.
					if (RequestHelper.isNoNetworkResponse(error)) {
						getDialogs().showNetworkErrorDialogWithDismiss(cancelListener, dialogButtonListener, null);
					} else if (RequestHelper.isServerError(error)) {
						exitActivity(false);
					} else {
						getDialogs().showAlertDialog(getString(R.string.access_code_error), getString(R.string.access_code_not_valid_message, workflowStatus.accessCode), null, null, getString(android.R.string.cancel),
								cancelListener, getString(R.string.retry), null);
					}
				}

				@Override
				public void onRequestFinished() {
					getDialogs().dismissProgressDialog();
				}
			};
			// The region lookup uses the typed code and the current environment, and its listener
			// continues the flow asynchronously.
			ProvisioningApiClient.checkRegionForAccessCode(pws.accessCode, isProdBuild, regionCheckListener, this);
		}
	}

	/**
	 * Fetch the tenant info relevant to this access code
	 *
	 * @param region
	 */
	public void fetchTenantCredential(final String region) {
		// Depends on submitAccessCode having stored a status with tenantCredential set. Without
		// one it logs and does nothing.
		final ProvisioningWorkflowStatus workflowStatus = IonAuthnSessionUtils.getProvisioningWorkflowStatus();

		if (workflowStatus == null || workflowStatus.tenantCredential == null) {
			Logger.info(TAG, "Made attempt to get credential for access code with null status or null tenantCredential.");

			return;
		}

		getDialogs().showProgressDialog();

		CernResponseListenerImpl tenantCredentialListener = new CernResponseListenerImpl<CernResponse>() {

			@Override
			public void onResponse(CernResponse response) {
				Logger.debug(TAG, "valid access code");

				// Valid access code
				workflowStatus.tenantCredential = (TenantCredential) response.data;

				// The server's credential replaces the placeholder, but the region and environment
				// are overwritten with the values this screen already resolved.
				workflowStatus.tenantCredential.regionId = region;
				workflowStatus.tenantCredential.prod = isProdBuild;

				IonAuthnSessionUtils.setProvisioningWorkflowStatus(workflowStatus);

				// A certificate that cannot be saved ends the flow with the certificate alert and
				// closes the screen. No login is attempted.
				try {
					// Store client cert
					CertUtil.saveClientCertificate2(((TenantCredential) response.data).credential, isProdBuild, workflowStatus.tenantCredential.regionId);
				} catch (GeneralSecurityException e) {
					Logger.log(Log.ERROR, TAG, "Error saving client certificate", e);
					showCertificateError(AccessCodeActivity.this);
					finish();
					return;
				}

				// Recreate queue to present Cert
				IonAuthnApplication.getInstance().invalidateRequestQueue();

				// The form stays disabled while the login runs. onResume re-enables it when the
				// user returns.
				setFormEnabled(false);

				// Any previous authn response is cleared so forceLogin starts a new session for
				// the tenant named by tenantDisplay.
				IonAuthnSessionUtils.setAuthnResponse(AccessCodeActivity.this, null);

				// Redirect to login
				IonAuthnApplication.getInstance().getAuthenticationManager().forceLogin(AccessCodeActivity.this, workflowStatus.tenantCredential.tenantDisplay, false);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log(Log.ERROR, TAG, "access code error", error);

				setFormEnabled(true);

				DialogInterface.OnClickListener dialogButtonListener = (dialog, which) -> dialog.dismiss();

				// Retry calls fetchTenantCredential again with the same region, skipping the
				// region lookup.
				DialogInterface.OnClickListener dialogButtonListenerRetry = (dialog, which) -> fetchTenantCredential(region);

				if (RequestHelper.isNoNetworkResponse(error)) {
					getDialogs().showNetworkErrorDialogWithDismiss(dialogButtonListener, dialogButtonListenerRetry, null);
				} else if (RequestHelper.isServerError(error)) {
					exitActivity(false);
				} else {
					// Prepare message
					String title = getString(R.string.access_code_error);
					String submitText = getString(R.string.retry);
					String cancelText = getString(android.R.string.cancel);
					String message = null;
					// Reached only for errors that are neither no-network nor server errors. The
					// provisioning error body is parsed up front, before the status code decides
					// which message is used.
					ProvisioningApiClient.ProvisioningError provisioningError = ProvisioningApiClient.parseProvisioningError(error.networkResponse);

					// A 404 always means an invalid code, whatever the body says. Other statuses
					// are mapped by the provisioning error code.
					switch (error.networkResponse.statusCode) {
					case 404:
						message = getString(R.string.access_code_not_valid_message, workflowStatus.accessCode);
						break;
					default:
						// For example, a non-404 response whose body carries code 103 shows the
						// expired message with Cancel and Retry.
						switch (provisioningError.code) {
						case 102:
							message = getString(R.string.access_code_already_claimed_message, workflowStatus.accessCode);

							break;

						case 103:
							message = getString(R.string.access_code_expired_message, workflowStatus.accessCode);

							break;

						case 104:
							message = getString(R.string.access_code_revoked_message, workflowStatus.accessCode);

							// A revoked code gets an OK label and no retry label.
							cancelText = getString(android.R.string.ok);
							submitText = null;
							break;

						// Unknown codes show the generic server error dialog and return before the
						// access code alert below.
						default:
							if (getDialogs() != null) {
								getDialogs().showServerErrorDialog(dialogButtonListener, dialogButtonListenerRetry, null);
							}
							return;
						}
						break;
					}

					// The cancel button only dismisses, and the retry label is passed with a null
					// listener.
					getDialogs().showAlertDialog(title, message, null, null, cancelText, dialogButtonListener, submitText, null);
				}
			}

			@Override
			public void onRequestFinished() {
				getDialogs().dismissProgressDialog();
			}
		};

		ProvisioningApiClient.requestTenantCredential(workflowStatus.accessCode, tenantCredentialListener, this);
	}

	/**
	 * Passing true also deletes the authentication session. In both cases the cached workflow
	 * status and provisioned tenant are cleared before finishing with RESULT_CANCELED.
	 */
	public final void exitActivity(boolean unregisterDevice) {
		setResult(RESULT_CANCELED);

		if (unregisterDevice) {
			IonAuthnApplication.getInstance().getAuthenticationManager().deleteSession(null);
		}

		// Remove session cached obj
		IonAuthnSessionUtils.setProvisioningWorkflowStatus(null);
		IonAuthnSessionUtils.setProvisionedTenant(null);

		finish();
	}

	/**
	 * Marks an access code request as running (form disabled, progress shown) or done.
	 */
	public void setInProgress(boolean inProgress) {
		// The form is disabled while a request runs and re-enabled when it ends, paired with
		// showing or dismissing the progress dialog.
		setFormEnabled(!inProgress);
		if (inProgress) {
			getDialogs().showProgressDialog();
		} else {
			getDialogs().dismissProgressDialog();
		}
	}

	/**
	 * The screen an access code request was sent from (ClickActionListener, ErrorClickListener).
	 */
	public static class AccessCodeRequestListener {
		public AccessCodeActivity accessCodeActivity;
	}

	/**
	 * The screen a submitted access code's result goes to (DialogButtonListener,
	 * LogoutCancelClickListener).
	 */
	public static class SubmitResultCallback {
		public AccessCodeActivity outer;
	}

	/**
	 * The screen whose access code is submitted again (AccessCodeRetryListener).
	 */
	public static class SubmitCallback {
		public AccessCodeActivity accessCodeActivity;
	}

	/**
	 * The field is null-guarded, but inputMethodManager and submitButton are used unguarded, so
	 * this needs onCreate to have run.
	 */
	public void setFormEnabled(boolean enabled) {
		if (accessCodeField != null) {
			accessCodeField.setEnabled(enabled);
			accessCodeField.setFocusable(enabled);
			accessCodeField.setFocusableInTouchMode(enabled);
			// The IME action is set to GO on every call, whether enabling or disabling.
			accessCodeField.setImeOptions(EditorInfo.IME_ACTION_GO);
		}

		if (enabled) {
			if (accessCodeField != null) {
				accessCodeField.requestFocus();
			}

			// Enabling focuses the field and forces the soft keyboard up.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			// Disabling hides the keyboard through the submit button's window token.
			inputMethodManager.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
		}
	}

	/**
	 * Create a generic alert to inform the user that the access code does not apply
	 * to this application
	 */
	public final void showUnsupportedRegion(String title) {
		Logger.error(TAG, "Region returned for given access code not configured.");

		getDialogs().showAlertDialog(title, getString(R.string.access_code_unsupported_region), null, null, getString(android.R.string.ok), null, null, null);
	}

	/**
	 * Create an alert showing a provisioning error occurred.
	 */
	public static void showProvisioningError(final IonActivity ionActivity) {
		// OK finishes the given activity. createAlertDialog is used here rather than
		// showAlertDialog.
		DialogInterface.OnClickListener listener = (dialog, which) -> ionActivity.finish();
		if (ionActivity != null) {
			ionActivity.getDialogs().createAlertDialog(ionActivity.getString(R.string.provisioning_error_title), ionActivity.getString(R.string.provisioning_error_message), ionActivity.getString(android.R.string.ok), listener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Toggles the soft keyboard with no flags when the screen is paused.
		inputMethodManager.toggleSoftInput(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Enable form when we get back to this screen (e.g. backing out of login attempt)
		setFormEnabled(true);

		// special case for when we're resuming the Access Code Activity
		// and we just need to finish the provisioning sequence
		if (provisionOnResume) {
			// Relies on the provisioned tenant having been stored in the session before
			// provisionOnResume was set, as both claim paths do.
			ProvisionedTenant provisionedTenant = IonAuthnSessionUtils.getProvisionedTenant();
			finishProvisioning(provisionedTenant.prod, provisionedTenant.regionId);
		}
	}

	public final void finishProvisioning(final boolean isProd, final String regionId) {
		// clear the provisionOnResume flag
		provisionOnResume = false;

		// Read once, before the asynchronous refresh, and requires a session authn response with a
		// user.
		final boolean sharedProvision = IonAuthnSessionUtils.getAuthnResponse().getUser().isSharedProvision();

		DeviceStorageUtil.DeviceStorageListener listener = new DeviceStorageUtil.DeviceStorageListener() {

			@Override
			public void onResult(boolean success) {
				// Runs when the device map refresh reports back, whether or not it succeeded.
				IonAuthnSessionUtils.setProvisioningWorkflowStatus(null);

				IonAuthnCheckpointLogger.logEventByName(AccessCodeActivity.this, "SECURITY_ACCESS_CODE_CLAIM_END");

				// A shared, userless provision logs out and returns RESULT_OK to the caller.
				if (sharedProvision) {
					IonAuthnApplication.getInstance().getAuthenticationManager().logout(AccessCodeActivity.this);

					Logger.debug(TAG, "Userless badge added. Returning to the badge screen.");

					setResult(RESULT_OK);

					finish();
				} else {
					// we've finished provisioning, we just need to show the user
					// the main UI (either Login or their Domains)
					SSOAuthnStateTracker.sessionChecked = true;

					// A personal badge marks the session checked and logs in. The screen finishes
					// itself only when setLoggedIn returns false.
					if (!IonAuthnHelper.setLoggedIn(true)) {
						setResult(RESULT_OK);
						finish();
					}
				}

				// The active region is set on every path, after the finish calls above.
				ProvisionedTenantStore.setActiveRegion(isProd, regionId);
			}
		};
		// Evaluated before the refresh starts, while the workflow status is still in the session,
		// since the listener clears it.
		boolean provisionedBadge = IonAuthnSessionUtils.getProvisioningWorkflowStatus() != null;
		DeviceStorageUtil.getInstance().refreshDeviceMap(listener, provisionedBadge);
	}

	/**
	 * Handles the results of the provisioning, login and access code flows
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 201 carries the login result. RESULT_OK with ACCESS_CODE_CLAIMED starts the claim, and
		// the other result codes are handled in the branches below.
		if (requestCode == 201) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getBooleanExtra(ACCESS_CODE_CLAIMED, false)) {
					Logger.debug(TAG, "claimAccessCode");

					final ProvisioningWorkflowStatus status = IonAuthnSessionUtils.getProvisioningWorkflowStatus();
					if (status != null) {
						Logger.debug(TAG, "claimAccessCode tenant credential" + status.tenantCredential);
					} else {
						Logger.debug(TAG, "claimAccessCode tenant credential is null");
					}

					// The claim uses the access code held in the tenant credential, not the typed
					// status.accessCode. If it is missing, the screen exits and deletes the
					// session.
					if (status == null || status.tenantCredential == null || status.tenantCredential.accessCode == null) {
						Logger.debug(TAG, "Access Code, Tenant Credential or Provision Workflow Status is null");

						exitActivity(true);

						return;
					}

					getDialogs().showProgressDialog();

					Logger.debug(TAG, "ProvisioningApiClient.claimAccessCode is being called");

					CernResponseListenerImpl claimListener = new CernResponseListenerImpl<CernResponse>() {
						// A claim that returns no content is handled like a failure: the screen
						// exits and unregisters the device.
						@Override
						public void onNoContent(CernResponse response) {
							Logger.debug(TAG, "claimAccessCode:onResponse: Data received was null");

							exitActivity(true);
						}

						@Override
						public void onResponse(CernResponse response) {
							Logger.debug(TAG, String.format("claimAccessCode success: user = %s, statusCode = %s", ((ClaimAccessCodeResponse) response.data).getUsername(), response.statusCode));

							// An empty username in the claim response marks the provision as
							// shared, so the tenant is built without user details.
							ProvisionedTenant provisionedTenant = buildProvisionedTenant(status.tenantCredential, NullCheckUtils.isNullOrEmpty(((ClaimAccessCodeResponse) response.data).getUsername()), AccessCodeActivity.this);
							IonAuthnSessionUtils.setProvisionedTenant(provisionedTenant);

							boolean isSSOEnabled = IonAuthnApplication.isSSOEnabled();
							// With SSO the user is already in the session, so the tenant is stored
							// at once. Without SSO, user details are fetched first.
							if (isSSOEnabled) {
								try {
									ProvisionedTenantStore.addTenant(provisionedTenant);
									Logger.info(TAG, String.format("claimAccessCode tenant %s added to the tenant store", provisionedTenant.tenantId));

									IonAuthnCheckpointLogger.logEventByName(AccessCodeActivity.this, "SECURITY_ACCESS_CODE_CLAIM_END");

									// A shared tenant finishes provisioning directly.
									if (provisionedTenant.isSharedTenant()) {
										finishProvisioning(provisionedTenant.prod, provisionedTenant.regionId);
									} else {
										// copy the authn response to our session storage as a non-shared badge
										AuthnResponse authnResponse = IonAuthnSessionUtils.getAuthnResponse();
										// A personal tenant first rewrites the session user as a
										// non-shared badge so later screens see it as personal.
										authnResponse.getUser().setSharedBadge(false);
										IonAuthnSessionUtils.setAuthnResponse(AccessCodeActivity.this, authnResponse);

										// finish provisioning on the next resume
										provisionOnResume = true;

										// finishProvisioning clears provisionOnResume again as its
										// first step, right after it is set above.
										finishProvisioning(provisionedTenant.prod, provisionedTenant.regionId);
									}
								} catch (IOException ex) {
									showProvisioningError(AccessCodeActivity.this);
									getDialogs().dismissProgressDialog();
								}
							} else {
								// Final copies are needed for the nested session-details listener.
								final TenantCredential finalTenantCredential = status.tenantCredential;
								final boolean sharedBadge = NullCheckUtils.isNullOrEmpty(((ClaimAccessCodeResponse) response.data).getUsername());

								// encodedPath replaces any path on LoginActivity.baseUrl with
								// authn/session/details.
								IonAuthnCheckpointLogger.logEventByName(AccessCodeActivity.this, "SECURITY_REQUEST_SESSION_DETAILS_START");

								// for non-sso envs, we need to fetch the user info
								LoginActivity.LoginJsonRequest request = new LoginActivity.LoginJsonRequest(Uri.parse(LoginActivity.baseUrl).buildUpon().encodedPath("authn/session/details").build().toString(),
										new CernResponseListenerImpl<CernResponse<AuthnResponse>>() {
											@Override
											public void onRequestFinished() {
												IonAuthnCheckpointLogger.logEventByName(AccessCodeActivity.this, "SECURITY_REQUEST_SESSION_DETAILS_END");
											}

											@Override
											public void onResponse(CernResponse response) {
												IonAuthnCheckpointLogger.logEventByName(AccessCodeActivity.this, "LOGIN_COMPLETE");

												// get the response for the session
												final AuthnResponse authnResponse = (AuthnResponse) response.data;
												// The fetched session is completed with the badge
												// type, server session id and tenant credential
												// before it is stored.
												authnResponse.getUser().setSharedBadge(sharedBadge);
												authnResponse.setIonServerSessionId(IonSecurityRequestHelper.getSessionId());
												authnResponse.tenantCredential = finalTenantCredential;
												IonAuthnSessionUtils.setAuthnResponse(AccessCodeActivity.this, authnResponse);
												IonAuthnSessionUtils.setNoUserLoginCompleted(AccessCodeActivity.this, false);

												// and the ION capabilities blob
												IonActivity.allowInsecureWindowCapability = authnResponse.getCapabilities().allowInsecureWindow();

												IonAuthnCheckpointLogger.logEventByName(AccessCodeActivity.this, "SECURITY_REQUEST_SESSION_DETAILS_END");

												// add the tenant to the store
												ProvisionedTenant provisionedTenant = buildProvisionedTenant(finalTenantCredential, sharedBadge, AccessCodeActivity.this);
												// After the tenant is stored, the claimed flag and
												// provisionOnResume are set, and recreate() makes
												// onResume run finishProvisioning.
												try {
													ProvisionedTenantStore.addTenant(provisionedTenant);
													Logger.info(TAG, String.format("RequestSessionDetails - tenant %s added to the tenant store", provisionedTenant.tenantId));

													IonAuthnSessionUtils.setProvisionedTenant(provisionedTenant);

													// set the flag to indicate we've just processed an access code claim
													getIntent().putExtra(ACCESS_CODE_CLAIMED, true);

													// finish provisioning on the next resume
													provisionOnResume = true;

													// force the resume lifecycle
													AccessCodeActivity.this.recreate();
												} catch (IOException ex) {
													showProvisioningError(AccessCodeActivity.this);
													getDialogs().dismissProgressDialog();
												}
											}
										}, AccessCodeActivity.this.getIonContext());

								// Volley caching is turned off so the session details are always
								// fetched fresh.
								request.setShouldCache(false);

								addRequest(request);
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.error(TAG, "claimAccessCode: error claiming access code");
							CernVolley.logVolleyError("error claiming access code", error);

							exitActivity(true);
						}
					};

					// The claim targets the region recorded in the tenant credential and the
					// current environment.
					ProvisioningApiClient.claimAccessCode(status.tenantCredential.accessCode, claimListener, this, isProdBuild, status.tenantCredential.regionId);
				}
			} else if (resultCode == 97) {
				// Result code 97 clears the authn response and forces the login again for the same
				// tenant. This needs a stored status with a tenant credential.
				final ProvisioningWorkflowStatus status = IonAuthnSessionUtils.getProvisioningWorkflowStatus();

				// clear the session's authn response
				IonAuthnSessionUtils.setAuthnResponse(this, null);

				IonAuthnApplication.getInstance().getAuthenticationManager().forceLogin(this, status.tenantCredential.tenantDisplay, false);
			} else if (ProvisionedTenantStore.getTenants().isEmpty() && resultCode != 2) {
				if (data != null && data.getBooleanExtra("LOGIN_PROVISION_FAIL", false)) {
					showProvisioningError(this);
				} else {
					CertUtil.deleteClientCertFromDevice();

					IonAuthnApplication.getInstance().invalidateRequestQueue();
				}
			} else if (resultCode == RESULT_CANCELED) {
				// if we ended up coming back from a provisioning failure, then we need to show
				// an error and allow the user to retry
				if (data != null && data.getBooleanExtra("LOGIN_PROVISION_FAIL", false)) {
					// A cancel flagged with LOGIN_PROVISION_FAIL shows the error and keeps the
					// screen open for another try. Any other cancel exits.
					showProvisioningError(this);
				} else {
					exitActivity(false);
				}
			}
		} else if (requestCode == 12) {
			// Request code 12 returns RESULT_OK and closes the screen.
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 99) {
			// Request code 99 shows the message that the code is meant for another user, then
			// deletes the session.
			final ProvisioningWorkflowStatus workflowStatus = IonAuthnSessionUtils.getProvisioningWorkflowStatus();

			if (workflowStatus != null && workflowStatus.tenantCredential != null) {
				String accessCode = workflowStatus.tenantCredential.accessCode;

				if (accessCode != null) {
					Logger.info(TAG, "UnprocessableEntity: begin method");

					// Prepare message
					String title = getString(R.string.access_code_error);
					String submitText = getString(R.string.retry);
					String cancelText = getString(android.R.string.cancel);
					String message = getString(R.string.access_code_intended_for_another_user_message, accessCode);

					// de-dupe the actual dialog
					if (getDialogs() != null) {
						getDialogs().dismissAlertDialogs();
					}

					DialogInterface.OnClickListener submitListener = (dialog, which) -> dialog.dismiss();
					DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();

					// Earlier alerts were dismissed just above so only this alert remains, and
					// both of its buttons only dismiss it.
					if (getDialogs() != null) {
						getDialogs().showAlertDialog(title, message, null, null, cancelText, cancelListener, submitText, submitListener);
					}

					IonAuthnApplication.getInstance().getAuthenticationManager().deleteSession(null);
				}
			} else {
				// With no stored status or credential, the screen exits without unregistering. A
				// status whose credential has no access code does nothing.
				Logger.error(TAG, String.format("No provisioning workflow object in the cache! %s", workflowStatus));

				exitActivity(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Remove session cached obj
		IonAuthnSessionUtils.setProvisioningWorkflowStatus(null);

		// Makes the next submitAccessCode call return early without submitting.
		backPressed = true;

		// IonAuthnHelper.enabled is turned off before the default back handling runs.
		IonAuthnHelper.enabled = false;

		// calling super should finish the activity
		super.onBackPressed();
	}
}
