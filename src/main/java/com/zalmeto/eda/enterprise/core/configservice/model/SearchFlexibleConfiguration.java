/*
 * Builds the search criteria sent to the config service. They are set either all at once through
 * the four-argument constructor or step by step through the no-argument constructor and the
 * setters, and toString prints every field.
 */
package com.zalmeto.eda.enterprise.core.configservice.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Search request of the config service: a configuration name, the identifiers it is filed under, a version, and whether only the latest version is wanted.
 */
public class SearchFlexibleConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Map<String, String> identifiers;
	private String version;
	/**
	 * Primitive, so it is false unless set.
	 */
	private boolean latest;

	/**
	 * Leaves every field unset: name, identifiers and version stay null and latest stays false.
	 */
	public SearchFlexibleConfiguration() {
	}

	public SearchFlexibleConfiguration(String name, Map<String, String> identifiers, String version, boolean latest) {
		this.name = name;
		// The map is kept as passed, not copied, so later changes to it show in this request.
		this.identifiers = identifiers;
		this.version = version;
		this.latest = latest;
	}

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

	public boolean isLatest() {
		return latest;
	}

	public void setLatest(boolean latest) {
		this.latest = latest;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + "name=" + name + ", " + "identifiers=" + identifiers + ", " + "version=" + version + ", " + "latest=" + latest + "]";
	}
}
