package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the cursor of a {@link CursorRecyclerAdapter} off the UI thread. Data updates also run off
 * the UI thread and reload the cursor when they report a change.
 */
public class CursorAdapterLoader extends AsyncTaskLoader<Cursor> {

    /**
     * The work a loader runs on its background thread.
     */
    public interface OnPerformThreadedOperation {

        /**
         * @return the cursor with the current data
         */
        Cursor onPerformThreadedCursorUpdate();

        /**
         * Stores new data.
         *
         * @return true if the cursor must be reloaded
         */
        boolean onPerformThreadedDataUpdate(Object... data);
    }

    private static final ExecutorService smDataUpdateExecutor = Executors.newSingleThreadExecutor();

    private final OnPerformThreadedOperation mOperation;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Cursor mCursor;

    public CursorAdapterLoader(Context context, OnPerformThreadedOperation operation) {
        super(context);
        mOperation = operation;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The adapter closes the cursor it replaces.
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
    }

    /**
     * Runs the data update on a background thread, then reloads the cursor if the data changed.
     *
     * @param params the data to store
     */
    public void executeAsyncDataUpdate(final Object... params) {
        smDataUpdateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mOperation.onPerformThreadedDataUpdate(params)) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onContentChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public Cursor loadInBackground() {
        return mOperation.onPerformThreadedCursorUpdate();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
