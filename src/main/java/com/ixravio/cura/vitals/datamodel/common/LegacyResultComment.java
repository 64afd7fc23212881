/*
 * A serializable comment on a legacy vitals result: its text, time and author, plus a separate
 * conversion error string.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class LegacyResultComment implements Serializable {

    public String comment;

    public DateTime commentDateTime;

    public String commentProvider;

    public String conversionError;
}
