/*
 * Orders medication entries by the display text of their first ingredient, ignoring case, and
 * sorts entries that lack ingredients or that text after those that have them.
 */
package com.ixravio.cura.medications.legacy.utils.sort;

import com.ixravio.cura.medications.legacy.datamodel.common.Ingredient;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminTask;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Sorts according to the order mnemonic.
 */
public class MnemonicComparator implements Comparator<MedAdminData> {

    @Override
    public int compare(MedAdminData lhs, MedAdminData rhs) {
       
        // The task's own ingredients are used when it is present; otherwise the reference info
        // supplies them.
        MedAdminTask lhsSource = lhs.medAdminTask == null ? lhs.medReferenceInfo : lhs.medAdminTask;
        MedAdminTask rhsSource = rhs.medAdminTask == null ? rhs.medReferenceInfo : rhs.medAdminTask;

        int lhsElements = lhsSource.ingredients == null || lhsSource.ingredients.isEmpty() ? 0 : 1;

        int rhsElements = rhsSource.ingredients == null || rhsSource.ingredients.isEmpty() ? 0 : 1;

        // Two entries without ingredients tie, so the next comparator in a chain decides.
        if (lhsElements == 0 && rhsElements == 0) {
            return 0;
        }

        if (lhsSource.ingredients == null || lhsSource.ingredients.isEmpty()) {
            return 1;
        }

        if (rhsSource.ingredients == null || rhsSource.ingredients.isEmpty()) {
            return -1;
        }

        // Only the first ingredient counts, so lists [A, Z] and [a, B] compare as A against a,
        // which gives 0 under compareToIgnoreCase.
        String lhsSortMnemonic = lhsSource.ingredients.get(0) == null ? null
            : lhsSource.ingredients.get(0).fullIngredientDisplay;
        String rhsSortMnemonic = rhsSource.ingredients.get(0) == null ? null
            : rhsSource.ingredients.get(0).fullIngredientDisplay;

        if (lhsSortMnemonic == null && rhsSortMnemonic == null) {
            return 0;
        }

        if (lhsSortMnemonic == null) {
            return 1;
        }

        if (rhsSortMnemonic == null) {
            return -1;
        }

        return lhsSortMnemonic.compareToIgnoreCase(rhsSortMnemonic);
    }
}
