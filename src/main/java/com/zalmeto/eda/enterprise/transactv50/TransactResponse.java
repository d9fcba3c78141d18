package com.zalmeto.eda.enterprise.transactv50;

import java.io.Serializable;

/**
 * This class store all the information returned by the Enterprise Java Transact
 * Service: store procedure output data, status, store procedure code, store
 * procedure record number and store procedure warning code.
 */
public class TransactResponse implements Serializable {

	/** Store Serial Version UID */
	private static final long serialVersionUID = 3341109487160319656L;

	/** store procedure Output **/
	private byte[] outputData;
	
	/** store procedure Raw Output **/
	private byte[] rawOutputData;
	
	/** path of the file holding the store procedure Output **/
	private String filepath;

	/** store procedure Return Code **/
	private long transactRcCode;

	/** store procedure Warning Code **/
	private long transactWarningCode;

	/** store procedure Record Number **/
	private long transactRecordNumber;

	/** whether the store procedure Output was written to a file **/
	private boolean filepathFlag = false;

	/** store procedure call execution status **/
	/**
	 * true = execution was successful, false = execution was unsuccessful.
	 */
	private boolean status;

	/**
	 * This method returns a copy of the output data if not null or returns null.
	 * @return the output data
	 */
	public byte[] getOutputData() {
		// Returns a copy, so callers cannot change the stored bytes.
		if (outputData != null) {
			return outputData.clone();
		} else {
			return null;
		}
	}

	/**
	 * This method stores a copy of the output data if not null.
	 *
	 * @param outputData
	 *            the output data
	 */
	public void setOutputData(byte[] outputData) {
		// Stores a copy. A null argument is ignored and keeps any earlier value, so the output
		// cannot be cleared back to null.
		if (outputData != null) {
			this.outputData = outputData.clone();
		}
	}

	/**
	 * This method gets the filepath.
	 *
	 * @return the filepath
	 */
	public String getFilepath() {
		return filepath;
	}

	/**
	 * This method modifies the filepath content.
	 *
	 * @param filepath
	 *            the new filepath
	 */
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * This method returns the store procedure return code.
	 * 
	 * @return the store procedure Return Code
	 */
	public long getTransactRcCode() {
		return transactRcCode;
	}

	/**
	 * This method saves the store procedure return Code.
	 * 
	 * @param transactRcCode
	 *            the store procedure return Code
	 */
	public void setTransactRcCode(long transactRcCode) {
		this.transactRcCode = transactRcCode;
	}

	/**
	 * This method return the store procedure Warning Code.
	 * 
	 * @return the store procedure Warning Code
	 */
	public long getTransactWarningCode() {
		return transactWarningCode;
	}

	/**
	 * This method save the store procedure Warning Code.
	 * 
	 * @param transactWarningCode
	 *            the store procedure Warning Code
	 */
	public void setTransactWarningCode(long transactWarningCode) {
		this.transactWarningCode = transactWarningCode;
	}

	/**
	 * This method return the store procedure Record Number.
	 * 
	 * @return the store procedure Record Number
	 */
	public long getTransactRecordNumber() {
		return transactRecordNumber;
	}

	/**
	 * This method save the Store Procedure Record Number.
	 * 
	 * @param transactRecordNumber
	 *            the Store Procedure Record Number
	 */
	public void setTransactRecordNumber(long transactRecordNumber) {
		this.transactRecordNumber = transactRecordNumber;
	}

	/**
	 * Checks if is filepath flag.
	 *
	 * @return true, if is filepath flag
	 */
	public boolean isFilepathFlag() {
		return filepathFlag;
	}

	/**
	 * Sets the filepath flag.
	 *
	 * @param filepathFlag
	 *            the new filepath flag
	 */
	public void setFilepathFlag(boolean filepathFlag) {
		// TransactProxy sets this to true when the output was written to the file at filepath, and
		// in that case it sets no outputData.
		this.filepathFlag = filepathFlag;
	}

	/**
	 * This method return the status of the store procedure call execution.
	 * 
	 * @return The status of the store procedure call execution . <ul>
	 *         <li><b>true</b> = execution was successful</li> <li>
	 *         <b>false</b> = execution was unsuccessful.</li></ul>
	 */
	public boolean isStatus() {
		// Stays false until set, so a response built after a failed call reads as unsuccessful.
		return status;
	}

	/**
	 * This Method set the Transaction execution status.
	 * 
	 * @param status
	 *            The status of the store procedure call execution . <ul>
	 *            <li><b>true</b> = execution was successful</li> <li>
	 *            <b>false</b> = execution was unsuccessful.</li></ul>
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints only whether outputData is null, never its bytes. rawOutputData is left out.
		return "TransactResponse [transactRcCode=" + transactRcCode + ", transactRecordNumber=" + transactRecordNumber
				+ ", transactWarningCode=" + transactWarningCode + ", outputData="
				+ (outputData != null ? "not null" : "is null") + ", filePath=" + filepath + ", filePathFlag="
				+ filepathFlag + ", status=" + status + "]";
	}

	/**
	 * This method returns the "Raw" Output Data
	 * 
	 * @return The "Raw" Data
	 */
	public byte[] getRawOutputData() {
		// Same copy rule as getOutputData.
		if (rawOutputData != null) {
			return rawOutputData.clone();
		} else {
			return null;
		}
	}

	/**
	 * This method saves the "Raw" Output Data
	 * 
	 * @param rawOutputData
	 *            The "Raw" Data
	 */
	public void setRawOutputData(byte[] rawOutputData) {
		// Same rule as setOutputData: null is ignored and any earlier value is kept.
		if (rawOutputData != null) {
			this.rawOutputData = rawOutputData.clone();
		}
	}
}
