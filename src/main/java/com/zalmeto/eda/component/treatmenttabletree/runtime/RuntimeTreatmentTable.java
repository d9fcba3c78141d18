package com.zalmeto.eda.component.treatmenttabletree.runtime;

/**
 * 
 * Representation of TreatmentTable in the Runtime engine
 * by holding ids and names
 *
 */
public class RuntimeTreatmentTable {
	private String treatmentTableID;
	private String treatmentTableName;
	private String treatmentID;
	private String treatmentID4Monitoring;
	private String treatmentName;
	/**
	 * When true, RuntimeTreatmentSettingFP.execute also runs the process that follows it and
	 * returns that process's successor.
	 */
	private boolean exeScriptProcCreated;
	
	/**
	 * The argument order is table ID, table name, treatment ID, monitoring ID, name, then the
	 * script flag. Five arguments are strings, so swapped arguments still compile.
	 */
	public RuntimeTreatmentTable(String treatmentTableID, String treatmentTableName, String treatmentID, String treatmentID4Monitoring, String treatmentName, boolean exeScriptProcCreated) {
		this.treatmentTableID = treatmentTableID;
		this.treatmentTableName = treatmentTableName;
		this.treatmentID = treatmentID;
		this.treatmentID4Monitoring = treatmentID4Monitoring;
		this.treatmentName = treatmentName;
		this.exeScriptProcCreated = exeScriptProcCreated;
	}
	/**
	 * @return the treatmentTableID
	 */
	public String getTreatmentTableID() {
		return treatmentTableID;
	}
	/**
	 * @param treatmentTableID the treatmentTableID to setValue
	 */
	public void setTreatmentTableID(String treatmentTableID) {
		this.treatmentTableID = treatmentTableID;
	}
	/**
	 * @return the treatmentTableName
	 */
	public String getTreatmentTableName() {
		return treatmentTableName;
	}
	/**
	 * @param treatmentTableName the treatmentTableName to setValue
	 */
	public void setTreatmentTableName(String treatmentTableName) {
		this.treatmentTableName = treatmentTableName;
	}
	/**
	 * @return the treatmentName
	 */
	public String getTreatmentName() {
		return treatmentName;
	}
	/**
	 * @param treatmentName the treatmentName to setValue
	 */
	public void setTreatmentName(String treatmentName) {
		this.treatmentName = treatmentName;
	}
	/**
	 * @return the exeScriptProcCreated
	 */
	public boolean isExeScriptProcCreated() {
		return exeScriptProcCreated;
	}
	/**
	 * @param exeScriptProcCreated the exeScriptProcCreated to setValue
	 */
	public void setExeScriptExists(boolean exeScriptProcCreated) {
		// Values set here reach only processes built afterward, since RuntimeTreatmentSettingFP
		// copies them in its constructor.
		this.exeScriptProcCreated = exeScriptProcCreated;
	}
	/**
	 * @return the treatmentID
	 */
	public String getTreatmentID() {
		return treatmentID;
	}
	/**
	 * @param treatmentID the treatmentID to setValue
	 */
	public void setTreatmentID(String treatmentID) {
		this.treatmentID = treatmentID;
	}
	/**
	 * @return the treatmentID4Monitoring
	 */
	public String getTreatmentID4Monitoring() {
		return treatmentID4Monitoring;
	}
	/**
	 * @param treatmentID4Monitoring the treatmentID4Monitoring to setValue
	 */
	public void setTreatmentID4Monitoring(String treatmentID4Monitoring) {
		this.treatmentID4Monitoring = treatmentID4Monitoring;
	}
	
	
}
