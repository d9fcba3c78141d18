/*
 * Holds the full state of one exchange as a mutable, serializable record: formats, credentials,
 * workflow, request payloads, normal or error response, XRD file results, connection settings and
 * charset. The four-argument constructor validates formats. A type other than DELIMITED or FIXED,
 * in any case, keeps the default DELIMITED. A delimiter is kept only for a delimited type and only
 * when it is non-empty; otherwise the default "|" stays. The delimiter getters return null for
 * fixed types. The two XRD setters share one compressed buffer and zero each other's count, so the
 * last call decides which kind is held.
 */
package com.zalmeto.eda.enterprise.transact;

import com.zalmeto.eda.enterprise.transact.utils.TrsConnectPlusHelper;

import java.io.Serializable;

public class TrsConnectPlusData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String trsRequestType;
	private String trsResponseType;
	private String trsRequestDelimiter;
	private String trsResponseDelimiter;

	private long errorCode;
	private long option;
	private String userName;
	private String password;
	private boolean passwordEncrypted;
	private String workFlow;

	private String dataRequest;
	private String multipleMatchRequest;
	private String dataResponse;

	private long dataErrorCode;
	private String dataErrorResponse;

	private int nbMultipleMatchXrdFiles;
	private int nbDataXrdFiles;
	private byte compressedXRDFiles[];

	private long applicationKey;
	private long cbConnectPlusInstanceID;
	private long cbConnectPlusConnTimeout;
	private long cbConnectPlusCommTimeout;

	private long dataResponseSizeAvailable;
	private String charsetName;

	public TrsConnectPlusData() {
		trsRequestType = TrsConnectPlusDefs.DEFAULT_TRS_REQUEST_TYPE;
		trsResponseType = TrsConnectPlusDefs.DEFAULT_TRS_RESPONSE_TYPE;
		trsRequestDelimiter = TrsConnectPlusDefs.DEFAULT_TRS_REQUEST_DELIMITER;
		trsResponseDelimiter = TrsConnectPlusDefs.DEFAULT_TRS_RESPONSE_DELIMITER;

		errorCode = 0;
		option = 0;
		userName = null;
		password = null;
		passwordEncrypted = false;
		workFlow = null;

		dataRequest = null;
		multipleMatchRequest = null;
		dataResponse = null;

		dataErrorCode = 0;
		dataErrorResponse = null;

		nbMultipleMatchXrdFiles = 0;
		nbDataXrdFiles = 0;
		compressedXRDFiles = null;

		// -1 marks an unset application key; the other numeric fields start at 0.
		applicationKey = -1;
		cbConnectPlusInstanceID = 0;
		cbConnectPlusConnTimeout = 0;
		cbConnectPlusCommTimeout = 0;

		dataResponseSizeAvailable = 0;
		charsetName = null;
	}

	/**
	 * For example, ("fixed", ";", "Delimited", null) gives a FIXED request with a null request
	 * delimiter, and a DELIMITED response with delimiter "|".
	 */
	public TrsConnectPlusData(String reqType, String reqDelimiter, String respType, String respDelimiter) {
		this();

		// Each type must be set before its delimiter, because the delimiter setter checks the
		// stored type; in reverse order it would test the default DELIMITED type.
		setTrsRequestType(reqType);
		setTrsRequestDelimiter(reqDelimiter);

		setTrsResponseType(respType);
		setTrsResponseDelimiter(respDelimiter);
	}

	private void setTrsRequestType(String reqType) {
		if ((reqType != null) && (reqType.equalsIgnoreCase(TrsConnectPlusDefs.DELIMITED_TYPE)
				|| reqType.equalsIgnoreCase(TrsConnectPlusDefs.FIXED_TYPE))) {
			// Stored upper-cased so that later exact comparisons with DELIMITED_TYPE also succeed
			// for input such as "delimited".
			this.trsRequestType = reqType.toUpperCase();
		}
	}

	public String getTrsRequestType() {
		return trsRequestType;
	}

	private void setTrsResponseType(String respType) {
		if ((respType != null) && (respType.equalsIgnoreCase(TrsConnectPlusDefs.DELIMITED_TYPE)
				|| respType.equalsIgnoreCase(TrsConnectPlusDefs.FIXED_TYPE))) {
			this.trsResponseType = respType.toUpperCase();
		}
	}

	public String getTrsResponseType() {
		return trsResponseType;
	}

	private void setTrsRequestDelimiter(String reqDelimiter) {
		if (trsRequestType.equals(TrsConnectPlusDefs.DELIMITED_TYPE) && (reqDelimiter != null)
				&& (!reqDelimiter.isEmpty())) {
			this.trsRequestDelimiter = reqDelimiter;
		}
	}

	public String getTrsRequestDelimiter() {
		// The delimiter field keeps its value even for a fixed type; this getter hides it by
		// returning null.
		return trsRequestType.equals(TrsConnectPlusDefs.DELIMITED_TYPE) ? trsRequestDelimiter : null;
	}

	private void setTrsResponseDelimiter(String respDelimiter) {
		if (trsResponseType.equals(TrsConnectPlusDefs.DELIMITED_TYPE) && (respDelimiter != null)
				&& (!respDelimiter.isEmpty())) {
			this.trsResponseDelimiter = respDelimiter;
		}
	}

	public String getTrsResponseDelimiter() {
		return trsResponseType.equals(TrsConnectPlusDefs.DELIMITED_TYPE) ? trsResponseDelimiter : null;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long code) {
		errorCode = code;
	}

	public long getOption() {
		return option;
	}

	public void setOption(long opt) {
		option = opt;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public String getPassword() {
		return password;
	}

	public boolean isPasswordEncrypted() {
		return passwordEncrypted;
	}

	/**
	 * The password and its encryption flag are set together so they cannot get out of step.
	 */
	public void setPassword(String word, boolean encrypted) {
		password = word;
		passwordEncrypted = encrypted;
	}

	public String getWorkFlow() {
		return workFlow;
	}

	public void setWorkFlow(String data) {
		workFlow = data;
	}

	public String getDataRequest() {
		return dataRequest;
	}

	public void setDataRequest(String data) {
		dataRequest = data;
	}

	public String getMultipleMatchRequest() {
		return multipleMatchRequest;
	}

	public void setMultipleMatchRequest(String data) {
		multipleMatchRequest = data;
	}

	public String getDataResponse() {
		return dataResponse;
	}

	public void setDataResponse(String data) {
		dataResponse = data;
	}

	public long getDataErrorCode() {
		return dataErrorCode;
	}

	public String getDataErrorResponse() {
		return dataErrorResponse;
	}

	/**
	 * The error code and error text are always replaced as a pair.
	 */
	public void setDataErrorResponse(long code, String data) {
		dataErrorCode = code;
		dataErrorResponse = data;
	}

	public int getNbMultipleMatchXrdFiles() {
		return nbMultipleMatchXrdFiles;
	}

	public void setMultipleMatchXrdFiles(int number, String xrdFiles) {
		nbMultipleMatchXrdFiles = number;
		// Zeroing the data file count marks the shared buffer as holding multiple-match XRD files.
		nbDataXrdFiles = 0;

		// A null xrdFiles clears any buffer left by an earlier call of either setter.
		compressedXRDFiles = xrdFiles != null ? TrsConnectPlusHelper.compressText(xrdFiles) : null;
	}

	public int getNbDataXrdFiles() {
		return nbDataXrdFiles;
	}

	public void setDataXrdFiles(int number, String xrdFiles) {
		nbDataXrdFiles = number;
		nbMultipleMatchXrdFiles = 0;

		compressedXRDFiles = xrdFiles != null ? TrsConnectPlusHelper.compressText(xrdFiles) : null;
	}

	public byte[] getCompressedXrdFiles() {
		// Returns a copy so callers cannot alter the stored bytes.
		return compressedXRDFiles != null ? compressedXRDFiles.clone() : null;
	}

	public long getApplicationKey() {
		return applicationKey;
	}

	public void setApplicationKey(long number) {
		applicationKey = number;
	}

	public long getCBConnectPlusInstanceID() {
		return cbConnectPlusInstanceID;
	}

	public void setCBConnectPlusInstanceID(long number) {
		cbConnectPlusInstanceID = number;
	}

	public long getCBConnectPlusConnTimeout() {
		return cbConnectPlusConnTimeout;
	}

	public void setCBConnectPlusConnTimeout(long number) {
		cbConnectPlusConnTimeout = number;
	}

	public long getCBConnectPlusCommTimeout() {
		return cbConnectPlusCommTimeout;
	}

	public void setCBConnectPlusCommTimeout(long number) {
		cbConnectPlusCommTimeout = number;
	}

	public long getDataResponseSizeAvailable() {
		return dataResponseSizeAvailable;
	}

	public void setDataResponseSizeAvailable(long number) {
		dataResponseSizeAvailable = number;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String name) {
		charsetName = name;
	}
}
