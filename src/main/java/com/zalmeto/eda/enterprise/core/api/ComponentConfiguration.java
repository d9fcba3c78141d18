/*
 * Marker type with no members; Message records its processing components as a Deque of it.
 */
package com.zalmeto.eda.enterprise.core.api;

public interface ComponentConfiguration {

}
