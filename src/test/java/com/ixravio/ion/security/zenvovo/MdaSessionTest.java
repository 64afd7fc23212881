package com.ixravio.ion.security.zenvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.ixravio.ion.app.BuildSettings;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.LoginActivity;
import com.ixravio.ion.security.TenantManagementActivity;
import com.ixravio.ion.security.authentication.pin.PinCreateWizardActivity;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;
import com.zenvovo.imda.sdk.client.MdaClient;
import com.zenvovo.imda.sdk.common.MdaEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/** On an API 27 device with the MDA build flag on, the badge screen connects the MDA service; its device user keeps the session and its sign-out logs the nurse out. */
public class MdaSessionTest extends AppTestBase {
    @Test
    public void mdaDeviceUserHoldsSession() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        IonAuthnApplication.getInstance().getAuthenticationManager().logout(list);
        waitFor(() -> IonAuthnSessionUtils.getUser() == null);
        LoginActivity login = follow(open(awaitStarted(30000)), LoginActivity.class);
        shadowOf(login).clickMenuItem(R.id.menu_item_change_location);

        // Plays an API 27 device whose MDA service has nurse1 signed in, and a build with enableZenvovoIntegration on;
        // Robolectric's own result delivery needs its SDK level, so the device's level is set only while the app runs;
        // the app is started again from the launcher and shows the badges.
        Field settings = BuildSettings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((JsonObject) settings.get(IonApplication.getInstance().getBuildSettings())).addProperty("enableZenvovoIntegration", true);
        MdaClient.deviceUser = "nurse1";
        int robolectricSdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        TenantManagementActivity badges = launch(TenantManagementActivity.class);
        ExpandableListView tenants = badges.findViewById(R.id.tenantList);
        waitFor(() -> tenants.getExpandableListAdapter() != null);
        tenants.getExpandableListAdapter().getChildView(0, 0, true, null, tenants).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", robolectricSdk);
        signIn(badges, "nurse1", "secret1");
        PinCreateWizardActivity offer = follow(badges, PinCreateWizardActivity.class);
        offer.findViewById(R.id.pin_cancel_button).performClick();
        follow(offer, PatientListActivity.class);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class));
        assertNull(awaitStarted(2000));
        assertEquals("nurse1", IonAuthnSessionUtils.getUser().getUsername());

        // nurse1 signs out of the device's MDA service, which tells its subscribers.
        MdaClient.deviceUser = null;
        MdaClient.send(MdaEvent.userLogout);
        waitFor(() -> IonAuthnSessionUtils.getUser() == null);
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        sessions.entrySet().forEach(s -> assertFalse(s.getValue().getAsJsonObject().get("active").getAsBoolean()));
    }
}
