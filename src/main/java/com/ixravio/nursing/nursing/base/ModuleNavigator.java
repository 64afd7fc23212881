package com.ixravio.nursing.nursing.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.ui.elements.drawer.DrawerListItem;
import com.ixravio.cura.utils.ActiveModuleManager;

/**
 * What a drawer entry or a patient summary entry opens: a module activity (through ActiveModuleManager, with its
 * request code), a fragment inside the current module, or a plain activity.
 */
public final class ModuleNavigator implements DrawerListItem.DrawerItemClickListener {

    private final Class<? extends Activity> mModule;
    private final int mRequestCode;
    private final Class<? extends Fragment> mFragment;

    private ModuleNavigator(Class<? extends Activity> module, int requestCode, Class<? extends Fragment> fragment) {
        mModule = module;
        mRequestCode = requestCode;
        mFragment = fragment;
    }

    /** Opens a module activity with its request code. */
    public static ModuleNavigator module(Class<? extends Activity> module, int requestCode) {
        return new ModuleNavigator(module, requestCode, null);
    }

    /** Opens a fragment in the current module. */
    public static ModuleNavigator fragment(Class<? extends Fragment> fragment) {
        return new ModuleNavigator(null, 0, fragment);
    }

    /** Starts an activity that is no module. */
    public static ModuleNavigator activity(Class<? extends Activity> activity) {
        return new ModuleNavigator(activity, -1, null);
    }

    @Override
    public boolean onDrawerItemClicked(Activity activity) {
        if (mFragment != null) {
            if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
                return false;
            }
            ((ICuraFragment.OnFragmentSelected) activity).onFragmentSelected(mFragment, null, false, false);
            return true;
        }
        if (mRequestCode < 0) {
            activity.startActivity(new Intent(activity, mModule));
        } else {
            ActiveModuleManager.gotoModule(activity, mModule, mRequestCode);
        }
        return true;
    }
}
