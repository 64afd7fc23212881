/*
 * Runs the native login screen for the selected tenant. onCreate builds loginPageUrl from the
 * tenant's region URL plus query parameters, hides the action bar and shows a progress dialog;
 * onStart runs the version check; showLoginPage posts a BackgroundTask with the token. When the
 * page redirects to the ion-native-login scheme, LoginPageWebViewClient calls submitVerifyForm,
 * which either finishes provisioning at once or requests authn/session/details. That response
 * stores the session and sets loginSucceeded, and onRequestFinished turns that flag into the
 * activity result. The static baseUrl, loginPageUrl, dialog and loginSucceeded are the state these
 * steps share.
 */
package com.ixravio.ion.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.app.AppUtils;
import com.ixravio.ion.error.IonErrorFragment;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.CookieUtil;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.NullCheckUtils;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.nursing.nursing.R;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The primary {@link android.app.Activity} to allow a user to login.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends IonActivity {

    public static final String TAG = "LoginActivity";

    /**
     * Optional string extra: when present it replaces the tenant name as the action bar title, and
     * onCreateOptionsMenu then hides both Change Location and Logout.
     */
    public static final String titleExtraKey = LoginActivity.class.getName() + ".TITLE_EXTRA";

    /**
     * Boolean extra read in onCreate; when true, and the intent is not the reauthentication
     * action, the banner shows the inactivity message.
     */
    public static final String unlockingExtraKey = LoginActivity.class.getName() + ".UNLOCKING";

    /**
     * Region URL for the selected tenant, set in onCreate; submitVerifyForm uses it for the cookie
     * copy and the session details URL. Being static, it holds whatever the last onCreate to reach
     * that step assigned.
     */
    public static String baseUrl;

    /**
     * First holds the bare session URL, then the same URL with query parameters. For example
     * tenant t1 gives path authn/t1/session and query
     * native_login=true&provisioning=false&username=jdoe.
     */
    public String loginPageUrl;

    /**
     * Last dialog shown by this activity; showLoginPage dismisses it and clears it before loading
     * the page.
     */
    public AlertDialog dialog;

    public InputMethodManager imm;

    /**
     * Tracks whether or not we have access to the version endpoint.
     */
    public boolean versionChecked = false;

    /**
     * Bound in onCreate only after the tenant check passes, so it stays null when onCreate
     * finishes early.
     */
    public LoginWebView webView;

    /**
     * Hidden at the end of onCreate; LoginWebView.enableWebViewRunnable shows it again together
     * with the web view.
     */
    public ActionBar actionBar;

    /**
     * Tracks whether or not the session details request completed successfully.
     */
    public boolean loginSucceeded;

    /**
     * Keeps LOGIN_SCREEN_DISPLAYED to one checkpoint per activity instance even when showLoginPage
     * runs more than once.
     */
    public boolean loginScreenLogged;

    /**
     * Logout immediately without prompting or confirming.
     */
    public final void logout2() {
        // The result is set before logout runs, so the caller sees RESULT_CANCELED however the
        // logout ends.
        setResult(RESULT_CANCELED);
        // Disable the transition animation
        overridePendingTransition(0, 0);

        // With no session there is nothing to unlock back into, so the unlock bypass flag is
        // switched off before logging out.
        if (IonAuthnSessionUtils.getSession() == null) {
            // Disable Unlock Bypass Behavior
            IonAuthnHelper.enabled = false;
        }

        IonAuthnApplication.getInstance().getAuthenticationManager().logout(this);
    }

    /**
     * Shows the login page.
     */
    public void showLoginPage(String encodedSgToken) {
        // Clears any open dialog, shows progress toasts on debug builds only, logs the first
        // display, then hands the token to a BackgroundTask.
        Logger.debug(TAG, "showLoginPage");

        // Drops a leftover dialog, such as the logout prompt or an error dialog, so it does not
        // stay over the page being loaded.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        final String loginUrl = loginPageUrl;
        if (IonApplication.getInstance().isDebugBuild()) {
            Logger.debug(TAG, "showLoginMessage url = " + loginUrl);
            // A URL counts as secure when it contains "://millennia."; together with the login and
            // session checks this picks one of three toast texts, or none.
            boolean isSecure = loginUrl.contains("://millennia.");
            boolean isLoginPage = loginUrl.contains("/login?");

            if (!isSecure && isLoginPage) {
                String staticMessage = getString(R.string.login_progress_connecting_to_app_server, AppUtils.getAppLabel(this));
                String delayedMessage = getString(R.string.login_progress_connecting_to_app_server_delayed);
                getDialogs().showToast(staticMessage, delayedMessage);
            } else {
                // The URL from onCreate ends its path in /session, so on a host without
                // "://millennia." this branch shows the starting-login toast.
                boolean isSession = loginUrl.contains("/session");

                if (!isSecure && isSession) {
                    String staticMessage = getString(R.string.login_progress_starting_login);
                    String delayedMessage = getString(R.string.login_progress_connecting_to_app_server_delayed);
                    getDialogs().showToast(staticMessage, delayedMessage);
                } else if (isSecure) {
                    try {
                        URI urlUri = new URI(loginUrl);

                        String host = urlUri.getHost() == null ? "" : urlUri.getHost();
                        if (host.startsWith("www.")) {
                            // Strip the leading www.
                            host = host.substring(4);
                        }

                        String staticMessage = getString(R.string.login_progress_connecting_to_domain, host);
                        String delayedMessage = getString(R.string.login_progress_connecting_to_domain_delayed, host);
                        getDialogs().showToast(staticMessage, delayedMessage);

                    } catch (URISyntaxException e) {
                        // A bad URL only drops the toast; the checkpoint and the BackgroundTask
                        // below still run.
                        Logger.log(Log.ERROR, TAG, "URL syntax exception thrown during login", e);
                    }

                }
            }
        }


        if (!loginScreenLogged) {
            IonAuthnCheckpointLogger.logEventByName(this, "LOGIN_SCREEN_DISPLAYED");
            loginScreenLogged = true;
        }

        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts it
        // there.
        runOnUiThread(new BackgroundTask(this, encodedSgToken, 0));
    }

    @Override
    public void onBackPressed() {
        // Outside provisioning the back key is swallowed, so the user cannot leave the login
        // screen that way.
        if (IonAuthnSessionUtils.isProvisioning()) {
            // Back is only allowed while in the provisioning flow
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle oldInstance) {
        super.onCreate(oldInstance);
        Logger.debug(TAG, "onCreate");

        // Reset so that onStart runs the version check for this new instance.
        versionChecked = false;
        forceOverflowMenu();

        ProvisionedTenant tenant = IonAuthnSessionUtils.getSelectedTenant();
        // Without a usable tenant id the session path cannot be built, so the activity closes
        // before any view is inflated.
        if (tenant == null || TextUtils.isEmpty(tenant.tenantId)) {
            Logger.error(TAG, "Finishing LoginActivity because tenant is null or blank");
            finish();
            return;
        }

        setContentView(R.layout.activity_login_screen);

        boolean unlocking = getIntent().getBooleanExtra(unlockingExtraKey, false);

        webView = findViewById(R.id.loginWebView);
        RelativeLayout bannerBar = findViewById(R.id.banner_bar);
        TextView loginInfo = findViewById(R.id.login_info_banner);
        // Reauthentication takes precedence: when the intent has that action, the unlocking extra
        // is ignored for the banner text.
        boolean reauthenticating = "com.ixravio.ion.security.REAUTHENTICATION_ACTION".equals(getIntent().getAction());

        if (reauthenticating) {
            bannerBar.setVisibility(View.VISIBLE);
            loginInfo.setText(R.string.login_info_locked);
        } else if (unlocking) {
            bannerBar.setVisibility(View.VISIBLE);
            // The Html.fromHtml overload with flags exists from API 24; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                loginInfo.setText(Html.fromHtml(getString(R.string.login_info_inactivity), Html.FROM_HTML_MODE_LEGACY, null, null));
            } else {
                loginInfo.setText(Html.fromHtml(getString(R.string.login_info_inactivity)));
            }
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // if an activity title was provided, show that instead of the tenant name
            String title = getIntent().getStringExtra(titleExtraKey);
            if (title != null) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(ProvisionedTenant.getDisplayName(tenant));
            }
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            // Hidden until the login page is ready; see enableWebViewRunnable in LoginWebView.
            actionBar.hide();
        }

        // A null region URL means there is no server to load, so the activity finishes with
        // RESULT_CANCELED.
        baseUrl = IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId);
        if (baseUrl == null) {
            Logger.error(TAG, "Finishing LoginActivity because the tenant has no region URL");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // encodedPath replaces any path already in baseUrl rather than appending to it.
        Uri loginUri = Uri.parse(baseUrl).buildUpon()
            .encodedPath(String.format("authn/%s/session", tenant.tenantId)).build();
        loginPageUrl = loginUri.toString();

        Uri.Builder uriBuilder = Uri.parse(loginPageUrl).buildUpon();

        // Add the username, global_id, and provisioning query parameter to the url if one exists
        User user = IonAuthnSessionUtils.getUser();
        String username = null;
        String globalId = null;
        // The stored tenant's user is preferred over the session user when picking the username
        // and global id.
        ProvisionedTenant oldTenant = IonAuthnSessionUtils.getTenant();

        uriBuilder.appendQueryParameter("native_login", "true");

        // During provisioning no username or global_id is added, because both stay null on that
        // branch.
        if(IonAuthnSessionUtils.isProvisioning()) {
            uriBuilder.appendQueryParameter("provisioning", "true");
        } else {
            // Provisioned User

            uriBuilder.appendQueryParameter("provisioning", "false");
            if (oldTenant != null && oldTenant.user != null) {
                Logger.debug(TAG, "appendQueryParams using IonAuthnSessionUtils.getTenant().user");
                username = oldTenant.user.username;
                // Falls back to the session user's OpenID when the stored tenant user has no
                // global id.
                globalId = oldTenant.user.globalId != null ? oldTenant.user.globalId : (user != null ? user.getOpenId() : null);
            } else if (user != null) {
                Logger.debug(TAG, "appendQueryParams using IonAuthnSessionUtils.getUser");
                username = user.getUsername();
            }
        }

        // Null or empty values are left out of the query instead of being sent as empty
        // parameters.
        if (!NullCheckUtils.isNullOrEmpty(username)) {
            uriBuilder.appendQueryParameter("username", username);
        }

        if (!NullCheckUtils.isNullOrEmpty(globalId)) {
            uriBuilder.appendQueryParameter("global_id", globalId);
        }

        String beforeUrl = loginPageUrl;
        String afterUrl = uriBuilder.build().toString();
        Logger.debug(TAG, String.format("appendQueryParams [ before : %s || after : %s ]", beforeUrl, afterUrl));

        loginPageUrl = afterUrl;

        webView.getSettings().setDomStorageEnabled(true);

        // With no signed-in user, the session cookie from an earlier attempt is cleared so the
        // page starts a fresh login.
        if (IonAuthnSessionUtils.getUser() == null) {
            Logger.debug(TAG, "onResume clearing potential cookies by previous login attempt");
            CernVolley.clearSessionCookie(this);
        }

        getDialogs().showProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.debug(TAG, "onCreateOptionsMenu");

        getMenuInflater().inflate(R.menu.login, menu);

        MenuItem changeLocationItem = menu.findItem(R.id.menu_item_change_location);
        MenuItem logoutItem = menu.findItem(R.id.menu_item_logout);

        // With no title extra: a signed-in user loses Change Location and may gain Emergency Call;
        // with no user, Logout is hidden. With a title extra, both are hidden.
        if (getIntent().getStringExtra(titleExtraKey) == null) {
            Logger.debug(TAG, "Inflating menu");
            if (IonAuthnSessionUtils.getUser() != null) {
                changeLocationItem.setVisible(false);
                // Emergency Call is shown only when something is registered to receive the unlock
                // bypass broadcast.
                if (IonAuthnHelper.hasUnlockBypassReceiver(this)) {
                    menu.findItem(R.id.menu_emergency_call).setVisible(true);
                }
            } else {
                logoutItem.setVisible(false);
            }
        } else {
            changeLocationItem.setVisible(false);
            logoutItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        // Null when onCreate finished before setContentView, so there is no web view to destroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug(TAG, "onOptionsItemSelected");

        Logger.debug(TAG, "hidekeyboard");
        // The keyboard is hidden before any menu action, so it does not stay over a dialog or the
        // next screen.
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);

        if (item.getItemId() == R.id.menu_emergency_call) {
            sendBroadcast(IonAuthnHelper.createUnlockBypassIntent(this));
            return true;
        } else if (item.getItemId() == R.id.menu_item_change_location) {
            Logger.debug(TAG, "Change Location selected");

            // Disable Unlock Bypass Behavior when Location Changed
            IonAuthnHelper.enabled = false;

            IonAuthnSessionUtils.setSelectedTenant(null);
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_item_logout) {
            Logger.debug(TAG, "Logout selected");

            ClickActionListener clickActionListener = new ClickActionListener(this, 1);
            LogoutCancelClickListener clickCancelListener = new LogoutCancelClickListener(this, 1);

            String title = getString(R.string.login_screen_logout_dialog_title);
            User user = IonAuthnSessionUtils.getUser();

            String noUserMessage = getString(R.string.login_screen_logout_dialog_message_no_user_format);
            // The positive button is labelled Cancel and the negative button Logout;
            // clickActionListener is attached to the Logout button.
            String positiveButtonText = getString(android.R.string.cancel);
            String negativeButtonText = getString(R.string.logout);

            String message = noUserMessage;
            if (user != null) {
                // Display a context specific message that includes the user if possible
                message = getString(R.string.login_screen_logout_dialog_message_format, user.getUsername());
            }

            // Kept in dialog so a later showLoginPage can dismiss it.
            dialog = dialogs.showAlertDialog(title, message, null, null, positiveButtonText, clickCancelListener, negativeButtonText, clickActionListener);

            return true;
        } else if (item.getItemId() == R.id.menu_item_about_app) {
            Logger.debug(TAG, "About app selected");
            startActivity(new Intent(this, AboutAppActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            Logger.debug(TAG, "Up selected");
            // Up is consumed with no navigation, so the home button does nothing here.
            return true;
        } else if (item.getItemId() == R.id.menu_item_refresh) {
            Logger.debug(TAG, "Refresh selected");
            IonAuthnCheckpointLogger.logEventByName(this, "SECURITY_REFRESH_WEBVIEW_SELECTED");
            // Any error page is removed first so the reload shows the login page beneath it.
            IonErrorFragment.removeErrorFragment(webView.activity);
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.debug(TAG, "onPause");

        Logger.debug(TAG, "hidekeyboard");
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        // An already logged-in user has nothing to do here unless this launch asked for additional
        // authentication through ADDITIONAL_AUTH.
        if (!getIntent().getBooleanExtra("ADDITIONAL_AUTH", false) && AuthenticationManager.Factory.getInstance().isLoggedIn()) {
            finish();
        }

        // Sets the content view fully opaque whenever the screen resumes.
        getWindow().getDecorView().findViewById(android.R.id.content).setAlpha(1);
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.debug(TAG, "onStart");

        // Runs while versionChecked is false, which onCreate ensures for each new instance.
        if (!versionChecked) {
            if(getDialogs() != null) {
                getDialogs().dismissAll();
            }

            ProvisionedTenant tenant = IonAuthnSessionUtils.getSelectedTenant();
            // Checked again here because onStart can run after the selected tenant or its region
            // changed.
            if (tenant == null || IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId) == null) {
                // Close if there is no tenant or no region URL for it
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // LoginFutureClickListener receives the version check outcome and carries the flow
            // toward the login page.
            VersionChecker.checkVersion(this, new LoginFutureClickListener(this));
        }
    }

    /**
     * Submits the completed login and requests the session details.
     */
    void submitVerifyForm() {
        Logger.debug(TAG, "submitVerifyForm");
        // Reached when the login page redirects to the ion-native-login scheme without a numeric
        // status host.
        IonAuthnCheckpointLogger.logEventByName(this, "USER_LOGIN_SUBMIT");

        if (IonApplication.getInstance().isDebugBuild()) {
            String staticMessage = getString(R.string.login_progress_finishing_starting_session);
            String delayedMessage = getString(R.string.login_progress_finishing_delay);
            getDialogs().showToast(staticMessage, delayedMessage);
        }

        // Runs before the details request is built, so whatever it copies for baseUrl is in place
        // when that request goes out.
        CookieUtil.copyWebviewCookies(this, baseUrl);

        // A provisioning flow that already holds a tenant credential ends here with RESULT_OK and
        // ACCESS_CODE_CLAIMED; no session details are requested.
        if (IonAuthnSessionUtils.isProvisioning() && IonAuthnSessionUtils.getProvisioningWorkflowStatus().tenantCredential != null) {
            setResult(RESULT_OK, getIntent().putExtra("com.ixravio.ion.ACCESS_CODE_CLAIMED", true));
            finish();
        } else {
            IonAuthnCheckpointLogger.logEventByName(this, "SECURITY_REQUEST_SESSION_DETAILS_START");
            // Defaults to true; when false, only the username is recorded and no session is
            // stored.
            final boolean completeLogin = getIntent().getBooleanExtra("COMPLETE_LOGIN", true);
            LoginJsonRequest request = new LoginJsonRequest(Uri.parse(baseUrl).buildUpon()
                .encodedPath("authn/session/details").build().toString(),
                new CernResponseListenerImpl<CernResponse<AuthnResponse>>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IonAuthnCheckpointLogger.logEventByName(LoginActivity.this, "USER_LOGIN_FAILED");
                        CernVolley.logVolleyError("error accessing login page", error);
                        DialogButtonListener cancelListener = new DialogButtonListener(LoginActivity.this, 1);
                        RetryOrResumeClickListener retryListener = new RetryOrResumeClickListener(LoginActivity.this, 1);
                        // With no signed-in user the dialog depends on the error: a no-network
                        // error gets the network dialog, anything else the server dialog; a
                        // signed-in user gets the generic Volley error dialog.
                        if (IonAuthnSessionUtils.getUser() == null) {
                            DialogController dialogController = getDialogs();
                            dialog = RequestHelper.isNoNetworkResponse(error)
                                ? dialogController.showNetworkErrorDialogWithDismiss(cancelListener, retryListener, null)
                                : dialogController.showServerErrorDialog(cancelListener, retryListener, null);
                        } else {
                            dialog = getDialogs().showVolleyErrorDialog(error, cancelListener, retryListener);
                        }
                    }

                    @Override
                    public void onRequestFinished() {
                        // Reauthentication callers are told of the outcome through
                        // handleUnauthorizedLoginResult before the result is set.
                        if ("com.ixravio.ion.security.REAUTHENTICATION_ACTION".equals(getIntent().getAction())) {
                            IonCommonResponseHandler.handleUnauthorizedLoginResult(LoginActivity.this, loginSucceeded);
                        }
                        // Uses loginSucceeded, which onResponse sets; on failure the activity
                        // stays open under the error dialog.
                        setResult(loginSucceeded ? RESULT_OK : RESULT_CANCELED, getIntent());
                        IonAuthnCheckpointLogger.logEventByName(LoginActivity.this, "SECURITY_REQUEST_SESSION_DETAILS_END");
                        if (loginSucceeded) {
                            if (completeLogin) {
                                // A full login refreshes the device map before finishing; the
                                // result passed to the callback is ignored.
                                DeviceStorageUtil.getInstance().refreshDeviceMap(new DeviceStorageUtil.DeviceStorageListener() {
                                    @Override
                                    public void onResult(boolean result) {
                                        LoginActivity.this.finish();
                                    }
                                }, false);
                            } else {
                                LoginActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onResponse(CernResponse<AuthnResponse> response) {
                        if (completeLogin) {
                            IonAuthnCheckpointLogger.logEventByName(LoginActivity.this, "LOGIN_COMPLETE");
                            AuthnResponse data = response.data;
                            // The new session is stored as not using a shared badge and is tagged
                            // with the server session id the request helper holds.
                            data.getUser().setSharedBadge(false);
                            data.setIonServerSessionId(IonSecurityRequestHelper.getSessionId());
                            IonAuthnSessionUtils.setSession(LoginActivity.this, data);
                            IonAuthnSessionUtils.setLocked(LoginActivity.this, false);
                            // Copies the server's insecure-window capability into the static flag
                            // on IonActivity.
                            IonActivity.allowInsecureWindowCapability = data.getCapabilities().isInsecureWindowAllowed();
                            ProvisionedTenant tenant = IonAuthnSessionUtils.getSelectedTenant();
                            // The session is already stored, but loginSucceeded stays false, so
                            // onRequestFinished reports RESULT_CANCELED and does not finish.
                            if (tenant == null) {
                                IonAuthnCheckpointLogger.logEventByName(LoginActivity.this, "USER_LOGIN_FAILED");
                                DialogActionClickListener okListener = new DialogActionClickListener(LoginActivity.this, 1);
                                dialog = getDialogs().createAlertDialog(getString(R.string.login_dialog_no_tenant_title), null,
                                    getString(android.R.string.ok), okListener);
                                return;
                            }
                            try {
                                ProvisionedTenantStore.updateTenant(IonAuthnSessionUtils.getTenantId(), IonAuthnSessionUtils.getRegionId(),
                                    tenant.isSharedTenant(), response.data, LoginActivity.this);
                            } catch (IOException e) {
                                Logger.warning(TAG, "During provisioning update: " + e.getMessage());
                            }
                            IonAuthnHelper.setLoggedIn(true);
                        } else {
                            if (response.data != null && response.data.getUser() != null
                                && response.data.getUser().getUsername() != null) {
                                // The username is handed back in the LOGIN_USERID extra of the
                                // intent that setResult returns.
                                getIntent().putExtra("LOGIN_USERID", response.data.getUser().getUsername());
                            }
                        }
                        IonAuthnCheckpointLogger.logEventByName(LoginActivity.this, "USER_LOGIN_SUCCESSFUL");
                        loginSucceeded = true;
                    }
                }, getIonContext());
            // Caching is turned off so each login fetches fresh session details.
            request.setShouldCache(false);
            addRequest(request);
        }
    }

    /**
     * Invoked from the login page's JavaScript to show the keyboard.
     */
    @JavascriptInterface
    public void showKeyboard() {
        // Called from page JavaScript through the bridge that LoginWebView registers under the
        // name LoginActivity.
        Logger.debug(TAG, "showkeyboard");

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Focus moves to the web view so the keyboard types into the page.
        webView.requestFocus(View.FOCUS_DOWN);
    }

    /**
     * GET request for the session details, parsed into AuthnResponse; it changes how errors are
     * delivered.
     */
    public static class LoginJsonRequest extends IonJsonRequest<AuthnResponse> {
        /**
         * Creates a new instance of a login request
         *
         * @param url   The session URL to retrieve user and authentication information
         * @param listener The listener to handle a successful response
         * @param context The context of the request
         */
        public LoginJsonRequest(String url, CernResponseListener<CernResponse<AuthnResponse>> listener, Context context) {
            super("Retrieve authentication info", Request.Method.GET, url, listener, null, AuthnResponse.class, context);
        }

        @Override
        public void deliverError(VolleyError error) {
            // No-network and server errors go straight to errorListener and skip the superclass
            // handling; other errors, or a missing listener, fall through to super.
            if (RequestHelper.isNoNetworkResponse(error) || RequestHelper.isServerError(error)) {
                // Deliver error response to attempt to show the webview error page
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                    return;
                }
            }
            super.deliverError(error);
        }
    }
}
