package com.ixravio.ion.security;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.security.IonRequestContext;
import com.ixravio.ion.util.RequestHelper;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.UUID;

/**
 * This class is the base class for Fragment(s) in order to federate the respective base Ion Fragment classes. The base implementations will include
 * capabilities such as cancelling requests when the fragment is paused or detached.
 */
@Instrumented
public abstract class IonFragment extends Fragment implements IonRequestContext, TraceFieldInterface {
	/**
	 * The tag for this queue.
	 */
	private final String queueTag = getClass().getCanonicalName() + UUID.randomUUID();

	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
	 */
	private IonActivity ionActivity;

	@Override
	public <T, S extends CernRequest<T>> S addRequest(S request) {
		// queueTag joins the class name with a random UUID, so it is unique per instance. Pausing
		// or detaching one fragment cancels only its own requests. A null queue leaves the request
		// tagged but not sent.
		request.setTag(queueTag);

		RequestQueue queue = IonApplication.getInstance().getQueue();
		if (queue != null) {
			queue.add(request);
		}

		return request;
	}

	public String getBaseUrl() {
		return IonApplication.getInstance().getBaseUrl();
	}

	public DialogController getDialogs() {
		// Returns null when the fragment is detached.
		return ionActivity != null ? ionActivity.getDialogs() : null;
	}

	public IonActivity getIonActivity() {
		return ionActivity;
	}

	@Override
	public Context getIonContext() {
		return getActivity();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any host other than an IonActivity fails here at attach time.
		if (!(context instanceof IonActivity)) {
			throw new IllegalStateException("Host Activity of IonFragment must be an IonActivity");
		}

		ionActivity = (IonActivity)context;
	}

	/**
	 * Cancels all requests tagged with this fragment's queue tag when the fragment is detached.
	 */
	@Override
	public void onDetach() {
		ionActivity = null;
		// This clears requests with this tag when the fragment detaches, after the activity
		// reference is dropped.
		RequestHelper.cancelRequestsByTag(queueTag);
		super.onDetach();
	}

	@Override
	public void onPause() {
		RequestQueue queue = IonApplication.getInstance().getQueue();
		if (queue != null) {
			// Requests started by this fragment are cancelled on every pause, so responses never
			// arrive while it is paused.
			queue.cancelAll(queueTag);
		}
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * @see com.newrelic.agent.android.api.v2.TraceFieldInterface#_nr_setTrace(com.newrelic.agent.android.tracing.Trace)
	 */
	@Override
	public void _nr_setTrace(Trace trace) {
		try {
			_nr_trace = trace;
		} catch (Exception e) {
		}

	}

	public Trace _nr_trace;
}
