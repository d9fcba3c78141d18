/*
 * Names four executor and definition identity characteristics, and each enum constant carries the
 * string key that getKey returns.
 */
package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

public enum DefaultCharType {
    DEFINITION_ID("DefinitionId"),
    DEFINITION_NAME("DefinitionName"),
    EXECUTOR_ID("ExecutorId"),
    EXECUTOR_NAME("ExecutorName");

    private String key;

    DefaultCharType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
