/*
 * Shows contacts in a list with a loading panel, pull-to-refresh and a sticky section title that
 * follows scrolling. The host activity sends data through addOrUpdateData, which builds a
 * sectioned adapter and passes it to setListAdapter. That method hands the fragment's shared
 * selected-contacts set, filter and image loader to the adapter, wires item clicks, and swaps the
 * progress panel for the list. onAttach checks which of the three listener interfaces the activity
 * implements, and callbacks go only to those. onPause saves the scroll position and removes the
 * layout and scroll listeners; onResume restores the position and adds them again, so the sticky
 * title only tracks scrolling while the fragment is resumed.
 */
package com.ixravio.careaware.connect.contacts.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.ImageLoader;
import com.ixravio.careaware.connect.contacts.adapters.ContactFilter;
import com.ixravio.careaware.connect.contacts.adapters.ContactsListAdapter;
import com.ixravio.careaware.connect.contacts.adapters.SectionedContactListAdapter;
import com.ixravio.careaware.connect.contacts.model.Contact;
import com.ixravio.careaware.connect.contacts.model.ContactType;
import com.ixravio.careaware.connect.contacts.model.ContactsCollection;
import com.ixravio.careaware.connect.contacts.utilities.ContactGson;
import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Instrumented
public class ContactsListFragment extends Fragment implements TraceFieldInterface {

    public static final int placeholderZero = 0;
    /**
     * Null until onCreateView inflates the layout. setListAdapter checks for this, so an adapter
     * built earlier is only configured and is attached later in onActivityCreated.
     */
    public ListView contactsList;

    /**
     * Holds either a ContactsListAdapter or a SectionedContactListAdapter. addOrUpdateData only
     * creates the sectioned kind, but onPause and setListAdapter also handle the plain kind.
     */
    private BaseAdapter contactAdapter;

    private SwipeRefreshLayout swipeToRefreshLayout;
    /**
     * onAttach sets this from whether the activity implements RefreshFragmentListener, and
     * onViewCreated may override it from saved state. It decides whether swipe-to-refresh is
     * enabled and whether detail clicks are also forwarded to onListItemClick.
     */
    private boolean pullToRefreshEnabled = true;
    /**
     * Each of these three listeners stays null when the activity does not implement its interface,
     * so every call site checks for null first.
     */
    private RefreshFragmentListener refreshRequestListener;
    private ContactItemClickListener contactItemClickListener;
    private ContactItemSelectedListener contactItemSelectedListener;
    private ImageLoader imageLoader;

    /**
     * Sticky header drawn above the list; the scroll listener set up in onResume drives its text,
     * visibility and vertical offset.
     */
    private TextView titleView;
    /**
     * Copied into the adapter only when setListAdapter runs, so a later change needs a new
     * adapter. It is also sent unchanged in the offline users intent.
     */
    public ContactFilter contactFilter = ContactFilter.NONE;
    private LinearLayout listViewContainer;
    private LinearLayout progressBarContainer;

    /**
     * Kept so that onPause can remove the same instance onResume added; a new one is created on
     * each resume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    /**
     * Stores the index position of the first element in the list that is visible.
     * Reset to 0 on refresh so the list scrolls back to the top.
     */
    private int indexPosition = 0;
    /**
     * Stores the y offset of the first visible element, used together with indexPosition
     * to restore the scroll position.
     */
    private int yOrdinatePosition = 0;

    /**
     * Created lazily in setListAdapter. The same set instance goes to every adapter, so the
     * selection carries over when addOrUpdateData replaces the adapter. The item click listener
     * reads it as well.
     */
    private Set<Contact> selectedContacts;

    public ContactsListFragment() {
        // empty default constructor
    }

    /**
     * Optionally implemented by the Activity to which this Fragment is attached.
     */
    public interface RefreshFragmentListener {

        /**
         * Called when the user pulls to refresh the list of contacts
         */
        public void onRefreshRequested(ContactsListFragment fragment, boolean showMyFacilities);

        /**
         * Called when an item in the list is clicked while pull to refresh is enabled.
         */
        public void onListItemClick(Bundle data, ListView list, View originalView, int position,
            long id);

    }

    /**
     * Optionally implemented by the Activity to which this Fragment is attached.
     */
    public interface ContactItemClickListener {

        /**
         * Called when an item is clicked in the Contacts List
         * @param fragmentClass - Fragment to replace the current view with
         * @param data - Data to populate on the next view
         */
        public void onContactClicked(Class<? extends Fragment> fragmentClass, Bundle data);

    }

    /**
     * Optionally implemented by the Activity to which this Fragment is attached.
     */
    public interface ContactItemSelectedListener {

        /**
         * Called when an item is clicked while the list is in a single or multiple choice mode
         */
        public void onContactSelected(Contact contact, boolean isChecked);

    }

    /**
     * Applies an adapter that addOrUpdateData built before the view existed, when setListAdapter
     * could not attach it because contactsList was still null.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug("ContactsListFragment", "onActivityCreated for list fragment called");
        super.onActivityCreated(savedInstanceState);

        if (contactAdapter != null) {
            Logger.debug("ContactsListFragment", "adapter not null setting it");
            setListAdapter(contactAdapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug("ContactsListFragment", "onAttach for list fragment called");
        super.onAttach(activity);

        // activity should implement the RefreshFragmentListener interface to be notified of
        // list refresh events.
        if (activity instanceof RefreshFragmentListener) {
            this.refreshRequestListener = (RefreshFragmentListener) activity;
            this.pullToRefreshEnabled = true;
        } else {
            // we aren't going to support PTR or loading indicator if there's no
            // activity to account for the list refresh work
            this.pullToRefreshEnabled = false;
        }

        // The click and selection listeners are optional and independent of the refresh listener;
        // an activity may implement any combination of the three.
        if(activity instanceof ContactItemClickListener) {
            this.contactItemClickListener = (ContactItemClickListener) activity;
        }

        if(activity instanceof ContactItemSelectedListener) {
            this.contactItemSelectedListener = (ContactItemSelectedListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            TraceMachine.enterMethod(null, "ContactsListFragment#onCreateView", null);
        } catch (NoSuchFieldError e) {
        }
        super.onCreateView(inflater, container, savedInstanceState);

        // The view starts with the progress panel shown and the list hidden, and only
        // setListAdapter or a refresh calls setListShown to swap them. The ListView shows
        // R.id.empty by itself while its adapter has no rows.
        View v = inflater.inflate(R.layout.contacts_fragment_layout, container, false);

        contactsList = v.findViewById(R.id.list);
        contactsList.setEmptyView(v.findViewById(R.id.empty));

        listViewContainer = v.findViewById(R.id.listView_container);
        swipeToRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.refreshBar1), ContextCompat.getColor(getActivity(), R.color.refreshBar2), ContextCompat.getColor(getActivity(), R.color.refreshBar3), ContextCompat.getColor(getActivity(), R.color.refreshBar4));

        progressBarContainer = v.findViewById(R.id.progressBarContainer);

        progressBarContainer.setVisibility(View.VISIBLE);
        listViewContainer.setVisibility(View.GONE);
        TraceMachine.exitMethod();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismiss any open contact list popups
        if (this.contactAdapter != null) {
            // Popups belong to ContactsListAdapter instances. In the sectioned case, each
            // section's own adapter has to be dismissed.
            if (this.contactAdapter instanceof ContactsListAdapter) {
                ((ContactsListAdapter) this.contactAdapter).dismissContactListPopup();
            } else if (this.contactAdapter instanceof SectionedContactListAdapter) {
                for (Map.Entry<String, ContactsListAdapter> section : ((SectionedContactListAdapter) this.contactAdapter).getSections().entrySet()) {
                    section.getValue().dismissContactListPopup();
                }
            }
        }
        // Clean up and save the scroll state
        indexPosition = contactsList.getFirstVisiblePosition();
        // The first child's top is its pixel offset, which is negative when it is partly scrolled
        // off. For example, first visible position 5 with top -30 is later restored by
        // setSelectionFromTop(5, -30). If the list has no children the offset falls back to 0.
        View childView = contactsList.getChildAt(0);
        yOrdinatePosition = childView != null ? childView.getTop() : 0;

        // Removing both listeners stops header tracking while paused and keeps repeated
        // pause/resume cycles from stacking layout listeners.
        contactsList.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        globalLayoutListener = null;
        contactsList.setOnScrollListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the position saved in onPause, or the top after a refresh reset the two values
        // to 0.
        contactsList.setSelectionFromTop(indexPosition, yOrdinatePosition);
        //  Attach the sticky header scroll listener once the layout has been updated
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contactAdapter != null && contactAdapter instanceof SectionedContactListAdapter) {
                    contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {

                        // The last state reported by the list, kept so that onScroll can tell a
                        // fling apart from a drag.
                        private int scrollState;
                        // The offset applied to the title on the previous push. A larger value
                        // than last time means the pushing header is moving back down, which
                        // triggers the title change below.
                        private float previousTranslationValue = 0;

                        @Override
                        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                            this.scrollState = scrollState;
                            Logger.debug("ContactsListFragment", "Header scroll state: " + scrollState);
                        }

                        @Override
                        public void onScroll(final AbsListView view, final int firstVisibleItem,
                                             final int visibleItemCount, final int totalItemCount) {
                            Logger.debug("ContactsListFragment", "onScroll()");
                            if (contactAdapter != null && contactAdapter instanceof SectionedContactListAdapter && contactAdapter.getCount() > 0) {
                                titleView.setVisibility(View.VISIBLE);
                                // Swipe-to-refresh is allowed only when the fragment supports it
                                // and the list is empty or sits exactly at the top, meaning
                                // position 0 with a top of 0. This way a downward drag mid-list
                                // scrolls the list instead of refreshing.
                                swipeToRefreshLayout.setEnabled(pullToRefreshEnabled && (contactsList.getChildCount() == 0 || (firstVisibleItem == 0 && contactsList.getChildCount() > 0 && contactsList.getChildAt(0).getTop() == 0)));
                                //  +1 used because the list widget has to contain the header to find items correctly
                                //  view type 2 is a section header
                                if (contactsList.getAdapter().getItemViewType(firstVisibleItem + 1) == 2) {
                                    // getChildAt(1) is the view for firstVisibleItem + 1, because
                                    // child indices count from the first visible row, so it is the
                                    // header row being checked.
                                    Logger.debug("ContactsListFragment", "Header at firstVisibleItem: " + ((TextView) contactsList.getChildAt(1)).getText());
                                    float translation = (float) contactsList.getChildAt(1).getTop();
                                    //  If the bottom most part of the header is below the top part of the header being pushed up
                                    if (titleView.getBottom() > translation) {
                                        //  Get the current distance from the top of the pushing up header to the bottom of the sticky header
                                        translation = (float) contactsList.getChildAt(1).getTop() - titleView.getBottom();
                                        // When scrolling back toward the top the offset rises, for
                                        // example from -20 to -10, so the title switches to the
                                        // section of the row before firstVisibleItem. A null title
                                        // shows as empty text.
                                        if (translation > previousTranslationValue) {
                                            titleView.setText(((SectionedContactListAdapter) contactAdapter).getTitleForPosition(firstVisibleItem - 1) != null ? ((SectionedContactListAdapter) contactAdapter).getTitleForPosition(firstVisibleItem - 1) : "");
                                        }
                                        titleView.setTranslationY(translation);
                                        previousTranslationValue = translation;
                                    } else if (scrollState == SCROLL_STATE_FLING) {
                                        Logger.debug("ContactsListFragment", "Setting header since the user most likely flinged");
                                        //  Force the header to update since the listview will give outdated views for the header
                                        titleView.setText(((TextView) contactsList.getChildAt(1)).getText());
                                    }
                                } else {
                                    // No header is next, so the push offset is cleared and the
                                    // title shows the section of the first visible position, or
                                    // empty text when there is none.
                                    previousTranslationValue = 0;
                                    getView().findViewById(R.id.title).setTranslationY(0);
                                    //  If the current header view is not the header look for what header is that position
                                    titleView.setText(((SectionedContactListAdapter) contactAdapter).getTitleForPosition(contactsList.getFirstVisiblePosition()) != null ? ((SectionedContactListAdapter) contactAdapter).getTitleForPosition(contactsList.getFirstVisiblePosition()) : "");
                                }
                            } else {
                                // Hidden when the adapter is not sectioned or has no rows.
                                titleView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        contactsList.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The pull-to-refresh flag is read back in onViewCreated, where it overrides the value
        // chosen in onAttach.
        outstate.putBoolean("pullToRefreshEnabled", pullToRefreshEnabled);
        outstate.putInt("currentPosition", contactsList.getFirstVisiblePosition());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("ContactsListFragment", "OnViewCreated for list fragment called");
        titleView = getView().findViewById(R.id.title);
        if (savedInstanceState != null) {
            // Defaults to true when the key is absent.
            pullToRefreshEnabled = savedInstanceState.getBoolean("pullToRefreshEnabled", true);
        }

        if (pullToRefreshEnabled) {

            swipeToRefreshLayout.setEnabled(true);
            Logger.debug("ContactsListFragment", "Attaching pull to refresh layout");
            swipeToRefreshLayout.setRefreshing(true);
            swipeToRefreshLayout.setRefreshing(false);
            swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    Logger.debug("ContactsListFragment", "onRefresh()");
                    swipeToRefreshLayout.setRefreshing(true);
                    setListShown(true, false);
                    Logger.debug("ContactsListFragment", "doUpdate(): Calling onRefreshRequested()");
                    indexPosition = 0;
                    yOrdinatePosition = 0;
                    refreshRequestListener.onRefreshRequested(ContactsListFragment.this, true);
                }

            });
        } else {
            swipeToRefreshLayout.setEnabled(false);
        }

    }

    /**
     * Always replaces the current adapter with a new sectioned one built from the given
     * collections, using activity as its context. If the view does not exist yet,
     * onActivityCreated attaches the adapter later.
     */
    public final void addOrUpdateData(Activity activity, ContactsCollection[] contactsCollectionArray) {
        Logger.debug("ContactsListFragment", "addOrUpdateData for list fragment called with ContactsCollection array");
        contactAdapter = new SectionedContactListAdapter(activity, contactsCollectionArray);
        Logger.debug("ContactsListFragment", "adapter has been created");
        setListAdapter(contactAdapter);
    }

    /**
     * Configures the adapter before attaching it, so it must run after setImageLoader and after
     * any filter change for those to take effect. On every call where the list exists, the choice
     * mode is reset to none, so clicks take the detail branch unless the mode is changed
     * afterward. The spinner is then stopped, the list is shown and the saved scroll position is
     * restored.
     */
    private void setListAdapter(BaseAdapter adapter) {
        if(selectedContacts == null) {
            selectedContacts = new HashSet<>();
        }

        if (adapter instanceof ContactsListAdapter) {
            ((ContactsListAdapter) adapter).setSelectedContacts(selectedContacts);
            ((ContactsListAdapter) adapter).setFilter(contactFilter);
            ((ContactsListAdapter) adapter).setImageLoader(imageLoader);
        } else if (adapter instanceof SectionedContactListAdapter) {
            ((SectionedContactListAdapter) adapter).setSelectedContacts(selectedContacts);
            ((SectionedContactListAdapter) adapter).setFilter(contactFilter);
            ((SectionedContactListAdapter) adapter).setImageLoaders(imageLoader);
        }

        if (contactsList != null) {
            contactsList.setAdapter(adapter);
            Logger.debug("ContactsListFragment", "adapter has been set on list");

            contactsList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            contactsList.setOnItemClickListener(new ListItemClickListener());

            if (swipeToRefreshLayout != null) {
                swipeToRefreshLayout.setRefreshing(false);
            }
            setListShown(true, false);
            contactsList.setSelectionFromTop(indexPosition, yOrdinatePosition);
        }
    }

    /**
     * Swaps the progress panel and the list. With animate false, leftover animations are cleared
     * so the visibility change shows at once; both callers in this class pass false.
     */
    private void setListShown(boolean shown, boolean animate) {
        if (shown) {
            if (animate) {
                progressBarContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listViewContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                progressBarContainer.clearAnimation();
                listViewContainer.clearAnimation();
            }
            progressBarContainer.setVisibility(View.GONE);
            listViewContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressBarContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listViewContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                progressBarContainer.clearAnimation();
                listViewContainer.clearAnimation();
            }
            progressBarContainer.setVisibility(View.VISIBLE);
            listViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only reaches an adapter at the next setListAdapter call, so it must be called before
     * addOrUpdateData.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Does nothing before onCreateView, because the refresh layout does not exist yet.
     */
    public void setRefreshing(boolean refresh) {
        if (swipeToRefreshLayout != null)
            swipeToRefreshLayout.setRefreshing(refresh);
    }

    /**
     * Routes a row click by its view type and the list's choice mode. It either opens the offline
     * users screen, reports a selection change, or asks the host to show the contact's details.
     */
    @Instrumented
    public class ListItemClickListener implements AdapterView.OnItemClickListener {

        public ListItemClickListener(){}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //  view type 1 is the "see more" row of a department
            if (contactsList.getAdapter().getItemViewType(position) == 1) {
                // The "see more" row's tag is read as the department's group id string.
                String eppGroupId = (String) view.getTag();

                // The offline users screen receives choice mode 0, the current filter, the group
                // id and every currently selected contact as a JSON string.
                Intent intent = new Intent("ixravio.carewareconnect.intent.OFFLINE_USERS");
                intent.putExtra("offlineUsersSelectionChoiceMode", 0);
                intent.putExtra("offlineUsersfilterMode", contactFilter);
                intent.putExtra("offlineUsersGroupId", eppGroupId);
                ArrayList<String> selectedContactsJson = new ArrayList<>();
                for (Contact contact : selectedContacts) {
                    //  Care position profiles are passed on with their description as display name
                    if (contact.getType() == ContactType.CARE_POSITION_PROFILE) {
                        // Reassigning the loop variable leaves the shared set's entries as they
                        // are; only the serialized form carries the description as its display
                        // name.
                        contact = new Contact.Builder(contact).display(contact.getDescription()).build();
                    }
                    selectedContactsJson.add(ContactGson.get().toJson(contact));
                }
                intent.putStringArrayListExtra("offineUsersSelectedContacts", selectedContactsJson);
                getActivity().startActivity(intent);
            } else {
                SparseBooleanArray checkedPositions;
                //  Callback for Multi-Select
                if (contactsList.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    // Reads the checked state after the ListView has toggled it for this click,
                    // then redraws the rows so the adapter reflects the shared selection.
                    checkedPositions = contactsList.getCheckedItemPositions();
                    if (contactItemSelectedListener != null) {
                        contactItemSelectedListener.onContactSelected((Contact) contactsList.getAdapter().getItem(position), checkedPositions.get(position));
                    }
                    contactAdapter.notifyDataSetChanged();
                } else if (contactsList.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
                    checkedPositions = contactsList.getCheckedItemPositions();
                    // A contact that is already selected is unchecked at this position before the
                    // listener is told, so tapping a selected contact clears it.
                    if (selectedContacts.contains(contactsList.getAdapter().getItem(position))) {
                        contactsList.setItemChecked(position, false);
                    }
                    if (contactItemSelectedListener != null) {
                        contactItemSelectedListener.onContactSelected((Contact) contactsList.getAdapter().getItem(position), checkedPositions.get(position));
                    }
                    contactAdapter.notifyDataSetChanged();
                } else {
                    // The contact is sent as JSON under "contact" for ReadContactDetailFragment.
                    // When pull-to-refresh is enabled, the same bundle also goes to
                    // onListItemClick, so an activity implementing both interfaces gets two
                    // callbacks for one click.
                    Bundle data = new Bundle();
                    data.putString("contact", ContactGson.get().toJson((Contact) contactsList.getAdapter().getItem(position)));
                    if (contactItemClickListener != null) {
                        contactItemClickListener.onContactClicked(ReadContactDetailFragment.class, data);
                    }

                    if (pullToRefreshEnabled) {
                        if (refreshRequestListener != null) {
                            refreshRequestListener.onListItemClick(data, (ListView) parent, view, position, id);
                        }
                    }
                }
            }
        }


    }
}
