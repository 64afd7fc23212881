/*
 * Group click listener that returns true for every click, which marks the click as handled, so the
 * list never expands or collapses a group on tap.
 */
package com.ixravio.ion.security;

import android.view.View;
import android.widget.ExpandableListView;

public final class NoopGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public static final NoopGroupClickListener instance = new NoopGroupClickListener();

    @Override // android.widget.ExpandableListView.OnGroupClickListener
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
