/*
 * Holds one config-service result as a serializable bean that is set and read through plain
 * accessors.
 */
package com.zalmeto.eda.enterprise.core.configservice.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One configuration found by the config service: its name, identifiers, version and file content.
 */
public class FlexibleConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Map<String, String> identifiers;
	private String version;
	/**
	 * Raw file content, stored and returned as the same array without copying.
	 */
	private byte[] file;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(Map<String, String> identifiers) {
		this.identifiers = identifiers;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public byte[] getFile() {
		return file;
	}

	public void setFile(byte[] file) {
		this.file = file;
	}

	/**
	 * Leaves out the file bytes, so a logged result shows only its name, identifiers and version.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + "name=" + name + ", " + "identifiers=" + identifiers + ", " + "version=" + version + "]";
	}
}
