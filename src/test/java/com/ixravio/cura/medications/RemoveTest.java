package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class RemoveTest extends MedsTestBase {
    @Test
    public void removeFromCart() throws Exception {
        MedsAdminActivity meds = toCart();
        click(meds, "Remove");
        dump(meds);
    }
}
