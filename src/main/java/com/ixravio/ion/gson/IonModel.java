package com.ixravio.ion.gson;

import java.io.Serializable;

/**
 * Base class of the models that Gson reads from and writes to the Ion services.
 */
public class IonModel implements Serializable {
}
