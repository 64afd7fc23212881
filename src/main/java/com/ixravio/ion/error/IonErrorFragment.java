/*
 * Shows a full-size error panel for an IonError inside a container of the host activity. The
 * static showErrorFragment adds a fragment under a fixed tag, and removeErrorFragment finds it
 * again by that tag. The error type is set on the instance directly. onSaveInstanceState saves it
 * and onCreate restores it, and onCreateView uses it to pick the text and image. onAttach picks up
 * the host activity as a RetryListener when it implements one, and the retry button calls it.
 */
package com.ixravio.ion.error;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.util.Validate;
import com.ixravio.nursing.nursing.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

/**
 * This fragment displays networking errors.  Based on the error type different messages are displayed.
 */
@Instrumented
public final class IonErrorFragment extends Fragment implements TraceFieldInterface {

    /**
     * The class name serves as the tag, and both static helpers look the fragment up by it, so
     * only the tag links a shown fragment to a later remove.
     */
    public static final String fragmentTag = IonErrorFragment.class.getName();

    /**
     * Assigned directly by showErrorFragment rather than through fragment arguments, so it
     * survives recreation only through onSaveInstanceState and the restore in onCreate.
     */
    public IonError errorType;

    /**
     * Non-null only when the host context implements RetryListener; while it is null, onCreateView
     * hides the retry button.
     */
    public RetryListener retryListener;

    /** The trace handed over by the New Relic agent. */
    public Trace _nr_trace;

    /**
     * A callback to be invoked when the retry button is clicked.
     */
    public interface RetryListener {
        /**
         * Will execute whenever the retry button is clicked
         */
        void onRetry();
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    /**
     * removes the ion error fragment.
     * @param ionActivity the IonActivity
     */
    public static void removeErrorFragment(IonActivity ionActivity) {
        // Checks the activity argument before its support fragment manager is used.
        Validate.requireNonNull(ionActivity, "ionActivity");

        FragmentManager fragManager = ionActivity.getSupportFragmentManager();
        Fragment errorFragment = fragManager.findFragmentByTag(fragmentTag);

        if (errorFragment != null) {
            FragmentTransaction replaceTransaction = fragManager.beginTransaction();
            replaceTransaction.remove(errorFragment);
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, instead of throwing as commit would; the removal may then be lost if that
            // saved state is restored.
            replaceTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Helper method to conditionally render the error fragment based upon the presence of the fragment.
     * @param ionActivity the IonActivity
     * @param errorType the errorType
     * @param container resID
     */
    public static void showErrorFragment(IonActivity ionActivity, IonError errorType, int container) {
            Validate.requireNonNull(ionActivity, "ionActivity");

            FragmentManager fragManager = ionActivity.getSupportFragmentManager();

            // A fragment is added only when none is already found under the tag, so repeated
            // failures do not stack panels; a second call with a different error type is ignored
            // and the first type stays on screen.
            if (fragManager.findFragmentByTag(fragmentTag) == null) {
                IonErrorFragment errorFragment = new IonErrorFragment();
                errorFragment.errorType = errorType;

                FragmentTransaction replaceTransaction = fragManager.beginTransaction();
                // The fragment is added on top of the container's existing views, not swapped in
                // for them, despite the transaction's variable name.
                replaceTransaction.add(container, errorFragment, fragmentTag);
                replaceTransaction.commitAllowingStateLoss();
            }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context here is the host activity, so an activity that implements RetryListener,
        // such as CameraActivity, gets a visible retry button.
        if (context instanceof RetryListener) {
            retryListener = (RetryListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        TraceMachine.startTracing(IonErrorFragment.class.getSimpleName());
        // The loop repeats only when enterMethod throws NoSuchFieldError, in which case that call
        // is tried again; otherwise the body runs once and returns.
        while (true) {
            try {
                TraceMachine.enterMethod(null, "IonErrorFragment#onCreate", null);
            } catch (NoSuchFieldError e) {
                continue;
            }
            super.onCreate(savedInstance);

            // Reads the value saved under the same "errorType" key in onSaveInstanceState, after
            // super.onCreate has run.
            if (savedInstance != null && savedInstance.getSerializable("errorType") != null) {
                errorType = (IonError) savedInstance.getSerializable("errorType");
            }
            TraceMachine.exitMethod();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        while (true) {
            try {
                TraceMachine.enterMethod(null, "IonErrorFragment#onCreateView", null);
            } catch (NoSuchFieldError e) {
                continue;
            }
            View view = inflater.inflate(R.layout.fragment_error, container, false);
            TextView errorMessageText = (TextView) view.findViewById(R.id.errorTextMessageView);
            TextView errorDetailText = (TextView) view.findViewById(R.id.errorDetailTextView);
            View retryButton = view.findViewById(R.id.retryButton);
            ImageView errorImage = (ImageView) view.findViewById(R.id.errorImageView);

            // A fragment with no type, for example one restored without a saved value, falls back
            // to SYSTEM_ERROR, so the switch below never receives null.
            if (errorType == null) {
                errorType = IonError.SYSTEM_ERROR;
            }

            // Only NO_CONNECTION, which fromStatusCode returns for status 408, gets the
            // no-connection text and icon; every other type gets the system error text and icon.
            switch (errorType) {
                case NO_CONNECTION:
                    errorMessageText.setText(R.string.server_error_not_connected);
                    errorDetailText.setText(R.string.network_error_message);
                    errorImage.setImageResource(R.drawable.icon_nowifi_large);
                    break;
                case SYSTEM_ERROR: // Fall Through
                default:
                    errorMessageText.setText(R.string.system_error_message);
                    errorDetailText.setText(R.string.system_error_detail);
                    errorImage.setImageResource(R.drawable.icon_error_large);
            }

            // With no listener there is nothing for a retry to call, so the button is removed from
            // the layout.
            if (retryListener == null) {
                retryButton.setVisibility(View.GONE);
            } else {
                // The lambda reads retryListener when the button is clicked, not when the view is
                // created.
                retryButton.setOnClickListener(v -> retryListener.onRetry());
            }
            TraceMachine.exitMethod();
            return view;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-null type is stored; otherwise onCreate leaves errorType unset and
        // onCreateView falls back to SYSTEM_ERROR.
        if (errorType != null) {
            outState.putSerializable("errorType", errorType);
        }
    }

}
