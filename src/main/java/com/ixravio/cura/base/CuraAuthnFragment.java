package com.ixravio.cura.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IResponseReceivedListener;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.SaveResponseDataRetriever;
import com.ixravio.cura.utils.ActivityUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonAuthnFragment;

/**
 * The base of all authenticated Cura fragments. It retrieves data through the {@link IDataRetriever}
 * callbacks, hands the host activity the toolbar, FIB and back press requests and keeps POST/PUT
 * results that arrive while it can not process them until it resumes.
 */
public abstract class CuraAuthnFragment extends IonAuthnFragment implements ICuraFragment, ICuraIncognitoFragment, IDataRetriever, IRetrieverContext {

    /**
     * The TAG, which is to be used for log messages.
     */
    public String TAG = "CuraAuthnFragment";

    /**
     * The checkpoint name of this fragment, also its work in progress id.
     */
    public String mCheckpointName;

    /**
     * Passed as the data retriever of requests, so results of POST/PUT requests that arrive while
     * responses are not processed are replayed on resume.
     */
    public final SaveResponseDataRetriever mResponseProcessor;

    private ActivityUtils.AnimationStyle mAnimation = ActivityUtils.AnimationStyle.HORIZONTAL;
    private DataArgs mDataArgs = DataArgs.NONE;
    private boolean mDataRetrieved;
    private long mDefaultCacheLookback;
    private boolean mHasBackPressAction;
    private boolean mIncognito;

    public CuraAuthnFragment() {
        mResponseProcessor = new SaveResponseDataRetriever(this, this);
    }

    @Override
    public boolean backgroundAfterCancel(CernRequest<?> request) {
        return false;
    }

    @Override
    public boolean cancelRequest(CernRequest<?> request) {
        return true;
    }

    @Override
    public ActivityUtils.AnimationStyle getAnimation() {
        return mAnimation;
    }

    /**
     * @return the maximum age in seconds of cached data the current request may use; none for a
     * forced or pulled refresh
     */
    public long getCacheLookback() {
        if (mDataArgs == DataArgs.FORCE_REFRESH || mDataArgs == DataArgs.PULL_TO_REFRESH) {
            return 0;
        }
        return mDefaultCacheLookback;
    }

    @Override
    public void getData(DataArgs args) {
        mDataArgs = args == null ? DataArgs.NONE : args;
    }

    /**
     * @return the kind of the latest data request
     */
    public DataArgs getDataArgs() {
        return mDataArgs;
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * @return true once the fragment's data has been retrieved
     */
    public boolean isDataRetrieved() {
        return mDataRetrieved;
    }

    @Override
    public boolean isIncognito() {
        return mIncognito;
    }

    /**
     * Tells the host activity (when it listens) that a response of this fragment was received.
     *
     * @param fragmentClass the class of the fragment that received it
     */
    public void notifyResponseReceivedListeners(Class<?> fragmentClass) {
        Activity activity = getActivity();
        if (activity instanceof IResponseReceivedListener) {
            ((IResponseReceivedListener) activity).onResponseReceived(fragmentClass);
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        // A result saved while the fragment could not process it is delivered now.
        mResponseProcessor.processSavedResponse();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setupActionBar();
    }

    @Override
    public void onDetach() {
        if (mHasBackPressAction) {
            setHasBackPressAction(false);
        }
        super.onDetach();
    }

    @Override
    public void onErrorResponse(VolleyError error, Class<?> responseClass) {
        Logger.debug(TAG, "Error response for " + (responseClass == null ? null : responseClass.getSimpleName()));
        setFragmentVisibility(true);
        final Activity activity = getActivity();
        DialogController dialogs = getDialogs();
        if (activity == null || dialogs == null || !processResponses()) {
            return;
        }
        dialogs.showVolleyErrorDialog(error, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtils.logout(activity);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getData(DataArgs.FORCE_REFRESH);
            }
        });
    }

    @Override
    public void onFailedResponse(Class<?> responseClass, boolean usedCache) {
        Logger.debug(TAG, "Failed response for " + (responseClass == null ? null : responseClass.getSimpleName()) + ", cache used " + usedCache);
        setFragmentVisibility(true);
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class<?> responseClass) {
        setDataRetrieved(true);
    }

    @Override
    public void onResponse(CernResponse<?> response) {
        onResponse(response == null ? null : response.data);
    }

    /**
     * Receives the parsed data of a response.
     *
     * @param data the response data
     */
    public void onResponse(Object data) {
        setDataRetrieved(true);
    }

    @Override
    public boolean processResponses() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded() || isRemoving()) {
            return false;
        }
        return !(activity instanceof IRetrieverContext) || ((IRetrieverContext) activity).processResponses();
    }

    public void setActionBarExpanded(boolean expanded) {
        Activity activity = getActivity();
        if (activity instanceof ICuraToolbarHandler) {
            ((ICuraToolbarHandler) activity).setActionBarExpanded(expanded);
        }
    }

    public void setActionBarExpansionLocked(boolean locked) {
        Activity activity = getActivity();
        if (activity instanceof ICuraToolbarHandler) {
            ((ICuraToolbarHandler) activity).setActionBarExpansionLocked(locked);
        }
    }

    @Override
    public void setActionBarWaitCursor(boolean show) {
        RequestorUtils.showActionBarWaitCursor(getActivity(), this, show);
    }

    public void setAnimation(ActivityUtils.AnimationStyle animation) {
        mAnimation = animation;
    }

    public void setDataRetrieved(boolean dataRetrieved) {
        mDataRetrieved = dataRetrieved;
    }

    /**
     * Sets how old (in seconds) cached data may be for a plain request.
     */
    public void setDefaultCacheLookback(int seconds) {
        mDefaultCacheLookback = seconds;
    }

    public void setFIBDisplay(int resId, String text, View.OnClickListener onClickListener) {
        Activity activity = getActivity();
        if (activity instanceof ICuraFIBHandler) {
            ((ICuraFIBHandler) activity).setFIBDisplay(resId, text, onClickListener);
        }
    }

    @Override
    public void setFragmentVisibility(boolean visible) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            setupActionBar();
        }
    }

    /**
     * Registers (or unregisters) this fragment with the host for back press events.
     */
    public void setHasBackPressAction(boolean hasBackPressAction) {
        mHasBackPressAction = hasBackPressAction;
        Activity activity = getActivity();
        if (activity instanceof ICuraFragmentLifecycleHandler) {
            ((ICuraFragmentLifecycleHandler) activity).setHasBackPressAction(this, hasBackPressAction);
        }
    }

    @Override
    public void setIncognito() {
        mIncognito = true;
    }

    @Override
    public void setRequestMethod(int cachedRequestMethod, String tag) {
        Logger.debug(TAG, "Request method " + cachedRequestMethod + " for " + tag);
    }

    public void setToolbar(Toolbar toolbar) {
        Activity activity = getActivity();
        if (activity instanceof ICuraToolbarHandler) {
            ((ICuraToolbarHandler) activity).setToolbar(toolbar);
        }
    }

    public void showFIB(boolean show) {
        Activity activity = getActivity();
        if (activity instanceof ICuraFIBHandler) {
            ((ICuraFIBHandler) activity).showFIB(show);
        }
    }

    /**
     * Shows the progress dialog of the host activity, owned by the given retriever.
     *
     * @return the dialog controller showing it, or null
     */
    public DialogController showProgressDialog(IDataRetriever owner) {
        return RequestorUtils.showProgressDialog(getIonActivity(), owner);
    }
}
