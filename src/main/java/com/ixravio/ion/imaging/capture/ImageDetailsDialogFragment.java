/*
 * Lets the user pick a content type from a list and edit a title for a captured image, then hands
 * both to registered listeners. The list is built from a response cached in a static field of
 * MediaContentTypesRetriever. The last chosen type is restored from per-user encrypted shared
 * preferences. The toolbar's save item is enabled only while a checked row maps into
 * mediaContentTypes. On save, SaveMenuItemClickListener stores the chosen id encrypted, writes an
 * edited title back into the activity intent, notifies the listeners present at that moment, and
 * closes through hideKeyboardAndDismiss.
 */
package com.ixravio.ion.imaging.capture;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.EncryptionException;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Dialog fragment to allow the user to enter a title and content type for an image they have captured.
 */
public class ImageDetailsDialogFragment extends DialogFragment {
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Same value ListView returns from getCheckedItemPosition when no row is checked; also used as
     * the "no match" index while restoring a saved type.
     */
    private static final int NONE = -1;

    /**
     * Row i of the list view shows entry i here, so a checked position is used directly as an
     * index into this list.
     */
    public final List<MediaContentType> mediaContentTypes = Lists.newArrayList();
    public final List<ImageDetailsDialogListener> listeners = new ArrayList<>();
    public View rootView;
    public TextView titleField;
    /**
     * Title placed in the field when the view was created; save compares the trimmed title against
     * it to decide whether to write it back to the intent.
     */
    public String originalTitle;
    public ListView listView;
    /**
     * Stays null until onCreateView inflates the toolbar menu, which is why
     * updateSaveMenuItemEnabled checks it first.
     */
    public MenuItem saveMenuItem;

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog's own title bar is removed because the layout's toolbar carries the title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_details_dialog, container, false);
        final List<String> contentTypeDropdownOptions = new ArrayList<String>();
        MediaContentTypesResponse response;
        // The cached response is read under the retriever's class lock; a null response leaves the
        // list empty, so save can never be enabled.
        synchronized (MediaContentTypesRetriever.class) {
            response = MediaContentTypesRetriever.mediaContentTypesResponse;
        }
        // Cleared first so a recreated view does not append a second copy of every type.
        mediaContentTypes.clear();
        if (response != null) {
            for (MediaContentType mediaContentType : response.getContentType()) {
                mediaContentTypes.add(mediaContentType);
                contentTypeDropdownOptions.add(mediaContentType.getDisplay());
            }
        }

        titleField = (TextView)view.findViewById(R.id.image_info_title_field);
        // The default title is the current date and time in short style; a title stored earlier in
        // the activity's intent extras under IMAGE_DETAILS_TITLE_KEY replaces it.
        String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            date = bundle.getString("IMAGE_DETAILS_TITLE_KEY", date);
        }

        titleField.setText(date);
        originalTitle = titleField.getText().toString();

        listView = (ListView)view.findViewById(R.id.image_info_list_view);
        final ArrayAdapter<String> listAdapter =
                new ArrayAdapter<>(getActivity(), R.layout.content_type_list_item, contentTypeDropdownOptions);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click can change the checked row, so the save item's state is re-evaluated
                // after each one.
                updateSaveMenuItemEnabled();
            }
        });

        String contentTypeId = null;
        // The key is suffixed with the user's open id; with no user, string concatenation appends
        // "null", so every userless session shares one key.
        String preferencesKey = "SELECTED_CONTENT_TYPE_KEY" + getPreferencesUserId();
        String savedValue =
                getActivity().getSharedPreferences("CAMERA_PREFERENCES_KEY", Context.MODE_PRIVATE)
                        .getString(preferencesKey, "");
        // The empty default means nothing was saved for this user, so no row is preselected.
        if (savedValue.length() != 0) {
            try {
                // Reverses the save path: Base64 without line wraps, then decrypt, then UTF-8. On
                // EncryptionException contentTypeId stays null and the list opens with nothing
                // checked.
                byte[] bytes = Base64.decode(savedValue, Base64.NO_WRAP);
                savedValue = new String(IonApplication.getInstance().getEncryption().decrypt(bytes), Charsets.UTF_8);
                contentTypeId = savedValue;
            } catch (EncryptionException exception) {
                Logger.debug(getClass().getSimpleName(),
                        "Unable to decrypt value for key " + preferencesKey + ": " + exception.getMessage());
            }
        }

        if (contentTypeId != null) {
            int contentTypeSelectedIndex = NONE;
            // The loop does not stop at a match, so if ids repeat, the last matching row is the
            // one selected.
            for (int i = 0; i < mediaContentTypes.size(); i++) {
                Objects.requireNonNull(mediaContentTypes.get(i));
                if (contentTypeId.equals(mediaContentTypes.get(i).getId())) {
                    contentTypeSelectedIndex = i;
                }
            }

            if (contentTypeSelectedIndex >= 0) {
                listView.setItemChecked(contentTypeSelectedIndex, true);
                final View listItem = listAdapter.getView(contentTypeSelectedIndex, null, listView);
                final int centerHeight = listView.getHeight();
                final int itemHeight = listItem.getHeight();
                // Centres the row in the list: for a 400px list and 80px row the offset is 200 -
                // 40 = 160px from the top.
                int offset = centerHeight / 2 - itemHeight / 2;
                listView.setSelectionFromTop(contentTypeSelectedIndex, offset);
            }
        }

        rootView = view;

        final Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.image_details_title);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        // The close icon dismisses without saving anything or notifying listeners.
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));

        toolbar.inflateMenu(R.menu.save_menu);
        saveMenuItem = toolbar.getMenu().findItem(R.id.save_menu_item);
        // Sets the initial enabled state from any row preselected above.
        updateSaveMenuItemEnabled();
        toolbar.setOnMenuItemClickListener(new SaveMenuItemClickListener(this));

        // One-shot listener that sizes the dialog after the first layout, when the host's
        // demographics view has a height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes do not resize the window again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // If the fragment is already detached, there is no activity to measure against, so
                // it just closes.
                if (getActivity() == null) {
                    dismiss();
                    return;
                }

                int demographicsHeight =
                        getActivity().findViewById(R.id.demographics_container).getHeight();
                Dialog dialog = getDialog();
                if (dialog != null) {
                    // Shown as a dialog: full width, with height and y both set to screen height
                    // minus the demographics height. For example, 1920 - 300 gives 1620 for each.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    int height = point.y - demographicsHeight;
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.height = height;
                    params.y = height;
                    dialog.getWindow().setAttributes(params);
                } else {
                    // Embedded as a plain fragment: the content is pushed below the demographics
                    // area by padding instead.
                    rootView.setPadding(0, demographicsHeight, 0, 0);
                }
                // Re-checked after layout, once the list has settled its checked row.
                updateSaveMenuItemEnabled();
            }
        });
        return view;
    }

    /**
     * Hides the keypad and dismisses the given fragment, popping the back stack when it is not shown as a dialog
     *
     * @param fragment the fragment to dismiss
     */
    public static void hideKeyboardAndDismiss(ImageDetailsDialogFragment fragment) {
        // Only an embedded fragment is popped from the back stack, and only before state is saved,
        // since popping after that raises a state-loss exception.
        if (fragment.getDialog() == null
                && !fragment.getActivity().getSupportFragmentManager().isStateSaved()) {
            fragment.getFragmentManager().popBackStack();
        }

        InputMethodManager imm =
                (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the title field's window token, the view that can hold the keyboard.
        imm.hideSoftInputFromWindow(fragment.titleField.getWindowToken(), 0);

        fragment.dismiss();
    }

    /**
     * Update menu item enabled/disabled
     */
    public void updateSaveMenuItemEnabled() {
        // Before the toolbar menu exists there is nothing to update.
        if (saveMenuItem != null) {
            int position = listView.getCheckedItemPosition();
            // Enabled only for a checked row that indexes into mediaContentTypes; no selection or
            // an out-of-range position disables it.
            if (position != NONE && position < mediaContentTypes.size()) {
                saveMenuItem.setEnabled(true);
            } else {
                saveMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * @return the current user's open id, or null if there is no user
     */
    public static String getPreferencesUserId() {
        // Callers append the result to a preferences key, so a missing user still yields a usable,
        // shared key.
        User user = IonAuthnSessionUtils.getCurrentUser();
        if (user != null) {
            return user.getOpenId();
        } else {
            Logger.warn(ImageDetailsDialogFragment.class.getSimpleName(),
                    "Could not generate a unique preferences id since user does not exist!");
            return null;
        }
    }

    public void addImageDetailsDialogListener(ImageDetailsDialogListener listener) {
        listeners.add(listener);
    }

    /**
     * Receives the chosen type's id and the title field's text exactly as typed, without trimming.
     */
    public interface ImageDetailsDialogListener {
        void onImageDetailsSaved(String mediaContentTypeId, String title);
    }

    @Override public void onStop() {
        super.onStop();
    }

    public static class CloseClickListener implements View.OnClickListener {
        public final ImageDetailsDialogFragment fragment;

        public CloseClickListener(ImageDetailsDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            ImageDetailsDialogFragment.hideKeyboardAndDismiss(fragment);
        }
    }

    public static class SaveMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        public final ImageDetailsDialogFragment fragment;

        public SaveMenuItemClickListener(ImageDetailsDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Reacts only to the save item; the method returns false in every case.
            if (menuItem.equals(fragment.saveMenuItem)) {
                int position = fragment.listView.getCheckedItemPosition();
                // Same guard as updateSaveMenuItemEnabled, so a stale enabled state cannot index
                // past the list.
                if (position != NONE && position < fragment.mediaContentTypes.size()) {
                    Objects.requireNonNull(fragment.mediaContentTypes.get(position));
                    if (fragment.getActivity() != null) {
                        SharedPreferences preferences = fragment.getActivity().getSharedPreferences("CAMERA_PREFERENCES_KEY", Context.MODE_PRIVATE);
                        Objects.requireNonNull(IonApplication.getInstance().getEncryption());
                        // The chosen content type id is kept encrypted, per user, for the next capture.
                        try {
                            byte[] encrypted = IonApplication.getInstance().getEncryption()
                                    .encrypt(fragment.mediaContentTypes.get(position).getId().getBytes(StandardCharsets.UTF_8));
                            // Built the same way as the key read in onCreateView, so the next
                            // capture by this user preselects this type.
                            preferences.edit().putString("SELECTED_CONTENT_TYPE_KEY" + ImageDetailsDialogFragment.getPreferencesUserId(),
                                    Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply();
                        } catch (EncryptionException exception) {
                            // A failed encryption only skips remembering the type; the title and
                            // listeners are still handled below.
                            Logger.warn(fragment.getClass().getSimpleName(), "Could not save content type: " + exception.getMessage());
                        }
                    } else {
                        Logger.warn(fragment.getClass().getSimpleName(),
                                "Could not save content type because the activity is null!");
                    }

                    String title = fragment.titleField.getText().toString().trim();
                    // Only an edited title is stored in the intent, where the next dialog opened
                    // on this activity picks it up as its default.
                    if (!title.equals(fragment.originalTitle)) {
                        fragment.getActivity().getIntent().putExtra("IMAGE_DETAILS_TITLE_KEY", title);
                    }

                    for (ImageDetailsDialogFragment.ImageDetailsDialogListener listener : fragment.listeners) {
                        Objects.requireNonNull(fragment.mediaContentTypes.get(position));
                        // Each listener receives the untrimmed field text, while the intent above
                        // stores the trimmed form.
                        listener.onImageDetailsSaved(fragment.mediaContentTypes.get(position).getId(), fragment.titleField.getText().toString());
                    }

                    // Listeners are notified before the fragment is dismissed and the keyboard
                    // hidden.
                    ImageDetailsDialogFragment.hideKeyboardAndDismiss(fragment);
                }
            }
            return false;
        }
    }
}
