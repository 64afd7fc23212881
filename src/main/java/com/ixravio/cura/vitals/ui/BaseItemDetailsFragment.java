package com.ixravio.cura.vitals.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.vitals.R;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.security.InvalidParameterException;

/**
 * The base fragment for item details. This fragment should be used for components providing values of lists in
 * vitals.
 *
 * It's expected that the fragment will pass a Serializable object in the 'CuraBundleParameter'
 * Bundle parameter and is responsible to display its contents.
 */
public abstract class BaseItemDetailsFragment extends CuraAuthnFragment {
    /**
     * Set once in onCreate from the CuraBundleParameter argument; getData hands this object to
     * onResponse rather than fetching anything.
     */
    private Serializable mSerializableData;
    /**
     * Held only between onAttach and onDetach; transient, so Java serialization never writes it
     * with the fragment.
     */
    private transient OnDrawerListener mDrawerCallback;

    public BaseItemDetailsFragment() {
        this.TAG = "BaseItemDetailsFragment";
    }

    @Override
    public void getData(final IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");
        // No request is made: the data already came in through the arguments, so it goes straight
        // to onResponse.
        onResponse(mSerializableData);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // Display waits for authentication to start, even though the data is already in memory.
        getData(IDataRetriever.DataArgs.NONE);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // If the activity is finishing, we don't need to configure anything else since we're exiting out of here.
        if (getActivity().isFinishing()) {
            return;
        }

        final Bundle args = getArguments();
        // getArguments must not be null here; a fragment built without arguments fails at this
        // line.
        mSerializableData = args.getSerializable("CuraBundleParameter");

        if (null == mSerializableData) {
            // Fail fast so subclasses can rely on the data being set; a finishing activity returns
            // earlier and leaves it null.
            throw new InvalidParameterException(TAG + " must be initialized with a Serializable.");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.base_item_details_fragment, container, false);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
    }

    @Override
    public void setupActionBar() {

        // Only set when the activity implements OnDrawerListener, so it can be null even while
        // attached.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.details_title));
            }
        }
    }
}
