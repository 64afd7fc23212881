/*
 * A serializable wrapper holding a single Joda DateTime for a date result.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class DateResult implements Serializable {
    public DateTime isoDate;
}
