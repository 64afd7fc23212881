/*
 * A serializable note on a result; the details list shows its text, author and time.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Comment implements Serializable {
    public String commentText;
    public String authorName;
    public DateTime commentTime;
}
