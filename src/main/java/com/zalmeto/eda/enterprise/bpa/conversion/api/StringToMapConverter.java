/*
 * Narrows the generic transmutator to pairing a string-to-string map with a string.
 */
package com.zalmeto.eda.enterprise.bpa.conversion.api;

import com.zalmeto.eda.enterprise.core.utils.Transmutator;

import java.util.Map;

public interface StringToMapConverter extends Transmutator<Map<String, String>, String>{

}
