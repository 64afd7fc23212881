/*
 * Int constants that name the toolbar view and spinner view.
 */
package com.ixravio.cura.base;

public final class R$id {
    public static final int actionbar_toolbar = 2131361874;
    public static final int progress_spinner_indeterminate = 2131362424;
}
