package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Describes a comment used by {@link ResultChartingElement}.
 */
public class Comment implements Serializable {
    /**
     * Referenced from ResultChartingElement.comments, one entry per comment.
     */
    public String display;
    public DateTime dateTime;
    public String authorName;
}
