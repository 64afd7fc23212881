package com.ixravio.ion.request;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * The OkHttp stack, holding each request back by a set network delay first (debug setting
 * network_delay_key; none unless set).
 */
public class DelaySimulatingStack extends OkHttpStack {

    private int networkDelay;

    public DelaySimulatingStack(final SSLSocketFactory sslSocketFactory) {
        super(sslSocketFactory);
    }

    public void setNetworkDelay(int networkDelayMs) {
        this.networkDelay = networkDelayMs;
    }

    @Override
    public HttpResponse executeRequest(final Request<?> request, final Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        if (networkDelay > 0) {
            SystemClock.sleep(networkDelay);
        }
        return super.executeRequest(request, additionalHeaders);
    }
}
