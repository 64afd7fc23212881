package com.ixravio.ion.security;

/**
 * This interface allows for an external caller to intercept response codes
 */
public interface IonResponseHandler {
	/**
	 * Handles a response status code such as 401, 423, 412, 410 or 419.
	 *
	 * @param statusCode
	 *            The statusCode returned by the system or server
	 * @param activity
	 *            the visible activity, possibly null
	 * @return true if the status code was handled, false otherwise.
	 */
	public boolean handleResponseCode(int statusCode, IonActivity activity);
}
