/*
 * Registers the camera permission and its group with Robolectric's package manager, denies it, and
 * drives the permission screen through a refused answer and then a granted one. The screen's
 * request is read from its shadow. The answers are delivered by calling onRequestPermissionsResult
 * directly, because Robolectric does not deliver them on its own.
 */
package com.ixravio.ion.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.view.View;

import com.ixravio.ion.security.GettingStartedActivity;
import com.ixravio.ion.security.PermissionActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Without the camera permission the app asks for it; denied, it explains; granted, the app goes on. */
public class PermissionTest extends AppTestBase {
    @Test
    public void asksForMissingPermission() {
        // The device's definition of the camera permission and its group, which Robolectric lacks.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.group = "android.permission-group.CAMERA";
        // Dangerous protection makes it a runtime permission the app must ask for.
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(packages).addPermissionInfo(camera);
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = camera.group;
        // This label is the Camera text the denial explanation is expected to show.
        group.nonLocalizedLabel = "Camera";
        group.icon = android.R.drawable.ic_menu_camera;
        shadowOf(packages).addPermissionGroupInfo(group);
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        // Denied, so the screen's permission check fails on launch and it requests CAMERA.
        system.denyPermissions(Manifest.permission.CAMERA);
        PermissionActivity screen = launch(PermissionActivity.class);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked);

        screen.onRequestPermissionsResult(134, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settingsButton).getVisibility());
        // The screen's texts are the failure message, so a failing run shows what was on screen.
        assertTrue(texts(screen).toString(), texts(screen).contains("Camera"));

        // Granted before the callback, so any recheck of the permission by the screen also sees it
        // held.
        system.grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(134, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(follow(screen, GettingStartedActivity.class).isFinishing());
    }
}
