package com.ixravio.cura.base;

/**
 * The host side of a Cura fragment's lifecycle.
 */
public interface ICuraFragmentLifecycleHandler {

    /**
     * Registers or unregisters a fragment for back press events.
     */
    void setHasBackPressAction(ICuraFragment fragment, boolean hasBackPressAction);

    /**
     * @return whether fragments may show their views
     */
    boolean canAllFragmentsShow();
}
