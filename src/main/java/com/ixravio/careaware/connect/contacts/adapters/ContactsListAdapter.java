/*
 * Binds contacts to the rows of a list and narrows the shown rows with a ContactFilter. The
 * adapter keeps two lists: originalContacts, which is the full list handed in and grown by add and
 * addAll, and the ArrayAdapter's own copy, which holds only the rows being shown. When a filter
 * other than NONE is set, each add re-runs getFilter() with the filter's name, and publishResults
 * replaces the shown copy with the filtered snapshot. With no filter, or with NONE, adds go
 * straight to the shown copy. getView fills recycled rows through ViewHolder, and in lists with no
 * choice mode a tap on a row's call options opens a ListPopup whose entries call or message that
 * contact.
 */
package com.ixravio.careaware.connect.contacts.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.ContactOption;
import com.ixravio.careaware.connect.contacts.model.ContactOptionProtocol;
import com.ixravio.careaware.connect.contacts.model.ContactType;
import com.ixravio.careaware.connect.contacts.util.ContactOptionSelectionDialog;
import com.ixravio.careaware.connect.contacts.util.ContactUtil;
import com.ixravio.careaware.connect.contacts.view.AvatarView;
import com.ixravio.careaware.connect.contacts.view.PresenceStatusView;
import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A List Adapter that binds contacts to a ListView and supports filtering them
 */
public class ContactsListAdapter extends ArrayAdapter<Contact> {
    public static final int DEFAULT_VALUE = 0;
    /**
     * The list given to the constructor, kept by reference, so add and addAll also grow the
     * caller's list. Every filter run reads its contents, and both the add methods and
     * performFiltering lock on it.
     */
    final List<Contact> originalContacts;
    /**
     * Contacts drawn as selected in a choice-mode list. setSelectedContacts replaces the whole
     * set, keeping the caller's set rather than a copy.
     */
    private Set<Contact> selectedContacts = new HashSet<Contact>();
    /**
     * The call options popup last shown, or null. It is set when a popup opens and cleared by that
     * popup's dismiss listener, which is what lets dismissContactListPopup close a popup that is
     * still open.
     */
    private ListPopupWindow contactListPopup;
    private ImageLoader imageLoader;
    /**
     * Null until setFilter is called. Null and NONE both make adds append directly to the shown
     * list.
     */
    private ContactFilter contactFilter = null;

    /**
     * An on click listener for the call options image which will display a popup anchored to the
     * position where the image was clicked
     */
    public final View.OnClickListener callOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The contact comes from the clicked view's tag, which getView sets on the call
            // options view only in lists with no choice mode. The anchor is looked up inside the
            // clicked view, so that view must contain call_options_image.
            ListPopupWindow lpw = new ListPopup((Contact) v.getTag());
            lpw.setAnchorView(v.findViewById(R.id.call_options_image));
            lpw.show();
            // Keeping the popup lets dismissContactListPopup close it later, and the popup's
            // dismiss listener sets it back to null.
            setContactListPopup(lpw);
        }
    };

    /**
     * Constructor for the adapter
     *
     * @param activity the activity using the adapter
     * @param contacts the list of contacts that need to be displayed
     */
    public ContactsListAdapter(Activity activity, List<Contact> contacts) {
        // The shown list is a separate copy, so filtering can clear and refill it without losing
        // entries from originalContacts.
        super(activity, 0, Lists.newArrayList(contacts));
        originalContacts = contacts;
    }

    /**
     * To add contacts to the contact list.
     *
     * @param contact the contact being added
     */
    @Override
    public void add(Contact contact) {
        // The lock matches the one in performFiltering, which copies this list on the filter's
        // worker thread while adds may still be arriving.
        synchronized (originalContacts) {
            originalContacts.add(contact);
        }
        if (!originalContacts.isEmpty()) {
            // With an active filter the new contact is not appended directly. Instead the whole
            // list is re-filtered asynchronously, and the shown rows change only when
            // publishResults runs. For example, under FILTER_CALLABLE, adding a contact that
            // cannot be called grows originalContacts, but after the re-filter the shown rows are
            // unchanged.
            if (contactFilter != null) {
                if (contactFilter != ContactFilter.NONE) {
                    getFilter().filter(contactFilter.name());
                } else {
                    super.add(contact);
                }
            } else {
                super.add(contact);
            }
        }
    }

    /**
     * To add contacts to the contact list.
     *
     * @param contacts the contacts being added
     */
    @Override
    public void addAll(Contact... contacts) {
        // Follows the same path as add(Contact): the full list grows under the lock, then there is
        // either a re-filter or a direct append to the shown list.
        synchronized (originalContacts) {
            originalContacts.addAll(Arrays.asList(contacts));
        }
        if (!originalContacts.isEmpty()) {
            if (contactFilter != null) {
                if (contactFilter != ContactFilter.NONE) {
                    getFilter().filter(contactFilter.name());
                } else {
                    super.addAll(contacts);
                }
            } else {
                super.addAll(contacts);
            }
        }
    }

    /**
     * This method adds the specified collection to the contact list, re-filtering the list
     * when a filter is set
     *
     * @param collection the collection of objects to be added to the list
     */
    @Override
    public void addAll(Collection collection) {
        // Follows the same path as the other add methods, here for a whole collection.
        synchronized (originalContacts) {
            originalContacts.addAll(collection);
        }
        if (!originalContacts.isEmpty()) {
            if (contactFilter != null) {
                if (contactFilter != ContactFilter.NONE) {
                    getFilter().filter(contactFilter.name());
                } else {
                    super.addAll(collection);
                }
            } else {
                super.addAll(collection);
            }
        }
    }

    /**
     * Dismisses the list popup window
     */
    public void dismissContactListPopup(){
        // Does nothing when no popup is currently referenced.
        if(contactListPopup != null){
            contactListPopup.dismiss();
        }
    }

    @Override
    public int getCount() {
        int itemCount = super.getCount();
        return itemCount;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter object. The constraint is a ContactFilter name, compared
        // as a string in performFiltering.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Contact> filteredList = new ArrayList<Contact>();
                // A constraint that matches no filter name falls through every branch below and
                // yields an empty result, which clears the shown list.
                String constraint = charSequence.toString();
                List<Contact> snapshot;
                synchronized (originalContacts) {
                    // Copying under the lock means the loops below run without holding it, so add
                    // methods can keep appending to originalContacts meanwhile.
                    snapshot = new ArrayList<Contact>(originalContacts);
                }
                if (constraint.equals(ContactFilter.NONE.name())) {
                    filteredList.addAll(snapshot);
                } else if (constraint.equals(ContactFilter.CLAIMED_CARE_POSITION_CONTACTS.name())) {
                    for (Contact contact : snapshot) {
                        if (contact.getType() == ContactType.CARE_POSITION_PROFILE &&
                                !contact.isUnClaimed()) {
                            filteredList.add(contact);
                        }
                    }
                } else if (constraint.equals(ContactFilter.CARE_POSITIONS.name())) {
                    for (Contact contact : snapshot) {
                        if (contact.getType() == ContactType.CARE_POSITION_PROFILE) {
                            filteredList.add(contact);
                        }
                    }
                } else if (constraint.equals(ContactFilter.FILTER_CALLABLE.name())) {
                    for (Contact contact : snapshot) {
                        if (contact.isCallable()) {
                            filteredList.add(contact);
                        }
                    }
                } else if (constraint.equals(ContactFilter.FILTER_MESSAGABLE.name())) {
                    for (Contact contact : snapshot) {
                        if (contact.isMessagable()) {
                            filteredList.add(contact);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
                // publishResults runs on the UI thread. The shown list is cleared in both branches
                // and refilled only when there are results. The call goes through super.addAll,
                // because this class's addAll would also add the filtered contacts back into
                // originalContacts and start another filter run.
                if (filterResults.count == 0) {
                    clear();
                } else {
                    clear();
                    ContactsListAdapter.super.addAll((List<Contact>) filterResults.values);
                }
            }
        };
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int count = super.getCount();
        int ret = 0;
        return ret;
    }

    /**
     * Build the view to display contact information to the user
     *
     * @param position the position of the contact in the list
     * @param convertView the recycled row view, or null
     * @param parent the listview that is displaying the contact adapter view
     * @return the view that displays the contact information
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        ContactsListAdapter.ViewHolder holder;
        // A row is inflated only when there is no recycled view. Its child views are found once
        // and kept in a ViewHolder on the row's tag, so recycled rows skip those lookups.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.fragment_contactlist_item, parent, false);
            holder = new ContactsListAdapter.ViewHolder();
            holder.avatar = (AvatarView) row.findViewById(R.id.list_image);
            holder.avatar.setDefaultImageResId(R.drawable.avatar_small);
            holder.avatar.setErrorImageResId(R.drawable.avatar_small);
            holder.textName = (TextView) row.findViewById(R.id.txtcontact_name);
            holder.textDescription = (TextView) row.findViewById(R.id.txtcontact_description);
            holder.textStatus = (PresenceStatusView) row.findViewById(R.id.txtcontact_status);
            holder.textStatus.setGravity(Gravity.CENTER_VERTICAL);
            holder.textStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.mobile_gray_2));
            holder.textStatus.setVisibility(View.VISIBLE);
            holder.callOptions = row.findViewById(R.id.call_options);
            holder.rowSelect = (ImageView) row.findViewById(R.id.row_select);
            holder.callOptions.setOnClickListener(callOptionsClickListener);
            // The parent is cast to ListView, so this adapter needs a ListView parent. The choice
            // mode is read once per inflated row and stored. In lists with no choice mode the call
            // options show and the select icon is hidden; otherwise the call options are hidden.
            holder.parentListIsNoSelectMode = ((ListView) parent).getChoiceMode() == ListView.CHOICE_MODE_NONE;
            if (holder.parentListIsNoSelectMode) {
                holder.callOptions.setVisibility(View.VISIBLE);
                holder.rowSelect.setVisibility(View.GONE);
            } else {
                holder.callOptions.setVisibility(View.GONE);
            }
            // Saved so that a recycled row drawn as selected can get its inflated background back
            // when it later shows an unselected contact.
            holder.defaultBackground = row.getBackground();
            row.setTag(holder);
        } else {
            holder = (ContactsListAdapter.ViewHolder) row.getTag();
        }

        final Contact contact = getItem(position);
        // Because rows are recycled, each case sets the typeface as well as the text, so an italic
        // unclaimed label from an earlier contact does not carry over.
        switch (contact.getType()) {
            case PERSONAL_CONTACT:
            case PERSONNEL:
                holder.avatar.setDefaultImageResId(R.drawable.avatar_large_new);
                holder.avatar.setErrorImageResId(R.drawable.avatar_large_new);
                String prdTitle1 = contact.getDescription();
                holder.textDescription.setText(prdTitle1);
                holder.textDescription.setTypeface(null, Typeface.NORMAL);
                break;
            case COMMUNICATION_RESOURCE:
            case LOCATION:
                holder.avatar.setDefaultImageResId(R.drawable.location_large_new);
                holder.avatar.setErrorImageResId(R.drawable.location_large_new);
                // Locations and communication resources fall back to a voice number when they have
                // no description. An option whose type matches the extension label, ignoring case,
                // is preferred over any other voice option.
                ContactOptionProtocol contactOptionProtocol = ContactOptionProtocol.VOICE;
                ContactOption option = null;
                Set<ContactOption> options = contact.getContactOptions();
                // check first if there is an ext
                for (ContactOption o : options) {
                    if (contactOptionProtocol == o.getProtocol() &&
                            getContext().getString(R.string.extension_text).equalsIgnoreCase(o.getType())) {
                        option = o;
                        break;
                    }
                }
                // if a contact option was not found, check for any Voice contact option
                if (option == null) {
                    for (ContactOption o : options) {
                        if (contactOptionProtocol == o.getProtocol()) {
                            option = o;
                            break;
                        }
                    }
                }

                // Worked cases: an empty description with an extension option numbered 1234 shows
                // the extension string formatted with 1234. An empty description with another
                // voice option shows its bare number. Otherwise the description is shown, even
                // when it is empty and no voice option was found.
                if (TextUtils.isEmpty(contact.getDescription()) && option != null &&
                        option.getType().equalsIgnoreCase(getContext().getString(R.string.extension_text))) {
                    String prdTitle2 = getContext().getString(R.string.extension, option.getNumber());
                    holder.textDescription.setText(prdTitle2);
                } else if (TextUtils.isEmpty(contact.getDescription()) && option != null) {
                    holder.textDescription.setText(option.getNumber());
                } else {
                    holder.textDescription.setText(contact.getDescription());
                }

                holder.textDescription.setTypeface(null, Typeface.NORMAL);
                break;
            case CARE_POSITION_PROFILE:
                holder.avatar.setDefaultImageResId(R.drawable.cpp_large_new);
                holder.avatar.setErrorImageResId(R.drawable.cpp_large_new);
                // A care position profile with no description is labelled as unclaimed, in
                // italics.
                if (TextUtils.isEmpty(contact.getDescription())) {
                    String prdTitle = getContext().getString(R.string.role_unclaimed);
                    holder.textDescription.setText(prdTitle);
                    holder.textDescription.setTypeface(null, Typeface.ITALIC);
                } else {
                    holder.textDescription.setText(contact.getDescription());
                    holder.textDescription.setTypeface(null, Typeface.NORMAL);
                }
                break;
        }

        // imageLoader stays null until setImageLoader is called.
        holder.avatar.setPerson(contact, imageLoader);

        TextView name = holder.textName;
        String displayName = contact.getDisplayName();
        // The name falls back first to the description. If both the display name and the
        // description are empty, it falls back to the number of the first voice option the set's
        // iterator yields. If there is no such option, an empty name stays empty and a null one
        // becomes blank text.
        if (TextUtils.isEmpty(displayName) && TextUtils.isEmpty(contact.getDescription())) {
            // Find the first voice contact option
            Iterator<ContactOption> contactOptions = contact.getContactOptions().iterator();
            while (contactOptions.hasNext()){
                ContactOption option = contactOptions.next();
                if(option.getProtocol().equals(ContactOptionProtocol.VOICE)){
                    displayName = option.getNumber();
                    break;
                }
            }
        } else if (TextUtils.isEmpty(displayName)) {
            displayName = contact.getDescription();
        }
        name.setText(displayName != null ? displayName : "");
        holder.textStatus.setContact(contact);
        if (holder.parentListIsNoSelectMode) {
            // callOptionsClickListener reads this tag back to know which contact's popup to open.
            holder.callOptions.setTag(contact);
        } else {
            // In choice-mode lists the checked positions are kept in step with selectedContacts. A
            // position whose contact is not in the set is unchecked first, so the highlight below
            // follows the set and a recycled position keeps no stale check. For example, if
            // contact A at position 3 is not selected, position 3 is set to false, drawn with the
            // default background, and its select icon is hidden.
            SparseBooleanArray checkedItems = ((ListView) parent).getCheckedItemPositions();
            if (checkedItems != null) {
                // clear the checked state of items that are no longer selected
                if (!selectedContacts.contains(contact)) {
                    checkedItems.put(position, false);
                }

                if (checkedItems.get(position) || selectedContacts.contains(contact)) {
                    row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_inverse));
                    holder.rowSelect.setVisibility(View.VISIBLE);
                    checkedItems.put(position, true);
                } else {
                    row.setBackground(holder.defaultBackground);
                    holder.rowSelect.setVisibility(View.GONE);
                }
            }
        }

        return row;
    }

    /**
     * Holds the views of a contact row to improve list performance
     */
    public static class ViewHolder {
        public AvatarView avatar;
        public TextView textName;
        public TextView textDescription;
        public PresenceStatusView textStatus;
        /**
         * While a row is shown in a list with no choice mode, this view carries that row's contact
         * as its tag.
         */
        public View callOptions;
        public ImageView rowSelect;
        /**
         * Whether the parent list view has no choice mode, i.e. does not allow selection
         */
        public boolean parentListIsNoSelectMode;
        /**
         * The row's background as inflated, shown again when the row is not selected
         */
        public Drawable defaultBackground;
    }

    /**
     * Anchored popup list for the call display options
     */
    public class ListPopup extends ListPopupWindow {
        /**
         * Labels come from a string array resource. Position 0 is handled as call and position 1
         * as message; any further entry is drawn disabled, cannot be clicked, and would only
         * dismiss the popup.
         */
        private final ArrayList<String> options;

        /**
         * Initialize the list popup to display with the given contact
         *
         * @param contact the contact whose options are shown
         */
        public ListPopup(final Contact contact) {
            super(getContext());
            this.options = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.connect_contacts_contactoptions_array)));

            //finds the longest string in the options array to set up the width of the popup
            String longestString = "";
            for (String str : this.options) {
                // The comparison is strictly greater, so among labels of equal length the first
                // one wins.
                if (str.length() > longestString.length()) {
                    longestString = str;
                }
            }

            TextView longString = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_popup_list_layout, null);
            longString.setText(longestString);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            longString.measure(widthSpec, heightSpec);

            TypedValue padding = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.listPreferredItemPaddingLeft, padding, true);
            int measuredWidth = longString.getMeasuredWidth();
            measuredWidth += TypedValue.complexToDimensionPixelSize(padding.data, getContext().getResources().getDisplayMetrics());
            this.setWidth(measuredWidth);
            // Enablement is applied in two places: getView greys out rows, and isEnabled blocks
            // clicks on them. Both check the contact each time they run.
            this.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_popup_list_layout, this.options) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row;
                    if (convertView == null) {
                        row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_popup_list_layout, parent, false);
                    } else {
                        row = (TextView) convertView;
                    }
                    row.setText(getItem(position));
                    switch (position) {
                        case (0):
                            row.setEnabled(contact.isCallable());
                            break;
                        case (1):
                            row.setEnabled(contact.isMessagable());
                            break;
                        default:
                            row.setEnabled(false);
                    }

                    return row;
                }

                @Override
                public boolean isEnabled(int position) {
                    boolean enabled = false;
                    switch (position) {
                        case (0):
                            enabled = contact.isCallable();
                            break;
                        case (1):
                            enabled = contact.isMessagable();
                            break;
                    }
                    return enabled;
                }

            });

            this.setModal(true);
            this.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the adapter's reference, so dismissContactListPopup has nothing left
                    // to close.
                    setContactListPopup(null);
                }
            });

            this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    switch (position) {
                        case (0): {
                            // The popup is dismissed before acting. The call dialog opens only if
                            // the contact is still callable when clicked, and the adapter's
                            // context must be an AppCompatActivity for the cast.
                            dismiss();
                            Logger.debug("ContactsListAdapter", "phoneView.onClickListener for contact " + contact.getContactId());
                            if (contact.isCallable()) {
                                ContactOptionSelectionDialog.show(contact, (AppCompatActivity) ContactsListAdapter.this.getContext());
                            }
                        }
                        break;
                        case (1): {
                            dismiss();
                            // The message intent is started only when some app can resolve it.
                            // Otherwise a warning is logged and an error dialog is shown, which
                            // needs the context to be an Activity.
                            Intent intent = ContactUtil.buildMessageActionIntent(contact);
                            if (ContactUtil.canResolveIntent(ContactsListAdapter.this.getContext(), intent)) {
                                int logLevel = ContactsListAdapter.DEFAULT_VALUE;
                                Logger.debug("ContactsListAdapter", "ListPopup:onItemClick launching message intent with Uri " + intent.toUri(0));
                                ContactsListAdapter.this.getContext().startActivity(intent);
                            } else {
                                Logger.warning("ContactsListAdapter", "ListPopup:onItemClick unable to resolve intent with uri " + intent.toUri(0));
                                ContactUtil.showNoAppErrorDialog((Activity) ContactsListAdapter.this.getContext());
                            }
                        }
                        break;
                        default:
                            dismiss();
                    }
                }
            });
        }
    }

    /**
     * Set the contact list popup window that is displayed when a user clicks the call options
     * icon for a contact on the contact subtab
     *
     * @param popupWindow the popup window that is displayed
     */
    public void setContactListPopup(ListPopupWindow popupWindow) {
        this.contactListPopup = popupWindow;
    }

    /**
     * Set the contact filter.
     *
     * @param filter to use.
     */
    public void setFilter(ContactFilter filter) {
        // A null filter is rejected by Guava with a NullPointerException. With an empty original
        // list nothing is filtered now, and the next add runs the filter instead.
        this.contactFilter = Preconditions.checkNotNull(filter, "Filter cannot be null");
        // Setting NONE also runs the filter, so the shown list goes back to all contacts. Later
        // adds then append directly.
        if (!originalContacts.isEmpty()) {
            getFilter().filter(filter.name());
        }
    }

    /**
     * Set the image loader
     *
     * @param loader to use.
     */
    public void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Set the selected contacts.
     *
     * @param contacts set of selected contacts.
     */
    public void setSelectedContacts(final Set<Contact> contacts) {
        Preconditions.checkNotNull(contacts, "selected contacts cannot be null");
        // The caller's set is kept and nothing is redrawn here. Rows pick up the set the next time
        // getView draws them.
        this.selectedContacts = contacts;
    }
}
