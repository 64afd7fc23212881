package com.ixravio.cura.medications.utils.sort;

import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;

import java.util.Comparator;

/**
 * Comparator to compare medication activites by the summary mnemonic
 */
class MnemonicComparator implements Comparator<MedicationActivityCommon>
{
    public MnemonicComparator()
    {
    }

    @Override
    public int compare(final MedicationActivityCommon medicationActivity1, final MedicationActivityCommon medicationActivity2)
    {
        // Neither has ingredients, so they are equal
        if( (medicationActivity1.ingredientSummaries == null || medicationActivity1.ingredientSummaries.isEmpty()) &&
            (medicationActivity2.ingredientSummaries == null || medicationActivity2.ingredientSummaries.isEmpty()))
        {
            return 0;
        }
        else if(medicationActivity1.ingredientSummaries == null || medicationActivity1.ingredientSummaries.isEmpty())
        {
            return 1;
        }
        else if(medicationActivity2.ingredientSummaries == null || medicationActivity2.ingredientSummaries.isEmpty())
        {
            return -1;
        }

        // Get the full ingredient display for the first ingredient if it exists
        final String mnemonic1;
        // Only the first ingredient's fullIngredientDisplay is compared. A null first entry
        // behaves like a missing display.
        if(medicationActivity1.ingredientSummaries.get(0) == null)
        {
            mnemonic1 = null;
        }
        else
        {
            mnemonic1 = medicationActivity1.ingredientSummaries.get(0).fullIngredientDisplay;
        }
        final String mnemonic2;
        if(medicationActivity2.ingredientSummaries.get(0) == null)
        {
            mnemonic2 = null;
        }
        else
        {
            mnemonic2 = medicationActivity2.ingredientSummaries.get(0).fullIngredientDisplay;
        }

        if(mnemonic1 == null && mnemonic2 == null)
        {
            return 0;
        }
        else if(mnemonic1 == null)
        { // move the data with no mnemonic to the end of the list
            return 1;
        }
        else if(mnemonic2 == null)
        { // data with no mnemonic goes down
            return -1;
        }
        // Case is ignored, so "aspirin" and "Aspirin" tie and keep their original order under a
        // stable sort.
        return mnemonic1.compareToIgnoreCase(mnemonic2);
    }
}
