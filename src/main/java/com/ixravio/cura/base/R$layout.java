/*
 * One int constant that names the toolbar layout.
 */
package com.ixravio.cura.base;

public final class R$layout {
    public static final int actionbar_toolbar = 2131558429;
}
