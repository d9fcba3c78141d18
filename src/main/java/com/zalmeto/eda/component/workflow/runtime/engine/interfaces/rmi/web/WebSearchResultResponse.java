package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class containing web channel response for result of any search
 * operation.
 *
 */
@ProviderType
public class WebSearchResultResponse extends WebResponse {
	/**
	 * Keep this value unchanged while the serialized fields stay compatible. A different value
	 * makes instances written by the other side fail to deserialize.
	 */
	private static final long serialVersionUID = 7845846526576720601L;

	/**
	 * List containing Map<QualifierPath<NameQualifier>, String> of entity data.
	 */
	private List<Map<QualifierPath<NameQualifier>, String>> selectiveSearchResultSet;

	/**
	 * Map containing Map<QualifierPath<NameQualifier>, String> of Business key
	 * entity data.
	 */
	private Map<QualifierPath<NameQualifier>, String> bizKeySearchResult;

	/**
	 * Map containing entity lock status
	 */
	private Map<String, Boolean> lockStatusMap;

	/**
	 * Total number of records expected to be returned by a search query
	 */
	private int totalResultSetSize;

	/**
	 * Entity system version
	 */
	private QualifierPath<NameQualifier> sysVersion;

	/**
	 * Gets the businessKeySearchResult of this
	 * {@link WebSearchResultResponse}
	 */
	public Map<QualifierPath<NameQualifier>, String> getBusinessKeySearchResult() {
		// Returns the stored map itself, or null if it was never set. The getter and setter are
		// named businessKey, while the field is named bizKey.
		return bizKeySearchResult;
	}

	/**
	 * Sets the businessKeySearchResult
	 *
	 * @param bizKeySearchResult
	 */
	public void setBusinessKeySearchResult(Map<QualifierPath<NameQualifier>, String> bizKeySearchResult) {
		this.bizKeySearchResult = bizKeySearchResult;
	}

	/**
	 * Gets the selectiveSearchResultSet of this
	 * {@link WebSearchResultResponse}
	 *
	 * @return The selectiveSearchResultSet
	 */
	public List<Map<QualifierPath<NameQualifier>, String>> getSelectiveSearchResultSet() {
		return selectiveSearchResultSet;
	}

	/**
	 * Sets the selectiveSearchResultSet
	 *
	 * @param resultSet
	 */
	public void setSelectiveSearchResultSet(List<Map<QualifierPath<NameQualifier>, String>> resultSet) {
		selectiveSearchResultSet = resultSet;
	}

	/**
	 * Gets the total number of records expected to be returned in the result set
	 * by the executed search query.
	 *
	 * @return The total search result set size if available otherwise 0.
	 */
	public int getTotalResultSetSize() {
		// Stays 0 when never set, so 0 does not tell an empty result apart from a count that was
		// never supplied.
		return totalResultSetSize;
	}

	/**
	 * Sets the total number of records that is expected to be returned in the result
	 * set by the executed search query.
	 *
	 * @param totalResultSetSize Total expected search result set size.
	 */
	public void setTotalResultSetSize(int totalResultSetSize) {
		this.totalResultSetSize = totalResultSetSize;
	}

	/**
	 * This method gets the lockStatusMap for this instance of
	 * {@link WebSearchResultResponse}
	 *
	 * @return the lockStatusMap.
	 */
	public Map<String, Boolean> getLockStatusMap() {
		// Callers get a read-only view, so put throws. Changes made through the map passed to
		// setLockStatusMap still show through. Returns null while no map has been set.
		return lockStatusMap == null ? null : Collections.unmodifiableMap(lockStatusMap);
	}

	/**
	 * This setter method sets String to boolean value as locked status for a
	 * business key name of an {@link WebSearchResultResponse} object. If the
	 * value is true it means the entity corresponding to the key is locked for a
	 * user else it is false.
	 *
	 * @param lockStatusMap locked status of entities to be set.
	 */
	public void setLockStatusMap(Map<String, Boolean> lockStatusMap) {
		// The map is kept as passed, not copied, so the caller can still change it.
		this.lockStatusMap = lockStatusMap;
	}

	/**
	 * Gets the search data entity's system version.
	 *
	 * @return the sysVersion
	 */
	public QualifierPath<NameQualifier> getSysVersion() {
		return sysVersion;
	}

	/**
	 * Sets the search data entity's system version.
	 *
	 * @param sysVersion the sysVersion to set
	 */
	public void setSysVersion(QualifierPath<NameQualifier> sysVersion) {
		this.sysVersion = sysVersion;
	}
}
