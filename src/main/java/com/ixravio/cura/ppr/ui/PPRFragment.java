/*
 * Shows a patient's relationship options in a list and writes the user's choice back to the
 * server. A read request returns an AvailableRelationships model, and onResponse builds one of two
 * lists into the shared adapter: a denial-of-access override-reason list or a
 * declarable-relationship list. Each list switches mFragmentState and the adapter's click listener
 * to match. Clicks update the single StoredProviderRelation in mCurrentRelationship, and
 * setupActionBar enables Continue only once the active state's required fields are filled.
 * Continue either moves from the denial step to the relationship list or sends
 * mCurrentRelationship as a write; a no-content write response sets patient-context flags and
 * notifies the host's IPPRListener, while onErrorResponse handles a write's error body.
 */
package com.ixravio.cura.ppr.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.cura.base.CuraAuthnActivity;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.demographics.utils.DemogUtils;
import com.ixravio.cura.ppr.R;
import com.ixravio.cura.ppr.datamodel.AvailableRelationships;
import com.ixravio.cura.ppr.datamodel.StoredProviderRelation;
import com.ixravio.cura.ppr.datamodel.StoredProviderRelationError;
import com.ixravio.cura.ppr.utils.PPRUtils;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;


import app.meds.dialog.PprSelectionListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment is capable of retrieving and writing ProviderPatientRelationships module's data.
 */

@Instrumented
public class PPRFragment extends CuraRefreshAuthnFragment {
    /**
     * Backs the RecyclerView. Its contents are replaced whole on each list change, and both the
     * selection lookups and the single-choice auto-click index into it. Stays null when
     * onCreateView returned early for a finishing activity.
     */
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Banner added by showNotifications, kept so it can be removed before another is added and
     * when the fragment stops.
     */
    private Notification mRelationshipExpiredNotification;
    /**
     * Last read model. onPositiveClicked nulls its denialOfAccess and replays it through
     * onResponse to move on to the relationship list.
     */
    private AvailableRelationships mRelationships;
    private OnDrawerListener mDrawerCallback = null;
    /**
     * One edit item reused across list rebuilds, so typed text survives the switch from
     * relationship rows to override reasons. Its hint shows whether text is required.
     */
    private EditTextListItem mJustification;
    /**
     * Holds the action mode's negative and positive options. It is created in onCreate only when
     * the activity isn't finishing, hence the null checks elsewhere.
     */
    private ActionMode2Option mActionMode2Option;
    private IPPRListener mPPRListener;
    /**
     * The one record that collects both the denial-of-access choice and the relationship choice,
     * and is sent whole by the write request.
     */
    private final StoredProviderRelation mCurrentRelationship = new StoredProviderRelation();
    /**
     * Selects which part of mCurrentRelationship clicks and justification text update, and which
     * enable rule setupActionBar applies. Starts in the denial state because onResponse tries that
     * list first.
     */
    private StorePPRType mFragmentState = StorePPRType.DENIAL_OF_ACCESS;
    /**
     * Set from the last clicked override reason's requiresJustification; true lets Continue enable
     * with an empty justification.
     */
    private boolean mJustificationOptional = true;
    /**
     * Recomputed whenever an overriding relationship row is clicked; it turns false only for type
     * OVERRIDING_REASON_REQUIRED, which then makes an override reason mandatory for Continue.
     */
    private boolean mOverrideOptional = true;

    /**
     * Designates how to store the retrieved data.
     */
    public enum StorePPRType {
        /**
         * Override reasons for a denial are listed, and choices go to
         * mCurrentRelationship.denialOfAccess.
         */
        DENIAL_OF_ACCESS,
        /**
         * Declarable relationships, then possibly their override reasons, are listed, and choices
         * go to mCurrentRelationship.relationship.
         */
        RELATIONSHIP
    }

    /**
     * Sets the base-class tag, the read checkpoint name and a default cache lookback of 300, which
     * getData passes on through getCacheLookback. Confidentiality acknowledgement is copied from
     * the patient context once, at construction.
     */
    @SuppressWarnings("unused")
    public PPRFragment() {
        TAG = PPRFragment.class.getSimpleName();
        mCheckpointName = "CURA_PPR_RELATIONSHIP_READ";
        setDefaultCacheLookback(300);
        mCurrentRelationship.confidentialityAcknowledged = PatientContext.isConfidentialityAcknowledged();
    }

    /**
     * Fills result with the description, type header, one row per usable relationship and the
     * justification block, and returns false when nothing usable exists. Rows with no display text
     * or id 0 are skipped. NOT_OVERRIDING types become radio rows selected in place; other types
     * become indented plain rows whose click swaps the list for override reasons. Example: two
     * usable relationships give 2 headers, 2 rows, a justification header and the edit item, so 6
     * items.
     */
    private boolean buildDeclareableRelationshipsList(List<IListItem> result, AvailableRelationships relationships) {
        if (relationships == null || relationships.declarableRelationships == null ||
            relationships.declarableRelationships.relationships == null ||
                relationships.declarableRelationships.relationships.isEmpty()) {
            return false;
        }

        //Calculate the indent of radio button based on drawable width + padding so that even radio buttons are under each other
        Drawable radioEmptyDrawable = ContextCompat.getDrawable(getActivity(), android.R.drawable.btn_radio);
        int indent = 0;
        // If the radio drawable can't be loaded the indent stays 0 and plain rows are not shifted.
        if(radioEmptyDrawable != null) {
            indent = radioEmptyDrawable.getIntrinsicWidth() + getResources().getDimensionPixelSize(R.dimen.radio_text_padding);
        }

        for (AvailableRelationships.Relationship relationship : relationships.declarableRelationships.relationships) {

            if((relationship == null) || TextUtils.isEmpty(relationship.display) || (relationship.id == 0)) {
                continue;
            }

            // Runs once per usable relationship. Each call removes the previous banner before
            // adding, so only one expired warning stays tracked.
            showNotifications(true);

            // Headers go in only before the first usable row, so a list of only invalid entries
            // leaves result empty and the method returns false below.
            if (result.isEmpty()) {
                result.add(new TextListItem(getString(R.string.ppr_description)).setItemClickable(false));
                result.add(new TextListItem(getString(R.string.ppr_type_header), R.layout.header_item).setItemClickable(false));
            }

            if ("NOT_OVERRIDING".equals(relationship.overrideType)) {
                result.add(new ChoiceIndicatorListItem(relationship.display, relationship, false));
            } else {
               result.add(new TextListItem(relationship.display, relationship).setTextSize(18).setIndent(indent));
            }

        }

        if (result.isEmpty()) {
            return false;
        }

        // The justification block follows the rows only when at least one row was added.
        buildJustification(result);

       return true;
    }

    /**
     * Appends the justification header and the shared edit item. The item is created on first use
     * with a PprSelectionListener built from this fragment; onJustificationChanged is the static
     * entry that copies its text back.
     */
    private void buildJustification(@NonNull final List<IListItem> result){
        result.add(new TextListItem(getString(R.string.justification_heading), R.layout.header_item).setItemClickable(false));

        if (mJustification == null) {
           mJustification = new EditTextListItem<>(null, getString(R.string.enter_justification), 1, false, new PprSelectionListener(PPRFragment.this));
        }

        result.add(mJustification);
    }

    /**
     * Builds the override-reason list in the same shape as the relationship list. The prompt text
     * depends on mFragmentState, so callers must set the state first. A null list returns false; a
     * list without usable reasons also returns false and leaves result empty.
     */
    private boolean buildOverrideReasonList(final List<IListItem> result, final List<AvailableRelationships.OverrideReason> overrideReasons) {
        if (overrideReasons == null) {
            return false;
        }

        for (AvailableRelationships.OverrideReason reason : overrideReasons) {
            if((reason == null) || TextUtils.isEmpty(reason.display) || (reason.id == 0)) {
                continue;
            }

            if (result.isEmpty()) {
                // The same reason list serves both flows; only the prompt differs between
                // establishing a relationship and a denial of access.
                int reasonRid = mFragmentState == StorePPRType.RELATIONSHIP ? R.string.establish_relationship_override_reason : R.string.denial_of_access_reason_prompt;
                result.add(new TextListItem(getString(reasonRid)).setItemClickable(false));
                result.add(new TextListItem(getString(R.string.override_reason_header), R.layout.header_item).setItemClickable(false));
            }

           result.add(new ChoiceIndicatorListItem(reason.display, reason, false));
        }

        if (result.isEmpty()) {
            return false;
        }

        buildJustification(result);

       return true;
    }

    /**
     * Re-selects the stored override reason for the current state by replaying a click on the
     * matching row, which also restores its justification hint and requirement. If the stored id
     * is not in the rebuilt list it is cleared, so the denial rule in setupActionBar, which needs
     * a non-null id, keeps Continue disabled.
     */
    private void findAndSelectOverrideItem() {
        //Pre-select the user's selected override reason.
        final StoredProviderRelation.StoreOverrideReason storedOverrideReason = (mFragmentState == StorePPRType.DENIAL_OF_ACCESS) ?
            mCurrentRelationship.denialOfAccess : mCurrentRelationship.relationship;

        if (storedOverrideReason != null && storedOverrideReason.overrideReasonId != null) {
            for (IListItem listItem : mAdapter) {
                if (listItem.getData() instanceof AvailableRelationships.OverrideReason &&
                    ((AvailableRelationships.OverrideReason) listItem.getData()).id == storedOverrideReason.overrideReasonId) {
                    overrideReasonClick(listItem);
                    return;
                }
            }

            // if override reason not found in list, reset it
            storedOverrideReason.overrideReasonId = null;
        }
    }

    /**
     * Restores a previously chosen relationship type after the declarable list is rebuilt, by
     * replaying the click; id 0 means none chosen. An id missing from the new list is reset to 0.
     * Needs mCurrentRelationship.relationship to be non-null, which showDeclarationRelationship
     * ensures before onResponse calls this.
     */
    private void findAndSelectRelationshipItem() {
        if (mCurrentRelationship.relationship.relationshipTypeId != 0) {
            for (IListItem listItem : mAdapter) {
                if (listItem.getData() instanceof AvailableRelationships.Relationship &&
                    ((AvailableRelationships.Relationship) listItem.getData()).id == mCurrentRelationship.relationship.relationshipTypeId) {
                    relationshipItemClick(listItem, mRelationships.declarableRelationships.overrideReasons);
                    return;
                }
            }

            mCurrentRelationship.relationship.relationshipTypeId = 0;
        }
    }

    /**
     * Captures the override reasons of the model being shown, so a later click on an overriding
     * row builds its reason list from that same model.
     */
    private ListArrayRecyclerAdapter.OnItemClickListener getDeclarableRelationshipItemClickListener(final List<AvailableRelationships.OverrideReason> overrideReasons) {
        return (ListArrayRecyclerAdapter.OnItemClickListener) (view, item) -> relationshipItemClick(item, overrideReasons);
    }

    private ListArrayRecyclerAdapter.OnItemClickListener getOverrideReasonItemClickListener() {
        return (ListArrayRecyclerAdapter.OnItemClickListener) (view, item) -> overrideReasonClick(item);
    }

    /**
     * Static so the edit item's listener can reach the fragment. Copies the current edit text into
     * the justification of the stored record that mFragmentState selects, then invalidates the
     * options menu; the rules for enabling Continue live in setupActionBar.
     */
    public static void onJustificationChanged(@NonNull final PPRFragment fragment, @NonNull final IItem item) {
        if (fragment.mFragmentState == StorePPRType.DENIAL_OF_ACCESS) {
            fragment.mCurrentRelationship.denialOfAccess.justification = fragment.mJustification.getTitle();
        } else if (fragment.mFragmentState == StorePPRType.RELATIONSHIP) {
            fragment.mCurrentRelationship.relationship.justification = fragment.mJustification.getTitle();
        }

        fragment.getActivity().invalidateOptionsMenu();
    }

    /**
     * Handles a click on an override reason row. Rows whose data is not an OverrideReason are
     * ignored, so header and justification clicks do nothing.
     */
    private void overrideReasonClick(@NonNull final IListItem item) {
        //Update justification text
        if (item.getData() instanceof AvailableRelationships.OverrideReason) {
            final AvailableRelationships.OverrideReason overrideReason = (AvailableRelationships.OverrideReason) item.getData();
            final int justificationString;
            if (overrideReason.requiresJustification) {
                justificationString = R.string.required;
                mJustificationOptional = false;
            } else {
                justificationString = R.string.enter_justification;
                mJustificationOptional = true;
            }

            // The hint tells the user whether this reason needs text, matching
            // mJustificationOptional.
            mJustification.setHintText(getString(justificationString));

            if (mFragmentState == StorePPRType.DENIAL_OF_ACCESS) {
                mCurrentRelationship.denialOfAccess.overrideReasonId = overrideReason.id;
            } else if (mFragmentState == StorePPRType.RELATIONSHIP) {
                mCurrentRelationship.relationship.overrideReasonId = overrideReason.id;
            }

            setItemSelected(item);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Stores the clicked relationship type first. An overriding (plain text) row replaces the
     * whole list with its override reasons and switches the click listener, so the relationship
     * rows are gone afterwards. A NOT_OVERRIDING radio row is just checked in place.
     */
    private void relationshipItemClick(@NonNull final IListItem item, @Nullable final List<AvailableRelationships.OverrideReason> overrideReasons) {
        //User can only select one relationship declaration when clicking
        if (item.getData() instanceof AvailableRelationships.Relationship) {
            final AvailableRelationships.Relationship relationship = (AvailableRelationships.Relationship) item.getData();
            mCurrentRelationship.relationship.relationshipTypeId = relationship.id;

            if (item instanceof TextListItem) {

                //Update override reasons if user did not previously select a relationship already
                if (overrideReasons == null) {
                    //This should never occur
                    Logger.error(TAG, "overrideReasons is null in getDeclarableRelationshipItemClickListener");
                    return;
                }

                final List<IListItem> result = new ArrayList<>();
                buildOverrideReasonList(result, overrideReasons);
                mAdapter.replaceAll(result);

                // Only OVERRIDING_REASON_REQUIRED makes a reason mandatory; any other overriding
                // type leaves it optional.
                mOverrideOptional = !"OVERRIDING_REASON_REQUIRED".equals(relationship.overrideType);
                mAdapter.setOnItemClickListener(getOverrideReasonItemClickListener());
                findAndSelectOverrideItem();

                //if only one override reason is available and relationship can be established, clicked on the respective radio button
                if(mAdapter.size() == 5 && mAdapter.get(2) instanceof ChoiceIndicatorListItem) {
                    mAdapter.getOnItemClickListener().onItemClick(null, mAdapter.get(2));
                }

            } else { //mark current item as selected
                setItemSelected(item);
            }

            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Always expands the action bar, then keeps a single checked radio across the adapter.
     * Non-radio rows only expand the bar, and an already checked row returns early.
     */
    private void setItemSelected(IListItem listItem) {
        setActionBarExpanded(true);
        if (!(listItem instanceof ChoiceIndicatorListItem)) {
            return;
        }

        if (((ChoiceIndicatorListItem) listItem).isChecked()) {
            return;
        }

        //Uncheck all ChoiceIndicatorListItem's besides the newly checked listItem.
        for (IListItem item : mAdapter) {
            // Comparison uses equals, so every other radio row is set unchecked and only the
            // clicked one stays checked.
            if (item instanceof ChoiceIndicatorListItem) {
                ((ChoiceIndicatorListItem) item).setChecked(item.equals(listItem));
            }
        }
    }

    /**
     * Switches to the relationship state before building, so later clicks target
     * mCurrentRelationship.relationship even when nothing was built and result stays empty.
     */
    private void showDeclarationRelationship(@NonNull final List<IListItem> result) {
        // the user needs to choose a relationship
        mFragmentState = StorePPRType.RELATIONSHIP;
        if (!buildDeclareableRelationshipsList(result, mRelationships)) {
            return;
        }

        // The listener only matters if the list is shown; if building failed, the empty result
        // leads onResponse to the no-data row instead.
        mAdapter.setOnItemClickListener(getDeclarableRelationshipItemClickListener(mRelationships.declarableRelationships.overrideReasons));

        // A new record starts empty. An existing one has its earlier selection restored once the list is shown.
        if (mCurrentRelationship.relationship == null) {
            mCurrentRelationship.relationship = new StoredProviderRelation.StoreRelationship();
        }
    }

    /**
     * Tried first by onResponse. Returns true only when the model holds a denial of access with at
     * least one usable override reason; the reason list is then in result and its click listener
     * installed. On false the state is still DENIAL_OF_ACCESS, so the caller has to switch it.
     */
    private boolean showDenialOfAccessOverrideReason(@NonNull final List<IListItem> result) {
        //if denial of access exists, user has denied having a relationship - display overrideReasons and set current list items
        mFragmentState = StorePPRType.DENIAL_OF_ACCESS;

        if ( mRelationships.denialOfAccess == null || mRelationships.denialOfAccess.overrideReasons == null ||
             mRelationships.denialOfAccess.overrideReasons.isEmpty() || !buildOverrideReasonList(result, mRelationships.denialOfAccess.overrideReasons)) {
            return false;
        }

        mAdapter.setOnItemClickListener(getOverrideReasonItemClickListener());

        if (mCurrentRelationship.denialOfAccess == null) {
            mCurrentRelationship.denialOfAccess = new StoredProviderRelation.StoreOverrideReason();
        }

        return true;
    }

    /**
     * Removes the banner this fragment added, then adds the expired warning again only when asked
     * and the patient context holds a true expired flag. Synchronized on the fragment so the
     * remove-and-add sequence runs as one step per caller.
     */
    private void showNotifications(final boolean showRelationshipExpired) {
        synchronized (this) {
            if (mRelationshipExpiredNotification != null) {
                NotificationBannerFragment.removeNotification(mRelationshipExpiredNotification);
                mRelationshipExpiredNotification = null;
            }
            if (showRelationshipExpired) {
                String relationshipExpiredKey = getString(com.ixravio.cura.base.R.string.relationship_expired_key);
                if (PatientContext.isContextStorageObjectSet(relationshipExpiredKey, Boolean.class)
                        && PatientContext.getContextStorageObject(relationshipExpiredKey, Boolean.class)) {
                    mRelationshipExpiredNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_ppr_expired_warning_title), getString(R.string.notification_ppr_expired_warning), Notification
                            .Priority.WARNING);
                }
            }
        }
    }

    /**
     * Reads the available relationships for the selected patient and encounter; with no selected
     * patient nothing is requested. The listener gets this fragment's response processor, and the
     * callbacks below tell this read apart by AvailableRelationships as the model class.
     */
    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.info(TAG, "GetData");
        super.getData(dataArgs);

        if (PatientContext.isPatientSelected()) {
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, AvailableRelationships.class, mResponseProcessor, getActivity(), true), this, getCacheLookback(),
                    mRefreshData.getCacheOnly(), null, PatientContext.getPatientId(), PatientContext.getEncounterId());
        }
    }

    /**
     * Fails fast with ClassCastException unless the host implements IPPRListener, which the
     * success path and onStart/onStop call. The drawer callback is optional and kept only when the
     * host offers it.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof IPPRListener)) {
            throw new ClassCastException(String.valueOf(activity) + " must implement IPPRListener");
        } else {
            mPPRListener = (IPPRListener) activity;

            if (activity instanceof CuraAuthnActivity) {
                ((CuraAuthnActivity) activity).setHasBackPressAction(this, true);
            }
            if (activity instanceof OnDrawerListener) {
                mDrawerCallback = (OnDrawerListener) activity;
            }
        }
    }

    /**
     * Every authentication start triggers a REFRESH read.
     */
    @Override
    public void onAuthnStart() {
        super.onAuthnStart();

        getData(IDataRetriever.DataArgs.REFRESH);
    }

    /**
     * Clears the patient context on back and returns false.
     */
    @Override
    public boolean onBackPressed() {
        PatientContext.clearContext();
        return false;
    }

    /**
     * When the activity is already finishing, the action mode is never created and
     * mActionMode2Option stays null, which the null checks in setupActionBar, onStop and onDestroy
     * allow for.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), mActionModeCallback, getString(R.string.relationship_title), getString(R.string.continue_message));

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        final View pprView = inflater.inflate(R.layout.ppr_fragment, container, false);

        // For a finishing activity the view is returned without refresh layout or adapter, leaving
        // mAdapter null.
        if (getActivity().isFinishing()) {
            // skip initializing views
            return pprView;
        }

        setRefreshLayout((SwipeRefreshLayout) pprView.findViewById(R.id.refresh_layout_ppr));
        final RecyclerView listView = (RecyclerView) pprView.findViewById(R.id.ppr_listView);

        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        listView.setAdapter(mAdapter);

        return pprView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mDrawerCallback = null;
    }

    /**
     * Handles only errors of the write (StoredProviderRelation); errors for other models return
     * here without reaching the base handler, and a write error without a body does nothing. With
     * a body, Continue is re-enabled and the body is decoded with the charset from its headers,
     * then parsed as StoredProviderRelationError. Two error codes show an insufficient-privileges
     * dialog; every other case, parse failures included, goes to the base handler.
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError, final Class modelClass) {
        if (StoredProviderRelation.class != modelClass) {
            return;
        }

        final NetworkResponse networkResponse = volleyError.networkResponse;

        if (networkResponse != null && networkResponse.data != null) {
            //Unlocks Action Mode to be clickable
            mActionMode2Option.enablePositiveOption(true);

            final String patientName;
            // The patient name for the dialog comes from fragment arguments and may be null.
            if (getArguments() != null) {
                patientName = getArguments().getString("patient_name");
            } else {
                patientName = null;
            }

            try {
                final String charset = HttpHeaderParser.parseCharset(volleyError.networkResponse.headers);
                final String responseString = new String(volleyError.networkResponse.data, charset);
                final StoredProviderRelationError error = GsonInstrumentation.fromJson(new Gson(), responseString, StoredProviderRelationError.class);
                if (error == null) {
                    Logger.error(TAG, "Error from StoredProviderRelationError is null");
                    super.onErrorResponse(volleyError, modelClass);
                    return;
                }

                //Show the insufficient privileges message upon unauthorized/not declarable relationship type
                if ("UNAUTHORIZED_RELATIONSHIP_TYPE".equals(error.error) ||
                    "NOT_DECLARABLE_RELATIONSHIP_TYPE".equals(error.error)) {
                    PPRUtils.showPPRMessageDialog(getIonActivity(), PPRUtils.PPRMessage.INSUFFICIENT_PRIVILEGES, new DemogUtils.OnMessageClosedListener() {
                        @Override
                        public void onMessageCanceled() {
                            //Fall back to the default error handling when the message is canceled.
                            PPRFragment.super.onErrorResponse(volleyError, modelClass);
                        }

                        @Override
                        public void onMessageAccepted() {
                            //Take no additional action if user selects OK.
                        }
                    }, patientName);
                } else {
                    super.onErrorResponse(volleyError, modelClass);
                }
            } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                Logger.log(Log.ERROR, TAG, "Could not parse error body: ", e);
                super.onErrorResponse(volleyError, modelClass);
            }
        }
    }

    /**
     * A failed write goes to the base error handler with a null error; a failed read keeps the
     * base failure handling.
     */
    @Override
    public void onFailedResponse(final Class modelClass, final boolean cacheOnly) {
        if (StoredProviderRelation.class == modelClass) {
            //this is the failure of PUT relationship not the GET relationship.
            super.onErrorResponse(null, modelClass);
        } else {
            super.onFailedResponse(modelClass, cacheOnly);
        }
    }

    /**
     * For the read, no content clears the model and shows one unclickable no-data row. onResponse
     * also calls this, with a null response, when the model yields no usable rows. For the write,
     * no content means the relationship was stored. Any other model throws, and both handled cases
     * end by making the fragment visible.
     */
    @Override
    public void onNoContentResponse(final CernResponse response, final Class modelClass) {
        super.onNoContentResponse(response, modelClass);

        if (AvailableRelationships.class == modelClass) {
            mRelationships = null;
            if (getActivity() == null || getView() == null) {
                /* This is cautionary check, Not sure when this possible */
                Logger.debug(TAG, "Activity or View is null");
                return;
            }
            final List<IListItem> errorList = new ArrayList<IListItem>();

            errorList.add(new TextListItem(getString(R.string.ppr_nodataavailable)).setItemClickable(false));

            mAdapter.replaceAll(errorList);
        } else if (StoredProviderRelation.class == modelClass) {
            //we have successfully established a new relationship with the patient - set the flag
            Logger.debug(TAG, "Relationship successfully created");
            // Marks the patient as related and accessible so onStop will unlock the drawer, then
            // drops the expired flag before telling the host.
            PatientContext.setHasRelationship(true);
            PatientContext.setHasAccess(true);

            //Remove the relationship expired key
            PatientContext.removeContextStorageObject(getString(com.ixravio.cura.base.R.string.relationship_expired_key));
            mPPRListener.onRelationshipEstablished();

        } else {
            throw new IllegalArgumentException("Model not of type AvailableRelationships or StoredProviderRelation");
        }

        setFragmentVisibility(true);
    }

    /**
     * onResume passes 0 and onPause passes 126 to the same call, so the setting differs only while
     * this fragment is resumed.
     */
    @Override
    public void onPause() {
        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
        super.onPause();
    }

    /**
     * Rebuilds the list from a read result. Denial-of-access reasons take priority, otherwise the
     * declarable relationships are shown. The earlier selection is then restored and a lone radio
     * row is auto-clicked. onPositiveClicked also calls this directly with the cached model after
     * clearing its denial of access. Any other model type throws.
     */
    @Override
    public void onResponse(final Object model) {
        super.onResponse(model);
        Logger.info(TAG, "onResponse");
        if (model instanceof AvailableRelationships) {

            if (getActivity() == null || getView() == null) {
                // This is cautionary check, Not sure when this possible
                Logger.debug(TAG, "Activity or View is null");
                return;
            }

            final List<IListItem> result = new ArrayList<>();
            mRelationships = (AvailableRelationships) model;
            if (!showDenialOfAccessOverrideReason(result)) {
                showDeclarationRelationship(result);
            }

            if (result.isEmpty()) {
                onNoContentResponse(null, AvailableRelationships.class);
            } else {
                mAdapter.replaceAll(result);
                if (mFragmentState == StorePPRType.DENIAL_OF_ACCESS) {
                    findAndSelectOverrideItem();
                } else {
                    findAndSelectRelationshipItem();
                }
                //if only one item and relationship has override or not selected, clicked on the respective item
                if(mAdapter.size() == 5 && mAdapter.get(2) instanceof ChoiceIndicatorListItem) {
                    mAdapter.getOnItemClickListener().onItemClick(null, mAdapter.get(2));
                }
            }

            setFragmentVisibility(true);
            notifyResponseReceivedListeners(PPRFragment.class);
            getActivity().invalidateOptionsMenu();

        } else {
            throw new IllegalArgumentException("Model not of type AvailableRelationships");
        }
    }

    @Override
    public void onResume() {
        BarcodeAcceptanceTypeContext.enableScanningProcessors(0);
        super.onResume();
    }

    /**
     * Locks the drawer closed and locks demographics while this fragment is shown; onStop reverses
     * both.
     */
    @Override
    public void onStart() {
        super.onStart();

        getActivity().invalidateOptionsMenu();

        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (mPPRListener != null) {
            mPPRListener.setDemographicsLockMode(true);
        }
    }

    /**
     * The drawer is unlocked only when a patient is selected and a relationship exists, so leaving
     * without one keeps it locked closed. Also hides the action mode and removes the expired
     * banner.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mDrawerCallback != null && PatientContext.isPatientSelected() && PatientContext.hasRelationship()) {
            mDrawerCallback.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        if (mPPRListener != null) {
            mPPRListener.setDemographicsLockMode(false);
        }

        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
        showNotifications(false);
    }

    @Override
    public void setActionBarWaitCursor(final boolean enable) {
        //No wait cursor is needed here.
    }

    /**
     * Computes Continue only while the view exists and is not GONE; the action mode is shown
     * either way. Denial needs a chosen reason, plus text only if that reason requires it.
     * Relationship needs a type id above 0, a reason unless optional, and the same justification
     * rule. Example: a denial reason with requiresJustification and empty text leaves Continue
     * disabled until text is entered.
     */
    @Override
    public void setupActionBar() {
        if (mActionMode2Option != null) {
            if (getView() != null && getView().getVisibility() != View.GONE) {
                final boolean enableContinue;
                StoredProviderRelation.StoreOverrideReason overrideReason = mFragmentState == StorePPRType.DENIAL_OF_ACCESS ? mCurrentRelationship.denialOfAccess : null;
                if (mFragmentState == StorePPRType.DENIAL_OF_ACCESS && overrideReason != null &&
                        overrideReason.overrideReasonId != null && (mJustificationOptional || !TextUtils.isEmpty(overrideReason.justification))) {
                    enableContinue = true;
                } else if (mFragmentState == StorePPRType.RELATIONSHIP && mCurrentRelationship.relationship != null &&
                        mCurrentRelationship.relationship.relationshipTypeId > 0 && (mOverrideOptional ||
                        mCurrentRelationship.relationship.overrideReasonId != null) && (mJustificationOptional || !TextUtils.isEmpty(mCurrentRelationship.relationship.justification))) {
                    enableContinue = true;
                } else {
                    enableContinue = false;
                }

                mActionMode2Option.enablePositiveOption(enableContinue);
            }

            mActionMode2Option.showActionMode(this);
        }

        if (getActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.relationship_title));
            }
        }
    }

    /**
     * Created in a field initializer, so it already exists when onCreate hands it to
     * ActionMode2Option.
     */
    private final ActionMode2Option.Callback mActionModeCallback = new ActionMode2Option.Callback() {

        // Cancel delegates to the activity's back press.
        @Override
        public void onNegativeClicked() {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        // In the denial state with no relationship yet, Continue is only a step: the model's
        // denial is dropped, the justification edit reset, and onResponse replays the model, which
        // now shows the relationship list. The chosen denial reason stays in mCurrentRelationship
        // and goes out with the later write. Otherwise Continue is disabled against repeat taps,
        // refresh is forced and mCurrentRelationship is sent with lookback 0 and no cache-only;
        // onErrorResponse re-enables it when an error body arrives.
        @Override
        public void onPositiveClicked() {
            if (mFragmentState == StorePPRType.DENIAL_OF_ACCESS) {
                mRelationships.denialOfAccess = null;
                if (mJustification != null) {
                    mJustification.setTitle(null);
                    mJustification.setHintText(getString(R.string.enter_justification));
                    mJustificationOptional = true;
                }
                if (!PatientContext.hasRelationship()) {
                    onResponse(mRelationships);
                    return;
                }
            }
            mActionMode2Option.enablePositiveOption(false);
            
            setRefreshData(IDataRetriever.DataArgs.FORCE_REFRESH);

            if (PatientContext.isPatientSelected()) {
                final CuraResponseListener<StoredProviderRelation> responseListener = new CuraResponseListener<StoredProviderRelation>(mRefreshData.getDialogController(), TAG,
                        "CURA_PPR_RELATIONSHIP_WRITE", StoredProviderRelation.class, mResponseProcessor, getActivity(), true);

                JsonRequestor.sendRequest(responseListener, PPRFragment.this, 0, false, mCurrentRelationship, PatientContext.getPatientId(), PatientContext.getEncounterId());
            } else {
                Logger.debug(TAG, "patient context is not set");
            }
        }

        @Override
        public void setDrawerHomeIndicatorEnabled(boolean enabled) { //do nothing
        }
    };

    /**
     * Listener interface to provide callbacks when PPR is created
     */
    public interface IPPRListener {
        /**
         * Called after a write succeeds, once the patient-context flags are set.
         */
        void onRelationshipEstablished();

        /**
         * Called with true from onStart and false from onStop.
         */
        void setDemographicsLockMode(final boolean lock);

        void onNoRelationship();
    }

}
