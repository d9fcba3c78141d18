package com.zalmeto.eda.ea.api.solution;

import java.io.Serializable;

/**
 * Plain mutable holder: all fields start null and nothing checks that they form a usable
 * descriptor.
 */
public class DefaultDataSourceDescriptor implements DataSourceDescriptor, Serializable {

	private static final long serialVersionUID = -1719543521462192446L;

	/**
	 * Stage is stored as free text and is not checked against the Stage enum here.
	 */
	private String stage;
	private String logicalDataSourceName;
	private String dataSourceGroup;
	private String applicantTag;
	private String hedId;
	private String hedName;
	/**
	 * Null when unset. The interface says to ignore it whenever logicalDataSourceName is non-null,
	 * so setting both leaves this index without effect.
	 */
	private Integer genericDataSourceIndex;

	/**
	 * @param stage
	 *            the stage to set
	 */
	public void setStage(String stage) {
		this.stage = stage;
	}

	/**
	 * @return the stage
	 */
	@Override
	public String getStage() {
		return stage;
	}

	/**
	 * 
	 * @return logicalDataSourceName
	 */
	@Override
	public String getLogicalDataSourceName() {
		return logicalDataSourceName;
	}

	/**
	 * 
	 * @param logicalDataSourceName
	 */
	public void setLogicalDataSourceName(String logicalDataSourceName) {
		this.logicalDataSourceName = logicalDataSourceName;
	}

	/**
	 * @param dataSourceGroup
	 *            the dataSourceGroup to set
	 */
	public void setDataSourceGroup(String dataSourceGroup) {
		this.dataSourceGroup = dataSourceGroup;
	}

	@Override
	public String getDataSourceGroup() {
		return dataSourceGroup;
	}

	public void setApplicantTag(String applicantTag) {
		this.applicantTag = applicantTag;
	}

	@Override
	public String getApplicantTag() {
		return applicantTag;
	}

	/**
	 * @param hedId the hedId to set
	 */
	public void setHedId(String hedId) {
		this.hedId = hedId;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.solution.DataSourceDescriptor#getHedId()
	 */
	@Override
	public String getHedId() {
		return hedId;
	}

	/**
	 * @param hedName the hedName to set
	 */
	public void setHedName(String hedName) {
		this.hedName = hedName;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.solution.DataSourceDescriptor#getHedName()
	 */
	@Override
	public String getHedName() {
		return hedName;
	}
	
	/**
	 * Set the GenericDataSourceIndex
	 * @param genericDataSourceIndex
	 */
	public void setGenericDataSourceIndex(Integer genericDataSourceIndex) {
		this.genericDataSourceIndex = genericDataSourceIndex;
	}

	@Override
	public Integer getGenericDataSourceIndex() {
		return genericDataSourceIndex;
	}

}
