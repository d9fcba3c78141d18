package com.zalmeto.eda.enterprise.interfacepack.configservice;

import com.zalmeto.eda.ea.api.config.ConfigPropertiesType;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.enterprise.core.ConfigServiceConfiguration;
import com.zalmeto.eda.enterprise.core.configservice.model.SearchFlexibleConfiguration;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.InitializingBean;

/**
 * Default configuration data extractor that will extract data from {@link InterfaceBrokerRequest} to form a
 * {@link ConfigServiceConfiguration} to be used to invoke config service API.
 * The default implementation constructs the payload body based on config service data contract BSS:
 * 				"item.useCase": InterfaceBroker.UseCaseId,
 *				"item.componentId": InterfaceBroker.InterfacePackId,
 *				"item.tenantId": InterfaceBroker.TenantId,
 *				"item.branchId": "Default",
 *				"searchAll": true
 *
 */
public class ConfigDataExtractor implements InitializingBean {

    /**
     * Example: with environment "dev" and the default type and endpoint, the path is
     * "configuration/dev/data_link/search".
     */
    private static final String PREFIX_PATH = "configuration";

    private String environment;

    private String type = "data_link";

    private String endpoint = "search";

    private static final String CONTENT_TYPE = "application/json";

    private static final String METHOD = "POST";

    private static final String DEFAULT_BRANCH_ID = "Default";

    private boolean useDefaultBranchOnly = true;



    @Deprecated
    private AbstractMap.SimpleEntry<String, String> queryType;

    /**
     * Set the environment in config service API path.
     * @param environment
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Set the type in config service API path.
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set the endpoint in config service API path.
     * @param endpoint
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }


    /**
     * @deprecated no longer used.
     */
    @Deprecated
    public void setQueryType(AbstractMap.SimpleEntry queryType) {
        this.queryType = queryType;
    }

    /**
     * Flag to use only the default branch for data extracted from config service.
     * @param useDefaultBranchOnly true for using extracting only default branch data, false otherwise.
     */
    public void setUseDefaultBranchOnly(boolean useDefaultBranchOnly) {
        this.useDefaultBranchOnly = useDefaultBranchOnly;
    }

    /**
     * Construct ConfigServiceConfiguration in preparation for calling 3rd party endpoint.
     * @param iPackReq
     * @return ConfigServiceConfiguration
     */
    public ConfigServiceConfiguration createConfigServiceConfiguration(InterfaceBrokerRequest iPackReq) {
        // Returns null when the request has no config properties, so callers must treat null as
        // "no config service call".
        Map<ConfigPropertiesType, String> configProperties = iPackReq.getConfigPropertiesMap();
        if (configProperties == null || configProperties.isEmpty()) {
            return null;
        }

        ConfigServiceConfiguration config = new ConfigServiceConfiguration();
        config.setHostUri(configProperties.get(ConfigPropertiesType.CONFIG_SERVICE_HOST));
        config.setContentType(CONTENT_TYPE);
        config.setMethod(METHOD);
        config.setPath(constructPath());

        // The BRANCH_ID property is read only when useDefaultBranchOnly is false (default true);
        // otherwise the branch is always "Default".
        String branchId = useDefaultBranchOnly
                ? DEFAULT_BRANCH_ID
                : configProperties.get(ConfigPropertiesType.BRANCH_ID);

        Map<String, String> identifiers = constructIdentifiers(
                configProperties.get(ConfigPropertiesType.USE_CASE_ID),
                iPackReq.getInterfacePackId(),
                configProperties.get(ConfigPropertiesType.TENANT_ID),
                branchId);

        SearchFlexibleConfiguration request = new SearchFlexibleConfiguration(null, identifiers, null, true);
        config.setBody(request);
        return config;
    }

    private String constructPath() {
        // A null element is joined as empty text: a null endpoint gives
        // "configuration/dev/data_link/".
        return StringUtils.join(new String[] {PREFIX_PATH, environment, type, endpoint}, '/');
    }

    private static Map<String, String> constructIdentifiers(String useCase, String interfacePackId, String tenantId,
            String branchId) {
        // Values may be null when a property is absent from the request; HashMap keeps null
        // values.
        Map<String, String> identifiers = new HashMap<>();
        identifiers.put("useCase", useCase);
        identifiers.put("componentId", interfacePackId);
        identifiers.put("tenantId", tenantId);
        identifiers.put("branchId", branchId);
        return identifiers ;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Only environment and type are checked at startup; endpoint keeps its "search" default
        // unless set.
        Validate.notEmpty(environment, "Mandatory field [environment] is empty");
        Validate.notEmpty(type, "Mandatory field [type] is empty");
    }
}
