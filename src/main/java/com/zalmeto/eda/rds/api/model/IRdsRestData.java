package com.zalmeto.eda.rds.api.model;

import java.util.Date;

/**
 * <p>
 * This interface is used to transmit the Raw and Parsed Data REST API input parameters.
 * </p>
 *
 */

public interface IRdsRestData {

	/*
	 * Raw type of data to be retrieved.
	 */
	public boolean isRaw();

	/**
	 * Raw, parsed and enriched are independent flags. Nothing in this contract stops several from
	 * being set together.
	 */
	public void setRaw(boolean raw);

	/*
	 * Parsed type of data to be retrieved.
	 */
	public boolean isParsed();

	public void setParsed(boolean parsed);

	/*
	 * Enriched type of data to be retrieved.
	 */
	public boolean isEnriched();

	public void setEnriched(boolean enriched);

	/*
	 * Detail status of data to be retrieved.
	 */
	public boolean isDetail();

	public void setDetail(boolean detail);

	/*
	 * Data record key
	 */
	public String getOid();

	public void setOid(String oid);

	/*
	 * Communication type error data.
	 */
	public boolean isCommError();

	public void setCommError(boolean commError);

	/*
	 * Business type error data.
	 */
	public boolean isBizError();

	public void setBizError(boolean bizError);

	/*
	 * System type error data.
	 */
	public boolean isSysError();

	public void setSysError(boolean sysError);

	/*
	 * Search start creation timestamp.
	 */
	public Date getStartDate();

	/**
	 * Together with the end date, this bounds the search on record creation time; either one may
	 * be null.
	 */
	public void setStartDate(Date startDate);

	/**
	 * Search end creation timestamp.
	 */
	public Date getEndDate();

	public void setEndDate(Date endDate);

	/*
	 * Tenant identifier key.
	 */
	public String getTenantId();

	public void setTenantId(String tenantId);

	/*
	 * Interface pack identifier key.
	 */
	public String getInterfacePackId();

	/**
	 * The matching REST key, RdsRestKey.INTERFACE_PACK_ID, has the text "interfaceBrokerId", so
	 * the pack id is searched under the broker id key.
	 */
	public void setInterfacePackId(String interfacePackId);

	/*
	 * Application identifier key.
	 */
	public String getApplicationId();

	public void setApplicationId(String applicationId);

	/**
	 * Search start of records to be retrieved.
	 */
	void setFirstRecord(Integer firstRecord);

	/**
	 * This is boxed, unlike the int fields of PaginationInfo, so null is a possible value here.
	 */
	Integer getFirstRecord();

	/**
	 * Search maximum of records to be retrieved.
	 */
	void setMaxRecords(Integer maxRecords);

	Integer getMaxRecords();
	
	/*
	 * Data source key.
	 */
	public String getDataSourceName();

	public void setDataSourceName(String dataSourceName);
}
