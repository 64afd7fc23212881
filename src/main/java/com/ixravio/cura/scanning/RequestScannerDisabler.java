package com.ixravio.cura.scanning;

import com.ixravio.cura.requestor.IRequestLifecycle;

/**
 * A request lifecycle implementation with preExecute/postExecute methods that
 * pause/resume the scanner, disabling it while a request is pending.
 */
public class RequestScannerDisabler implements IRequestLifecycle {

	/**
	 * Both calls pass this same instance, so one disabler object should see both preExecute and
	 * postExecute.
	 */
	@Override
	public void postExecute() {
		ScanManager.resumeScanning(this);
	}

	@Override
	public void preExecute() {
		ScanManager.pauseScanning(this);
	}
}
