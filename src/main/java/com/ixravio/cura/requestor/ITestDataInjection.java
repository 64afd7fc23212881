package com.ixravio.cura.requestor;

import com.ixravio.ion.request.CernResponse;

/**
 * An interface used for testing to inject test data.
 */
public interface ITestDataInjection {

    /**
     * Allows test to modify server response for the purpose of testing in areas difficult to reach
     * with normal testing procedures.
     *
     * @param resp
     *            the response from a request
     * @param responseType
     *            the response type
     */
    public void modifyResponse(CernResponse resp, Class responseType);
}
