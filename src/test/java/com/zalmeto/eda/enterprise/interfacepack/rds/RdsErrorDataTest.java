package com.zalmeto.eda.enterprise.interfacepack.rds;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.ea.api.ib.datamap.DefaultInterfaceBrokerDataMapRequest;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.interfacepack.AbstractInterfaceBrokerService.StorageErrorHandler;
import com.zalmeto.eda.enterprise.interfacepack.map.MapBasedInterfaceBrokerService;
import com.zalmeto.eda.enterprise.properties.PropertiesRegistry;
import com.zalmeto.eda.enterprise.properties.api.ConnectivityProperties;
import com.zalmeto.eda.enterprise.rds.utils.RdsServiceLookup;
import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.model.ErrorData;
import com.zalmeto.eda.rds.api.model.ErrorType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.rds.InMemoryRdsService;

/**
 * When raw data cannot be stored (REST storage with no account for the client in the tenant
 * properties) and RDS timeouts are bypassed, the interface broker stores a business error record in the default RDS
 * service, here the RDS stand-in.
 */
public class RdsErrorDataTest {

    @Test
    public void failedStorageIsRecordedAsErrorData() throws Exception {
        InMemoryRdsService rds = new InMemoryRdsService();
        RdsServiceLookup lookup = RdsServiceLookup.getInstance();
        // Saved because the lookup is a shared singleton and must be restored in finally.
        RdsService previous = lookup.getRdsService();
        lookup.setDefaultRdsService(rds.asService());
        ConnectivityProperties previousTenants = PropertiesRegistry.getTenantProperties();
        // The only tenant id is "client-a", while the request below uses "client-x".
        final Map<String, Object> tenants = Collections.<String, Object>singletonMap("rds.tenantid", "client-a");
        PropertiesRegistry.setTenantProperties(new ConnectivityProperties() {
            public Object get(String key) { return tenants.get(key); }
            public Map<String, Object> getAll() { return tenants; }
        });
        try {
            MapBasedInterfaceBrokerService service = new MapBasedInterfaceBrokerService();
            service.setRdsServiceLookup(lookup);
            service.setCxBypassRdsTimeout(true);
            service.setRdsStorageMethod("REST");
            // A local URL on port 1.
            service.setRdsRestUrl("http://127.0.0.1:1/rds");
            DefaultInterfaceBrokerDataMapRequest request = new DefaultInterfaceBrokerDataMapRequest();
            request.setInterfacePackId("loanPack");
            request.setClientId("client-x");
            request.setApplicationId("app1");
            request.setState(1);
            DefaultMessage message = new DefaultMessage();
            // The raw request is placed under the service's own native request key, the key
            // handleStorage reads it from.
            message.put(service.getNativeRequestKey(), "RAW-REQ");

            // With the LOG handler the test checks the recorded error data rather than an
            // exception.
            service.handleStorage(request, message, "ib-1", StorageErrorHandler.LOG);

            List<ErrorData> errors = rds.getErrorData();
            assertEquals(1, errors.size());
            ErrorData error = errors.get(0);
            assertEquals(ErrorType.BUSINESS_ERROR, error.getErrorType());
            // The record carries code "23005", the broker id passed to handleStorage and the pack
            // id as the data source name.
            assertEquals("23005", error.getErrorCode());
            assertEquals("ib-1", error.getInterfaceBrokerId());
            assertEquals("loanPack", error.getDataSourceName());
            assertEquals(0, rds.getRawAndParsedData().size());
        } finally {
            // The tenant properties are restored on the next line, after the default RDS service.
            lookup.setDefaultRdsService(previous);
            PropertiesRegistry.setTenantProperties(previousTenants);
        }
    }
}
