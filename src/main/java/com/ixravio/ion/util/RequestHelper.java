package com.ixravio.ion.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tools to make the job of working with Volley requests easier.
 */
public final class RequestHelper
{

    /**
     * All tracked requests
     */
    public static final Set<CernRequest<?>> requests = new HashSet<>();

    /**
     * All pending requests
     */
    public static final Set<CernRequest<?>> pendingRequests = new HashSet<>();

    /**
     * Cancels all tracked requests currently associated with the tag specified.
     * 
     * @param tag
     *            The tag by which requests will be canceled.
     */
    public static void cancelRequestsByTag(String tag)
    {
        // Locks pendingRequests, then requests. Any other code that holds both must take them in
        // this order to avoid deadlock.
        synchronized(pendingRequests)
        {
            for(Iterator<CernRequest<?>> i = pendingRequests.iterator(); i.hasNext();)
            {
                CernRequest<?> currentRequest = i.next();
                // tag must be non-null; requests whose tag is null never match.
                if(tag.equals(currentRequest.getTag()))
                {
                    currentRequest.cancel();
                    // A request is only dropped from tracking once it reports cancelled; otherwise
                    // it stays in the set.
                    if(currentRequest.isCanceled())
                    {
                        // Removal goes through the iterator, because removing from the set during
                        // the loop would throw ConcurrentModificationException.
                        i.remove();
                    }
                }
            }

            synchronized(requests)
            {
                for(Iterator<CernRequest<?>> i = requests.iterator(); i.hasNext();)
                {
                    CernRequest<?> currentRequest = i.next();
                    if(tag.equals(currentRequest.getTag()))
                    {
                        currentRequest.cancel();
                        if(currentRequest.isCanceled())
                        {
                            i.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Drains all requests from this RequestHelper, returning them in a {@link Collection}. This
     * means they will be cleared from this RequestHelper. The Collection returned may be empty if
     * no requests are present.
     *
     * @return collection of all requests present, drained from this RequestHelper
     */
    public static Collection<CernRequest<?>> drainRequests()
    {
        // A new list is always returned, empty when nothing is tracked, never null.
        List<CernRequest<?>> drainedRequests = new ArrayList<>();
        synchronized(requests)
        {
            if(!requests.isEmpty())
            {
                // Copy and clear happen under one lock, so a request added concurrently is either
                // drained or kept, never lost.
                drainedRequests.addAll(requests);
                requests.clear();
            }
        }
        return drainedRequests;
    }

    /**
     * Checks to see if the error is a no network connection type error.
     *
     * @param error
     *            The error which occurred
     * @return boolean
     */
    public static boolean isNoNetworkResponse(VolleyError error)
    {
        // A null error also counts as "no network", as does any error that carries no HTTP
        // response.
        return error == null || error.networkResponse == null;
    }

    /**
     * Checks to see if input context has network access.
     *
     * @param context
     *            The context in which to check for network access
     * @return Returns true if there is network access, else false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null)
        {
            // No connectivity service means the network is reported as unavailable.
            return false;
        }

        // Check the active network info object for a connection
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Determines if the given VolleyError was caused by a server error.
     *
     * @param error
     *            error from a Volley response
     * @return true if the error was caused by a server error, false otherwise
     */
    public static boolean isServerError(VolleyError error)
    {
        // error must be non-null here.
        NetworkResponse networkResponse = error.networkResponse;
        // Only 5xx statuses count; a missing response (no network) is not a server error.
        return networkResponse != null && networkResponse.statusCode > 499;
    }
}
