/*
 * Declares one accessor returning environment variables as a string-to-string map.
 */
package com.zalmeto.eda.component.script.runtime.env;

import java.util.Map;

public interface IEnvironmentVariables {
    Map<String, String> getEnvironmentVariables();
}
