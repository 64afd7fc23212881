/*
 * Scans a badge on the patient list, waits for the unsuccessful-scan sound from the scanning
 * service's sound pool, then checks for a single barcode-scans request and the dialog's rejection
 * text.
 */
package com.ixravio.scanning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.TextView;

import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The faux scanner's broadcast reaches the bound app once; a rejected scan plays the warning sound. */
public class FauxScannerTest extends ScannerHostTestBase {
    @Test
    public void scanReachesTheAppOnceAndARejectionSounds() throws Exception {
        login(PatientListActivity.class);
        scan("BADGE-9001");
        // The sound pool sits inside the service's handler and sound manager, reached by field
        // name.
        SoundPool sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(),
                "mScanningServiceHandler"), "mSoundManager"), "mSoundPool");
        waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.unsuccessful_scan));

        // A count of one shows the broadcast was handled once, not again.
        assertEquals(1, server.calls().stream().filter(c -> c.endsWith("/barcode-scans")).count());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Personnel barcodes cannot be scanned on this screen.", message.getText().toString());
    }
}
