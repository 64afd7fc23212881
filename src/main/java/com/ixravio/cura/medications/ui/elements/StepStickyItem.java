/*
 * Extends the step item with an optional sticky view holder, held weakly, and makes invalidate
 * rebind that holder directly on every change. Setting a new sticky holder hides and rebinds the
 * previous one, then shows and binds the new one; null just clears the reference.
 */
package com.ixravio.cura.medications.ui.elements;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Step list item that can be made sticky to the top of the screen
 */
public class StepStickyItem extends StepListItem
{
    private WeakReference<ViewHolder> mStickyViewHolder;

    public StepStickyItem(final String aTitle, final int aCurrentStep, final int aTotalSteps
            , final boolean aCenterMessage)
    {
        super(aTitle, aCurrentStep, aTotalSteps, aCenterMessage);
    }

    @Override
    public void invalidate()
    {
        // A redraw reaches only the sticky holder, and nothing happens when none is set or it has
        // been collected.
        if (mStickyViewHolder != null)
        {
            final ViewHolder viewHolder = mStickyViewHolder.get();
            if (viewHolder != null)
            {
                bindViewHolder(viewHolder);
            }
        }
    }

    public void setStickyViewHolder(final ViewHolder aViewHolder)
    {
        if (mStickyViewHolder != null)
        {
            final ViewHolder currentStickyViewHolder = mStickyViewHolder.get();
            // Passing the current holder again skips hiding it, so it stays visible and is simply
            // rebound below.
            if (currentStickyViewHolder != null && currentStickyViewHolder != aViewHolder)
            {
                currentStickyViewHolder.itemView.setVisibility(View.GONE);
                bindViewHolder(currentStickyViewHolder);
            }
        }
        if (aViewHolder == null)
        {
            mStickyViewHolder = null;
        }
        else
        {
            mStickyViewHolder = new WeakReference<>(aViewHolder);

            aViewHolder.itemView.setVisibility(View.VISIBLE);
            bindViewHolder(aViewHolder);
        }
    }
}
