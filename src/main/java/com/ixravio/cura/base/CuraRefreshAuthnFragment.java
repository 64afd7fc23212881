package com.ixravio.cura.base;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;

/**
 * A Cura fragment whose data can be refreshed, also by pulling down its list.
 */
public abstract class CuraRefreshAuthnFragment extends CuraAuthnFragment {

    /**
     * How the current request is made; set by {@link #getData(DataArgs)} or {@link #setRefreshData(DataArgs)}.
     */
    public RefreshData mRefreshData = new RefreshData(DataArgs.NONE);

    private transient SwipeRefreshLayout mRefreshLayout;

    @Override
    public void getData(DataArgs args) {
        setRefreshData(args);
    }

    @Override
    public void onErrorResponse(VolleyError error, Class<?> responseClass) {
        stopRefreshing();
        super.onErrorResponse(error, responseClass);
    }

    @Override
    public void onFailedResponse(Class<?> responseClass, boolean usedCache) {
        stopRefreshing();
        super.onFailedResponse(responseClass, usedCache);
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class<?> responseClass) {
        stopRefreshing();
        super.onNoContentResponse(response, responseClass);
    }

    @Override
    public void onResponse(Object data) {
        stopRefreshing();
        super.onResponse(data);
    }

    @Override
    public void setActionBarWaitCursor(boolean show) {
        super.setActionBarWaitCursor(show);
        if (!show) {
            stopRefreshing();
        }
    }

    /**
     * Sets the kind of the next request without sending one.
     */
    public void setRefreshData(DataArgs args) {
        super.getData(args);
        mRefreshData = new RefreshData(getDataArgs());
    }

    /**
     * Wires pull to refresh of the given layout to {@link #getData(DataArgs)}.
     */
    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(refreshLayout.getContext(), R.color.SwipeToRefresh1),
                ContextCompat.getColor(refreshLayout.getContext(), R.color.SwipeToRefresh2),
                ContextCompat.getColor(refreshLayout.getContext(), R.color.SwipeToRefresh3));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(DataArgs.PULL_TO_REFRESH);
            }
        });
    }

    private void stopRefreshing() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * How one data request is made: whether it shows the progress dialog and whether cached data
     * alone may answer it.
     */
    public class RefreshData {

        private final DataArgs mArgs;
        private DialogController mDialogController;
        private boolean mDialogShown;

        public RefreshData(DataArgs args) {
            mArgs = args;
        }

        /**
         * @return true when cached data may answer the request without the network
         */
        public boolean getCacheOnly() {
            return mArgs == DataArgs.CACHE_ONLY || (mArgs == DataArgs.NONE && isDataRetrieved());
        }

        /**
         * Shows the progress dialog when this request needs one (a forced refresh, or a first
         * load); a pulled refresh shows the layout's spinner instead.
         *
         * @return the dialog controller showing the progress dialog, or null
         */
        public DialogController getDialogController() {
            if (!mDialogShown) {
                mDialogShown = true;
                boolean showDialog = mArgs == DataArgs.FORCE_REFRESH
                        || ((mArgs == DataArgs.NONE || mArgs == DataArgs.REFRESH) && !isDataRetrieved());
                if (showDialog) {
                    mDialogController = showProgressDialog(mResponseProcessor);
                }
            }
            return mDialogController;
        }
    }
}
