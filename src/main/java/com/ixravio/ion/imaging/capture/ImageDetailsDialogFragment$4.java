package com.ixravio.ion.imaging.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.util.EncryptionException;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class ImageDetailsDialogFragment$4 implements Toolbar.OnMenuItemClickListener {
    public final ImageDetailsDialogFragment fragment;

    public ImageDetailsDialogFragment$4(ImageDetailsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the save item is handled. Every click returns false, so the toolbar treats it as
        // not consumed.
        if (menuItem.equals(fragment.saveMenuItem)) {
            int position = fragment.listView.getCheckedItemPosition();
            // Acts only when a checked row maps to a loaded content type, the same rule that
            // enables save.
            if (position != -1 && position < fragment.mediaContentTypes.size()) {
                Objects.requireNonNull(fragment.mediaContentTypes.get(position));
                if (fragment.getActivity() != null) {
                    SharedPreferences preferences = fragment.getActivity().getSharedPreferences("CAMERA_PREFERENCES_KEY", Context.MODE_PRIVATE);
                    Objects.requireNonNull(IonApplication.getInstance().getEncryption());
                    // The chosen content type id is kept encrypted, per user, for the next capture.
                    try {
                        byte[] encrypted = IonApplication.getInstance().getEncryption()
                                .encrypt(fragment.mediaContentTypes.get(position).getId().getBytes(StandardCharsets.UTF_8));
                        preferences.edit().putString("SELECTED_CONTENT_TYPE_KEY" + ImageDetailsDialogFragment.getPreferencesUserId(),
                                Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply();
                    } catch (EncryptionException exception) {
                        Logger.warn(fragment.getClass().getSimpleName(), "Could not save content type: " + exception.getMessage());
                    }
                } else {
                    Logger.warn(fragment.getClass().getSimpleName(),
                            "Could not save content type because the activity is null!");
                }

                // The trimmed title goes into the intent extra only if it differs from the title
                // first shown.
                String title = fragment.titleField.getText().toString().trim();
                if (!title.equals(fragment.originalTitle)) {
                    fragment.getActivity().getIntent().putExtra("IMAGE_DETAILS_TITLE_KEY", title);
                }

                for (ImageDetailsDialogFragment.ImageDetailsDialogListener listener : fragment.listeners) {
                    Objects.requireNonNull(fragment.mediaContentTypes.get(position));
                    // Listeners receive the untrimmed field text, not the trimmed title written to
                    // the intent.
                    listener.onImageDetailsSaved(fragment.mediaContentTypes.get(position).getId(), fragment.titleField.getText().toString());
                }

                // Runs after every listener has been notified.
                ImageDetailsDialogFragment.hideKeyboardAndDismiss(fragment);
            }
        }
        return false;
    }
}
