package com.ixravio.nursing.nursing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixravio.cura.base.CuraAuthnActivity;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.demographics.ui.DemographicsFragment;
import com.ixravio.cura.ppr.ui.PPRFragment;
import com.ixravio.cura.ppr.utils.PPRUtils;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.IScanView;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.drawer.DrawerFragment;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.base.NursingDrawerManager;

/**
 * The frame shared by the nursing module activities: drawer, notification banner, patient banner for patient-centric
 * modules, toolbar container, floating info button and the fragment container the module's fragments navigate in.
 * The activity is the scan view while it is resumed, and it hands a scan that started it to its fragments.
 */
public abstract class NursingModuleActivity extends CuraAuthnActivity implements OnDrawerListener, ScanManager.ScanResetListener,
        IScannedBarcode, IScanView, PPRFragment.IPPRListener {

    /** The intent extra holding the scan that started the module. */
    public static final String INTENT_SCAN_EXTRA = "intent_scan_extra";

    /** Every scan category (processor categories and unknown). */
    private static final int ALL_SCAN_TYPES = 127;

    /** Every processor category. */
    private static final int ALL_PROCESSORS = 126;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * @return the fragment the module opens with
     */
    protected abstract Class<? extends Fragment> getRootFragment();

    /**
     * @return the arguments of the root fragment
     */
    protected Bundle getRootFragmentArguments() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nursing_module_activity);
        mDrawerLayout = findViewById(R.id.nursing_drawer_layout);
        setToolbarContainer((ViewGroup) findViewById(R.id.nursing_toolbar_container));
        setFloatingInfoButton((Button) findViewById(R.id.nursing_floating_info_button));
        // The name PPRUtils passes on when it opens a patient's module heads the drawer's patient items.
        String patientName = getIntent().getStringExtra(NursingDrawerManager.PATIENT_NAME);
        if (!TextUtils.isEmpty(patientName)) {
            PatientContext.putContextStorageObject(NursingDrawerManager.PATIENT_NAME, patientName);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nursing_banner_container, new NotificationBannerFragment())
                    .replace(R.id.nursing_drawer_container, new DrawerFragment())
                    .commitNow();
        }
        if (isPatientContextModule()) {
            DemographicsFragment banner = (DemographicsFragment) getSupportFragmentManager().findFragmentById(R.id.nursing_patient_banner_container);
            if (banner == null) {
                banner = new DemographicsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.nursing_patient_banner_container, banner).commitNow();
            }
            banner.setDetailFrameLayoutId(R.id.nursing_fragment_container);
            PPRUtils.registerRelationshipHandler(this, this, this);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.nursing_drawer_open, R.string.nursing_drawer_close);
        // With the drawer indicator turned off by a fragment, the toolbar's arrow goes back.
        mDrawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mDrawerToggle.syncState();
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // The root fragment opens once; a recreated activity keeps the fragment it shows.
        // A patient's module opens on the relationship declaration while the user has no relationship with the
        // patient; onRelationshipEstablished then opens the root fragment.
        if (mCurrentFragment == null) {
            boolean declare = isPatientContextModule() && PatientContext.isRelationshipSet() && !PatientContext.hasRelationship();
            onFragmentSelected(declare ? PPRFragment.class : getRootFragment(), getRootFragmentArguments(), false, true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A module brought back by a new scan hands that scan to its fragments on resume (getScannedBarcode).
        setIntent(intent);
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        ScanManager.setupScanning(this, this, ALL_SCAN_TYPES, ALL_PROCESSORS);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanManager.cleanupScanning(this);
        // The PIN or SSO lock screen in front: a barcode scanned on it is kept for this screen and handled after unlock.
        AuthnState state = getAuthenticationManager().getAuthnState();
        if (state == AuthnState.PIN_REQUIRED || state == AuthnState.REAUTH_REQUIRED) {
            ScanManager.setUnAuth(this);
        }
    }

    @Override
    public void onDestroy() {
        if (isPatientContextModule()) {
            PPRUtils.unregisterRelationshipHandler(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigateUp() {
        // No module declares a parent activity: going up from the root fragment (back, or setResultAndFinish) ends the
        // module and returns to the activity below it.
        if (!super.onNavigateUp()) {
            finish();
        }
        return true;
    }

    @Override
    public void onFragmentSelected(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack, boolean clearBackStack) {
        navigateToFragment(fragmentClass, args, R.id.nursing_fragment_container, addToBackStack, clearBackStack);
    }

    @Override
    public void onResponseReceived(Class responseType) {
        // Fragments report their loaded data here; the frame shows them once the activity is in front.
        mCanShowFragments = processResponses();
    }

    @Override
    public Class getMainViewClass() {
        return getClass();
    }

    @Override
    public ScanViewResponse getScannedBarcode() {
        return (ScanViewResponse) getIntent().getSerializableExtra(INTENT_SCAN_EXTRA);
    }

    @Override
    public void clearScannedBarcode() {
        getIntent().removeExtra(INTENT_SCAN_EXTRA);
    }

    @Override
    public void onScanReset() {
        // A screen that narrowed the accepted scans hands them back to the module.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(ALL_PROCESSORS);
        ScanManager.resumeScanning(this);
    }

    @Override
    public void setDrawerIndicatorEnabled(boolean enable) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(enable);
        }
    }

    @Override
    public void setDrawerLockMode(int mode) {
        mDrawerLayout.setDrawerLockMode(mode);
    }

    @Override
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDrawerItemSelected(Object selectedItem) {
        closeDrawer();
    }

    @Override
    public void onSelectionSuccess() {
        // The item's own action has navigated; nothing is left to do here.
    }

    @Override
    public void onRelationshipEstablished() {
        onFragmentSelected(getRootFragment(), getRootFragmentArguments(), false, true);
    }

    @Override
    public void setDemographicsLockMode(boolean lock) {
        Fragment banner = getSupportFragmentManager().findFragmentById(R.id.nursing_patient_banner_container);
        if (banner instanceof DemographicsFragment) {
            ((DemographicsFragment) banner).setLocked(lock);
        }
        setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onNoRelationship() {
        // Without a relationship the patient's module can't stay open: back to the patient list.
        PatientContext.clearContext();
        ActiveModuleManager.gotoModule(this, PatientListActivity.class, PatientListActivity.REQUEST_CODE);
        finish();
    }
}
