/*
 * Narrows the generic transmutator to pairing a string with a string-to-string map.
 */
package com.zalmeto.eda.enterprise.bpa.conversion.api;

import com.zalmeto.eda.enterprise.core.utils.Transmutator;

import java.util.Map;

public interface MapToStringConverter extends Transmutator<String, Map<String, String>> {
}
