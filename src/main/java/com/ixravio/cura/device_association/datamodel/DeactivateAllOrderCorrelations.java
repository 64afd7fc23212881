/*
 * Describes a bodyless request against all order correlations of one device association; it shares
 * its URL template with the create-correlations model but uses a different method code, and it
 * carries no fields.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Deactivate All Order Correlations command: DELETE
 */
public class DeactivateAllOrderCorrelations extends RequestScannerDisabler implements IRemoteDataModel
{
	@Override
	public int getRequestMethod()
	{
		return 3;
	}

	@Override
	public String getRequestURL()
	{
		// Same two %s slots, with the encounter segment first.
		return "/encounters/%s/device-associations/%s/order-correlations";
	}

	@Override
	public CacheBucket getCacheBucket()
	{
		return CacheBucket.PATIENT;
	}

	@Override
	public ImmutableList<SerializablePair<String, String>> getCustomHeaders()
	{
		return null;
	}
}
