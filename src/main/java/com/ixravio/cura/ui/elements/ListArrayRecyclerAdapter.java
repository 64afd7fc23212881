package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A {@link RecyclerView.Adapter} for handling {@link IListItem}
 * <p>
 * The default methods on this adapter will handle the underlying data and view types automatically, so returning
 * accurate view types from {@link IListItem#getViewType()}/{@link IListItem#setViewType(int)} are not required for
 * proper use of this class.
 */
public class ListArrayRecyclerAdapter extends RecyclerView.Adapter<IItem.ViewHolder> implements Collection<IListItem> {

    /**
     * The underlying data to be used in this adapter.
     */
    private final ArrayList<IListItem> mItems;
    /**
     * The {@link LayoutInflater} used when inflating views for this adapter..
     */
    private final LayoutInflater mInflater;
    /**
     * The map containing the view type to {@link Class} mapping and the variation for that class.
     * <p>
     * This bi-map is used to provide fast lookups in either direction, and is used when generating view types in
     * {@link #updateViewTypes(IListItem)}
     */
    private final BiMap<ViewTypeKey, Integer> viewTypeMap = HashBiMap.create();
    /**
     * The counter used for generating new view type IDs.
     */
    private int viewTypeCounter;
    /**
     * The {@link OnItemClickListener} currently set for this adapter
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * The {@link OnItemClickListener} currently set for long clicks in this adapter
     */
    private OnItemClickListener mOnItemLongClickListener;

    /**
     * A simple constructor for an empty {@link ListArrayRecyclerAdapter}.
     *
     * @param context The current Context, used to inflate views.
     */
    public ListArrayRecyclerAdapter(Context context) {
        // A null list yields an empty adapter.
        this(context, null);
    }

    /**
     * Constructor containing base data to be used in the adapter.
     *
     * @param context The current Context, used to inflate views.
     * @param items   A {@link List} of items to be added to the adapter.
     */
    public ListArrayRecyclerAdapter(Context context, List<? extends IListItem> items) {
        this.mItems = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);

        // Set up values
        if (items != null) {
            // References are copied into this adapter's own list, so later changes to the caller's
            // list do not reach the adapter.
            this.mItems.addAll(items);

            // Update view types for newly added items
            for (IListItem item : mItems) {
                // Every initial item gets its view type before the first bind.
                updateViewTypes(item);
            }
        }
    }

    /**
     * Inserts an item at the specified index of the adapter.
     *
     * @param pos      The index to insert the item at.
     * @param listItem The item to insert.
     */
    public void add(int pos, IListItem listItem) {
        // The item is stored and its view type assigned before the notification, because the
        // RecyclerView may call getItemViewType for the new position.
        mItems.add(pos, listItem);
        updateViewTypes(listItem);
        notifyItemInserted(pos);
    }

    /**
     * Removes the item at the specified index from the adapter.
     *
     * @param pos The index to be removed.
     * @return True if a data item is removed, false otherwise.
     */
    public boolean remove(int pos) {
        /* Remove item from collection */
        mItems.remove(pos);
        // An invalid position throws from the list before any notification, so true is returned
        // only after an actual removal.
        notifyItemRemoved(pos);
        return true;
    }

    /**
     * Replaces all content currently in the adapter with the provided collection.
     *
     * @param c The collection of objects to replace the adapters contents with
     */
    public void replaceAll(Collection<? extends IListItem> c) {
        // Clearing does not touch the view-type map, so a class and variation seen before keep
        // their type ID after the replacement.
        mItems.clear();
        addAllInternal(c);
        notifyDataSetChanged();
    }

    /**
     * Convenience method for adding all items from a collection to the adapter.
     *
     * @param items The items to add member from.
     */
    private void addAllInternal(Collection<? extends IListItem> items) {
        for (IListItem item : items) {
            mItems.add(item);

            updateViewTypes(item);
        }
    }

    /**
     * Updates the view types for the given {@link IListItem}.
     *
     * @param listItem The item to have the view type updated
     */
    private void updateViewTypes(IListItem listItem) {
        // The key is the item's runtime class plus its variation. Two items of one class with
        // variations 0 and 1 get different view types, while any two items sharing both class and
        // variation share one type.
        ViewTypeKey key = new ViewTypeKey(listItem.getClass(), listItem.getViewVariation());

        // Check for existing key
        Integer viewType = viewTypeMap.get(key);

        // If key does not exist, create a new one and map it
        if (viewType == null) {
            // Post-increment, so the first new key gets 0, the next gets 1, and so on. The counter
            // only grows, so every key gets a distinct value, which the bi-map requires for its
            // inverse lookup.
            viewType = viewTypeCounter++;
            viewTypeMap.put(key, viewType);
        }

        // Assign the view type to the item
        listItem.setViewType(viewType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(IListItem object) {
        // Appending goes through the indexed add, so view-type assignment and the insertion
        // notification stay in one place.
        add(mItems.size(), object);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(Collection<? extends IListItem> collection) {
        addAllInternal(collection);
        // The start index is computed after appending. For example, with 5 items and 3 added, the
        // size is 8, so the range starts at 5 with a count of 3.
        notifyItemRangeInserted(mItems.size() - collection.size(), collection.size());
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(Object object) {
        return mItems.contains(object);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAll(Collection<?> collection) {
        return mItems.containsAll(collection);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Get the item at the selected position.
     *
     * @param pos The position within the data set to get the item from
     * @return An item within the data set
     */
    public IListItem get(int pos) {
        return mItems.get(pos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final IItem.ViewHolder holder, int position) {
        // The item gets this adapter before binding so it can notify changes about itself.
        final IListItem item = mItems.get(position);
        // Provide adapter notifications
        item.setAdapter(this);

        // Set up click listeners
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, item);
            }
        });
        // Returning true consumes the long click. Returning false when no listener is set leaves
        // the event unconsumed.
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemClick(holder, item);
                return true;
            }
            return false;
        });
        item.bindViewHolder(holder);
    }

    /**
     * Get the current {@link OnItemClickListener} for this adapter.
     *
     * @return The current {@link OnItemClickListener} if it exists, or null if there is no current listener.
     */
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Set a new {@link OnItemClickListener} for this adapter.
     *
     * @param onItemClickListener The new {@link OnItemClickListener} for this adapter.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Set a new {@link OnItemClickListener} for long clicks in this adapter.
     *
     * @param mOnItemLongClickListener The new {@link OnItemClickListener} for long clicks in this adapter.
     */
    public void setOnItemLongClickListener(OnItemClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    /**
     * Get the {@link ViewTypeKey} for the provided view type.
     *
     * @param viewType The view type to get the key for.
     * @return The {@link ViewTypeKey} if one exists.
     */
    public ViewTypeKey getViewTypeKey(int viewType) {
        // The inverse lookup returns null for a view type that was never generated.
        return viewTypeMap.inverse().get(viewType);
    }

    /**
     * Remove a selected {@link IListItem} from the adapter.
     *
     * @param object An {@link IListItem} object to be removed from the adapter.
     */
    public boolean remove(Object object) {
        if (!(object instanceof IListItem)) {
            return false;
        }

        // indexOf matches by equals, so only the first equal item is removed, and -1 means the
        // item is absent.
        int pos = mItems.indexOf(object);
        if (pos == -1) {
            return false;
        }

        return remove(pos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean changed = mItems.removeAll(collection);
        if (changed) {
            notifyDataSetChanged();
        }
        return changed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IItem.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any item carrying this view type can build the holder, because items that share a type
        // share class and variation. The first match is used, and an exception is thrown if no
        // current item has the type.
        for (IListItem listItem : mItems) {
            if (listItem.getViewType() == viewType) {
                return listItem.createViewHolder(mInflater, parent);
            }
        }

        throw new IllegalStateException("Adapter does not contain specified view type: " + viewType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean changed = mItems.retainAll(collection);
        if (changed) {
            notifyDataSetChanged();
        }
        return changed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return mItems.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] toArray() {
        return mItems.toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T[] toArray(final T[] array) {
        return mItems.toArray(array);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<IListItem> iterator() {
        return mItems.iterator();
    }

    /**
     * Notify the adapter that a change occurred to a provided {@link IListItem}. This does not trigger a notification for an object within the
     * recycler view if the object is not within.
     *
     * @param listItem A reference to the {@link IListItem} that needs to be updated.
     */
    public void notifyItemChanged(IListItem listItem) {
        // indexOf matches by equals; an item not held by this adapter triggers no notification.
        int location = mItems.indexOf(listItem);
        if (location == -1) {
            return;
        }

        notifyItemChanged(location);
    }

    /**
     * An interface used for handling on click events within this adapter.
     */
    public interface OnItemClickListener {

        /**
         * Handles a click event.
         *
         * @param holder The view holder that was clicked.
         * @param item   The item data for the clicked holder.
         */
        void onItemClick(final IItem.ViewHolder holder, IListItem item);
    }

    /**
     * A key class for mapping a view type to a {@link Class} with a specified variation.
     */
    public static final class ViewTypeKey {
        /**
         * The class associated with this key.
         */
        private final Class mClass;
        /**
         * The variation for this key.
         */
        private final int mTypeVariation;

        /**
         * Creates a new view type key.
         *
         * @param clazz The class to associate this key with.
         * @param type  The view type variation for this key.
         */
        public ViewTypeKey(Class clazz, int type) {
            this.mClass = clazz;
            this.mTypeVariation = type;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ViewTypeKey that = (ViewTypeKey) o;

            if (mTypeVariation != that.mTypeVariation) {
                return false;
            }

            return mClass.equals(that.mClass);
        }

        /**
         * Get the type class for this view type.
         *
         * @return The type class.
         */
        public Class getTypeClass() {
            return mClass;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            int result = mClass.hashCode();
            // equals and hashCode use the same two fields, which the hash-based bi-map needs so
            // that a new key finds an existing mapping.
            result = 31 * result + mTypeVariation;

            return result;
        }
    }
}
