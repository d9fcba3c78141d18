/*
 * Defines the view of one request/response exchange that handlers work with: the request and
 * response format (delimited or fixed, with delimiters), credentials, the request as raw text or
 * as a field list, setters for normal and error responses, XRD file results, connection settings
 * and the multiple-match records queued for reprocessing.
 */
package com.zalmeto.eda.enterprise.transact;

import java.util.List;

public interface IbTrsConnectPlusData {
	boolean isDelimitedTrsRequest();

	boolean isDelimitedTrsResponse();

	String getTrsRequestDelimiter();

	String getTrsResponseDelimiter();

	long getErrorCode();

	void setErrorCode(long code);

	String getUserName();

	String getPassword();

	boolean isPasswordEncrypted();

	String getDataRequest();

	List<String> getRequestDataList();

	void setDataResponse(String data);

	void setResponseDataList(List<String> dataList);

	void setDataErrorResponse(long code, String data);

	void setErrorResponseDataList(long code, List<String> dataList);

	void setMultipleMatchXrdFiles(int number, String xrdFiles);

	void setDataXrdFiles(int number, String xrdFiles);

	long getApplicationKey();

	void setApplicationKey(long number);

	long getCBConnectPlusInstanceID();

	long getCBConnectPlusConnTimeout();

	long getCBConnectPlusCommTimeout();

	String getCharsetName();

	List<TrsConnectPlusMultipleMatchData> getMultipleMatchListToReprocess();
}
