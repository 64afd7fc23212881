package com.ixravio.careaware.connect.contacts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.ContactOption;
import com.ixravio.careaware.connect.contacts.utilities.ContactGson;
import com.ixravio.careaware.connect.contacts.view.AvatarView;
import com.ixravio.careaware.connect.contacts.view.PresenceStatusView;
import com.ixravio.nursing.nursing.R;

/**
 * Shows one contact (given as JSON under the argument "contact"): avatar, name, description,
 * presence and one row per contact option, laid out by the subclass.
 */
public abstract class AbstractContactFragment extends Fragment {

    /**
     * The contact shown.
     */
    public Contact contact;

    /**
     * Whether tapping a contact option may start a call.
     */
    public boolean areCallButtonsEnabled;

    /**
     * @return whether the option rows start out interactive
     */
    public abstract boolean setDefaultViewInteractive();

    /**
     * Fills one inflated option row.
     */
    public abstract void onPhoneViewIteration(View phoneView, ContactOption option);

    /**
     * @return the layout of one option row
     */
    public abstract int getPhoneLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getString("contact") != null) {
            contact = ContactGson.get().fromJson(args.getString("contact"), Contact.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_detail_layout, container, false);
        if (contact == null) {
            return view;
        }
        ((AvatarView) view.findViewById(R.id.list_image)).setDefaultImageResId(R.drawable.avatar_large_new);
        ((TextView) view.findViewById(R.id.txtcontact_name)).setText(contact.getDisplayName());
        ((TextView) view.findViewById(R.id.txtcontact_description)).setText(contact.getDescription());
        ((PresenceStatusView) view.findViewById(R.id.txtcontact_status)).setContact(contact);

        LinearLayout options = view.findViewById(R.id.contact_options_container);
        for (ContactOption option : contact.getContactOptions()) {
            View phoneView = inflater.inflate(getPhoneLayoutId(), options, false);
            onPhoneViewIteration(phoneView, option);
            options.addView(phoneView);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        areCallButtonsEnabled = setDefaultViewInteractive();
    }
}
