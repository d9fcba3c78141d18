package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.script.runtime.env.IEnvironmentVariables;

import java.util.Collections;
import java.util.Map;

/**
 * Test helper: the host's environment variables, as a host registers them through ServiceLoader.
 */
public class TestEnvironmentVariables implements IEnvironmentVariables {

    @Override
    public Map<String, String> getEnvironmentVariables() {
        return Collections.singletonMap("REGION", "north");
    }
}
