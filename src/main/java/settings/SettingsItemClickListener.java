/*
 * Maps a tap in the settings list to an action by comparing the row's visible text with six labels
 * captured at construction. Pin create, change and delete go to the pin manager. Lock and logout
 * go to the activity's authentication manager, and about opens the about screen. Text that matches
 * none of the labels runs no action but still finishes the activity.
 */
package settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixravio.android.orion.SettingsActivity;
import com.ixravio.ion.security.AboutAppActivity;
import com.ixravio.ion.security.authentication.pin.PinManager;

/**
 * Handles clicks on the items of the settings list.
 */
public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingsActivity activity;
    /**
     * Labels are compared with exact, case-sensitive equals. If two labels are equal, only the one
     * checked first in the if chain ever runs.
     */
    public final String createLabel;
    public final String changeLabel;
    public final String deleteLabel;
    public final String aboutLabel;
    public final String lockLabel;
    public final String logoutLabel;

    public SettingsItemClickListener(
        SettingsActivity activity,
        String createLabel,
        String changeLabel,
        String deleteLabel,
        String aboutLabel,
        String lockLabel,
        String logoutLabel) {
        this.activity = activity;
        this.createLabel = createLabel;
        this.changeLabel = changeLabel;
        this.deleteLabel = deleteLabel;
        this.aboutLabel = aboutLabel;
        this.lockLabel = lockLabel;
        this.logoutLabel = logoutLabel;
    }

    // Runs the action matching the clicked label; the about and logout actions keep the activity open.
    @Override
    public void onItemClick(
        AdapterView<?> adapterView, View view, int position, long id) {
        SettingsActivity settingsActivity = activity;
        String create = createLabel;
        String change = changeLabel;
        String delete = deleteLabel;
        String about = aboutLabel;
        String lock = lockLabel;
        String logout = logoutLabel;

        // Starts true, so pin, lock and unmatched clicks all end by finishing the activity.
        boolean shouldFinish = true;
        // Each row must contain a TextView with id android.R.id.text1, as the platform's simple
        // list item layouts do; otherwise findViewById returns null and this line throws.
        String item = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
        if (item.equals(create)) {
            PinManager.Factory.getInstance().startCreatePin(
                settingsActivity);
        } else if (item.equals(change)) {
            PinManager.Factory.getInstance().startChangePin(settingsActivity);
        } else if (item.equals(delete)) {
            PinManager.Factory.getInstance().startDeletePin(settingsActivity);
        } else if (item.equals(about)) {
            settingsActivity.startActivity(new Intent(settingsActivity, AboutAppActivity.class));
            shouldFinish = false;
        } else if (item.equals(lock)) {
            settingsActivity.getAuthenticationManager().lockSession(settingsActivity);
        } else if (item.equals(logout)) {
            settingsActivity.getAuthenticationManager().userInitiatedLogout(settingsActivity);
            shouldFinish = false;
        }
        if (shouldFinish) {
            settingsActivity.finish();
        }
    }
}
