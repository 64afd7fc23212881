package com.ixravio.cura.medications.utils.sort;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Comparator that will use a number of other comparators to create a cascading sort
 */
class ComparatorChain<T> implements Comparator<T>
{
    /**
     * Comparators are consulted in the order added. An empty chain treats all non-null elements as
     * equal.
     */
    private final ArrayList<Comparator<T>> mComparators = new ArrayList<Comparator<T>>();

    public ComparatorChain()
    {
    }

    /**
     * Appends a comparator to the end of the chain
     *
     * @param comparator Comparator to append, must not be null
     * @return this chain
     */
    public ComparatorChain<T> add(final Comparator<T> comparator)
    {
        // Rejecting null here means compare never has to check for a null comparator.
        if (comparator == null)
        {
            throw new IllegalArgumentException("List of comparators passed was null");
        }
        mComparators.add(comparator);
        return this;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int compare(final T obj1, final T obj2)
    {
        // quick check for shallow equality, then null checks
        if (obj1 == obj2)
        {
            return 0;
        }
        else if (obj1 == null)
        {
            // Null elements sort last. The same reference, including two nulls, is equal.
            return 1;
        }
        else if (obj2 == null)
        {
            return -1;
        }
        // for each comparator in the list
        for (final Comparator<T> comparator : mComparators)
        {
            // compare
            final int result = comparator.compare(obj1, obj2);
            // if the comparator shows that they aren't equal then we are done
            if (result != 0)
            {
                // The first non-zero result decides, so later comparators only break ties.
                return result;
            }
            // otherwise keep going and compare using the next comparator
        }
        return 0;
    }
}
