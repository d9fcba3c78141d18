/*
 * Contract for mapping a name to its management name.
 */
package com.zalmeto.eda.enterprise.core.utils.jmx;

public interface ManagementNamingStrategy {
	
	String getName(String name);
	
}
