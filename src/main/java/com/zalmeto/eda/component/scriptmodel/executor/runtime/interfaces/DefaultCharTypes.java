package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

/**
 * data object to reperesnt default characterisitc
 *
 * 
 */
public enum DefaultCharTypes {

    /**
     * Keys of the map passed to setDefaultCharactericterMap on the executor.
     */
    SCRIPT_MODEL_ID,
    SCRIPT_MODEL_NAME,
    SCRIPT_MODEL_EXECUTOR_ID,
    SCRIPT_MODEL_EXECUTOR_NAME;
}
