/*
 * Abstract serializable base for vitals results, holding their shared timestamp, display text,
 * status, modification flag and comments.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Vitals base result model object.
 */
public abstract class BaseResult implements Serializable {
    public DateTime date_time;
    public String display;
    public String result_status;
    public boolean result_modified_ind;
    public boolean hasComment;
    /**
     * The details list skips a null list here and shows its no-comments placeholder.
     */
    public ArrayList<Comment> comments;
}
