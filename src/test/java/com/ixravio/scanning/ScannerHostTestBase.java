package com.ixravio.scanning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.scanning.service.ScanningService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host's part for the scanning service: the app is signed, the system runs the app's scanning service
 * (binding hands out its binder; a start reaches the same instance) and the faux scanner tool, which holds the
 * control permission, sends its broadcast.
 */
public abstract class ScannerHostTestBase extends AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ServiceController<ScanningService> service;

    @Before
    public void runScanningService() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("5ca1ab1e")};
        service = Robolectric.buildService(ScanningService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanningService.class), service.get().onBind(new Intent("com.ixravio.scanning.service.BIND")));
        shadowOf(app).grantPermissions("com.ixravio.scanning.service.CONTROL_BARCODE_SCANNER");
    }

    /** The faux scanner reads {@code barcode}; the system delivers the app's start of its service to the service. */
    protected void scan(String barcode) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.ixravio.scanning.faux.SCAN").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("SCAN_RESULT", barcode).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        idle();
        deliverServiceStarts();
    }

    /** Hands each start of the scanning service that the app made to the running service. */
    protected void deliverServiceStarts() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(start).startCommand(0, 1);
        }
    }
}
