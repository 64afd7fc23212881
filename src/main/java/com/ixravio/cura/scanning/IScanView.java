package com.ixravio.cura.scanning;

/**
 * A scan view.
 */
public interface IScanView {

	/**
	 * The main view hosting the scan view (i.e., if the scan view is a fragment,
	 * this should return the fragment's parent activity class).
	 */
	Class getMainViewClass();
}
