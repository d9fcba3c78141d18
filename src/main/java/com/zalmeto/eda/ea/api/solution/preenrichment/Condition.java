/*
 * Marker type for rule conditions that only requires serializability.
 */
package com.zalmeto.eda.ea.api.solution.preenrichment;

import java.io.Serializable;

public interface Condition extends Serializable {
}
