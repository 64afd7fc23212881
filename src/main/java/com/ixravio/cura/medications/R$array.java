/*
 * Holds one int resource id, for the task list filter array, set when the class initializes.
 */
package com.ixravio.cura.medications;

public final class R$array {
    public static final int tasklist_filter_array;
    static {
        tasklist_filter_array = 2130903051;
    }
}
