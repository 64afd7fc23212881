/*
 * Shows a contact's details in read mode and makes each contact option row interactive. For each
 * option row inflated from getPhoneLayoutId, onPhoneViewIteration fills in the label, the
 * formatted number and an icon chosen by protocol, stores the option as the row's tag, and on tap
 * builds and launches a call intent. The inherited areCallButtonsEnabled flag is cleared on the
 * first tap, so further taps do nothing until it is set back to true.
 */
package com.ixravio.careaware.connect.contacts.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravio.careaware.connect.contacts.model.ContactOption;
import com.ixravio.careaware.connect.contacts.model.ContactOptionProtocol;
import com.ixravio.careaware.connect.contacts.util.ContactUtil;
import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;

public class ReadContactDetailFragment extends AbstractContactFragment {

    public static final int placeholderZero = 0;

    public ReadContactDetailFragment() {
        super();

        setRetainInstance(false);
    }

    @Override
    public boolean setDefaultViewInteractive() {
        return true;
    }

    @Override
    public void onPhoneViewIteration(final View phoneView, final ContactOption option) {
        ((TextView) phoneView.findViewById(R.id.txtContactNumber_Label)).setText(option.getType());
        ((TextView) phoneView.findViewById(R.id.txtContactNumber)).setText(ContactUtil.formatContactNumber(option));

        ImageView img = phoneView.findViewById(R.id.number_img);

        // Only VOICE and CHAT get an icon set here; any other protocol keeps whatever image the
        // layout defines.
        if(option.getProtocol() == ContactOptionProtocol.VOICE) {
            img.setImageResource(R.drawable.device_access_call);
        }
        else if(option.getProtocol() == ContactOptionProtocol.CHAT) {
            img.setImageResource(R.drawable.icon_quick_message);
        }

        phoneView.setTag(option);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("ReadContactDetailFragment", "phoneView.onClickListener for number " + option.getNumber());
                // The flag is cleared before the intent is launched, so rapid repeated taps start
                // only one call or message.
                if(areCallButtonsEnabled) {
                    areCallButtonsEnabled = false;
                    Intent i = ContactUtil.createCallIntent(ReadContactDetailFragment.this.getActivity(), option);
                    ContactUtil.launchIntentOrShowDialog(ReadContactDetailFragment.this.getActivity(), i);
                }
            }
        });
    }

    @Override
    public int getPhoneLayoutId() {
        return R.layout.contact_detail_phone_read_layout;
    }

}
