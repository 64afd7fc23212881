package com.ixravio.cura.demographics.ui;

/**
 * Blank interface to denote only the demographic detail fragments
 */
public interface IDemographicDetailsFragment {
}
