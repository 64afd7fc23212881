package com.ixravio.cura.base;

import android.view.View;

/**
 * The host side of the floating info button (FIB).
 */
public interface ICuraFIBHandler {

    void setFIBDisplay(int resId, String text, View.OnClickListener onClickListener);

    void showFIB(boolean show);
}
