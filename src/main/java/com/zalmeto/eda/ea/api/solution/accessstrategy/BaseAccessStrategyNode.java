package com.zalmeto.eda.ea.api.solution.accessstrategy;

import java.io.Serializable;

/**
 * Base of the access-strategy nodes: the node's name.
 */
public abstract class BaseAccessStrategyNode implements AccessStrategyNode, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
