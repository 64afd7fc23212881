package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.decoration.DividerItemDecoration;

/**
 * List divider that is omitted above an acknowledge item directly following a DTA item.
 */
public class DTADividerItemDecoration extends DividerItemDecoration
{
	public DTADividerItemDecoration(final Context context)
	{
		super(ContextCompat.getDrawable(context, R.drawable.separator));
	}

	@Override
	public boolean showDividerStart(final View view, final RecyclerView parent)
	{
		final int position = parent.getChildAdapterPosition(view);
		//The first item always gets a divider.
		if (position == 0)
		{
			return true;
		}
		//should know that we are holding a ListArrayRecyclerAdapter
		ListArrayRecyclerAdapter adapter = (ListArrayRecyclerAdapter) parent.getAdapter();
		final ListArrayRecyclerAdapter.ViewTypeKey currentViewTypeKey = adapter.getViewTypeKey(adapter.getItemViewType(position));
		// afterViewTypeKey is the type of the item one position above.
		final ListArrayRecyclerAdapter.ViewTypeKey afterViewTypeKey = adapter.getViewTypeKey(adapter.getItemViewType(position - 1));

		//no divider between a DTA item and the acknowledge item that follows it.
		return !(currentViewTypeKey.getTypeClass() == AcknowledgeDTAListItem.class &&
				afterViewTypeKey.getTypeClass() == DTAListItem.class);
	}
}
