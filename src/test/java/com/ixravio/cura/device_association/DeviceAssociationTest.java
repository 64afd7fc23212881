package com.ixravio.cura.device_association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;
import com.ixravio.scanning.service.ScanningService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * The patient's devices; associate one by scanning it; disassociate it; a pump on another patient
 * (conflict dialog); a device the user may not associate (read-only dialog). The tenant's "device_association"
 * capability is on, as a site using the module has it.
 */
@Config(qualifiers = "h2000dp")
public class DeviceAssociationTest extends DeviceTestBase {
    @Test
    public void associateAndDisassociate() throws Exception {
        // The host: the app is signed, the system runs its scanning service, the scanner tool holds the control permission.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("5ca1ab1e")};
        ServiceController<ScanningService> service = Robolectric.buildService(ScanningService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanningService.class), service.get().onBind(null));
        shadowOf(app).grantPermissions("com.ixravio.scanning.service.CONTROL_BARCODE_SCANNER");

        DeviceAssociationActivity devices = openDevices();
        assertTrue(texts(devices).contains("Monitor VS-400"));

        // A scanned device opens the module anew with the scan, which associates it.
        Activity scanned = scan(service, "IP-200");
        shows(scanned, "Pump IP-200");
        assertTrue(server.calls().contains("POST /encounters/2001/device-associations"));
        assertEquals("2001", association("IP-200").get("encounterId").getAsString());

        shadowOf(scanned).clickMenuItem(R.id.edit_menu_disassociate);
        shows(scanned, "Disassociate (0)");
        click(scanned, "Pump IP-200");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the user takes a while to confirm
        shows(scanned, "Disassociate (1)");
        click(scanned, "Disassociate (1)");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disassociate");
        waitFor(() -> association("IP-200") == null);
        waitFor(() -> !texts(scanned).contains("Pump IP-200"));
        assertTrue(texts(scanned).contains("Pump IP-100"));

        // A pump on another patient asks first, then moves to this one.
        Activity conflict = scan(service, "IP-300");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Associate");
        shows(conflict, "Pump IP-300");
        assertEquals("2001", association("IP-300").get("encounterId").getAsString());

        // A device this user may not associate: the app says so, and the device stays unassociated.
        Activity readOnly = scan(service, "BED-500");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(readOnly.getString(R.string.device_read_only_message), message.getText().toString());
        assertEquals(null, association("BED-500"));
    }

    /** The faux scanner reads {@code code}; returns the screen the app opens for it. */
    private Activity scan(ServiceController<ScanningService> service, String code) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.ixravio.scanning.faux.SCAN").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        idle();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        return open(awaitStarted(30000));
    }

    /** The server's active association of the device, or null. */
    private JsonObject association(String deviceId) {
        for (Map.Entry<String, JsonElement> e : server.data().getAsJsonObject("deviceAssociations").entrySet()) {
            if (deviceId.equals(e.getValue().getAsJsonObject().get("deviceId").getAsString())) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** Waits until the activity shows {@code text}. */
    public static void shows(Activity activity, String text) {
        try {
            waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(activity));
        }
    }

    /** Sets the Date and Time rows of the time screen to {@code when} through their pickers. */
    public static void pick(Activity activity, DateTime when) {
        shows(activity, "Date");
        click(activity, "Date");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.getYear(), when.getMonthOfYear() - 1, when.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, "Time");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.getHourOfDay(), when.getMinuteOfHour());
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the row or button that shows {@code text}. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row or button under {@code root} that shows {@code text}. */
    public static void click(View root, String text) {
        View view = find(root, shown -> shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        view.performClick();
    }
}
