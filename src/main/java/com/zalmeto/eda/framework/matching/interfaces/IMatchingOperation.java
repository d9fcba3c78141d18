package com.zalmeto.eda.framework.matching.interfaces;

/**
 * Scores how closely a candidate matches a source.
 *
 * @param <T> type of the compared items
 */
public interface IMatchingOperation<T> {

    /**
     * @return the matching ratio, 0 (no match) to 100 (full match)
     */
    int compute(T source, T candidate);
}
