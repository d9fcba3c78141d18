/*
 * Declares storing and reading of an application's data, addressed by account and
 * application/history id: raw-and-parsed, error and enriched data go in through store methods and
 * come back as a whole-application RawDataSummary, a single RecordType keyed by certId, or raw
 * text. Most reads come in pairs, one returning the model object and one returning XML text.
 * Data-state codes choose which stage is read, and FilterType values narrow what part of a record
 * comes back.
 */
package com.zalmeto.eda.rds.api;

import com.zalmeto.eda.rds.api.compression.CompressDataException;
import com.zalmeto.eda.rds.api.model.EnrichedData;
import com.zalmeto.eda.rds.api.model.ErrorData;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;
import com.zalmeto.eda.rds.api.model.RawDataType;
import com.zalmeto.eda.rds.api.xmlmodel.RawDataSummary;
import com.zalmeto.eda.rds.api.xmlmodel.RecordType;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public interface RdsService {

	/**
	 * Data-state codes are distinct powers of two; a query names one through an int dataState or
	 * several through a Set<Integer> of these codes.
	 */
	public final static int DATASTATE_RAW = 1;
	public final static int DATASTATE_PARSED = 2;
	public final static int DATASTATE_ENRICHED = 8;
	public final static int DATASTATE_COMMUNICATION_ERROR = 16;
	public final static int DATASTATE_SYSTEM_ERROR = 32;
	public final static int DATASTATE_BUSINESS_ERROR = 64;

	/**
	 * Each store method takes one model object, for raw-and-parsed, error or enriched data; the
	 * DATASTATE codes name the same stages when reading back.
	 */
	void storeRawAndParsedData(RawAndParsedData rpr, ServiceContext context)
			throws RdsServiceException;

	void storeErrorData(ErrorData errorData, ServiceContext context)
			throws RdsServiceException;

	void storeEnrichedData(EnrichedData enrichedData, ServiceContext context)
			throws RdsServiceException;

	/**
	 * Takes account, application/history id and a step string and returns nothing, so its effect
	 * shows only through later queries.
	 */
	void updateRawAndParsedDataStep(String account, String applicationHistoryId, 
			String step, ServiceContext serviceContext)
			throws RdsServiceException;
	
	/**
	 * Takes a source and a target application id plus an applicationTime; unlike the store methods
	 * it returns an int result.
	 */
	int cloneApplicationData(String account, String existingApplicationId, 
			String newApplicationId, Date applicationTime, ServiceContext serviceContext)
			throws RdsServiceException;

	/**
	 * Whole-application reads: queryAllData and querySummaryData each return a RawDataSummary, and
	 * each has a paired method returning XML text.
	 */
	RawDataSummary queryAllData(String account, String applicationHistoryId,
			ServiceContext context) throws RdsServiceException;

	String queryAllDataAsXmlString(String account, String applicationHistoryId,
			ServiceContext context) throws RdsServiceException;

	RawDataSummary querySummaryData(String account, String applicationHistoryId,
			ServiceContext context) throws RdsServiceException;

	String querySummaryDataAsXmlString(String account, String applicationHistoryId,
			ServiceContext context) throws RdsServiceException;

	/**
	 * Per-record reads are keyed by certId within one application/history id and return a single
	 * RecordType or its XML text.
	 */
	RecordType queryEnrichedData(String account, String applicationHistoryId,
			String certId, ServiceContext context) throws RdsServiceException;

	String queryEnrichedDataAsXmlString(String account, String applicationHistoryId,
			String certId, ServiceContext context) throws RdsServiceException;

	RecordType queryErrorData(String account, String applicationHistoryId,
			String certId, ServiceContext context) throws RdsServiceException;

	String queryErrorDataAsXmlString(String account, String applicationHistoryId,
			String certId, ServiceContext context) throws RdsServiceException;

	RecordType queryParsedData(String account, String applicationHistoryId,
			String certId, ServiceContext context) throws RdsServiceException;

	String queryParsedDataAsXmlString(String account, String applicationHistoryId,
			String certId, ServiceContext context) throws RdsServiceException;

	/**
	 * Takes a certId like the per-record reads but returns a RawDataSummary rather than a single
	 * RecordType.
	 */
	RawDataSummary queryParsedDataBasedOnEnrichedData(String account,
			String applicationHistoryId, String certId, ServiceContext context)
			throws RdsServiceException;

	String queryParsedDataBasedOnEnrichedDataAsXmlString(String account,
			String applicationHistoryId, String certId, ServiceContext context)
			throws RdsServiceException;

	/**
	 * includeHeader and includeBody let the caller ask for either part of the raw-and-parsed data
	 * or both.
	 */
	RawDataSummary queryRawAndParsedData(String account, String applicationHistoryId,
			boolean includeHeader, boolean includeBody, ServiceContext context)
			throws RdsServiceException;

	String queryRawAndParsedDataAsXmlString(String account, String applicationHistoryId,
			boolean includeHeader, boolean includeBody, ServiceContext context)
			throws RdsServiceException;

	RawDataSummary queryData(String account, String applicationHistoryId,
			Set<Integer> dataStates, ServiceContext context)
			throws RdsServiceException;

	String queryDataAsXmlString(String account, String applicationHistoryId,
			Set<Integer> dataStates, ServiceContext context)
			throws RdsServiceException;

	/**
	 * Same inputs as the overload above plus compressLevel, and it may also fail with
	 * CompressDataException.
	 */
	String queryDataAsXmlString(String account, String applicationHistoryId,
			Set<Integer> dataStates, int compressLevel, ServiceContext serviceContext)
					throws RdsServiceException, CompressDataException;

	RecordType queryRecord(String account, String applicationHistoryId,
			String certId, int dataState, ServiceContext context)
			throws RdsServiceException;

	String queryRecordAsXmlString(String account, String applicationHistoryId,
			String certId, int dataState, ServiceContext context)
			throws RdsServiceException;

	String queryRecordAsXmlString(String account, String applicationHistoryId,
			String certId, int dataState, int compressLevel,
			ServiceContext serviceContext) throws RdsServiceException,
			CompressDataException;

	/**
	 * Returns raw data as a plain String, with rawDataType choosing which kind of raw data is
	 * read.
	 */
	String queryRawData(String account, String applicationHistoryId,
			String certId, RawDataType rawDataType, ServiceContext context)
			throws RdsServiceException;

	RecordType queryRecord(String account, String applicationHistoryId,
			String certId, int dataState, FilterType filterType,
			ServiceContext context) throws RdsServiceException;

	/**
	 * Adds an applicantClips String-to-String map on top of the FilterType overload above.
	 */
	RecordType queryRecord(String account, String applicationHistoryId,
			String certId, int dataState, FilterType filterType,
			Map<String, String> applicantClips, ServiceContext context)
			throws RdsServiceException;

	/**
	 * One Set of data states and one Set of FilterType values apply to the whole application in a
	 * single read.
	 */
	RawDataSummary queryData(String account, String applicationHistoryId,
			Set<Integer> dataStates, Set<FilterType> filterTypes,
			ServiceContext context) throws RdsServiceException;

	RawDataSummary queryData(String account, String applicationHistoryId,
			Set<Integer> dataStates, Set<FilterType> filterTypes,
			Map<String, String> applicantClips, ServiceContext context)
			throws RdsServiceException;

	/**
	 * The only method without a ServiceContext or checked exception, so callers can probe
	 * availability before issuing queries.
	 */
	boolean isServiceAvailable();
}
