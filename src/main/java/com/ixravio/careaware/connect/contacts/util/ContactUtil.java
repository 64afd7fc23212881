/*
 * Turns a contact or one of its contact options into Android intents for messaging or calling,
 * formats option numbers for display, and launches intents from an activity. Message intents carry
 * the contact as JSON from the shared ContactGson instance, while call intents prefer an in-app
 * call action and fall back to the dialer. canResolveIntent chooses between those paths, and
 * between launching and showing an error dialog. Launches pass a two-second click guard kept in
 * the static lastClickTime, which every caller in the process shares.
 */
package com.ixravio.careaware.connect.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.ContactOption;
import com.ixravio.careaware.connect.contacts.model.ContactOptionProtocol;
import com.ixravio.careaware.connect.contacts.model.ContactType;
import com.ixravio.careaware.connect.contacts.utilities.ContactGson;
import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Strings;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Objects;

/**
 * Utility functions for contacts
 */
@Instrumented
public final class ContactUtil {

    private static final String TAG = "ContactUtil";

    /** The amount of time after a button is clicked that it will be disabled for further clicks. */
    private static final long MAX_TIME_DISABLED_MILLIS = 2000;

    /** The timestamp when a button was last clicked. */
    private static long lastClickTime = 0;

    /**
     * Constructs an Intent that can be used when invoking a message action.
     *
     *
     * @param contact  The contact that will be notified in messaging action.
     * @return Intent for the message action.
     */
    public static Intent buildMessageActionIntent(Contact contact) {
        Intent messageActionIntent = new Intent("com.ixravio.careaware.connect.MESSAGE_CONTACT");
        messageActionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (contact.getType() == ContactType.CARE_POSITION_PROFILE) {
            // A care position profile is serialized with its description as the display text, and
            // the rebuilt contact is also the one searched for the chat option below.
            contact = new Contact.Builder(contact).display(contact.getDescription()).build();
        }
        messageActionIntent.putExtra(Intent.EXTRA_TEXT, ContactGson.get().toJson(contact));
        // Only the chat option issued as "CCMPId" supplies a person id; without it the intent
        // carries just the JSON extra.
        ContactOption contactOption = contact.getContactOption(ContactOptionProtocol.CHAT, "CCMPId");
        if (contactOption != null) {
            String contactChatId = contactOption.getNumber();
            if (contactChatId != null) {
                String personId = contactChatId.split("@")[0];
                messageActionIntent.putExtra("personId", personId);
            }
        }

        return messageActionIntent;
    }

    public static boolean canResolveIntent(final Context context, Intent intent) {
        Objects.requireNonNull(context);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Creates an intent to make the call for the specified contact option.
     * This intent will first resolve to the "ixravio.careawareconnect.intent.CALL" intent.  If it
     * cannot resolve to that intent, it will resolve to an intent to open the dialer screen
     * at the appropriate number.
     *
     * @param context the context
     * @param contactOption The contact option
     * @return The call intent
     */
    public static Intent createCallIntent(final Context context, final ContactOption contactOption) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(contactOption);
        Uri.Builder builder = new Uri.Builder()
                .scheme(contactOption.getProtocol().name())
                .authority(contactOption.getIssuer())
                .path(contactOption.getNumber());
        if (contactOption.getExternalPrefix() != null) {
            builder.appendQueryParameter("externalPrefix", contactOption.getExternalPrefix());
        }
        if (contactOption.getType() != null) {
            builder.appendQueryParameter("type", contactOption.getType());
        }
        if (String.valueOf(contactOption.getRestrictions()) != null) {
            builder.appendQueryParameter("restrictions",
                    String.valueOf(contactOption.getRestrictions()));
        }
        if (String.valueOf(contactOption.isFavorite()) != null) {
            builder.appendQueryParameter("isFavorite",
                    String.valueOf(contactOption.isFavorite()));
        }
        if (String.valueOf(contactOption.isPersonal()) != null) {
            builder.appendQueryParameter("isPersonal",
                    String.valueOf(contactOption.isPersonal()));
        }
        if (String.valueOf(contactOption.isDefault()) != null) {
            builder.appendQueryParameter("isDefault",
                    String.valueOf(contactOption.isDefault()));
        }

        Uri uri = builder.build();
        final Intent embedded = new Intent("ixravio.careawareconnect.intent.CALL", uri);
        if (canResolveIntent(context, embedded)) {
            return embedded;
        }
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.putExtra("autoDial", true);
        String externalPrefix = "";
        if (contactOption.getExternalPrefix() != null) {
            externalPrefix = contactOption.getExternalPrefix().trim();
        }
        if (!externalPrefix.isEmpty()) {
            intent.putExtra("externalPrefix", externalPrefix);
        }
        // The trimmed prefix is joined directly to the number, e.g. prefix " 9 " and number
        // "5551234" give "95551234", first offered as a sip: URI; encodedOpaquePart inserts this
        // text without escaping it.
        String opaquePart = new StringBuilder().append(externalPrefix).append(contactOption.getNumber()).toString();
        intent.setData(new Uri.Builder().scheme("sip").encodedOpaquePart(opaquePart).build());
        if (!canResolveIntent(context, intent)) {
            // If no dialer accepts sip:, the same digits are offered as a tel: URI, which is
            // returned even if it cannot be resolved either; launchIntentOrShowDialog handles that
            // case with its dialog.
            intent.setData(new Uri.Builder().scheme("tel").encodedOpaquePart(opaquePart).build());
        }
        return intent;
    }

    public static String formatContactNumber(ContactOption contactOption) {
        String contactNumber = contactOption.getNumber();
        if (!Strings.isNullOrEmpty(contactNumber)) {
            SpannableStringBuilder s = new SpannableStringBuilder(contactNumber);
            // Only typed, non-extension numbers get North American formatting, which edits the
            // builder in place, e.g. "8165551234" becomes "816-555-1234"; extensions, untyped,
            // null and empty numbers keep their raw text.
            if (!TextUtils.isEmpty(contactOption.getType()) && !contactOption.isExtensionType()) {
                PhoneNumberUtils.formatNanpNumber(s);
            }
            return s.toString();
        }else {
            return contactOption.getNumber();
        }
    }
    public static void launchIntentOrShowDialog(final Activity activity, final Intent intent) {
        final Activity activity1 = Objects.requireNonNull(activity);
        if (canResolveIntent(activity1, intent)) {
            final long currentTime = SystemClock.elapsedRealtime();
            // A launch needs more than 2000 ms since the last launch: with the last one at 10000,
            // a tap at 11500 gives 9500, not above 10000, so it is ignored, while a tap at 12500
            // gives 10500 and launches; ignored taps do not move lastClickTime.
            final long maxTimeDisabled = currentTime - MAX_TIME_DISABLED_MILLIS;

            if (maxTimeDisabled > lastClickTime) {
                lastClickTime = SystemClock.elapsedRealtime();
                Logger.debug(TAG, "launchIntentOrShowDialog(): launching intent " + intent);
                activity1.startActivity(intent);
            } else {
                Logger.debug(TAG, "OnClickListener for call button hit multiple times in 2 seconds; returning");
            }
        } else {
            Logger.warning(TAG, "launchIntentOrShowDialog(): no activities defined to handle intent " + intent);
            // Without a handler the user gets a modal dialog instead of an
            // ActivityNotFoundException from startActivity.
            showNoAppErrorDialog(activity1);
        }
    }

    public static AlertDialog showNoAppErrorDialog(final Activity activity) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(Objects.requireNonNull(activity));
        // Back presses and outside taps do not close the dialog, so the OK button is the only way
        // out; the returned dialog is already showing.
        dialog.setCancelable(false);
        dialog.setTitle(activity.getString(R.string.connect_contacts_no_app_error_title));
        dialog.setMessage(activity.getString(R.string.connect_contacts_no_app_error_message));
        dialog.setPositiveButton(activity.getString(R.string.connect_contacts_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        return alertDialog;
    }
}
