/*
 * Builds a settings menu as a plain text list once authentication has finished creating the
 * activity. The entries depend on whether the signed-in user has a PIN and whether SSO is on.
 * Clicks go to a SettingsItemClickListener that is given every label. The action bar's up button
 * acts as back.
 */
package com.ixravio.android.orion;

import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;

import settings.SettingsItemClickListener;

import java.util.ArrayList;

@Deprecated
public class SettingsActivity extends IonAuthnActivity {
    /** The mode in which the settings open. */
    public static final int DEFAULT_MODE = 0;

    @Override // com.ixravio.ion.security.IonAuthnActivity
    public void onAuthnCreate() {
        super.onAuthnCreate();
        setContentView(R.layout.activity_settings);
        // The list entries are plain strings, so clicks can only be told apart by the label text.
        ListView listView = (ListView) findViewById(R.id.ionSettingsListView);
        String string = getString(R.string.pin_setup_create_pin_header);
        String string2 = getString(R.string.pin_setup_change_pin_header);
        String string3 = getString(R.string.pin_setup_remove_pin_header);
        String string4 = getString(R.string.about_app_activity_title);
        String string5 = getString(R.string.lock_session_option);
        String string6 = getString(R.string.logout);
        ArrayList arrayList = new ArrayList();
        // "Create PIN" appears only when a session response and its user both exist and the user
        // has no PIN. If the response or user is null, the change and remove options appear
        // instead.
        if (IonAuthnSessionUtils.getAuthnResponse() != null && IonAuthnSessionUtils.getAuthnResponse().getUser() != null && !IonAuthnSessionUtils.getAuthnResponse().getUser().hasPin()) {
            arrayList.add(string);
        } else {
            arrayList.add(string2);
            arrayList.add(string3);
        }
        // The order is: the PIN entries, about, then lock session if SSO is on, with logout always
        // last.
        arrayList.add(string4);
        if (IonAuthnApplication.isSSOEnabled()) {
            arrayList.add(string5);
        }
        arrayList.add(string6);
        // The listener gets all six labels, including any that were not added to the list.
        listView.setOnItemClickListener(new SettingsItemClickListener(this, string, string2, string3, string4, string5, string6));
        listView.setAdapter(new ArrayAdapter(this, 17367043, arrayList));
        // Guarded because an activity whose theme has no action bar returns null here.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up button enabled in onAuthnCreate. Here it acts as back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
