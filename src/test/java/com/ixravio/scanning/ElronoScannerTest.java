package com.ixravio.scanning;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;

import com.elrono.datacollectionservice.IDataCollectionListener;
import com.elrono.datacollectionservice.IDataCollectionService;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** On an Elrono device the scanning service binds the device's data-collection service; a barcode it decodes reaches the app. */
public class ElronoScannerTest extends ScannerHostTestBase {
    private static final String ACTION = "com.elrono.datacollectionservice.DataCollectionService";
    private final ComponentName dcs = new ComponentName("com.elrono.datacollectionservice", ACTION);
    private IDataCollectionListener reader;

    /** Plays the device: its data-collection service answers the action, accepts every setting and tells its listener what it decodes. */
    @Override
    @Before
    public void runScanningService() {
        ShadowBuild.setManufacturer("Elrono");
        ServiceInfo info = new ServiceInfo();
        info.packageName = dcs.getPackageName();
        info.name = dcs.getClassName();
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        shadowOf(app.getPackageManager()).addIntentFilterForService(dcs, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(dcs), dcs, new IDataCollectionService.Stub() {
            public String execute(String command) {
                return "{\"id\":2,\"result\":[81,0]}";
            }

            public void addDataCollectionListener(IDataCollectionListener listener) {
                reader = listener;
            }

            public void removeDataCollectionListener(IDataCollectionListener listener) {
                reader = null;
            }
        });
        super.runScanningService();
    }

    @Test
    public void decodedBarcodeReachesTheApp() throws Exception {
        login(PatientListActivity.class);
        reader.handleEvent("{\"method\":\"scanner.barcodeEvent\",\"params\":{\"barcode\":{\"data\":\"BADGE-9001\",\"symbology\":\"Code 128\"}}}");
        deliverServiceStarts();
        // The app hands the barcode to its scan routing, which asks the server what it is.
        waitFor(() -> server.calls().stream().anyMatch(c -> c.endsWith("/barcode-scans")));
    }
}
