/*
 * Lists the contexts a lookup can run in, each with a fixed mapping set name read through
 * getMappingSetName.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.datadiscovery;

public enum ExternalContext {

    STANDARD(""),
    
    TALLYMAN("Dictionary Map");
    
    private final String mappingSetName;
    private ExternalContext(String mappingName) {
    	this.mappingSetName = mappingName;
    }
    
    public String getMappingSetName() {
    	return this.mappingSetName;
    }
}
