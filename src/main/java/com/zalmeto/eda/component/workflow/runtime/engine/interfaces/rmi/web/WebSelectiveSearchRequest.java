package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class containing web channel request for any search operation.
 *
 */
@ProviderType
public class WebSelectiveSearchRequest extends WebRequest {
	/**
	 * Keep this value unchanged while the serialized fields stay compatible, or serialized
	 * requests fail to deserialize.
	 */
	private static final long serialVersionUID = 823608676632883493L;
	private Map<QualifierPath<NameQualifier>, String> criteria;
	private int firstRow;
	private Map<String, Boolean> columnsToBeSorted;
	private List<String> worklists;

	/**
	 * Creates a request with empty criteria, sort columns and worklists.
	 *
	 * @param inputChannelId Input channel id for service.
	 * @param serviceId      Service name of the service to be invoked.
	 * @param clientId       Id of the client making the request.
	 * @param userId         User for authorization.
	 * @param serviceContext Context data to be passed at runtime to the workflow
	 *                       being executed.
	 */
	public WebSelectiveSearchRequest(String inputChannelId, String serviceId, String clientId, String userId,
			ServiceContext serviceContext) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		// Starts with mutable empty collections so addCriterion, addColumnToBeSorted and
		// addWorklist work without further setup.
		this.criteria = new HashMap<>();
		this.columnsToBeSorted = new LinkedHashMap<>();
		this.worklists = new ArrayList<>();
	}

	/**
	 * Creates a request with the given criteria, first row, sort columns and
	 * worklists.
	 *
	 * @param inputChannelId   Code of the input channel for service.
	 * @param serviceId        Name of the service to be invoked.
	 * @param clientId         Id of the client making the request.
	 * @param userId           User for authorization.
	 * @param serviceContext   Context data to be passed at runtime to the workflow
	 *                         being executed.
	 * @param criteria         search entity's LDS characteristic values.
	 * @param firstRow         Row number of requested entity in the filtered list
	 *                         of entities
	 * @param columnsToBeSorted label and boolean (true-ascending | false-descending)
	 *                         for sorting result search data
	 * @param worklists        List of name of worklist to be searched if any
	 */
	public WebSelectiveSearchRequest(String inputChannelId, String serviceId, String clientId, String userId,
			ServiceContext serviceContext, Map<QualifierPath<NameQualifier>, String> criteria, int firstRow,
			Map<String, Boolean> columnsToBeSorted, List<String> worklists) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		// The given collections are kept as passed, so the add methods write into the caller's own
		// map and list. For those methods to work, the collections must be non-null and mutable.
		this.criteria = criteria;
		this.firstRow = firstRow;
		this.columnsToBeSorted = columnsToBeSorted;
		this.worklists = worklists;
	}

	/**
	 * Gets criteria
	 *
	 * @return criteria defined for search operation.
	 */
	public Map<QualifierPath<NameQualifier>, String> getCriteria() {
		return criteria;
	}

	/**
	 * Adds a criterion to the map of LDS characteristic and value to filter the
	 * list of entities.
	 *
	 * @param ldsChar   The LDS Characteristic corresponding to which the value is
	 *                  to be provided
	 * @param criterion The value for the LDS Characteristic
	 */
	public void addCriterion(QualifierPath<NameQualifier> ldsChar, String criterion) {
		// A repeated characteristic replaces its earlier value.
		criteria.put(ldsChar, criterion);
	}

	/**
	 * Gets firstRow
	 *
	 * @return the first row requested by the search operation.
	 */
	public int getFirstRow() {
		// The first constructor leaves firstRow at 0.
		return firstRow;
	}

	/**
	 * Sets the firstRow
	 *
	 * @param firstRow
	 */
	public void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}

	/**
	 * Gets columnsToBeSorted
	 *
	 * @return columnsToBeSorted defined for sorting operation.
	 */
	public Map<String, Boolean> getColumnsToBeSorted() {
		return columnsToBeSorted;
	}

	/**
	 * Add column to be sorted
	 *
	 * @param column
	 * @param ascendingOrder
	 */
	public void addColumnToBeSorted(String column, Boolean ascendingOrder) {
		// A repeated column replaces its earlier direction. True sorts ascending and false
		// descending. With the map from the first constructor, the order in which columns were
		// added is kept.
		this.columnsToBeSorted.put(column, ascendingOrder);
	}

	/**
	 * Gets the worklists to be searched
	 *
	 * @return list of names of the worklists to be searched
	 */
	public List<String> getWorklists() {
		return worklists;
	}

	/**
	 * Add worklist to list of worklist to be searched
	 *
	 * @param worklist
	 */
	public void addWorklist(String worklist) {
		// Duplicates are kept, so a name appears as often as it is added.
		this.worklists.add(worklist);
	}

}
