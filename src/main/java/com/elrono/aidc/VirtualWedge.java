package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Turns the device with the fixed id "wedge" on and off. Failures use the same -10 (remote) and
 * -11 (JSON) codes as the other classes.
 */
public class VirtualWedge {

	/* The tag for debug traces purpose. */
	private static String tag = "VirtualWedge"; //$NON-NLS-1$
	/**
	 * Every VirtualWedge instance addresses this one device, so all instances share the same
	 * state.
	 */
	private static final String WEDGE_DEVICE_ID = "wedge"; //$NON-NLS-1$
	
	/**
	 * Constructs a new VirtualWedge object. Requires an existing
	 * connection to the Data Collection Service.
	 * @throws VirtualWedgeException
	 */
	public VirtualWedge()
	throws VirtualWedgeException {
		// Check if we are connected to the Data Collection service.
		if(AidcManager.dataCollectionService == null) {  
			MyLog.d(tag,"dataCollectionService == null"); //$NON-NLS-1$
			// The connection is checked only at construction; later calls do not check it again.
			throw new VirtualWedgeException(-10, "The dataCollectionService is not connected."); //$NON-NLS-1$
		} else {
			MyLog.d(tag,"dataCollectionService != null");	 //$NON-NLS-1$		
		}
	}
	
	/**
	 * isEnabled Get virtual wedge is enable or disable. 
	 * @return boolean 
	 * @throws VirtualWedgeException
	 */
	public boolean isEnabled() 
	throws VirtualWedgeException {
		MyLog.d(tag,"Enter isEnabled"); //$NON-NLS-1$
		// The false default is never returned on failure, because both catch branches throw.
		boolean retValue = false;
		try {
			 retValue = DcsProxy.isDeviceEnabled(WEDGE_DEVICE_ID);
		} catch (RemoteException e) {
			throw new VirtualWedgeException(-10, 
				      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on isEnabled:"))); //$NON-NLS-1$
		} catch (JSONException e) {
			throw new VirtualWedgeException(-11, 
				      JsonExceptionHelper.appendMessage(e, new StringBuilder("Failed on isEnabled: "))); //$NON-NLS-1$
		}
		MyLog.d(tag,"Exit isEnabled"); //$NON-NLS-1$
		return retValue;
	}

	/**
	 * setEnable To enable or disable the virtual Wedge.
	 * @param doEnable boolean enable / disable.
	 * @throws VirtualWedgeException
	 */
	public void setEnable(boolean doEnable) 
	throws VirtualWedgeException {
		MyLog.d(tag,"Enter setEnable");	 //$NON-NLS-1$
		try {
			DcsProxy.setDeviceEnable(WEDGE_DEVICE_ID, doEnable);		
		} catch (RemoteException e) {
			throw new VirtualWedgeException(-10, 
				      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on setEnable:"))); //$NON-NLS-1$
		} catch (JSONException e) {
			throw new VirtualWedgeException(-11, 
				      JsonExceptionHelper.appendMessage(e, new StringBuilder("Failed on setEnable: "))); //$NON-NLS-1$
		}
		MyLog.d(tag,"Exit setEnable");	 //$NON-NLS-1$
	}
}
