/*
 * Shows an About screen with the app name, the version and a localized build date and time, and
 * wires its buttons to click listeners. The eIFU button and its companion view are hidden unless
 * the build setting enableCEMarking reads as true. Back and the action bar's up arrow both finish
 * the activity.
 */
package com.ixravio.ion.security;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixravio.ion.app.AppUtils;
import com.ixravio.ion.util.TimeCalculator;
import com.ixravio.nursing.nursing.R;
import app.ui.actions.ActionBarClickListener;
import app.ui.actions.AboutClickListener;

import java.text.SimpleDateFormat;

public class AboutAppActivity extends IonActivity {

  public static final int DEFAULT_INT = 0;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_app);
    final View licenseView = findViewById(R.id.abtapp_btn_license);
    final View acknowledgementsView = findViewById(R.id.abtapp_btn_acknowledgements);
    final View patentsView = findViewById(R.id.abtapp_btn_patents);
    final View eifuView = findViewById(R.id.abtapp_btn_eIFU);
    final TextView appNameView = findViewById(R.id.abtapp_txvw_app_name);
    final TextView versionView = findViewById(R.id.abtapp_txvw_version_val);
    final TextView builddateView = findViewById(R.id.abtapp_txvw_builddate_val);

    licenseView.setOnClickListener(new ActionBarClickListener(this, 1));
    acknowledgementsView.setOnClickListener(
        new AboutClickListener(this, 1));
    patentsView.setOnClickListener(new PatentsLinkClickListener(this));
    String enabledCEMarking = IonApplication.getInstance().getBuildSettings().getSetting("enableCEMarking");
    // Boolean.parseBoolean ignores case, so "TRUE" keeps the eIFU row visible while "yes" or a
    // missing setting hides it; INVISIBLE, not GONE, keeps the row's space in the layout.
    if (enabledCEMarking == null || !Boolean.parseBoolean(enabledCEMarking)) {
      eifuView.setVisibility(View.INVISIBLE);
      findViewById(R.id.abtapp_vw_eIFU).setVisibility(View.INVISIBLE);
    }

    appNameView.setText(AppUtils.getAppLabel(this));
    versionView.setText(AppUtils.getVersionName(this));
    try {
      final String buildDate = AppUtils.getBuildDate(this);
      // The date part uses the device's localized short date pattern. The time part uses HH:mm on
      // 24-hour devices (14:05) and h:mm a otherwise (2:05 PM). The datetimeformat string joins
      // the two, and the result is trimmed.
      final String dateFormat = ((SimpleDateFormat) DateFormat.getDateFormat(this))
          .toLocalizedPattern();
      builddateView.setText(
          getString(R.string.datetimeformat,
              TimeCalculator.formatDateTime(this, dateFormat, buildDate, null, false, true),
              TimeCalculator.formatDateTime(this, DateFormat.is24HourFormat(this) ? "HH:mm" : "h:mm a", buildDate,
                  null,
                  true, true)).trim());
    } catch (final TimeCalculator.DateTimeException e) {
      // Just display raw date string without formatting if parsing or date formatting exception
      // happens
      builddateView.setText(AppUtils.getBuildDate(this));
    }

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // A transparent icon keeps the action bar from showing an app icon beside the up arrow.
      actionBar.setIcon(android.R.color.transparent);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
