package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristicLookup;

import java.util.Date;

/**
 * Metadata and execution counters for one strategy. ExecutableStrategy holds one instance and
 * hands it out through getRuntimeProperties().
 */
public interface IRuntimeProperties {

	/**
	 * @return the alias of this strategy. The alias of the strategy is the name
	 *         of the strategy excluding edition number, suspension status,
	 *         language information etc. e.g. MainSubmission is the alias of
	 *         modelling studio "strategy" MainSubmission(2) The exact format for
	 *         the alias is unknown, only that it is a String.
	 */
	public String getAlias();

	/**
	 * @return the creation date of this strategy.
	 */
	public Date getCreationDate();

	/**
	 * @return the full business objective name.
	 */
	public String getFullBusinessObjectiveName();

	/**
	 * The strategy signature, which IExecutableStrategy lists among this metadata.
	 */
	public String getSignature();

	/**
	 * @return a version number that identifies the version of the Strategy
	 *         Management tool used to build the strategy. The exact format of
	 *         this string is unknown
	 */
	public String getSmSoftwareVersion();

	/**
	 * @return the status of this strategy.
	 */
	public int getStatus();

	/**
	 * The alias excludes the edition number and suspension status; see getAlias for the rules.
	 */
	public void setAlias(String alias);

	/**
	 * @param creationDate
	 *            Strategy creation date.
	 */
	public void setCreationDate(Date creationDate);

	/**
	 * Counterpart of getFullBusinessObjectiveName.
	 */
	public void setFullBusinessObjectiveName(String fullBusinessObjectiveName);

	public void setSignature(String signature);

	/**
	 * Counterpart of getSmSoftwareVersion; the value is free-form text.
	 */
	public void setSmSoftwareVersion(String smSoftwareVersion);

	/**
	 * The status also carries the suspended bit that isSuspended reads. Setting the status
	 * therefore overwrites suspension as well, and setSuspended may in turn change the status.
	 */
	public void setStatus(int status);

	/**
	 * @return Returns the edition number
	 */
	public int getEditionNumber();

	/**
	 * @param editionNumber
	 *            the edition number.
	 */
	public void setEditionNumber(int editionNumber);

	/**
	 * Get the creation date as a string.
	 * 
	 * @return the creation date as a string.
	 */
	public String getCreationDateAsString();

	/**
	 * Get the creation time as a string.
	 * 
	 * @return the creation time as a string.
	 */
	public String getCreationTimeAsString();

	/**
	 * Get the execution count.
	 * 
	 * @return the execution count for the strategy.
	 */
	public int getExecutionCountWithErrors();

	/**
	 * 
	 * @return Returns the execution count without errors
	 */
	public int getExecutionCountWithoutErrors();

	/**
	 * Increments the execution count including errors.
	 */
	public void incrementErrorWithCount();

	/**
	 * Increments the execution count excluding errors.
	 */
	public void incrementErrorWithoutCount();

	/**
	 * @return Total number of times a strategy has been executed
	 */
	public int getTotalExecutionCount();

	/**
	 * Is this strategy suspended?
	 * 
	 * @return true if the status value contains a
	 *         <code>STRATEGY_SUSPENDED</code> bit
	 */
	public boolean isSuspended();

	/**
	 * Set suspension status.
	 * 
	 * @param suspended
	 *            Whether is suspended.
	 */
	public void setSuspended(boolean suspended);

	/**
	 * Get the characteristic container type that this strategy uses for
	 * numerics.
	 * 
	 * @return CONTAINER_BCD, CONTAINER_SHORT, CONTAINER_INT, CONTAINER_LONG or
	 *         CONTAINER_DOUBLE.
	 */
	public int getNumericalContainerType();

	/**
	 * 
	 * @param numericalContainerType
	 *            CONTAINER_BCD, CONTAINER_SHORT, CONTAINER_INT, CONTAINER_LONG
	 *            or CONTAINER_DOUBLE.
	 */
	public void setNumericalContainerType(int numericalContainerType);
	
	/**
	 * Get the monitored characteristic lookup instance.
	 * @return the monitored characteristic lookup
	 */
	public MonitoredCharacteristicLookup getMonitoredCharacteristics();
	
	/**
	 * Set the monitored characteristic
	 * @param lookup
	 */
	public void setMonitoredCharacteristics(MonitoredCharacteristicLookup lookup);

}
