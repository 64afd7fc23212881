package com.ixravio.cura.datamodel;

/**
 * Data model to retrieve the patients for a given patient list.
 */

public class PatientListById extends PatientList {

    /** {@inheritDoc} */
    @Override
    public String getRequestURL() {
        // Only the URL is overridden. The %s placeholder takes the list id and must be substituted
        // before use.
        return "/patient_list/list_id/%s";
    }

}
