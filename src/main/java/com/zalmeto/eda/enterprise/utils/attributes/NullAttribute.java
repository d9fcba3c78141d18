/*
 * Sentinel attribute built with a null action name, key and value; BaseAttributeContext returns it
 * for absent or null keys.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

class NullAttribute extends BaseAttribute {

	public NullAttribute() {
		super(null, null, null);
	}

}
