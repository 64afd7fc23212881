package com.ixravio.cura.ui.elements.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.ui.elements.IDrawerParent;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.R;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.ActivityUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.ILogoutListener;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a drawer to allow for easy navigation between high-level areas of the application
 */
public class DrawerFragment extends CuraAuthnFragment
{
    /**
     * Implemented by the application to supply the drawer's items
     */
    public interface DrawerManager
    {
        /**
         * Gets the Drawer Items for the current application
         *
         * @param context The activity used to create the items
         * @return The drawer items
         */
        List<IListItem> getDrawerItems(Activity context);
    }

    /**
     * DrawerFragment's logout listener
     */
    private final ILogoutListener mLogoutListener;
    /**
     * The manager to supply the Drawer's items
     */
    private final DrawerManager mDrawerManager;
    /**
     * All drawer items, including those hidden under collapsed parents
     */
    private final List<IListItem> mPermItems = new ArrayList<>();
    /**
     * Adapter for controlling the list of drawer item
     */
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Click listener for drawer items
     */
    private final ListArrayRecyclerAdapter.OnItemClickListener mClickListener = new ListArrayRecyclerAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(final IItem.ViewHolder holder, final IListItem item)
        {
            // Only exact DrawerListItem instances take this path, because subclasses fail the
            // getClass check. A null callback means the fragment is detached, so nothing is sent
            // to the host.
            if (mCallback != null && item.getClass() == DrawerListItem.class)
            {
                Logger.debug(TAG, "Drawer item selected");
                DrawerListItem drawerItem = (DrawerListItem) item;
                if (drawerItem.isEnabled())
                {
                    // The host hears of the selection before the item's own action runs.
                    // onSelectionSuccess follows only when that action returns true. A disabled
                    // item sends neither.
                    mCallback.onDrawerItemSelected(item.getData());
                    if (drawerItem.onClick(getActivity()))
                    {
                        mCallback.onSelectionSuccess();
                    }
                }

            }
            // Set drawer items parent's expanded state
            if (item instanceof IDrawerParent)
            {
                ((IDrawerParent) item).onClick();
            }
            // Refilters after every click, since a parent may have just expanded or collapsed, so
            // its children must appear or disappear.
            adjustItemsForExpandedPatientItem();
        }
    };
    /**
     * The callback used to communicate back to the Activity hosting this fragment
     */
    private OnDrawerListener mCallback;

    /**
     * Constructor
     */
    public DrawerFragment()
    {
        // TAG is set before the check below so the exception message names this class.
        super.TAG = DrawerFragment.class.getSimpleName();
        mCheckpointName = "CURA_NURSING_DRAWER_READ";
        // Construction fails unless the application class implements DrawerManager, the only
        // source of the drawer's items.
        IonApplication application = IonApplication.getInstance();
        if (!(application instanceof DrawerManager))
        {
            throw new IllegalStateException(new StringBuilder().append(TAG).append(" requires that the application implement a ")
                    .append(DrawerFragment.DrawerManager.class.getSimpleName()).append(".").toString());
        }

        mDrawerManager = (DrawerManager) application;

        // The method reference is kept in a field so that onDetach removes the same listener
        // instance that is added here.
        mLogoutListener = this::onLogout;
        ActivityUtils.addLogoutListener(mLogoutListener);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        if (!(activity instanceof OnDrawerListener))
        {
            throw new ClassCastException(activity + " must implement " + OnDrawerListener.class.getSimpleName());
        }
        // Set up reference to the host activity so that we can communicate back when events on this fragment occur
        mCallback = (OnDrawerListener) activity;
    }

    /**
     * Shows only the drawer items that have no parent or whose parent is expanded.
     */
    private void adjustItemsForExpandedPatientItem()
    {
        // Keeps, in their original order, items that are not DrawerListItems, have no parent, or
        // whose parent is expanded. mPermItems itself is left untouched.
        List<IListItem> filteredPatient = new ArrayList<>();
        for (IListItem listItem : mPermItems)
        {
            if (!(listItem instanceof DrawerListItem) || (((DrawerListItem) listItem).getParentItem() == null) || ((DrawerListItem) listItem).getParentItem().isExpanded())
            {
                filteredPatient.add(listItem);
            }
        }

        // Requires the adapter created in onCreateView.
        mAdapter.replaceAll(filteredPatient);
    }

    @Override
    public void onAuthnStart()
    {
        // Reloads the items from the DrawerManager each time authentication starts, before the
        // base class handling.
        populateList();
        super.onAuthnStart();
    }

    @Override
    public void setupActionBar()
    {
        // Do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Activity context = getActivity();
        AppUtils.logCheckPoint(context, mCheckpointName, "LOAD");

        View view = inflater.inflate(R.layout.drawer_fragment, container, false);
        // When the activity is finishing, the bare layout is returned with no adapter or click
        // listener attached.
        if (context.isFinishing())
        {
            return view;
        }

        mAdapter = new ListArrayRecyclerAdapter(context);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.drawer_listview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(context));

        mAdapter.setOnItemClickListener(mClickListener);

        // Notify any registered ResponseReceivedListeners that the data has been processed
        notifyResponseReceivedListeners(DrawerFragment.class);

        return view;
    }

    /**
     * Closes the drawer on logout only while a host activity is attached.
     */
    private void onLogout()
    {
        if (mCallback != null)
        {
            mCallback.closeDrawer();
        }
    }

    /**
     * Populates the listview with drawer list items
     */
    private void populateList()
    {
        // Clearing first keeps repeated loads from duplicating items.
        mPermItems.clear();
        mPermItems.addAll(mDrawerManager.getDrawerItems(getActivity()));
        adjustItemsForExpandedPatientItem();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // With the callback cleared, clicks and logout no longer reach a detached activity.
        mCallback = null;
        // Remove LogoutListener from ActivityUtils
        ActivityUtils.removeLogoutListener(mLogoutListener);
    }

    @Override
    public void setFragmentVisibility(boolean visible)
    {
        // Do Nothing
    }
}
