/*
 * Android Handler that, on any message, asks a weakly held fragment to fetch its data with
 * DataArgs.NONE; whoever posts messages to it decides the timing.
 */
package com.ixravio.cura.device_association.utils;

import android.os.Handler;
import android.os.Message;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.requestor.IDataRetriever;

import java.lang.ref.WeakReference;

public class DeviceAssociationTimerHandler extends Handler {
	private final WeakReference<CuraAuthnFragment> mFragment;

	public DeviceAssociationTimerHandler(CuraAuthnFragment fragment) {
		mFragment = new WeakReference<>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		//Periodically fetch updated device association data.
		CuraAuthnFragment fragment = mFragment.get();
		// Once the fragment has been collected, messages are ignored.
		if (fragment != null) {
			fragment.getData(IDataRetriever.DataArgs.NONE);
		}
	}
}
