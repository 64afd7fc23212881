package com.ixravio.cura.base;

import androidx.appcompat.widget.Toolbar;

/**
 * The host side of the toolbar and app bar a fragment may set.
 */
public interface ICuraToolbarHandler {

    void setToolbar(Toolbar toolbar);

    void setActionBarExpanded(boolean expanded);

    void setActionBarExpansionLocked(boolean locked);
}
