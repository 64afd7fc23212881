package com.ixravio.careaware.connect.contacts.adapters;

import android.app.Activity;
import android.database.DataSetObserver;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.ContactsCollection;
import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An adapter that opaquely holds multiple contact list
 * adapters and a list of section headers. The notion of sections is used to
 * differentiate between groups of contacts in the single list view.
 */
public class SectionedContactListAdapter extends BaseAdapter {

    public static final int ZERO = 0;
    private final ArrayAdapter<String> headers;

    private final Map<String, ContactsListAdapter> sections = Collections.synchronizedMap(new LinkedHashMap<String, ContactsListAdapter>()); // sections
    // displayed
    // to
    // user
    /**
     * This map is used for referencing the name under which a section is
     * displayed. Sections are keyed by the group id when the collection has
     * one, otherwise by the collection name.
     */
    private final Map<String, String> sectionNameMap = new HashMap<>();
    private Set<Contact> selectedContacts = new HashSet<>(); // Internally used for managing selected item state


    /**
     * Creates a contact list adapter holding various sections with their respective contacts.
     * @param activity the activity that creates this view
     * @param contactsCollections a list of collections of contacts partitioned in opaque sections
     */
    public SectionedContactListAdapter(Activity activity, ContactsCollection[] contactsCollections) {
        // Header i always names section i, because both are filled in the same order and the
        // section map keeps insertion order. getView and getTitleForPosition look headers up by
        // that index.
        headers = new ArrayAdapter<String>(activity, R.layout.contact_list_header_layout);

        for (ContactsCollection contactsCollection : contactsCollections) {

            // An empty collection gets neither a header nor a section, so it takes up no rows.
            if (!contactsCollection.getContacts().isEmpty()) {
                headers.add(contactsCollection.getName());
                // The key is the group id when present, otherwise the name. The name is also
                // stored in sectionNameMap because the headers hold names, not keys.
                String mapKey = contactsCollection.getGroupId() != null ? contactsCollection.getGroupId() : contactsCollection.getName();
                sectionNameMap.put(mapKey, contactsCollection.getName());
                sections.put(mapKey, new ContactsListAdapter(activity, contactsCollection.getContacts()));
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Sets the adapter to be filtered according to the provided filter.
     * A Future waits until every section has finished filtering; sections left
     * empty are then removed.
     *
     * @param filter the filter to apply to every section
     */
    public void setFilter(final ContactFilter filter) {
        Preconditions.checkNotNull(filter, "Filter cannot be null");
        // NONE changes nothing here. Sections removed by an earlier filter are not restored.
        if (filter != ContactFilter.NONE) {
            final List<String> sectionsToRemove = new ArrayList<>();
            final SettableFuture isAllFilteringComplete = SettableFuture.create();
            // This counts sections whose filter result has not yet arrived. Each observer
            // decrements it once and then unregisters, so only a section's first change counts.
            final AtomicInteger filterToRun = new AtomicInteger(ZERO);
            for (final Map.Entry<String, ContactsListAdapter> entry : this.sections.entrySet()) {
                entry.getValue().setFilter(filter);
                filterToRun.getAndIncrement();
                entry.getValue().registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        filterToRun.decrementAndGet();
                        ContactsListAdapter contactsListAdapter = entry.getValue();
                        // A section left empty by the filter is queued for removal. Removal waits
                        // until every section has reported.
                        if (contactsListAdapter.getCount() == ZERO) {
                            sectionsToRemove.add(entry.getKey());
                        }
                        entry.getValue().unregisterDataSetObserver(this);
                        // The future is set when the last pending section reports. With no
                        // sections, it is never set and no callback runs.
                        if (filterToRun.get() == 0) {
                            Logger.debug("SectionedContactListAdapter", "Filter count is now 0. Setting future to proceed");
                            isAllFilteringComplete.set(Boolean.TRUE);
                        }
                    }
                });
            }

            FutureCallback filterVerificationFuture = new FutureCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    Logger.log(Log.ERROR, "SectionedContactListAdapter", "Filter for sectionedContactListAdapter could not be applied properly.", throwable);
                }

                @Override
                public void onSuccess(Object o) {
                    Boolean proceed = (Boolean) o;
                    if (!sectionsToRemove.isEmpty()) {
                        for (String listToRemove : sectionsToRemove) {
                            // Headers are removed by display name, found through the section key,
                            // so header and section indexes stay aligned.
                            headers.remove(sectionNameMap.get(listToRemove));
                            sections.remove(listToRemove);
                        }
                    }

                    notifyDataSetChanged();
                }
            };
            // With the direct executor, the callback runs on the thread that sets the future,
            // which is the thread of the last section's onChanged.
            Futures.addCallback(isAllFilteringComplete, filterVerificationFuture, MoreExecutors.directExecutor());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    public void setImageLoaders(final ImageLoader imageLoader) {
        for (final Map.Entry<String, ContactsListAdapter> entry : this.sections.entrySet()) {
            entry.getValue().setImageLoader(imageLoader);
        }
    }


    @Override
    public int getCount() {
        // Each section adds one header row. For example, sections of 3 and 2 contacts give 4 + 3 =
        // 7 rows.
        int total = ZERO;
        for (final ContactsListAdapter adapter : this.sections.values()) {
            total += adapter.getCount() + 1; // Add in header size as well
        }
        return total;
    }


    @Override
    public Object getItem(final int position) {
        // Position 0 within a section is its header and returns the section key, not the display
        // name. With sections of 3 and 2 contacts, position 4 is the second key and position 5 is
        // that section's first contact.
        int currentPos = position;
        for (final String sectionKey : this.sections.keySet()) {
            final ContactsListAdapter adapter = this.sections.get(sectionKey);
            final int size = adapter.getCount() + 1;
            if (currentPos == ZERO) {
                return sectionKey;
            }
            if (currentPos < size) {
                currentPos--;
                return adapter.getItem(currentPos);
            }
            currentPos -= size;
        }
        Log.e("SectionedContactListAdapter", "getItem() position not found in collections");
        // Positions at or beyond getCount() end up here.
        throw new IndexOutOfBoundsException("getItem() position not found in collections");
    }


    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids change when filtering removes sections.
        return position;
    }


    /* @see android.widget.ListAdapter#getItemViewType(int) */
    @Override
    public int getItemViewType(final int position) {
        int currentPos = position;
        for (final String sectionKey : this.sections.keySet()) {
            final ContactsListAdapter adapter = this.sections.get(sectionKey);
            final int size = adapter.getCount() + 1;
            if (currentPos == ZERO) {
                // Section header row
                return 2;
            }
            // Child view types are passed through unchanged. They must stay 0 or 1 to remain
            // distinct from the header type 2 and below getViewTypeCount().
            if (currentPos < size) {
                currentPos--;
                return adapter.getItemViewType(currentPos);
            }
            currentPos -= size;
        }
        // Out-of-range positions return -1.
        return -1;
    }

    /**
     * @return A map of the sections id to the ContactsListAdapter for those contacts within the sections
     */
    public Map<String, ContactsListAdapter> getSections() {
        return Collections.unmodifiableMap(this.sections);
    }

    /**
     * @param position of the section to get
     * @return the section that is at the given position. Null if the section does not exist
     */
    public String getTitleForPosition(int position) {
        int currentSection = -1;

        for (final String sectionKey : this.sections.keySet()) {
            currentSection++;
            final ContactsListAdapter adapter = this.sections.get(sectionKey);
            final int size = adapter.getCount() + 1;
            // This returns the title of the section containing the position, not only for header
            // rows. With sections of sizes 4 and 3, position 5 gives header 1.
            if (position != ZERO && position >= size) {
                position -= size;
            } else {
                return headers.getItem(currentSection);
            }
        }
        return null;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        int currentPos = position;
        int currentSection = ZERO;
        for (final String sectionKey : this.sections.keySet()) {
            final ContactsListAdapter adapter = this.sections.get(sectionKey);
            final int size = adapter.getCount() + 1;

            if (currentPos == ZERO) {
                // currentSection counts sections passed so far, matching the header index.
                return this.headers.getView(currentSection, convertView, parent);
            } else if (currentPos < size) {
                // Need to "lie" to the adapter about the position of item
                // because in case it is multi-select, it is also using the
                // position to determine if the item should be checked, and
                // this is incorrect because there is an offset caused by the
                // position being relative to the overall adapter, not for
                // each section
                ListView l = (ListView) parent;
                if (l.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                    SparseBooleanArray prevCheckArray = l.getCheckedItemPositions();
                    // if the contact at this position is selected, mark it checked
                    // in the check position array
                    if (this.selectedContacts.contains(getItem(position)) && prevCheckArray != null) {
                        // A selected contact is forced to checked at its list-wide position before
                        // that state is copied to the section-relative index.
                        prevCheckArray.put(position, true);
                    }
                    // The check at the section-relative index is swapped in only while the child
                    // builds its view, then restored, so other rows' checks stay intact.
                    boolean backup = prevCheckArray.get(currentPos - 1);
                    prevCheckArray.put(currentPos - 1, prevCheckArray.get(position));
                    View toReturn = adapter.getView(currentPos - 1, convertView, parent);
                    prevCheckArray.put(currentPos - 1, backup);
                    return toReturn;
                } else {
                    return adapter.getView(currentPos - 1, convertView, parent);
                }
            }
            currentPos -= size;
            currentSection++;
        }
        return null;
    }


    @Override
    public int getViewTypeCount() {
        // There are three view types: header type 2, plus child types 0 and 1.
        return 3;
    }


    @Override
    public boolean isEnabled(final int position) {
        // Header rows cannot be clicked or selected, which is why areAllItemsEnabled() returns
        // false.
        return getItemViewType(position) != 2;
    }


    public void setSelectedContacts(Set<Contact> contacts) {
        for (final Map.Entry<String, ContactsListAdapter> entry : this.sections.entrySet()) {
            entry.getValue().setSelectedContacts(contacts);
        }
        // This adapter keeps the given set itself, not a copy, and getView reads it for checked
        // state.
        this.selectedContacts = contacts;
    }
}
