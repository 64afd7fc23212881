package com.ixravio.ion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.ixravio.ion.security.DebugModeSettingsActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.nursing.nursing.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

/** A debug build adds a launcher shortcut to the debug settings, where a base URL from the build settings is chosen. */
public class DebugSettingsTest extends AppTestBase {
    @Test
    public void debugShortcutChoosesBaseUrl() {
        IonAuthnApplication app = IonAuthnApplication.getInstance();
        // Plays a debug build: the start-up as it runs with enableDebugSettings true in buildsettings.json.
        app.isDebug = true;
        app.setupAuthentication();

        ShortcutInfo shortcut = app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0);
        assertEquals("Debug Settings", shortcut.getShortLabel().toString());
        DebugModeSettingsActivity screen = (DebugModeSettingsActivity) open(shortcut.getIntent());
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentByTag("ion_settings");
        ListPreference baseUrl = prefs.findPreference("configured_base_url_key");
        assertTrue(Arrays.asList(baseUrl.getEntries()).contains(app.getPackageName()));

        String url = "http://127.0.0.1:" + PORT;
        baseUrl.setValue(url);
        assertEquals(url, PreferenceManager.getDefaultSharedPreferences(app).getString("configured_base_url_key", null));
        assertEquals(url, baseUrl.getSummary().toString());
    }
}
