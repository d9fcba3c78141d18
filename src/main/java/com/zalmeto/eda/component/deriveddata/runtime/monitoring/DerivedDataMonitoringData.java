package com.zalmeto.eda.component.deriveddata.runtime.monitoring;

import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one monitoring id and rows of string results. Rows may differ in length because the
 * handler writes each row's own size.
 */
public class DerivedDataMonitoringData implements IMonitoringData {

	private String monitoringId;
	private List<List<String>> resultValues = new ArrayList<List<String>>();

	/**
	 * Get the String representing the process to be monitored
	 * 
	 * @return
	 */
	public String getMonitoringId() {
		return this.monitoringId;
	}

	/**
	 * Set the String representing the process to be monitored
	 * 
	 * @param name
	 */
	public void setMonitoringId(String name) {
		this.monitoringId = name;
	}

	/**
	 * Add a row of result values for monitoring
	 * 
	 * @param values
	 */
	public void addResultValue(List<String> values) {
		this.resultValues.add(values);
	}

	/**
	 * Get the list of rows of Strings representing the result values
	 * 
	 * @return
	 */
	public List<List<String>> getResultValues() {
		return this.resultValues;
	}

	/**
	 * Set the rows of Strings representing the result values for monitoring
	 * 
	 * @param resultValues
	 */
	public void setResultValues(List<List<String>> resultValues) {
		// The given list is kept as is, so later addResultValue calls append to it. It must be
		// non-null and modifiable.
		this.resultValues = resultValues;
	}

	/**
	 * Constant type and version codes, the same for every instance.
	 */
	@Override
	public byte getType() {
		return 6;
	}

	@Override
	public byte getVersion() {
		return 1;
	}

}
