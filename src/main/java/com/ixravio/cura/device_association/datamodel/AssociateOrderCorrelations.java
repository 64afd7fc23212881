/*
 * Describes a request that sends a list of order correlations to one device association of an
 * encounter, giving a method code, a two-slot URL template, the patient cache bucket and no custom
 * headers.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.device_association.datamodel.common.CreateOrderCorrelation;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Create order correlations for a device association command: POST
 */
public class AssociateOrderCorrelations extends RequestScannerDisabler implements IRemoteDataModel
{
	public ArrayList<CreateOrderCorrelation> correlations;

	@Override
	public int getRequestMethod()
	{
		return 1;
	}

	@Override
	public String getRequestURL()
	{
		// The first %s follows /encounters/ and the second follows /device-associations/.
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
