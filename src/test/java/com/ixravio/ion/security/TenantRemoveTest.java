/*
 * Runs tenant removal end to end against the fake server. The test logs in, logs out to reach the
 * login screen, and opens tenant management from that screen's menu. It then long-presses the
 * first tenant's badge, presses the dialog's negative button and signs in again. The checks that
 * follow are that the local tenant store empties, the server saw the deauthorisation call and
 * marked the access code, and the app ends on the getting-started screen.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A long press on a badge removes its tenant; the server deauthorises the device. */
public class TenantRemoveTest extends AppTestBase {
    @Test
    public void longPressRemovesTenant() throws Exception {
        // Starting from a logged-in session gives the store a provisioned tenant to remove.
        PatientListActivity list = login(PatientListActivity.class);
        IonAuthnApplication.getInstance().getAuthenticationManager().logout(list);
        // Waiting for the session user to clear keeps the screen lookup below from running ahead
        // of the logout.
        waitFor(() -> IonAuthnSessionUtils.getUser() == null);
        LoginActivity login = follow(open(awaitStarted(30000)), LoginActivity.class);
        shadowOf(login).clickMenuItem(R.id.menu_item_change_location);
        TenantManagementActivity badges = follow(login, TenantManagementActivity.class);
        ExpandableListView tenants = badges.findViewById(R.id.tenantList);
        // The adapter stays null until the tenant list is filled, and the long press below needs
        // it.
        waitFor(() -> tenants.getExpandableListAdapter() != null);
        // A null convertView makes the adapter build a fresh row for group 0, child 0, which is
        // the first tenant's badge.
        tenants.getExpandableListAdapter().getChildView(0, 0, true, null, tenants).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        signIn(badges, "nurse1", "secret1");
        waitFor(() -> ProvisionedTenantStore.getInstance().isEmpty());
        assertTrue(server.calls().contains("DELETE /devices/authorization"));
        assertEquals("deauthorized", server.data().getAsJsonObject("accessCodes").getAsJsonObject("VALID1").get("status").getAsString());
        // With no tenant left, the flow must fall back to the getting-started screen.
        follow(badges, GettingStartedActivity.class);
    }
}
