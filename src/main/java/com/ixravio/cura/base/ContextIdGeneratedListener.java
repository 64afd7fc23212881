package com.ixravio.cura.base;

/**
 * An interface to be implemented by any individual wishing to know when a context ID has been generated.
 */
public interface ContextIdGeneratedListener {

	/**
	 * Callback when a Context ID has been generated.
	 *
	 * @param mFirstAttempt True if this is the first attempt
	 */
	void onContextIdGenerated(boolean mFirstAttempt);

}
