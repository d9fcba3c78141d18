package com.zalmeto.eda.enterprise.core.camel.processor;

import java.io.Serializable;

/**
 * The request of the general web services: one text input (an XML document for XMLTransmutator).
 */
public class UniversalRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String input;

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}
}
