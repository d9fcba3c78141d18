/*
 * Holds two values fixed at construction and exposes them through IPair; equality, hash and text
 * form are all built from both values, with Objects helpers so either value may be null.
 */
package com.zalmeto.eda.framework.common.business.interfaces.utils;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IPair;

import java.util.Objects;

/**
 * Immutable pair of two values, equal when both values are equal.
 */
public class Pair<T, U> implements IPair<T, U> {

    private static final long serialVersionUID = 1L;

    private final T first;
    private final U second;

    public Pair(T first, U second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public T getFirst() {
        return first;
    }

    @Override
    public U getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A Pair subclass can equal a Pair holding the same values, but other IPair
        // implementations never do.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        // A null value prints as null, so a pair of 1 and null reads (1, null).
        return "(" + first + ", " + second + ")";
    }
}
