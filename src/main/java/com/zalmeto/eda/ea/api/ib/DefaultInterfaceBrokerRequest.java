/*
 * Carries the inputs for one interface broker call as a mutable bean: client, account, user,
 * application and applicant ids, solution id, version and deployment date, call and enrichment
 * ids, request and response mapping-entry maps, a response data source, the caller's service
 * context and config properties. Each accessor reads or writes one field directly, with no
 * validation, defaulting or copying, so a field never set reads back as null, or as 0 for the
 * deployment date. Maps, the Date and other objects are kept by reference, so the caller and the
 * request share them after a set. No call order is required; each setter simply overwrites the
 * previous value.
 */
package com.zalmeto.eda.ea.api.ib;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.ea.api.config.ConfigPropertiesType;
import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Date;
import java.util.Map;

/**
 * The Class DefaultInterfaceBrokerRequest.
 */
public class DefaultInterfaceBrokerRequest implements InterfaceBrokerRequest {

    /**
     * Constant with value: 1753515801296343146L, Serial Version ID
     */
    private static final long serialVersionUID = 1753515801296343146L;

    /**
     * The interface pack id.
     */
    private String interfacePackId;

    /** The state. */
    private Integer state;

    /** The client id. */
    private String clientId;

    /** The account id. */
    private String accountId;

    /** The user id. */
    private String userId;

    /** The application id. */
    private String applicationId;

    /** The enrichment call id. */
    private String enrichmentCallId;

    /** The timestamp. */
    private Date timestamp;

    /** The caller service context. */
    private ServiceContext callerServiceContext;

    /** The transaction id. */
    private String transactionId;

    /** The enrichment node name. */
    private String enrichmentNodeName;

    /** The response physical data source. */
    private IRuntimePhysicalDataSource responsePhysicalDataSource;

    /** The request mapping entry map. */
    private Map<String, MappingEntry> requestMappingEntryMap;

    /** The response mapping entry map. */
    private Map<String, MappingEntry> responseMappingEntryMap;

    /** The request group mapping entry map. */
    private Map<String, GroupMappingEntry> requestGroupMappingEntryMap;

    /** The response group mapping entry map. */
    private Map<String, GroupMappingEntry> responseGroupMappingEntryMap;

    /** The solution id. */
    private String solutionId;

    /** The solution version. */
    private String solutionVersion;

    /** The solution deployment date. */
    private long solutionDeploymentDate;

    /** The rds service url. */
    private String rdsServiceUrl;

    /** Map that contains config properties. */
    private Map<ConfigPropertiesType, String> configPropertiesMap;

    /** The applicant identifier. */
    private String applicantIdentifier;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInterfacePackId() {
        // Returns the stored id unchanged; it stays null until setInterfacePackId is called, since
        // no constructor or initializer sets it.
        return interfacePackId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInterfacePackId(String interfacePackId) {
        // Stores the value as given with no null or format check, so a null or empty id passes
        // straight through to whoever reads it.
        this.interfacePackId = interfacePackId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getState() {
        // The boxed Integer is null when no state was set; unboxing that null to int would throw
        // NullPointerException.
        return state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setState(Integer state) {
        // Accepts null, which returns the state to its unset value.
        this.state = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClientId() {
        // The client, account, user and application accessors implement InterfaceBrokerData, so
        // they can also be reached through that wider type.
        return clientId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAccountId() {
        return accountId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserId(String userId) {
        // A plain overwrite, so setting the same value twice leaves the request unchanged.
        this.userId = userId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, MappingEntry> getRequestMappingEntryMap() {
        // Returns the same map instance that was set, not a copy, so entries added or removed
        // through it change this request.
        return requestMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestMappingEntryMap(Map<String, MappingEntry> requestMappingEntryMap) {
        // Keeps the caller's map by reference, so later changes the caller makes to it are seen by
        // every reader of this request.
        this.requestMappingEntryMap = requestMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRuntimePhysicalDataSource getResponsePhysicalDataSource() {
        // Null until a data source is set, because nothing else assigns this field.
        return responsePhysicalDataSource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponsePhysicalDataSource(IRuntimePhysicalDataSource responsePhysicalDataSource) {
        this.responsePhysicalDataSource = responsePhysicalDataSource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, MappingEntry> getResponseMappingEntryMap() {
        // Response mappings are held apart from request mappings, but if one map is passed to both
        // setters, both getters return that single instance.
        return responseMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponseMappingEntryMap(Map<String, MappingEntry> responseMappingEntryMap) {
        this.responseMappingEntryMap = responseMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, GroupMappingEntry> getRequestGroupMappingEntryMap() {
        // Group mappings use GroupMappingEntry values and are kept separate from the plain
        // MappingEntry maps, with the same by-reference sharing.
        return requestGroupMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRequestGroupMappingEntryMap(Map<String, GroupMappingEntry> requestGroupMappingEntryMap) {
        this.requestGroupMappingEntryMap = requestGroupMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, GroupMappingEntry> getResponseGroupMappingEntryMap() {
        return responseGroupMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponseGroupMappingEntryMap(Map<String, GroupMappingEntry> responseGroupMappingEntryMap) {
        this.responseGroupMappingEntryMap = responseGroupMappingEntryMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getTimestamp() {
        // Returns the Date object itself, so calling setTime on the result also changes this
        // request's timestamp.
        return timestamp;
    }

    /**
     * Sets the timestamp.
     *
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(Date timestamp) {
        // Has no @Override because the interface declares only getTimestamp, so the timestamp can
        // be set only through this concrete class or a subclass.
        this.timestamp = timestamp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEnrichmentCallId() {
        return enrichmentCallId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnrichmentCallId(String enrichmentCallId) {
        this.enrichmentCallId = enrichmentCallId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServiceContext getCallerServiceContext() {
        // Returns the context object that was set, shared with the caller rather than copied.
        return callerServiceContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCallerServiceContext(ServiceContext callerServiceContext) {
        this.callerServiceContext = callerServiceContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEnrichmentNodeName() {
        return enrichmentNodeName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnrichmentNodeName(String enrichmentNodeName) {
        this.enrichmentNodeName = enrichmentNodeName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSolutionId() {
        return solutionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSolutionVersion() {
        return solutionVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSolutionVersion(String solutionVersion) {
        this.solutionVersion = solutionVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getSolutionDeploymentDate() {
        // The field is a primitive long, so an unset date reads as 0 rather than null, and the
        // value is passed through with no conversion.
        return solutionDeploymentDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSolutionDeploymentDate(long solutionDeploymentDate) {
        this.solutionDeploymentDate = solutionDeploymentDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRdsServiceUrl() {
        return rdsServiceUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRdsServiceUrl(String rdsServiceUrl) {
        this.rdsServiceUrl = rdsServiceUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<ConfigPropertiesType, String> getConfigPropertiesMap() {
        // Keys are ConfigPropertiesType values; a property with no entry yields null from get, and
        // the whole map is null if it was never set.
        return configPropertiesMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConfigPropertiesMap(Map<ConfigPropertiesType, String> configPropertiesMap) {
        // Keeps the caller's map by reference, so properties added to it later are visible through
        // the getter.
        this.configPropertiesMap = configPropertiesMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getApplicantIdentifier() {
        return this.applicantIdentifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setApplicantIdentifier(String applicantIdentifier) {
        // Stores the identifier as given; the getter returns this same reference.
        this.applicantIdentifier = applicantIdentifier;
    }

}
