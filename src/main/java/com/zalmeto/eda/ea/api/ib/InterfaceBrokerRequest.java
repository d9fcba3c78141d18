package com.zalmeto.eda.ea.api.ib;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.config.ConfigPropertiesType;
import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Date;
import java.util.Map;

/**
 * The Interface InterfaceBrokerRequest.
 */
public interface InterfaceBrokerRequest extends InterfaceBrokerData {

    /**
     * Serial Version ID.
     */
    public static final long serialVersionUID = 5955716683890586410L;

    /**
     * Gets the interface pack id.
     * 
     * @return the interface pack id
     */
    public String getInterfacePackId();

    /**
     * Sets the interface pack id.
     * 
     * @param interfacePackId the interface pack id to set
     */
    public void setInterfacePackId(String interfacePackId);

    /**
     * Gets the solution id.
     *
     * @return the solution id
     */
    public String getSolutionId();

    /**
     * Sets the solution id.
     *
     * @param solutionId the solution id to set
     */
    public void setSolutionId(String solutionId);

    /**
     * Gets the solution version.
     *
     * @return the solution version
     */
    public String getSolutionVersion();

    /**
     * Sets the solution version.
     *
     * @param solutionVersion the solution version to set
     */
    public void setSolutionVersion(String solutionVersion);

    /**
     * Gets the solution deployment date.
     *
     * @return the solution deployment date
     */
    public long getSolutionDeploymentDate();

    /**
     * Sets the solution deployment date.
     *
     * @param solutionDeploymentDate the solution deployment date to set
     */
    public void setSolutionDeploymentDate(long solutionDeploymentDate);

    /**
     * Gets the state.
     *
     * @return the state
     */
    public Integer getState();

    /**
     * Sets the state.
     *
     * @param state the state to set
     */
    public void setState(Integer state);

    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public Date getTimestamp();

    /**
     * Gets the enrichment call id.
     *
     * @return the enrichment call id
     */
    public String getEnrichmentCallId();

    /**
     * Sets the enrichment call id.
     *
     * @param enrichmentCallId the enrichment call id to set
     */
    public void setEnrichmentCallId(String enrichmentCallId);

    /**
     * Gets the request mapping entry map.
     *
     * @return the request mapping entry map
     */
    public Map<String, MappingEntry> getRequestMappingEntryMap();

    /**
     * Sets the request mapping entry map.
     *
     * @param mappingentrymap the request mapping entry map
     */
    public void setRequestMappingEntryMap(Map<String, MappingEntry> mappingentrymap);

    /**
     * Gets the response physical data source.
     *
     * @return the response physical data source
     */
    public IRuntimePhysicalDataSource getResponsePhysicalDataSource();

    /**
     * Sets the response physical data source.
     *
     * @param dataSource the response physical data source to set
     */
    public void setResponsePhysicalDataSource(IRuntimePhysicalDataSource dataSource);

    /**
     * Gets the response mapping entry map.
     *
     * @return the response mapping entry map
     */
    public Map<String, MappingEntry> getResponseMappingEntryMap();

    /**
     * Sets the response mapping entry map.
     *
     * @param mappingentrymap the response mapping entry map
     */
    public void setResponseMappingEntryMap(Map<String, MappingEntry> mappingentrymap);

    /**
     * Gets the request group mapping entry map.
     *
     * @return the request group mapping entry map
     */
    public Map<String, GroupMappingEntry> getRequestGroupMappingEntryMap();

    /**
     * Sets the request group mapping entry map.
     *
     * @param groupMappingEntryMap the request group mapping entry map
     */
    public void setRequestGroupMappingEntryMap(Map<String, GroupMappingEntry> groupMappingEntryMap);

    /**
     * Gets the response group mapping entry map.
     *
     * @return the response group mapping entry map
     */
    public Map<String, GroupMappingEntry> getResponseGroupMappingEntryMap();

    /**
     * Sets the response group mapping entry map.
     *
     * @param groupMappingEntryMap the response group mapping entry map
     */
    public void setResponseGroupMappingEntryMap(Map<String, GroupMappingEntry> groupMappingEntryMap);

    /**
     * Gets the caller service context.
     *
     * @return the caller service context
     */
    public ServiceContext getCallerServiceContext();

    /**
     * Sets the caller service context.
     *
     * @param callerServiceContext the caller service context
     */
    public void setCallerServiceContext(ServiceContext callerServiceContext);

    /**
     * Gets the transaction id.
     *
     * @return the transaction id
     */
    public String getTransactionId();

    /**
     * Sets the transaction id.
     *
     * @param transactionId the new transaction id
     */
    public void setTransactionId(String transactionId);

    /**
     * Gets the enrichment node name.
     *
     * @return the enrichment node name
     */
    public String getEnrichmentNodeName();

    /**
     * Sets the enrichment node name.
     *
     * @param enrichmentNodeName the new enrichment node name
     */
    public void setEnrichmentNodeName(String enrichmentNodeName);

    /**
     * Gets the rds service url.
     *
     * @return the rds service url
     */
    public String getRdsServiceUrl();

    /**
     * Sets the rds service url.
     *
     * @param rdsServiceUrl the new rds service url
     */
    public void setRdsServiceUrl(String rdsServiceUrl);

    /**
     * Getter for map that contains config properties.
     *
     * @return map with config properties
     */
    public Map<ConfigPropertiesType, String> getConfigPropertiesMap();

    /**
     * Setter for map that contains config properties.
     *
     * @param configPropertiesMap map to set
     */
    public void setConfigPropertiesMap(Map<ConfigPropertiesType, String> configPropertiesMap);

    /**
     * Gets the applicant identifier.
     *
     * @return the applicantIdentifier
     */
    public String getApplicantIdentifier();

    /**
     * Sets the applicant identifier.
     *
     * @param applicantIdentifier the applicant identifier to set
     */
    public void setApplicantIdentifier(String applicantIdentifier);

}
