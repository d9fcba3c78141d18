/*
 * Serializable holder pairing a tag string with a list of runtime characteristics; both are plain
 * read/write properties with no checks.
 */
package com.zalmeto.eda.ea.api.solution;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Applicant implements Serializable {
	private static final long serialVersionUID = -719711541466451866L;
	/**
	 * Starts empty so the getter returns a non-null list until setApplicantCharacteristicList
	 * replaces it; the new list is kept as given, null included.
	 */
	private List<IRuntimeCharacteristic> applicantCharacteristicList = new ArrayList<IRuntimeCharacteristic>();
	private String applicantTag;

	public List<IRuntimeCharacteristic> getApplicantCharacteristicList() {
		return applicantCharacteristicList;
	}
	
	public void setApplicantCharacteristicList(List<IRuntimeCharacteristic> applicantCharacteristicList) {
		this.applicantCharacteristicList = applicantCharacteristicList;
	}
	
	public String getApplicantTag() {
		return applicantTag;
	}
	
	public void setApplicantTag(String applicantTag) {
		this.applicantTag = applicantTag;
	}
}
