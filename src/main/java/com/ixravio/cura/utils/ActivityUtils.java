package com.ixravio.cura.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.ICuraIncognitoFragment;
import com.ixravio.cura.base.R;
import com.ixravio.cura.base.UserContext;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Static class used for activity-oriented utilities.
 */
@Instrumented
public final class ActivityUtils {

    /**
     * Enum for animation types.
     */
    public enum AnimationStyle {NONE, HORIZONTAL, EXPANDCOLLAPSE}

    /**
     * A set, so adding the same listener twice registers it once. Notification order is
     * unspecified.
     */
    private static final Set<ILogoutListener> smILogoutListeners = new HashSet<>();

    /**
     * addLogoutListener
     * @param listener {@link ILogoutListener}
     */
    public static void addLogoutListener(final ILogoutListener listener) {
        if(listener == null) {
            return;
        }
        smILogoutListeners.add(listener);
    }

    /**
     * Method to add Android fragments to a given activity.
     *
     * @param activity           The activity to add the fragment to.
     * @param containerViewId    The container viewgroup ID that the fragment should be added to.
     * @param fragmentClass      The class of the fragment to inflate and add to the activity.
     * @param args               Arguments to the fragment
     * @param incognitoFragment  whether this fragment should be Incognito or not.
     * @param alwaysCreateNewFragment whether a new fragment should always be created.
     * @return Fragment that was added to the activity.
     */
    public static Fragment doFragmentNavigation(final FragmentActivity activity, int containerViewId, Class<? extends Fragment> fragmentClass,
                                                Bundle args, boolean incognitoFragment, boolean alwaysCreateNewFragment) {

        // Catch null activities, and the case where we are trying to create a fragment of type null
        if (activity == null || fragmentClass == null) {
            return null;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment newFragment;
        Fragment oldFragment = fragmentManager.findFragmentById(containerViewId);
        Class<? extends Fragment> oldFragmentClass = null;
        if(oldFragment != null) {
            oldFragmentClass = oldFragment.getClass();
            // The fragment already in the container is returned when it has the requested class.
            // In that case the new arguments are not applied.
            if(!alwaysCreateNewFragment && oldFragmentClass == fragmentClass) {
                // nothing to do; we're already on the correct fragment
                return oldFragment;
            }
        }

        // see if back stack already contains the fragment we should use
        if (!alwaysCreateNewFragment) {
            // Back stack entries are named after the class of the fragment they replaced, and
            // fragments are tagged with their class string. One string therefore finds both the
            // entry and the fragment.
            String tag = fragmentClass.toString();
            int backStackCount = fragmentManager.getBackStackEntryCount();
            // Example: with entries named A, B, A (oldest first), a search for A stops at index 2,
            // the newest.
            int i = backStackCount - 1;
            int index = -1;
            // search backwards to find the last instance on the stack, if it exists
            for(; i >= 0; --i) {
                FragmentManager.BackStackEntry bse = fragmentManager.getBackStackEntryAt(i);
                if(tag.equals(bse.getName())) {
                    index = bse.getId();
                    break;
                }
            }
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the matched entry is popped
            // too, restoring the fragment it replaced. If no entry matches or the pop fails, a new
            // instance is created.
            if(index >= 0 && fragmentManager.popBackStackImmediate(index, 1)) {
                Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
                if (existingFragment != null) {
                    return existingFragment;
                }
            }
        }

        // create new fragment
        try {
            // newInstance needs an accessible no-argument constructor. Otherwise one of the
            // catches below ends navigation with null.
            newFragment = fragmentClass.newInstance();
            if (incognitoFragment && newFragment instanceof ICuraIncognitoFragment) {
                ((ICuraIncognitoFragment)newFragment).setIncognito();
            }
            newFragment.setArguments(args);
        } catch(InstantiationException | IllegalStateException e) {
            // Not something we can handle, so just log and return
            final String errorMsg = "Error instantiating new fragment";
            Logger.log(Log.ERROR, activity.getClass().getSimpleName(), errorMsg, e);
            return null;
        } catch(IllegalAccessException e) {
            final String errorMsg = "Error instantiating new fragment that is not Fragment";
            Logger.log(Log.ERROR, activity.getClass().getSimpleName(), errorMsg, e);
            return null;
        }

        // load new fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (Build.VERSION.SDK_INT >= 26) {
            fragmentTransaction.setReorderingAllowed(false);
        }

        // set animation
        AnimationStyle animationStyle = AnimationStyle.HORIZONTAL;
        // Fragments that are not ICuraFragment slide horizontally.
        if (newFragment instanceof ICuraFragment) {
            animationStyle = ((ICuraFragment) newFragment).getAnimation();
        }

        setAnimationType(fragmentTransaction, animationStyle);
        fragmentTransaction.replace(containerViewId, newFragment, newFragment.getClass().toString());
        // Only a replaced fragment gets a back stack entry, named with the class string the search
        // above matches. The first fragment in a container has none.
        if(oldFragmentClass != null) {
            fragmentTransaction.addToBackStack(oldFragmentClass.toString());
        }
        fragmentTransaction.commit();
        return newFragment;
    }

    /**
     * Clears the user context and logs out.
     *
     * @param context context to perform logout from
     */
    public static void logout(Context context) {
        // clear the user context
        UserContext.clearContext();

        // The user context is cleared and listeners are notified even when context is null or no
        // one is logged in. Only the authentication logout depends on these.
        if(context != null) {
            IonApplication app = IonApplication.getInstance();
            if(app instanceof IonAuthnApplication) {
                AuthenticationManager authenticationManager = ((IonAuthnApplication) app).getAuthenticationManager();
                if(authenticationManager.isLoggedIn()) {
                    authenticationManager.logout(context);
                }
            }
        }
        // Listeners run after both the context clear and the authentication logout.
        notifyLogoutListeners();
    }

    public static void notifyLogoutListeners() {
        for(final ILogoutListener listener : new ArrayList<>(smILogoutListeners)){
            listener.onLogout();
        }
    }

    /**
     * removeLogoutListener
     * @param listener {@link ILogoutListener}
     */
    public static void removeLogoutListener(final ILogoutListener listener) {
        if(listener == null) {
            return;
        }
        smILogoutListeners.remove(listener);
    }

    /**
     * Set animation type for a given fragment transaction
     *
     * @param fragmentTransaction The fragmentTransaction to set the animation type for.
     * @param animationStyle      The animation type to use.
     */
    private static void setAnimationType (FragmentTransaction fragmentTransaction, AnimationStyle animationStyle) {
        switch (animationStyle) {
            case NONE:
                break;
            // Animates only entering on forward navigation and exiting on pop. A value of 0 leaves
            // the other two transitions without animation.
            case EXPANDCOLLAPSE:
                int enter = R.animator.fragment_expand;
                int exit = R.animator.fragment_shrink;
                fragmentTransaction.setCustomAnimations(enter, 0, 0, exit);
                break;
            case HORIZONTAL:
            // Styles without a case of their own fall back to horizontal slides.
            default:
                int left_enter = R.animator.fragment_slide_left_enter;
                int left_exit = R.animator.fragment_slide_left_exit;
                int right_enter = R.animator.fragment_slide_right_enter;
                int right_exit = R.animator.fragment_slide_right_exit;
                fragmentTransaction.setCustomAnimations(left_enter, left_exit, right_enter, right_exit);
                break;
        }
    }
}
