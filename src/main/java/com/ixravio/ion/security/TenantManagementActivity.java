/*
 * Shows the provisioned tenants as an expandable list, grouped into production and non-production
 * banners, and steers the login, join-session and deprovisioning flows around it. onResume reads
 * the intent action to choose a path. With no action it runs resumeAuthFlow; the join action looks
 * up the tenant named in the extras and starts a version check for it; the login-request action
 * returns to the list. onActivityResult finishes the screen after a login or provisioning result,
 * and after other successful results deauthorizes and removes the current tenant. The
 * deprovisioning field carries state between that removal and the next resumeAuthFlow, so the list
 * is shown again instead of a new auth session being started.
 */
package com.ixravio.ion.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravio.ion.apiclient.provisioning.ProvisioningApiClient;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.Checkpoint;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.provisioning.ProvisioningWorkflowStatus;
import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.security.zenvovo.ZenvovoManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TenantManagementActivity extends IonActivity {
    static final String LOG_TAG = "TenantManagementActivity";

    /**
     * Same value as the failed result that TenantLoginListener reports to onActivityResult.
     */
    public static final int RESULT_NONE = 0;

    // indicates the user is deprovisioning
    public boolean deprovisioning = false;

    /**
     * Groups can never be collapsed by the user, because the group click listener set in onCreate
     * consumes every click.
     */
    public ExpandableListView tenantListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Make sure the tenant selection screen can produce the menu associated with it.
        forceOverflowMenu();
        super.onCreate(savedInstanceState);

        // Log a checkpoint for a user viewing the badge selection screen
        IonAuthnCheckpointLogger.logEventByName(this, "BADGE_SCREEN_DISPLAYED");

        //display the tenant list view
        setContentView(R.layout.activity_tenant_management);

        tenantListView = (ExpandableListView)findViewById(R.id.tenantList);
        // consume group clicks so the groups are not collapsed
        tenantListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.tenant_selection_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Starts provisioning with request code 12 and then finishes this screen. A RESULT_OK for
        // code 12 is also treated as a return from provisioning in onActivityResult, which
        // finishes the screen.
        if (R.id.menu_item_add_location == item.getItemId()) {
            IonAuthnCheckpointLogger.logEventByName(this, "ADD_TENANT_SELECTED");
            Logger.debug(LOG_TAG, "onOptionsItemSelected: User clicked the Add Tenant Button in the Action Bar. Beginning Provisioning Workflow.");
            // A new ProvisioningWorkflowStatus is stored so the access code screen starts from an
            // empty workflow.
            IonAuthnSessionUtils.setProvisioningWorkflowStatus(new ProvisioningWorkflowStatus());

            Intent intent = new Intent(TenantManagementActivity.this, AccessCodeActivity.class);
            startActivityForResult(intent, 12);

            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_item_about_app) {
            startActivity(new Intent(this, AboutAppActivity.class));
            return true;
        } else {
            Logger.debug(LOG_TAG, "onOptionsItemSelected: Menu item click not handled.");
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * backToTenantSelectIntent true means only the list is redrawn: device map discovery and
     * initializeAuthSession are skipped. For example, after a deprovision onResume passes
     * deprovisioning (true), so the remaining tenants are listed without a new auth session.
     */
    public final void resumeAuthFlow(boolean backToTenantSelectIntent) {
        // Reconnects Zenvovo when it is supported but not connected, before any session work
        // below.
        if (ZenvovoManager.isZenvovoSupported() && !ZenvovoManager.INSTANCE.isConnected()) {
            ZenvovoManager.INSTANCE.connect2(IonAuthnApplication.getInstance());
        }

        // Device map discovery runs only on a fresh entry and only when the SDK is not the legacy
        // one.
        if (!DeviceStorageUtil.isLegacySdk() && !backToTenantSelectIntent) {
            DeviceStorageUtil.getInstance().discoverDeviceMap(null, false);
        }

        // Cleared on every pass, so the list-only path taken after a deprovision happens once.
        this.deprovisioning = false; //clear any deprovisioning flags

        // With no provisioned tenants there is nothing to pick, so the screen closes instead.
        if (!ProvisionedTenantStore.getTenants().isEmpty()) {
            if (backToTenantSelectIntent) {
                refreshTenantList();
            } else {
                // When initializeAuthSession reports a verifier, the list is hidden and a progress
                // dialog is shown. The list stays hidden until something calls refreshTenantList,
                // which makes it visible and dismisses that dialog.
                boolean verifierEnabled = IonAuthnApplication.getInstance().getAuthenticationManager().initializeAuthSession(this);

                if (verifierEnabled) {
                    tenantListView.setVisibility(View.GONE);
                    getDialogs().showProgressDialog();
                } else {
                    refreshTenantList();
                }
            }
        } else {
            //if no tenants are provisioned, close this screen
            finish();
        }
    }

    /**
     * Refresh the tenant list view
     */
    public final void refreshTenantList() {
        // Clearing the action makes the next onResume take the normal-entry path unless an action
        // is set again below.
        getIntent().setAction(null);

        final List<ProvisionedTenant> tenants = ProvisionedTenantStore.getTenants();

        // With the helper enabled and exactly one tenant, that tenant is logged in directly and no
        // list is shown. The login-request action makes the next onResume call
        // resumeAuthFlow(true).
        if (IonAuthnHelper.enabled && tenants.size() == 1) {
            Logger.debug(LOG_TAG, "refreshTenantList forcing login to the single provision");
            IonAuthnSessionUtils.setCurrentTenant(tenants.get(0));
            getIntent().setAction("com.ixravio.ion.security.LOGIN_REQUEST_ACTION");
            IonAuthnApplication.getInstance().getAuthenticationManager().forceLogin(this, null, false);
        } else {
            Logger.debug(LOG_TAG, "refreshTenantList loading multiple badges");
            // Group order comes from this map's key order, which follows insertion order.
            // The adapter copies the same key order.
            HashMap<String, List<ProvisionedTenant>> groups = new LinkedHashMap<>();

            final List<ProvisionedTenant> allTenants = ProvisionedTenantStore.getTenants();
            // filterTenants with true gives the production tenants and with false the
            // non-production ones. An empty side adds no group, so there are zero, one or two
            // groups. For example, 3 production and 0 non-production tenants give one group, and
            // getGroupView then draws no banner.
            final List<ProvisionedTenant> prodTenants = ProvisionedTenantStore.filterTenants(allTenants, true);
            if (!prodTenants.isEmpty()) {
                groups.put(getString(R.string.tenant_production), prodTenants);
            }
            final List<ProvisionedTenant> nprodTenants = ProvisionedTenantStore.filterTenants(allTenants, false);
            if (!nprodTenants.isEmpty()) {
                groups.put(getString(R.string.tenant_nonproduction), nprodTenants);
            }

            tenantListView.setAdapter(new TenantListAdapter(this, groups));
            // Drops any choice left over from the previous adapter.
            tenantListView.clearChoices();

            //expand all groups
            for (int i = 0; i < groups.keySet().size(); i++) {
                // Each group is expanded by index, since it cannot be opened by clicking.
                tenantListView.expandGroup(i);
            }
            tenantListView.setVisibility(View.VISIBLE);
        }

        // Runs on both branches, so a progress dialog shown by resumeAuthFlow or onActivityResult
        // is closed here.
        getDialogs().dismissProgressDialog();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Keep the new intent so that getIntent() returns it from now on
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the intent that first
        // started the activity, and a join or login action delivered later would be missed.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(LOG_TAG, "onResume called");

        if (SystemMessage.showPendingMessage(this)) {
            // a pending message was shown, do nothing further
            return;
        }

        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null; //to get SSO results

        if (action == null) { //normal entry
            Logger.debug(LOG_TAG, "onResume: Called through start activity");
            // Passing deprovisioning makes a return after a tenant removal show the list only.
            resumeAuthFlow(deprovisioning);
        } else if (action.equalsIgnoreCase("com.ixravio.ion.security.JOINED_ACTION")) { //join session result
            Logger.debug(LOG_TAG, "onResume: JoinAny invoked this activity");
            final List<ProvisionedTenant> tenants = ProvisionedTenantStore.getTenants();

            Bundle extras = intent.getExtras();
            // Set for every join action, including the case with no extras that just shows the
            // list.
            SSOAuthnStateTracker.joinSessionRequested = true;
            if (extras == null) {
                refreshTenantList();
            } else {
                // The match on tenantId, idsp and principalUri is tried first. If it fails, a
                // second lookup ignores principalUri and matches tenantId and idsp only.
                ProvisionedTenant joinTenant = ProvisionedTenantStore.findTenant(extras.getString("tenantId"), extras.getString("idsp"),
                        extras.getString("principalUri"), tenants);
                if (joinTenant == null) {
                    joinTenant = ProvisionedTenantStore.findTenant(extras.getString("tenantId"), extras.getString("idsp"),
                            null, tenants);
                }

                if (joinTenant != null) { //successful join session
                    //no background logout at join session
                    IonAuthnApplication.getInstance().getApplicationContext();
                    // Joining a session is not treated as a return from a background logout.
                    IonAuthnApplication.backgroundLogoutOccurred = false;
                    // A join is acted on only when not already logged in. Otherwise an
                    // INVALID_AUTHN_FLOW checkpoint for JOIN_SESSION is logged and the screen
                    // closes.
                    if (IonAuthnApplication.getInstance().getAuthenticationManager().getAuthnState() != AuthnState.LOGGED_IN) {
                        IonAuthnCheckpointLogger.logEventByName(this, "BADGE_SELECTED");
                        Logger.debug(LOG_TAG, "Join any session found tenant: " + joinTenant);
                        IonAuthnSessionUtils.setCurrentTenant(joinTenant);

                        // The stored response and the request queue are reset before the version
                        // check. The extras and joinTenant then go to
                        // TenantProvisionConfirmListener.
                        IonAuthnSessionUtils.setAuthnResponse(this, null);
                        IonAuthnApplication.getInstance().invalidateRequestQueue();
                        VersionChecker.checkVersion(this, new TenantProvisionConfirmListener(this, extras, joinTenant, null));
                    } else {
                        IonAuthnCheckpointLogger.logAuthnCheckpoint(
                                this, new Checkpoint("INVALID_AUTHN_FLOW", "JOIN_SESSION", (String) null), null);
                        finish();
                    }
                } else {
                    // Unsuccessful join any attempt,
                    Logger.debug(LOG_TAG, "onResume: An unsuccessful join any attempt");
                    if (IonAuthnHelper.enabled && tenants.size() == 1) {

                        //disable test login to prevent infinite login loops
                        IonAuthnHelper.enabled = false;

                        // Same single-tenant forced login as refreshTenantList. Because the helper
                        // flag was just turned off, a later refreshTenantList lists the tenant
                        // instead of forcing login again.
                        IonAuthnSessionUtils.setCurrentTenant(tenants.get(0));
                        getIntent().setAction("com.ixravio.ion.security.LOGIN_REQUEST_ACTION");
                        IonAuthnApplication.getInstance().getAuthenticationManager().forceLogin(this, null, false);
                    } else {
                        refreshTenantList();
                    }
                }
            }
        } else if (action.equalsIgnoreCase("com.ixravio.ion.security.LOGIN_REQUEST_ACTION")) { //return from cancelling login
            Logger.debug(LOG_TAG, "onResume: Called through cancelling login or deprovisioning");
            // Redraws the list without device discovery or a new auth session.
            resumeAuthFlow(true);
        }
        //else do nothing, this is a return from a trigger action
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(LOG_TAG, "onActivityResult request code = " + requestCode + " result code = " + resultCode);
        // Any result other than RESULT_OK, and request code 99 with any result, ends here. Only
        // result 97, a cancelled login, acts: with request 202 it starts deprovisioningLogin, and
        // with any other request it finishes. For example, request 201 with result 0 from
        // TenantLoginListener just returns.
        if(resultCode != RESULT_OK || requestCode == 99) {  //either situation means this login activity needs to end
            Logger.debug(LOG_TAG, "onActivityResult cancelled or sso disabled");
            if(resultCode == 97){ //user cancelled login
                if(requestCode == 202) {
                    IonAuthnApplication.getInstance().getAuthenticationManager().deprovisioningLogin(this);
                } else {
                    finish();
                }
            }
            return;
        } else if (requestCode == 201 ||
                requestCode == 12) { //returning from provisioning
            Logger.debug(LOG_TAG, "onActivityResult finishing login activity");
            finish();
            return;
        }

        // Reached only for RESULT_OK with a code other than 99, 201 and 12. The current tenant is
        // then deprovisioned. data must be non-null here, since its LOGIN_USERID extra is read.
        final ProvisionedTenant tenant = IonAuthnSessionUtils.getCurrentTenant();
        final String loginUserId = data.getStringExtra("LOGIN_USERID");

        dialogs.showProgressDialog();
        // Makes the next onResume call resumeAuthFlow(true), so the remaining tenants are shown
        // instead of starting a new auth session.
        deprovisioning = true; //flag for deprovisioning

        // All the cleanup is in onRequestFinished; no onResponse or onErrorResponse override is
        // given here. The tenant's prod flag and regionId are passed along with the listener.
        ProvisioningApiClient.deauthorizeDevice(

                //log the checkpoint, then finish deprovisioning
                new CernResponseListenerImpl<CernResponse<ProvisioningApiClient.DeprovisioningError>>() {

                    @Override
                    public void onRequestFinished() {
                        // Prefers the tenant's stored username and falls back to the user id from
                        // the result intent when the tenant has no user.
                        String userToLog = tenant.user != null ? tenant.user.username : loginUserId;

                        IonAuthnCheckpointLogger.logAuthnCheckpoint(
                                TenantManagementActivity.this, new Checkpoint("SECURITY_USER_INITIATED_DEPROVISION", null, (String) null), userToLog);
                        //invalidate the session after deprovisioning
                        IonAuthnApplication.getInstance().getAuthenticationManager().deleteSession(null);

                        // Removed before refreshTenantList so the redrawn list no longer holds it.
                        ProvisionedTenantStore.removeTenant(tenant);

                        refreshTenantList();

                        dialogs.createAlertDialog(null, getResources().getString(R.string.tenant_delete_successful), getString(android.R.string.ok), null);
                        dialogs.dismissProgressDialog();

                        //If no more badged tenants present, load the get started intent
                        if(ProvisionedTenantStore.getTenants().isEmpty()) {
                            // With the last tenant gone, the user is sent to the getting-started
                            // screen.
                            IonAuthnHelper.startGettingStartedActivity(TenantManagementActivity.this);
                        }
                    }
                }, this, tenant.prod, tenant.regionId);
    }

    /**
     * Override onBackPressed to send to the home screen if they backoff
     */
    /**
     * Reports a failed login to a tenant: the error is logged and shown with a logout and a retry,
     * which shows the tenants again.
     */
    public final void errorLogin(String message, VolleyError error) {
        CernVolley.logVolleyError(message, error);
        // The progress dialog is closed before the error dialog opens. The first dialog action
        // logs out; the second shows the tenants again.
        getDialogs().dismissProgressDialog();
        getDialogs().showVolleyErrorDialog(error,
                (dialog, which) -> IonAuthnApplication.getInstance().getAuthenticationManager().logout(this),
                (dialog, which) -> refreshTenantList());
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the device home screen is started in a new task.
        super.onBackPressed();
        //TODO: Actually need to go to screen before the app started.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /////////////////////////////////////////////
    // INNER CLASS TENANT LIST ADAPTER
    /////////////////////////////////////////////

    /**
     * BadgeAdapter controls the display of the Tenant badges in the ListView
     */
    public class TenantListAdapter extends BaseExpandableListAdapter {

        /** No selection type set. */
        public static final int UNSET_TYPE = 0;

        /** The activity that shows the list. */
        public final TenantManagementActivity activity = TenantManagementActivity.this;

        /**
         * Used by getGroupView for inflation, while getChildView inflates from the enclosing
         * activity.
         */
        public final Context context;
        public final List<String> groupNames; //ordered list of all tenant group banners
        public final HashMap<String, List<ProvisionedTenant>> tenantsByGroup; //all tenants for each group

        public TenantListAdapter(Context context, HashMap<String, List<ProvisionedTenant>> tenantGroups) {
            this.context = context;
            // Keys are copied in the map's iteration order, so with the LinkedHashMap built in
            // refreshTenantList, position 0 is production whenever that group exists.
            this.groupNames = new ArrayList<>(tenantGroups.keySet());
            this.tenantsByGroup = tenantGroups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for a group index past the end or a group with no list; childPosition
            // is passed to List.get as it is.
            if (groupPosition < groupNames.size()) {
                String groupName = groupNames.get(groupPosition);
                if (groupName != null) {
                    List<ProvisionedTenant> tenants = tenantsByGroup.get(groupName);
                    if (tenants != null) {
                        return tenants.get(childPosition);
                    }
                }
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, so they change when the list changes; hasStableIds returns false
            // to match.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // get the current tenant in the list
            ProvisionedTenant tenant = (ProvisionedTenant)getChild(groupPosition, childPosition);
            // A null tenant yields no row view.
            if (tenant == null) {
                return null;
            }
            // log a message with the current tenant
            Logger.debug(LOG_TAG, "BadgeAdapter.getView() for tenant: " + tenant);

            // if we're handed a null view then we'll try to create one if possible.
            // otherwise we just reuse what we've been provided ...
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)TenantManagementActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // create a new view to hold the current tenant
                    convertView = inflater.inflate(R.layout.tenant_selection_view, parent, false);
                }
            }

            // if we have a view then fill it in with the tenant data
            if (convertView != null) {
                // Listeners are set on each bind because a recycled convertView may have been
                // showing another tenant.
                convertView.setOnClickListener(new TenantClickListener(this, tenant));
                convertView.setOnLongClickListener(new TenantLongClickListener(this, tenant, convertView));

                FrameLayout frameLayout = (FrameLayout)convertView.findViewById(R.id.imageFrame);
                ImageView sharedImage = (ImageView)convertView.findViewById(R.id.sharedTenantImage);
                TextView tenantLetter = (TextView)convertView.findViewById(R.id.tenantInitial);
                TextView domainNameText = (TextView)convertView.findViewById(R.id.tenant_domain_name_pretty);
                TextView tenantNameText = (TextView)convertView.findViewById(R.id.tenant_name);
                TextView tenantDomain = (TextView)convertView.findViewById(R.id.tenant_domain_name_full);
                TextView idspDescText = (TextView)convertView.findViewById(R.id.tenant_idsp_description);

                //switch out the first initial for a shared image
                if (tenant.isSharedTenant()) {
                    // A shared tenant shows the shared image and a generic name in place of the
                    // initial and the user's name.
                    sharedImage.setVisibility(View.VISIBLE);
                    tenantLetter.setVisibility(View.GONE);
                    tenantNameText.setText(getResources().getString(R.string.tenant_name_shared));
                } else {
                    sharedImage.setVisibility(View.GONE);
                    tenantLetter.setVisibility(View.VISIBLE);
                    // Takes the first character of tenantDisplay, so a non-shared tenant needs a
                    // non-empty tenantDisplay and a non-null user.
                    tenantLetter.setText(tenant.tenantDisplay.substring(0,1));
                    tenantNameText.setVisibility(View.VISIBLE);
                    tenantNameText.setText(tenant.user.fullName);
                }

                // The identity provider line is hidden when idsp is null or equal to tenantId. For
                // example, idsp "x" with tenantId "x" shows nothing, and idsp "y" with tenantId
                // "x" shows idspDescription.
                if (tenant.idsp == null || tenant.idsp.equals(tenant.tenantId)) {
                    idspDescText.setVisibility(View.GONE);
                } else {
                    idspDescText.setText(tenant.idspDescription);
                    idspDescText.setVisibility(View.VISIBLE);
                }

                frameLayout.setBackgroundColor(tenant.tenantColor);
                domainNameText.setText(tenant.tenantDisplay);
                tenantDomain.setText(tenant.tenantDomain);

                // set the tenant view to be clickable
                convertView.setClickable(true);
                convertView.setLongClickable(true);
            }
            // return hopefully valid view
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // tenantsByGroup.size() equals groupNames.size(), because the names are copied from
            // its keys.
            if (tenantsByGroup != null && groupPosition < tenantsByGroup.size()) {
                String groupName = groupNames.get(groupPosition);
                if (groupName != null) {
                    List<ProvisionedTenant> tenants = tenantsByGroup.get(groupName);
                    if (tenants != null) {
                        return tenants.size();
                    }
                }
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // With fewer than two groups no banner is drawn; an empty FrameLayout stands in for
            // the group row, and any convertView is ignored.
            if (getGroupCount() < 2) { // only inflate a banner in the case of multiple banners
                return new FrameLayout(this.context); //just return a click blocking frame layout and do not display banner
            }
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    convertView = inflater.inflate(R.layout.tenant_group, parent, false);
                }
            }
            if (convertView != null) {
                TextView lblListHeader = (TextView)convertView.findViewById(R.id.prodBanner);
                lblListHeader.setTypeface(null, Typeface.BOLD);
                lblListHeader.setText(headerTitle);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // False because getGroupId and getChildId return positions.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every tenant row can be selected.
            return true;
        }
    }
}
