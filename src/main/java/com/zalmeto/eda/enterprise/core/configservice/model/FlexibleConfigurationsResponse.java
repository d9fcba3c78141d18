/*
 * Wraps the result list of a config-service search in a serializable bean. toString prints each
 * FlexibleConfiguration through its own toString, which omits the file bytes.
 */
package com.zalmeto.eda.enterprise.core.configservice.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a config-service search: the configurations found.
 */
public class FlexibleConfigurationsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FlexibleConfiguration> results;

	public List<FlexibleConfiguration> getResults() {
		return results;
	}

	public void setResults(List<FlexibleConfiguration> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + "results=" + results + "]";
	}
}
