/*
 * Lets the user pick one voice contact option of a contact to call. The static show method keeps
 * only the contact's VOICE options that have a number. It then reports that no option exists,
 * reports the single option directly, or creates this fragment with the filtered list in its
 * arguments. Once attached, the fragment takes its callbacks from the host activity, or falls back
 * to launching a call intent itself. It reads the list back in onCreate and shows it through an
 * adapter backed by that same list, so clicked positions map straight to options.
 */
package com.ixravio.careaware.connect.contacts.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.ContactOption;
import com.ixravio.careaware.connect.contacts.model.ContactOptionProtocol;
import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert dialog for presenting a choice of contact options to call
 *
 */
@Instrumented
public class ContactOptionSelectionDialog extends DialogFragment implements TraceFieldInterface {
    /**
     * Index of the option returned when only one option is available.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * A callback interface implemented by contexts that want to be notified of a dismissal,
     * or receive the selected ContactOption
     */
    public interface Callbacks {
        /**
         * Used when a ContactOption is selected.
         *
         * @param contactOption the ContactOption selected
         */
        void onContactOptionSelected(ContactOption contactOption);

        /**
         * Used when the dialog is dismissed.
         */
        void onDismissed();

        /**
         * Used when there is no ContactOption available.
         *
         * @param throwable the throwable, if any that occurred
         */
        void onNoContactOptionAvailable(Throwable throwable);
    }

    /**
     * Trace object set through _nr_setTrace for the New Relic instrumentation interface.
     */
    public Trace _nr_trace;
    /**
     * Set in onAttach. The callbacks chosen in show are local to that method and are not handed to
     * the fragment.
     */
    private Callbacks callbacks;
    /**
     * Read from the arguments in onCreate and also used as the adapter's backing list, so adapter
     * positions are indices into it.
     */
    private List<ContactOption> filteredOptions;
    private static final String KEY_CONTACT_OPTIONS = "key_contact_options";
    private static final String TAG = "ContactOptionSelectionDialog";

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    /**
     * Show a dialog with the voice options to call
     *
     * @param contact the contact to get options from
     * @param context the context to handle any events that need to be fired and show the dialog
     */
    public static void show(Contact contact, final AppCompatActivity context) {
        ContactOptionProtocol protocol = ContactOptionProtocol.VOICE;
        Preconditions.checkNotNull(contact, "Contact cannot be null while trying to access its contact options");
        Preconditions.checkNotNull(context, "Context cannot be null while trying to show a dialog for contact options");
        List<ContactOption> filteredOptions = new ArrayList<>();

        for(ContactOption contactOption : contact.getContactOptions()) {
            // An option qualifies only when its protocol equals VOICE and its number is neither
            // null nor empty; TextUtils.isEmpty covers both cases.
            if((protocol == null || protocol.equals(contactOption.getProtocol())) && !TextUtils.isEmpty(contactOption.getNumber())) {
                filteredOptions.add(contactOption);
            }
        }

        Callbacks callbacks;

        // An activity that implements Callbacks decides what happens. Otherwise a selected option
        // is turned into a call intent and launched, and the other two events are ignored.
        if (context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        } else {
            Logger.debug(TAG, "Passed context is not callback. Handling call intents by self");
            callbacks = new Callbacks() {
                @Override
                public void onContactOptionSelected(ContactOption contactOption) {
                    Intent intent = ContactUtil.createCallIntent(context, contactOption);
                    ContactUtil.launchIntentOrShowDialog(context, intent);
                }

                @Override
                public void onNoContactOptionAvailable(Throwable e) {
                    // No-op
                }

                @Override
                public void onDismissed() {
                    // No-op
                }
            };
        }

        // With zero qualifying options, onNoContactOptionAvailable is called with null and nothing
        // is shown. With one option, the dialog is skipped and that option is selected at
        // DEFAULT_INDEX. With two or more, the dialog is shown.
        if (filteredOptions.isEmpty()) {
            Logger.error(TAG, "filtered list is empty, returning.");
            callbacks.onNoContactOptionAvailable(null);
        } else if (filteredOptions.size() == 1) {
            Logger.debug(TAG, "onCreate(): filtered list has a single item. Returning it.");
            callbacks.onContactOptionSelected(filteredOptions.get(DEFAULT_INDEX));
        } else {
            ContactOptionSelectionDialog dialogFragment = new ContactOptionSelectionDialog();
            Bundle bundle = new Bundle();
            // The list travels as parcelables in the fragment arguments, so onCreate can read it
            // back, including after the fragment is recreated.
            bundle.putParcelableArrayList(KEY_CONTACT_OPTIONS, Lists.newArrayList(filteredOptions));
            dialogFragment.setArguments(bundle);
            dialogFragment.show(context.getSupportFragmentManager(), "ContactOptionSelectionDialog");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Callbacks are resolved again here because the fragment created in show carries none, and
        // a recreated fragment needs them too.
        if (context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        } else {
            Logger.debug(TAG, "Activity is not the callback. Handling call intents by self");
            // getActivity is read after super.onAttach, when the host is already set. The fallback
            // places calls from that host.
            final FragmentActivity host = getActivity();
            callbacks = new Callbacks() {
                @Override
                public void onContactOptionSelected(ContactOption contactOption) {
                    Intent intent = ContactUtil.createCallIntent(host, contactOption);
                    ContactUtil.launchIntentOrShowDialog(host, intent);
                }

                @Override
                public void onNoContactOptionAvailable(Throwable e) {
                    // No-op
                }

                @Override
                public void onDismissed() {
                    // No-op
                }
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceMachine.startTracing("ContactOptionSelectionDialog");
        // New Relic tracing. A NoSuchFieldError from enterMethod is swallowed so that creation
        // continues.
        try {TraceMachine.enterMethod(null, "ContactOptionSelectionDialog#onCreate", null);
        } catch (NoSuchFieldError e) {}
        // Makes the fragment display the dialog from onCreateDialog instead of an embedded view.
        setShowsDialog(true);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // The options arrive only through the arguments set in show.
        if (bundle != null && bundle.containsKey(KEY_CONTACT_OPTIONS)) {
            filteredOptions = bundle.getParcelableArrayList(KEY_CONTACT_OPTIONS);
        }
        TraceMachine.exitMethod();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.choose_number);

        ContactOptionSelectionAdapter adapter = new ContactOptionSelectionAdapter();
        // Clicking row i selects filteredOptions.get(i). AlertDialog list clicks also dismiss the
        // dialog, so onDismiss follows a selection.
        dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Logger.debug(TAG, "onCreateDialog::adapter onClick(): called!");
                callbacks.onContactOptionSelected(filteredOptions.get(i));
            }
        });

        return dialogBuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including the one after a row is chosen, so callbacks receive
        // onDismissed after onContactOptionSelected.
        callbacks.onDismissed();
    }

    public class ContactOptionSelectionAdapter extends ArrayAdapter<ContactOption> {
        public ContactOptionSelectionAdapter() {
            // Layout resource 0 is passed because getView inflates its own row layout instead of
            // relying on the adapter's default.
            super(ContactOptionSelectionDialog.this.getActivity(), 0, filteredOptions);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactOption contactOption = getItem(position);

            // Reuses a recycled row when one is given. Otherwise it inflates a new one without
            // attaching it to the parent, as the list adds it itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(ContactOptionSelectionDialog.this.getActivity()).inflate(
                    R.layout.view_contactoption_selection_list_item, parent, false);
            }

            TextView callTypeView = (TextView)convertView.findViewById(R.id.textPrimary);
            // The option's type fills the format placeholder of the call_number string. The line
            // below it shows the number as formatted by ContactUtil.
            callTypeView.setText(String.format(getActivity().getString(R.string.call_number), contactOption.getType()));

            String formattedNumber = ContactUtil.formatContactNumber(contactOption);

            TextView numberView = (TextView)convertView.findViewById(R.id.textSecondary);
            numberView.setText(formattedNumber);

            return convertView;
        }
    }

}
