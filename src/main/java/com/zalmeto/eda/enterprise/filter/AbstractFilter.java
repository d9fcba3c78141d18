/*
 * Base for the message filters: holds an attribute context built from a parameter string and turns
 * its delimiter and keysToProcess attributes into a trimmed key list for subclasses. Call
 * setCtxFactory, then setParams, before getTokens runs.
 */
package com.zalmeto.eda.enterprise.filter;

import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

abstract public class AbstractFilter {
	protected AttributeContextFactory ctxFactory;
	protected AttributeContext ctx;
	private String keysToProcess;
	private String delimiter;

	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	/**
	 * The context is created on the first call only; later calls reuse it and just pass the new
	 * params.
	 */
	public void setParams(String params) {
		if (ctx == null) {
			ctx = ctxFactory.create(params);
		}
		ctx.setParams(params);
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setKeysToProcess(String keysToProcess) {
		this.keysToProcess = keysToProcess;
	}

	/**
	 * Reads both values from the context, replacing any set through the setters; each delimiter
	 * character splits keys, so "a, b ,c" with "," gives [a, b, c].
	 */
	protected List<String> getTokens() {
		delimiter = ctx.getAttributeValue("delimiter");
		keysToProcess = ctx
				.getAttributeValue("keysToProcess");
		if (delimiter.length() == 0 || keysToProcess.trim().length() == 0) {
			throw new AssertionError(
					"Faulty delimiters or keys for processing.");
		}
		StringTokenizer st = new StringTokenizer(keysToProcess, delimiter,
				false);
		List<String> tokensList = new ArrayList<String>(st.countTokens());

		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			tokensList.add(token);
		}

		return tokensList;

	}
}
