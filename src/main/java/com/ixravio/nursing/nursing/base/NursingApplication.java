/*
 * Sets up the nursing app at process start. It installs build config, the authentication receiver,
 * analytics and a process-wide background observer. It then registers six scan processors under
 * integer keys that other screens use to look them up. Keys 2 and 64 are the ones
 * CollectionsFragment reads. Scanning through both ScanManager and WebScanManager is ended when
 * the whole process goes to the background or memory is trimmed at the UI-hidden or background
 * level.
 */
package com.ixravio.nursing.nursing.base;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ixravio.cura.base.CuraAppBuildConfig;
import com.ixravio.cura.base.CuraAuthnApplication;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.medications.scanning.CuraMedicationScannedProcessor;
import com.ixravio.cura.scanning.CuraPrinterScannedProcessor;
import com.ixravio.cura.scanning.CuraPrsnlScannedProcessor;
import com.ixravio.cura.scanning.PatientScannedProcessor;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.WebScanManager;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.drawer.DrawerFragment;
import com.ixravio.ion.imaging.capture.AuthenticationReceiver;
import com.ixravio.nursing.collections.android.scanning.SpecimenCollectionsScannedProcessor;
import com.ixravio.nursing.nursing.BuildConfig;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;
import com.ixravio.nursing.nursing.ui.SpecimenCollectActivity;
import com.newrelic.agent.android.NewRelic;

import java.util.List;

public class NursingApplication extends CuraAuthnApplication implements DrawerFragment.DrawerManager {

    /**
     * LifecycleObserver/listener that executes on Lifecycle.Event.ON_STOP
     * meaning when the whole app is put into the background instead of just
     * an activity transitioning into the background.
     */
    public static class BackgroundListener implements LifecycleObserver {

        /**
         * Private, so only NursingApplication can create the observer it registers.
         */
        private BackgroundListener() {}

        /**
         * Tied to the ProcessLifecycleOwner, so ON_STOP fires when the whole app is backgrounded,
         * not when one activity stops.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppBackgrounded() {
            ScanManager.endScanning();
            WebScanManager.endScanning();
        }
    }

    @Override
    public List<IListItem> getDrawerItems(Activity activity) {
        return NursingDrawerManager.getDrawerItems(this);
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so the config is already set when the base class starts. The
        // getValue call for the analytics token below reads from it.
        CuraAppBuildConfig.initCuraAppBuildConfig(BuildConfig.class);
        super.onCreate();

        AuthenticationReceiver.registerReceiver(this);

        ProcessLifecycleOwner.get().getLifecycle()
                .addObserver(new BackgroundListener());

        NewRelic.withApplicationToken((String) CuraAppBuildConfig.getValue("NEW_RELIC_APP_TOKEN")).start(this);

        // The second constructor argument of the navigating processors is the request code used
        // when they open their screen. For example, 6 is passed with SpecimenCollectActivity to
        // gotoModule.
        ScanManager.setScanProcessor(2, new PatientScannedProcessor());
        ScanManager.setScanProcessor(4, new CuraDeviceAssociationScannedProcessor(DeviceAssociationActivity.class, 1));
        ScanManager.setScanProcessor(8, new CuraMedicationScannedProcessor(MedsAdminActivity.class, 4));
        ScanManager.setScanProcessor(16, new CuraPrsnlScannedProcessor());
        ScanManager.setScanProcessor(32, new SpecimenCollectionsScannedProcessor(SpecimenCollectActivity.class, 6));
        ScanManager.setScanProcessor(64, new CuraPrinterScannedProcessor());
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // When the UI is hidden or the application is moved to the background, end the scan session.
        switch (level) {
            // Both levels fall through to the same code, which ends scanning the same way the
            // background listener does.
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_BACKGROUND:
                ScanManager.endScanning();
                WebScanManager.endScanning();
                break;
            default:
                break;
        }
    }
}
