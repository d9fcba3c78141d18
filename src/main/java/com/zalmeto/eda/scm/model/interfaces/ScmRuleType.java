package com.zalmeto.eda.scm.model.interfaces;

/**
 * Rule type of a publication link between two folders.
 */
public enum ScmRuleType {
    /** Content of the source folder may be published to the target folder. */
    PUBLISH
}
