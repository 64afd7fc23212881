package com.ixravio.cura.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.utils.ActivityUtils;

/**
 * A fragment shown by a {@link CuraAuthnActivity}.
 */
public interface ICuraFragment {

    /**
     * Called by the host activity on a back press while this fragment is registered through
     * {@link ICuraFragmentLifecycleHandler#setHasBackPressAction}.
     *
     * @return true if the fragment consumed the press
     */
    boolean onBackPressed();

    /**
     * @return the animation used when this fragment is navigated to
     */
    ActivityUtils.AnimationStyle getAnimation();

    /**
     * Sets up the action bar (title, drawer indicator, menu) for this fragment.
     */
    void setupActionBar();

    /**
     * Shows or hides the fragment's view.
     *
     * @param visible true to show the view
     */
    void setFragmentVisibility(boolean visible);

    /**
     * The host of Cura fragments, which switches between them.
     */
    interface OnFragmentSelected {

        void onFragmentSelected(Class<? extends Fragment> fragmentClass, Bundle args);

        void onFragmentSelected(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack, boolean clearBackStack);
    }
}
