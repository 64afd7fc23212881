/*
 * Describes a bodyless request aimed at a single order correlation; it extends the
 * all-correlations path with one more segment and uses the same method code as the
 * all-correlations model.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Deactivate a single Order Correlation command: DELETE
 */
public class DeactivateOrderCorrelation extends RequestScannerDisabler implements IRemoteDataModel
{
	@Override
	public int getRequestMethod()
	{
		return 3;
	}

	@Override
	public String getRequestURL()
	{
		// Three %s slots, filled in path order.
		return "/encounters/%s/device-associations/%s/order-correlations/%s";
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
