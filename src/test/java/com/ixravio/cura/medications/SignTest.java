package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class SignTest extends MedsTestBase {
    @Test
    public void signShowsGivenDoseOnNextList() throws Exception {
        MedsAdminActivity meds = toCart();
        scanned("WB-1001");
        scanned("MED-METOPROLOL-25");
        dump(meds);
        click(meds, "Sign");
        dump(meds);
    }
}
