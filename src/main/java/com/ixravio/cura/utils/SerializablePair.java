/*
 * Holds two Serializable values in public, mutable fields, with equals and hashCode computed from
 * both values.
 */
package com.ixravio.cura.utils;

import java.util.Objects;

import java.io.Serializable;

/**
 * A pair of two values that is itself Serializable.
 * 
 * @param <F> First elements type
 * @param <S> Second elements type
 */
public class SerializablePair<F extends Serializable, S extends Serializable> implements Serializable {

    public F first;
    public S second;

    public SerializablePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
    
    @Override
    public boolean equals(Object objectToCompare) {
        // Also false for null; a subclass instance with the same values counts as equal.
        if (!(objectToCompare instanceof SerializablePair)) {
            return false;
        }
        
        SerializablePair<?, ?> serializablePairObject = (SerializablePair<?, ?>) objectToCompare;
        return Objects.equals(serializablePairObject.first, first) && Objects.equals(serializablePairObject.second, second);
    }
    
    @Override
    public int hashCode() {
        int firstHash = (first == null) ? 0 : first.hashCode();
        int secondHash = (second == null) ? 0 : second.hashCode();

        // XOR makes swapped pairs hash alike, and a pair of equal values hashes to 0. Changing a
        // field after the pair is put in a hash map changes its hash.
        return firstHash ^ secondHash;
    }
}
