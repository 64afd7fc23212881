package com.ixravio.cura.medications.legacy.utils.sort;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A Comparator implementation that provides the ability to compare more than one field per
 * comparator; bubbles whenever the previous comparison result in a matching result
 * @param <T> the element to be compared
 */
public class ComparatorChain<T> implements Comparator<T> {

    /** List of other comparators to bubble to. */
    public final ArrayList<Comparator<T>> mComparators;

    /**
     * Constructs this comparator chain, initializing the internal comparator list.
     */
    public ComparatorChain() {
        mComparators = new ArrayList<Comparator<T>>();
    }

    /**
     * Adds the provided comparator to this chain of comparators
     * @param comparator comparator to be chained
     * @return this comparator chain
     */
    public ComparatorChain<T> add(Comparator<T> comparator) {
        if (comparator != null) {
            mComparators.add(comparator);
        }
        else {
            throw new IllegalArgumentException("List of comparators passed was null");
        }

        return this;
    }

    @Override
    public int compare(T lhs, T rhs) {
        // The same reference, including both null, is equal without asking any comparator.
        if (lhs == rhs) {
            return 0;
        }

        // Null elements sort last, so chained comparators never receive null arguments.
        if (lhs == null) {
            return 1;
        }

        if (rhs == null) {
            return -1;
        }

        // Comparators run in the order they were added; the first non-zero result decides, and an
        // empty chain treats everything as equal.
        for (Comparator<T> comparator : mComparators) {
            int compare = comparator.compare(lhs, rhs);
            if (compare != 0) {
                return compare;
            }
        }

        return 0;
    }
}
