/*
 * Declares a REST-facing contract with two lookups driven by one request object and a service
 * context: a paged summary of raw data and a paged list of detailed records, both failing with
 * RdsServiceException.
 */
package com.zalmeto.eda.rds.api;

import com.zalmeto.eda.rds.api.model.IRdsRestData;
import com.zalmeto.eda.rds.api.model.PaginationInfo;
import com.zalmeto.eda.rds.api.model.PaginationInfoList;
import com.zalmeto.eda.rds.api.xmlmodel.RawDataSummary;
import com.zalmeto.eda.rds.api.xmlmodel.RecordType;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

public interface IRdsRestService {
	public PaginationInfo<RawDataSummary> getDataSummary(
			IRdsRestData requestData, ServiceContext context)
			throws RdsServiceException;

	public PaginationInfoList<RecordType> getDataDetail(
			IRdsRestData requestData, ServiceContext context)
			throws RdsServiceException;
}
