package com.ixravio.ion.security;

import android.content.Context;
import android.os.Bundle;

import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.security.authentication.AuthenticationManager;

/**
 * Abstract implementation of fragment that requires user authentication before interacting with the backend and allowing users to perform
 * actions within the fragment. Activities using this fragment must be an instance of {@link IonAuthnActivity}
 */
public abstract class IonAuthnFragment extends IonFragment {
	private boolean authnCreate = false;
	private boolean authnStart = false;
	private boolean authenticated;
	private IonAuthnActivity ionAuthnActivity;
	private AuthenticationManager authenticationManager;

	/**
	 * Adds a Ixravio request to the network request queue if the user is currently authenticated.
	 *
	 * @param request
	 *            Ixravio request to be added to the request queue
	 * @param <T>
	 *            response type of the request
	 * @param <S>
	 *            Request type with response of type T.
	 * @return S Ixravio request added with respect to the queue
	 * @throws IllegalStateException
	 *             if the authentication life cycle's onAuthenticated has not yet been called for the current activity
	 */
	@Override
	public final <T, S extends CernRequest<T>> S addRequest(S request) {
		// Unlike the activity, this throws instead of logging. Requests are accepted only between
		// a RESUME pass that succeeds and the next onPause.
		if (!authenticated) {
			throw new IllegalStateException("Cannot add secured request to queue until onAuthenticated is called!");
		}
		return super.addRequest(request);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAttach(Context context) {
		// Fails fast for any other host. The activity and its manager are cached until onDetach.
		if (context instanceof IonAuthnActivity) {
			ionAuthnActivity = (IonAuthnActivity) context;
			authenticationManager = ionAuthnActivity.getAuthenticationManager();
		} else {
			throw new IllegalStateException("IonAuthnFragment requires that its activity be an instance of IonAuthnActivity");
		}
		super.onAttach(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, while the activity runs its pass before calling super.
		runAuthnLifeCycle(State.CREATE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDetach() {
		authenticationManager = null;
		ionAuthnActivity = null;
		super.onDetach();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		authenticated = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		runAuthnLifeCycle(State.RESUME);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
		super.onStart();
		runAuthnLifeCycle(State.START);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStop() {
		super.onStop();
		authnStart = false;
	}

	private void runAuthnLifeCycle(State state) {
		// The fragment may be detached (getActivity() is null) or its activity may be finishing.
		// In both cases no pass runs and requests stay blocked.
		if (getActivity() == null || getActivity().isFinishing()) {
			authenticated = false;
			return;
		}

		boolean isLoggedIn = authenticationManager.isLoggedIn();
		// An override-unlock activity lets the fragment proceed while a PIN or reauthentication is
		// pending. User activity is recorded only for a real login.
		if (isLoggedIn ||
				(ionAuthnActivity.isOverrideUnlock() && (authenticationManager.getAuthnState() == AuthnState.PIN_REQUIRED || authenticationManager.getAuthnState() == AuthnState.REAUTH_REQUIRED))) {
			if (isLoggedIn) {
				authenticationManager.setUserActivity(getActivity());
			}

			authenticated = true;

			if (!authnCreate) {
				// authnCreate is never reset, so onAuthnCreate runs at most once per fragment
				// instance.
				authnCreate = true;
				onAuthnCreate();
			}
			// Runs once per start cycle, because onStop clears authnStart.
			if (state.ordinal() >= State.START.ordinal() && !authnStart) {
				authnStart = true;
				onAuthnStart();
			}
			// Only a RESUME pass leaves authenticated true. For example, a successful START pass
			// still leaves addRequest throwing.
			if (state.ordinal() >= State.RESUME.ordinal()) {
				onAuthnResume();
			} else {
				authenticated = false;
			}

		} else {
			authenticationManager.enforceSecurity(ionAuthnActivity);
			authenticated = false;
		}
	}

	/**
	 * Fragment life cycle that behaves the same as {@link IonAuthnActivity#onAuthnCreate()}
	 */
	public void onAuthnCreate() {

	}

	/**
	 * Fragment life cycle that behaves the same as {@link IonAuthnActivity#onAuthnStart()}
	 */
	public void onAuthnStart() {

	}

	/**
	 * Fragment life cycle that behaves the same as {@link IonAuthnActivity#onAuthnResume()}
	 */
	public void onAuthnResume() {

	}

	/**
	 * The ordinal comparisons in runAuthnLifeCycle rely on this declaration order, so reordering
	 * the constants changes which callbacks fire.
	 */
	public enum State {
		CREATE, START, RESUME
	}
}
