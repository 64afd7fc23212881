package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class CartScanTest extends MedsTestBase {
    @Test
    public void cartScansPatientAndMedication() throws Exception {
        MedsAdminActivity meds = toCart();
        scanned("WB-1001");
        dump(meds);
        scanned("MED-METOPROLOL-25");
        dump(meds);
    }
}
