package com.ixravio.careaware.connect.contacts.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.PresenceOptions;
import com.ixravio.cura.allergies.R;

/**
 * A {@link TextView} that manages the icon and text associated with a {@link Presence} status
 */
public class PresenceStatusView extends AppCompatTextView {
    public PresenceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, because UNKNOWN makes the view GONE until a real status arrives.
        setStatus(PresenceOptions.UNKNOWN);
    }

    /**
     * Sets the presence of the contact on the view
     * @param contact {@link Contact}
     */
    public void setContact(Contact contact) {
        // Enum.valueOf needs an exact constant name: any other string throws
        // IllegalArgumentException, and a null status throws NullPointerException.
        setStatus(PresenceOptions.valueOf(contact.getPresence().getStatus()));
    }

    /**
     * Sets the presence of the user on the view
     * @param status {@link PresenceOptions} status
     */
    public void setStatus(PresenceOptions status) {
        // Each visible case sets text, icon, colour and visibility together, so a reused view
        // never keeps parts of the previous status.
        switch (status) {
            case AVAILABLE:
                setText(R.string.connect_contacts_presence_available);
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_available, 0, 0, 0);
                setTextColor(ContextCompat.getColor(getContext(), R.color.mobile_gray_2));
                setVisibility(VISIBLE);
                break;
            case BUSY:
                setText(R.string.connect_contacts_presence_busy);
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_busy, 0, 0, 0);
                setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                setVisibility(VISIBLE);
                break;
            case OFFLINE:
                setText(R.string.connect_contacts_presence_offline);
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_offline, 0, 0, 0);
                setTextColor(ContextCompat.getColor(getContext(), R.color.offline_gray_text));
                setVisibility(VISIBLE);
                break;
            // UNKNOWN and any other value only hide the view. The old text and icon stay set
            // underneath.
            case UNKNOWN:
                // intentional fall-through
            default:
                setVisibility(GONE);
        }
    }
}
