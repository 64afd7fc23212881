package com.ixravio.cura.ui.elements;

/**
 * An interface for allowing for save buttons to be required to allow based on a empty string value in a field that cannot be null.
 * Activities should implement this and the editFragment should implement with a method checking each field with a required property
 * Use the IRequiredFields interface to prevent the save button from being clicked if the boolean hasSatisfiedRequiredFields is false for this activity
 */
public interface IRequiredFields {

    /**
     * An interface to be implemented in edit fragments which determines the specific required fields which must be filled out before the user is able to save a dialog
     *
     * @return a boolean determining if the user has filled all required fields and these fields were given a valid input
     */
    boolean hasSatisfiedRequiredField();
}
