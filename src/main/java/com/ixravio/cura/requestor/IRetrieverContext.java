package com.ixravio.cura.requestor;

import java.io.Serializable;

/**
 * The container of a data retriever.
 */
@SuppressWarnings("hiding")
public interface IRetrieverContext extends Serializable {

    /**
    * Whether the context should process network responses, for the application, only one instance
    * should process network responses.
    *
    * @return true if this context should receive and parse the responses.
    */
    boolean processResponses();

}
