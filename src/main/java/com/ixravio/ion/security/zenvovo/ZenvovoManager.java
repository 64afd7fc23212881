/*
 * Keeps one process-wide connection to the MDA service through the MDA SDK client and ties the app
 * session to it. connect2 creates and connects a client when the device qualifies and no
 * connection is up. Its callbacks set the static mdaConnected flag, subscribe a
 * ZenvovoEventListener, and log out on disconnect while the user is logged in or waiting for a
 * PIN. enforceZenvovoSession uses the same state to end the session when the connection has
 * dropped or belongs to another user.
 */
package com.ixravio.ion.security.zenvovo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.session.User;
import com.zenvovo.imda.sdk.MdaSdk;
import com.zenvovo.imda.sdk.client.IMdaClient;
import com.zenvovo.imda.sdk.client.callbacks.IMdaServiceConnectionListener;
import com.zenvovo.imda.sdk.common.CredentialField;
import com.zenvovo.imda.sdk.common.MdaSdkResult;
import com.zenvovo.imda.sdk.exceptions.MdaSdkException;
import com.zenvovo.imda.sdk.models.IMdaUserCredentials;

import app.zenvovo.ZenvovoEventListener;

public class ZenvovoManager {
	private static final String TAG = "com.ixravio.ion.security.zenvovo.ZenvovoManager";

	/**
	 * The shared instance that enforceZenvovoSession checks; the client and context live on it.
	 */
	public static ZenvovoManager INSTANCE = new ZenvovoManager();
    /**
     * Becomes true on the first successful connection and is never reset in this class, so
     * enforcement keeps applying after later disconnects.
     */
    public static boolean mdaConnected;
    /**
     * Set once a connection to the MDA service has been started, so later logins reconnect a lost
     * connection.
     */
    public static boolean connectionEnabled;

    /**
     * Saved by connect2 and used by the disconnect callback to log out.
     */
    public Context context = null;
	public IMdaClient mdaClient = null;
	
	
	//checks Android API level and the build flag
	public static boolean isZenvovoSupported() {
		// The range runs from API 25 through 27 inclusive; API 28, for example, returns false even
		// with the build flag on.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1		//API level 27
				&& IonAuthnApplication.getZenvovoBuildFlag());
	}
	
	
	//throw out of app if user is not logged into SSO session
	public static boolean enforceZenvovoSession(IonActivity activity, User user) {
		
		ZenvovoManager zenvovoManager = ZenvovoManager.INSTANCE;
		
		// Enforcement applies only after a connection has succeeded once. From then on, a lost
		// connection or a different username logs the user out, marks login as required, returns a
		// cancel result and finishes the activity. True tells the caller that the activity is
		// finishing.
		if (mdaConnected && (!zenvovoManager.isConnected() || 
					!zenvovoManager.isCurrentUser(user.getUsername()))) {
			
			IonAuthnApplication application = IonAuthnApplication.getInstance();
            application.getAuthenticationManager().logout(application.getApplicationContext());
            application.setAuthnState(AuthnState.LOGIN_REQUIRED);
            
            activity.setResult(AppCompatActivity.RESULT_CANCELED, activity.getIntent());

            activity.finish();
            return true;
		}
		
		return false;
	}
    
    
	/**
	 * Case-insensitive, so a stored "ABC" matches "abc". The result is false when the client is
	 * not connected, and also when the stored name cannot be read and comes back null.
	 */
	public boolean isCurrentUser(String username) {
        return isConnected() && username.equalsIgnoreCase((isConnected()) 
                ? getCurrentUsername() : null);
    }
	
	
    /**
     * Returns null when the SDK has no credentials or throws; the exception is logged, not
     * rethrown.
     */
    private String getCurrentUsername() {
        String result = null;
        
        try {
            IMdaUserCredentials userCredentials = mdaClient.getUserCredentials();
            
            if (userCredentials != null) {
                result = userCredentials.get(CredentialField.username).toInsecureString();
            }
        } catch(MdaSdkException mdaException) {
            Logger.error(Log.ERROR, TAG, mdaException.getMessage(), mdaException);
        }

        return result;
    }

	
	/**
	 * A client that has dropped stays set here but reports false.
	 */
	public boolean isConnected() {
		return (mdaClient != null && mdaClient.isConnected());
	}
	
	
	/**
	 * Does nothing on unsupported devices or while a connection is up. Otherwise it creates a
	 * fresh client, replacing any earlier one, and stores the given context for the disconnect
	 * callback.
	 */
	public void connect2(Context pContext) {
		Logger.debug(TAG, "Attempting to create MDA Client connection");
		
        if (isZenvovoSupported() && !isConnected()) {
            this.context = pContext;
            connectionEnabled = true;

            mdaClient = MdaSdk.createClient(this.context);
            // Results arrive through the listener callbacks below rather than as a return value.
            mdaClient.connect(new IMdaServiceConnectionListener() {
                @Override
                public void onConnected() {
                    boolean connected = mdaConnected;
					Logger.debug(TAG, "MDA client connected.");
					mdaConnected = true;

                    try {
						// A failed subscription is logged and mdaConnected stays true.
						mdaClient.subscribeForMdaEvents(new ZenvovoEventListener(ZenvovoManager.this));
					} catch (MdaSdkException e) {
                        Logger.error(Log.ERROR, TAG, e.getMessage(), e);
                    }
                }

				@Override
				public void onConnectionFailed(MdaSdkResult reason) {
                    boolean connected = mdaConnected;
                    Logger.warning(TAG, "Error occurred during client connection: "
                            + reason.name());
				}

				@Override
				public void onDisconnected() {
                    boolean connected = mdaConnected;
					Logger.debug(TAG, "Client connection received disconnect event");
					
					IonAuthnApplication application = IonAuthnApplication.getInstance();

					AuthnState authnState = application.getAuthnState();
					// Logout on disconnect happens only in the LOGGED_IN or PIN_REQUIRED states;
					// in any other state the event is just logged.
					if (AuthnState.LOGGED_IN == authnState || AuthnState.PIN_REQUIRED == authnState) {
						application.getAuthenticationManager().logout(context);
					}
				}
			
            });
        }
	}
}
