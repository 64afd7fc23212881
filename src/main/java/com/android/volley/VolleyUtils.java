package com.android.volley;

/**
 * A public utility class to expose some Volley methods that are not public.
 *
 */
public final class VolleyUtils {
	
	/** Non-instantiable */
	private VolleyUtils() {
	}

	/**
	 * Parses the set {@link NetworkResponse} with the given request.
	 * 
	 * @param <T> The response result type.
	 * @param request The request which will parse the response.
	 * @param response The network response to parse.
	 * @return The parsed response.
	 */
	public static <T> Response<T> parseNetworkResponse(final Request<T> request, final NetworkResponse response) {
		// Volley declares parseNetworkResponse protected. Living in Volley's package is what lets
		// this class call it from outside Request subclasses.
		return request.parseNetworkResponse(response);
	}
}
