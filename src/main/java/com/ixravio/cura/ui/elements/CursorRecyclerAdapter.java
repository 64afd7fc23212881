package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.ion.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * this extends a RecyclerView adapter and binds data to a the XML objects displayed on the screen
 *
 * @param <S> the type of object
 * @param <T> - the class that will hold the displayed data
 */
public class CursorRecyclerAdapter<S, T extends IListItem> extends RecyclerView.Adapter<IItem.ViewHolder> {

    /**
     * A Unique ID associated with each created instance of a CursorRecyclerAdapter object, used as
     * the loader id. This field is not thread safe.
     */
    private static int UNIQUE_ID = 0;
    private final String TAG = CursorRecyclerAdapter.class.getSimpleName();
    private final T mDefaultInstance;
    private final LayoutInflater mInflater;
    private final ListItemFromCursor<S, T> mListItemFromCursor;
    private final CursorAdapterLoader mCursorAdapterLoader;
    private final ArrayList<IListItem> mFooterItems = new ArrayList<>();
    private final HashMap<ListArrayRecyclerAdapter.ViewTypeKey, Integer> footerViewTypeMap = new HashMap<>();
    private int footerViewTypeCounter = 1;
    private Cursor mCursor;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemClickListener<T> mOnItemLongClickListener;
    private QualifiedObjectsOnUpdateListener<S> mQualifiedObjectsOnUpdateListener;

    /**
     * A null defaultInstance, listItemFromCursor or cursorAdapterLoader throws
     * IllegalArgumentException; a null loaderManager fails at initLoader with a
     * NullPointerException.
     */
    public CursorRecyclerAdapter(Context context, T defaultInstance,
                                 ListItemFromCursor<S, T> listItemFromCursor, CursorAdapterLoader cursorAdapterLoader,
                                 LoaderManager loaderManager)
            throws IllegalArgumentException, NullPointerException, AssertionError {
        mInflater = LayoutInflater.from(context);
        mDefaultInstance = defaultInstance;
        mListItemFromCursor = listItemFromCursor;
        mCursorAdapterLoader = cursorAdapterLoader;

        //fails with an illegal argument here
        if (defaultInstance == null || listItemFromCursor == null || cursorAdapterLoader == null) {
            throw new IllegalArgumentException("all passed parameters must not be null");
        }

        // Initialize the cursor loader using the default loader
        loaderManager.initLoader(UNIQUE_ID++, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return mCursorAdapterLoader;
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // Passing null closes the current cursor and leaves only the footer items.
                changeCursor(null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                changeCursor(data);
            }
        });
    }

    /**
     * Swaps in a new cursor and closes the old.
     *
     * @param cursor the new cursor to be used
     */
    private void changeCursor(Cursor cursor) {
        // swapCursor returns null when given the cursor already in use, so that cursor is never
        // closed here.
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. Unlike {@link #changeCursor(Cursor)}, the
     * returned old Cursor is <em>not</em> closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if the cursor is unchanged or no cursor
     * was set before.
     */
    private synchronized Cursor swapCursor(Cursor newCursor) {
        // Swapping and every cursor reader are synchronized on the adapter, so the cursor can't
        // change while a read is in progress.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = newCursor;
        notifyDataSetChanged();

        // Update the total qualified by looping through all objects
        if (mQualifiedObjectsOnUpdateListener != null) {
            // Zero is reported when the cursor is null. Each row is converted through getObject,
            // which moves the shared cursor position; the lock held here keeps other synchronized
            // readers from moving it meanwhile.
            int totalQualifiedObjects = 0;
            if (mCursor != null) {
                for (int cursorIndex = 0; cursorIndex < mCursor.getCount(); cursorIndex++) {
                    if (mQualifiedObjectsOnUpdateListener.isQualifiedObject(getObject(cursorIndex))) {
                        totalQualifiedObjects++;
                    }
                }
            }
            mQualifiedObjectsOnUpdateListener.totalQualified(totalQualifiedObjects);
        }

        return oldCursor;
    }

    /*
    * This update the view types for the footer views added through
    * {@link #setFooterItems(java.util.List)}
    */
    private void updateFooterViewTypes(List<IListItem> footerItems) {
        for (IItem item : footerItems) {
            ListArrayRecyclerAdapter.ViewTypeKey viewKey = new ListArrayRecyclerAdapter.ViewTypeKey(item.getClass(), item.getViewVariation());

            // Types are keyed by item class and view variation, and the map is never cleared, so a
            // footer kind keeps the same type across setFooterItems calls.
            Integer viewType = footerViewTypeMap.get(viewKey);

            if (viewType == null) {
                // Types start at 1, so they never collide with 0, the type of every cursor row.
                viewType = footerViewTypeCounter++;
                footerViewTypeMap.put(viewKey, viewType);
            }

            item.setViewType(viewType);
        }
    }

    /**
     * Delegate method to make calls into the adapter loader's executeAsyncDataUpdate method. This
     * is the method used by the ui to ask for a new set of data.
     *
     * @param params any parameters to be passed to the loader
     */
    public void executeAsyncDataUpdate(Object... params) {
        mCursorAdapterLoader.executeAsyncDataUpdate(params);
    }

    @Override
    public synchronized int getItemCount() {
        // Cursor rows come first, then footers: 5 rows and 2 footers give 7 items, and position 6
        // is footer index 1.
        return (mCursor != null) ? mCursor.getCount() + mFooterItems.size() : mFooterItems.size();
    }

    @Override
    public synchronized int getItemViewType(int position) {
        int viewType = 0;

        if (mCursor != null) {
            viewType = position < mCursor.getCount() ? viewType : mFooterItems.get(position - mCursor.getCount()).getViewType();
        } else {
            viewType = mFooterItems.get(position).getViewType();
        }

        return viewType;
    }

    /**
     * @param position this is the position in the cursor
     * @return this returns the object converted from the cursor at that position
     */
    public synchronized S getObject(int position) {
        // Returns null when no cursor is set; a position the cursor can't move to throws
        // IllegalStateException.
        S obj = null;

        if (mCursor != null) {
            if (mCursor.moveToPosition(position)) {
                obj = mListItemFromCursor.convertCursorToObject(mCursor);
            } else {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
        }

        return obj;
    }

    // Force requery of the cursor
    public void requeryCursor() {
        mCursorAdapterLoader.onContentChanged();
    }

    /**
     * @param footerItems This method lets the adapter know which items need to be added to the footer
     */
    public void setFooterItems(List<IListItem> footerItems) {
        mFooterItems.clear();

        // A null list only clears the footers. The items are copied into the adapter's own list,
        // so later changes to the caller's list are not seen.
        if (footerItems != null) {
            mFooterItems.addAll(footerItems);
            updateFooterViewTypes(mFooterItems);
        }

        notifyDataSetChanged();
    }

    /**
     * @param onItemClickListener the method that will be called when the item is clicked
     */
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * @param onQualifiedObjectOnUpdateListener the object which determines if an object is a
     *                                          qualified object
     */
    public void setQualifiedObjectsOnUpdateListener(
            QualifiedObjectsOnUpdateListener<S> onQualifiedObjectOnUpdateListener) {
        mQualifiedObjectsOnUpdateListener = onQualifiedObjectOnUpdateListener;
    }

    @Override
    public synchronized void onBindViewHolder(final IItem.ViewHolder holder, int position) {
        IListItem listItem = null;

        if (mCursor != null) {
            if (mCursor.getCount() > position) {
                if (mCursor.moveToPosition(position)) {
                    final T finalItem = mListItemFromCursor.populateListItemFromObject(mListItemFromCursor
                            .convertCursorToObject(mCursor));
                    // The item is converted now and captured, because the shared cursor position
                    // will have moved by the time a click happens.
                    listItem = finalItem;

                    holder.itemView.setOnClickListener(v -> {
                        // The field is read at click time, so setting a new listener takes effect
                        // without a rebind.
                        OnItemClickListener<T> clickListener = mOnItemClickListener;
                        if (clickListener != null) {
                            clickListener.onItemClick(holder, finalItem);
                        }
                    });

                    holder.itemView.setOnLongClickListener(v -> {
                        OnItemClickListener<T> longClickListener = mOnItemLongClickListener;
                        if (longClickListener != null) {
                            longClickListener.onItemClick(holder, finalItem);
                            return true;
                        }

                        // Returning false leaves the long click unconsumed when no listener is
                        // set.
                        return false;
                    });
                } else {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }
            } else {
                listItem = mFooterItems.get(position - mCursor.getCount());
            }

        } else {
            listItem = mFooterItems.get(position);
        }


        listItem.setAdapter(this);
        listItem.bindViewHolder(holder);
    }

    @Override
    public IItem.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {

            // Type 0 is built from mDefaultInstance, any other type from the first footer item
            // carrying it. If a caught exception is thrown or no footer matches, null is returned.
            if (viewType == 0) {
                return mDefaultInstance.createViewHolder(mInflater, parent);
            } else {
                for (IItem iItem : mFooterItems) {
                    if (iItem.getViewType() == viewType) {
                        return iItem.createViewHolder(mInflater, parent);
                    }
                }
            }


        } catch (IllegalArgumentException | NullPointerException except) {
            Logger.log(Log.ERROR, TAG, "Failed to create view holder", except);
        }

        return null;
    }

    /**
     * A cursor recycler view adapter listener for when an item is clicked
     */
    public interface OnItemClickListener<I extends IListItem> {

        /**
         * @param holder the view holder for the item that was clicked
         * @param item   the item that was clicked
         */
        void onItemClick(IItem.ViewHolder holder, I item);
    }

    /**
     * A cursor recycler view adapter listener that counts the qualified objects whenever a new
     * cursor is swapped in.
     */
    public interface QualifiedObjectsOnUpdateListener<O> {

        /**
         * @param obj the object to check whether its a qualified object
         * @return Whether the object is a qualified object.
         */
        boolean isQualifiedObject(O obj);

        /**
         * @param totalQualifiedObject the total qualified objects in the cursor
         */
        void totalQualified(int totalQualifiedObject);

    }

    /**
     * this retrieves the list items out of the cursor
     *
     * @param <S> the type of items returned from the cursor
     */
    public interface ListItemFromCursor<S, L extends IListItem> {

        S convertCursorToObject(Cursor cursor);

        L populateListItemFromObject(S objectFromCursor);
    }

}
