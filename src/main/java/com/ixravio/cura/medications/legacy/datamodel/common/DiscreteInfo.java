/*
 * Serializable charted value for one task assay, with free-text, numeric and alpha-response slots
 * and the assay's reference definition.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class DiscreteInfo implements Serializable {
    public long taskAssayCd; //taskassaycode value

    public String freeTextValue;
    public java.math.BigDecimal numericValue;
    /**
     * Boxed Long, so an unanswered alpha response can stay null.
     */
    public Long alphaResponseValue; //nomenclature id

    public DiscreteTaskAssay discreteTaskAssayReferenceInfo;

}
