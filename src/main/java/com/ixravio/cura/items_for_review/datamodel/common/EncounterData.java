/*
 * Pairs an encounter id with a person id, both as strings; ItemsForReviewRequest sends a list of
 * these.
 */
package com.ixravio.cura.items_for_review.datamodel.common;

import java.io.Serializable;

public class EncounterData implements Serializable {

    public String encounterId;

    public String personId;
}
