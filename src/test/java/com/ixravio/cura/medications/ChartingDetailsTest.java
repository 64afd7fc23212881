package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class ChartingDetailsTest extends MedsTestBase {
    @Test
    public void chartingDetailsSite() throws Exception {
        MedsAdminActivity meds = toCart();
        click(meds, "metoprolol tartrate");
        waitFor(() -> find(meds, "Site") != null);
        dump(meds);
        click(meds, "Site");
        waitFor(() -> find(meds, "Left deltoid") != null);
        click(meds, "Left deltoid");
        dump(meds);
    }
}
