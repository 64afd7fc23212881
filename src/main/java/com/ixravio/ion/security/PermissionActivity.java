/*
 * Turns the results of a permission request into a list of the groups of the denied permissions,
 * one row per group with its icon and label, followed by a plural explanation naming the app and a
 * settings button. onCreate inflates the layout and binds the views through ViewHolder, and
 * onRequestPermissionsResult writes into those views, so onCreate must have run first. Denied
 * permissions are mapped to groups through permissionGroupMap and the package manager. When none
 * of them resolve, the views are hidden and the activity finishes. buttonState is carried across
 * recreation through the saved instance state.
 */
package com.ixravio.ion.security;

import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the permission groups of the requested permissions that were not granted, together with
 * an explanation and a settings button. When there is nothing to show, the activity finishes.
 */
public class PermissionActivity extends IonActivity {

    // Maps each permission to the permission group that is shown for it.
    public static final HashMap<String, String> permissionGroupMap = new HashMap<String, String>() {{
        // Several permissions share one group, so in onRequestPermissionsResult they collapse into
        // a single row. A permission missing from this map is looked up with an empty group name
        // instead.
        put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
        put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
        put("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
        put("android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");
        put("android.permission.SEND_SMS", "android.permission-group.SMS");
        put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
        put("android.permission.READ_SMS", "android.permission-group.SMS");
        put("android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
        put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
        put("android.permission.READ_CELL_BROADCASTS", "android.permission-group.SMS");
        put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        put("android.permission.ACCESS_MEDIA_LOCATION", "android.permission-group.STORAGE");
        put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
        put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
        put("android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission-group.LOCATION");
        put("android.permission.READ_CALL_LOG", "android.permission-group.CALL_LOG");
        put("android.permission.WRITE_CALL_LOG", "android.permission-group.CALL_LOG");
        put("android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.CALL_LOG");
        put("android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
        put("android.permission.READ_PHONE_NUMBERS", "android.permission-group.PHONE");
        put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
        put("com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission-group.PHONE");
        put("android.permission.USE_SIP", "android.permission-group.PHONE");
        put("android.permission.ANSWER_PHONE_CALLS", "android.permission-group.PHONE");
        put("android.permission.ACCEPT_HANDOVER", "android.permission-group.PHONE");
        put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
        put("android.permission.ACTIVITY_RECOGNITION", "android.permission-group.ACTIVITY_RECOGNITION");
        put("android.permission.CAMERA", "android.permission-group.CAMERA");
        put("android.permission.BODY_SENSORS", "android.permission-group.SENSORS");
        // GET_ACCOUNTS is shown as part of the CONTACTS group
        put("android.permission.GET_ACCOUNTS", "android.permission-group.CONTACTS");
    }};

    /**
     * Written to and read back from the saved state under "buttonStateKey", so its value survives
     * recreation of the activity.
     */
    public boolean buttonState;
    /**
     * Set in onCreate, and onRequestPermissionsResult dereferences it, so it must be non-null by
     * the time results arrive.
     */
    public transient ViewHolder viewHolder;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions_screen);
        // ViewHolder throws IllegalArgumentException if any of its five views is missing from
        // permissions_screen, so the layout must keep all of those ids.
        this.viewHolder = new ViewHolder(findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.permissions_title);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PackageManager packageManager = getPackageManager();
        // Keyed by the group's display label, with the group's icon resource id as the value. For
        // example, denied READ_CONTACTS and WRITE_CONTACTS both resolve to the CONTACTS label and
        // end up as one entry, so one row.
        Map<String, Integer> permissionGroups = new HashMap<>();

        // grantResults is indexed in step with permissions, so both arrays are expected to have
        // the same length.
        for (int i = 0; i < permissions.length; i++) {
            // Do not add the permission to the map if it is granted as we only care about the permissions that are NOT granted
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                try {
                    // The returned info is not kept. The call matters because an unknown
                    // permission name throws NameNotFoundException, which skips that permission
                    // through the catch below.
                    packageManager.getPermissionInfo(permissions[i], PackageManager.GET_META_DATA);
                    String permissionGroup = permissionGroupMap.get(permissions[i]);
                    if (permissionGroup == null) {
                        permissionGroup = "";
                    }

                    // A failure here or in the lookup above only logs and skips this permission,
                    // so a permission whose group cannot be resolved adds no row.
                    final PermissionGroupInfo info = packageManager.getPermissionGroupInfo(permissionGroup, PackageManager.GET_META_DATA);

                    final CharSequence label = info.loadLabel(packageManager);
                    // info.icon is a drawable resource id, and it is loaded for each row below.
                    permissionGroups.put((String) label, info.icon);
                } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                    Logger.debug("PermissionActivity", "Permission name was not found or an error occurred retrieving the permission or group");
                }
            }
        }

        // The map is empty when every permission was granted or when none of the denied ones
        // resolved to a group, so there is nothing to explain.
        if (permissionGroups.isEmpty()) {
            this.viewHolder.container.setVisibility(View.GONE);
            this.viewHolder.settingsButton.setVisibility(View.GONE);
            finish();
        } else {
            // Remove all the permission group items in the list so we don't create duplicates every time this runs
            this.viewHolder.permissionList.removeAllViews();
            // HashMap iteration order is unspecified, so the rows do not necessarily follow the
            // order of the request.
            for (Map.Entry<String, Integer> entry : permissionGroups.entrySet()) {
                TextView permissions_list = new TextView(this);
                // A null drawable still yields a row with text only, and the tint is applied only
                // when an icon loaded.
                Drawable icon = ContextCompat.getDrawable(this, entry.getValue());
                if (icon != null) {
                    icon.setTint(ContextCompat.getColor(this, R.color.ContentActive));
                }

                permissions_list.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                // This padding is given in pixels, not in density-independent units.
                permissions_list.setCompoundDrawablePadding(16);

                permissions_list.setGravity(Gravity.CENTER_VERTICAL);
                permissions_list.setText(entry.getKey());
                this.viewHolder.permissionList.addView(permissions_list);
            }

            // The group count picks the plural form and is also passed as the second format
            // argument after the app's label. With two groups, the quantity is 2 and the arguments
            // are the label and 2.
            String explanation = getResources().getQuantityString(R.plurals.permissions_explanation, permissionGroups.size(), packageManager.getApplicationLabel(getApplicationInfo()), permissionGroups.size());
            this.viewHolder.explanation.setText(explanation);

            this.viewHolder.container.setVisibility(View.VISIBLE);
            this.viewHolder.settingsButton.setVisibility(View.VISIBLE);
            // A new listener is attached each time results arrive, replacing the previous one on
            // the same button.
            this.viewHolder.settingsButton.setOnClickListener(new PermissionOrBiometricClickListener(this, 0));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this only with a non-null bundle, so the key is read directly, and a
        // missing key yields false.
        this.buttonState  = savedInstanceState.getBoolean("buttonStateKey");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("buttonStateKey", this.buttonState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the five views of permissions_screen, each looked up once from the content view.
     */
    public static class ViewHolder {

        public FrameLayout container;
        public TextView header;
        public LinearLayout permissionList;
        public TextView explanation;
        public Button settingsButton;

        public ViewHolder(final View view) {
            this.container = view.findViewById(R.id.permission_container);
            this.header = view.findViewById(R.id.permissionHeader);
            this.permissionList = view.findViewById(R.id.permissionList);
            this.explanation = view.findViewById(R.id.permissionExplanation);
            this.settingsButton = view.findViewById(R.id.settingsButton);

            // Failing at construction makes a layout that lacks any of these ids fail in onCreate,
            // rather than later when a result arrives.
            if (this.container == null || this.header == null || this.permissionList == null || this.explanation == null || this.settingsButton == null) {
                throw new IllegalArgumentException("Not all views could be found");
            }
        }

    }
}
