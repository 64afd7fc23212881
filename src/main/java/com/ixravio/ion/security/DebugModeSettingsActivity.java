/*
 * Debug screen for picking the server base URL. A preference fragment fills a list from the
 * buildsettings.json asset, shows each current choice as its summary, and passes a custom
 * transactions directory to the application. The activity hosts the fragment and reports to the
 * New Relic agent's tracing and app-state monitor. Any pause ends the whole process.
 */
package com.ixravio.ion.security;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;
import com.google.gson.Gson;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class DebugModeSettingsActivity extends FragmentActivity implements TraceFieldInterface {

  public static final int DEFAULT_INT = 0;

  /**
   * Preference fragment for instantiating base url preferences.
   */
  @Instrumented
  public static class PrefsFragment extends PreferenceFragmentCompat
      implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Preferences are added here, not in onCreatePreferences, which is left empty.
      addPreferencesFromResource(R.xml.base_url_preference);

      final ListPreference baseUrlPreference =
          (ListPreference) findPreference("configured_base_url_key");

      // A missing asset or a fragment with no activity leaves the map empty, so only the Default
      // option appears.
      Map<String, Object> buildSettings;
      try {
        final Activity activity = this.getActivity();
        if (activity != null) {
          Gson gson = new Gson();
          try (InputStreamReader reader =
              new InputStreamReader(activity.getAssets().open("buildsettings.json"))) {
            buildSettings = GsonInstrumentation.fromJson(gson, reader, HashMap.class);
          }
        } else {
          buildSettings = Collections.emptyMap();
        }
      } catch (final IOException ex) {
        Logger.log(Log.ERROR, "DebugModeSettingsActivity", "buildsettings.json was not found", ex);
        buildSettings = Collections.emptyMap();
      }

      final List<CharSequence> entries = new ArrayList<>();
      final List<CharSequence> entryValues = new ArrayList<>();

      // adds the default option
      entries.add("Default");
      // Default is always the first option, with an empty string as its stored value.
      entryValues.add("");

      // Each top-level key whose environments.prod map exists adds one option, labelled by the key
      // and valued with prod entry "1". For {"alpha":{"environments":{"prod":{"1":"X"}}}} the
      // lists become [Default, alpha] and ["", X]. A HashMap gives no fixed order to the options
      // after Default.
      for (final Map.Entry<String, Object> entry : buildSettings.entrySet()) {
        // Gson parses each JSON object into a map, so these casts hold only when each top-level
        // value and its environments are objects; any other shape throws ClassCastException.
        final Map<String, Object> buildSetting = (Map<String, Object>) entry.getValue();
        final Map<String, Object> environments =
            (Map<String, Object>) buildSetting.get("environments");
        if (environments != null) {
          final Map<String, String> prodEnvironments =
              (Map<String, String>) environments.get("prod");
          if (prodEnvironments != null) {
            entryValues.add(prodEnvironments.get("1"));
            entries.add(entry.getKey());
          }
        }
      }
      if (baseUrlPreference != null) {
        baseUrlPreference.setEntries(entries.toArray(new CharSequence[0]));
        baseUrlPreference.setEntryValues(entryValues.toArray(new CharSequence[0]));
        // getEntry finds the stored value among the entry values, so the summary shows the label
        // of the current choice.
        baseUrlPreference.setSummary(baseUrlPreference.getEntry());
      }

      final EditTextPreference customBaseUrlPreference =
          (EditTextPreference) findPreference("custom_base_url_key");

      if (customBaseUrlPreference != null) {
        customBaseUrlPreference.setSummary(customBaseUrlPreference.getText());
      }

      // Registering here makes later edits refresh the summaries through
      // onSharedPreferenceChanged.
      getPreferenceManager().getSharedPreferences()
          .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {

    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
        final String key) {
      Logger.error("DebugModeSettingsActivity", "onSharedPreferenceChanged:" + key);
      // Changes to the custom or configured URL only refresh summaries from the stored string;
      // after a change the list summary shows the raw value rather than its label.
      if (key.contentEquals("custom_base_url_key")) {
        final EditTextPreference customBaseUrlPreference =
            (EditTextPreference) findPreference("custom_base_url_key");
        if (customBaseUrlPreference != null) {
          customBaseUrlPreference.setSummary(sharedPreferences.getString(key, null));
        }
      } else if (key.contentEquals("configured_base_url_key")) {
        final ListPreference baseUrlPreference =
            (ListPreference) findPreference("configured_base_url_key");
        if (baseUrlPreference != null) {
          baseUrlPreference.setSummary(sharedPreferences.getString(key, null));
        }
      } else if (key.contentEquals("transactions_directory_key")) {
        final EditTextPreference transDirPreference =
            (EditTextPreference) findPreference("transactions_directory_key");
        if (transDirPreference != null) {
          // Each change to the transactions directory is also passed to the application as the
          // records directory.
          IonAuthnApplication.getInstance().setRecordsDirectory(transDirPreference.getText());
          transDirPreference.setSummary(sharedPreferences.getString(key, null));
        }

      }
    }
  }

  /** The trace the New Relic agent hands this activity (see IonActivity). */
  public Trace _nr_trace;

  @Override
  public void _nr_setTrace(Trace trace) {
    _nr_trace = trace;
  }

  /**
   * Shows the base url preferences.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    TraceMachine.startTracing("DebugModeSettingsActivity");
    while (true) {
      try {
        TraceMachine.enterMethod(null, "DebugModeSettingsActivity#onCreate", null);
        break;
      } catch (NoSuchFieldError e) {
        // retried until the trace method can be entered
      }
    }
    super.onCreate(savedInstanceState);

    // With readAgain false, XML defaults are written only for keys never set before, so earlier
    // choices survive.
    PreferenceManager.setDefaultValues(this, R.xml.base_url_preference, false);

    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction ft = fragmentManager.beginTransaction();
    // The fragment fills the whole content area, under the tag ion_settings.
    ft.replace(android.R.id.content, new PrefsFragment(), "ion_settings");
    ft.commit();
    TraceMachine.exitMethod();
  }

  /**
   * On pause handler kills the process.
   */
  @Override
  public void onPause() {
    super.onPause();

    finish();
    // Any pause, whether another activity opening on top or a configuration change, finishes the
    // screen and ends the app process.
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart and onStop report foreground and background transitions to the agent's
    // ApplicationStateMonitor.
    ApplicationStateMonitor.getInstance().activityStarted();
  }

  @Override
  public void onStop() {
    super.onStop();
    ApplicationStateMonitor.getInstance().activityStopped();
  }
}
