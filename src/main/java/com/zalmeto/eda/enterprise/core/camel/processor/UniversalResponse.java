package com.zalmeto.eda.enterprise.core.camel.processor;

import java.io.Serializable;

/**
 * The response of the general web services: a return code ("0" for success) and a text output.
 */
public class UniversalResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String returnCode;
	private String output;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}
}
