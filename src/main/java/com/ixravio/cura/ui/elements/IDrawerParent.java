package com.ixravio.cura.ui.elements;

/**
 * Interface to be used by the parent of a row in a {@link ListArrayRecyclerAdapter} to help drawer items determine if
 * they should be shown or not
 */
public interface IDrawerParent {
    /**
     * Checks if the parent {@link IItem} is currently expanded or not
     *
     * @return true if the parent row is expanded, false otherwise
     */
    boolean isExpanded();

    /**
     * Controls the action that occurs when the parent row for an {@link IItem} is clicked
     */
    void onClick();
}
