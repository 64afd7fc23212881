package com.ixravio.ion.util;

/**
 * Type of the helpers that read and write the app's preference values; see PreferenceHelperImpl.
 */
public interface PreferenceHelper {
}
