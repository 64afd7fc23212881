package com.ixravio.nursing.nursing.base;

import android.content.Context;

import com.ixravio.cura.ui.elements.IDrawerParent;
import com.ixravio.cura.ui.elements.drawer.DrawerListItem;

/**
 * The drawer's patient header: the selected patient's name, expanding to the patient's modules.
 */
public class PatientDrawerItem extends DrawerListItem<String> implements IDrawerParent {

    /** The expansion outlives the drawer's reloads of its items. */
    private static boolean smExpanded = true;

    public PatientDrawerItem(Context context, String patientName) {
        super(context, patientName, 0, patientName, false, true, null, activity -> false);
    }

    @Override
    public boolean isExpanded() {
        return smExpanded;
    }

    @Override
    public void onClick() {
        smExpanded = !smExpanded;
    }
}
