/*
 * Checks that a request built only from path-keyed data leaves its string-keyed data null and
 * returns the converted map from getPathBasedData.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class BusinessExecutionRequestTest {

    @Test
    public void pathBasedRequestHasNoStringKeyedData() {
        // convertData turns the string key into a qualifier path key.
        Map<QualifierPath<NameQualifier>, String> data = BaseRequest.convertData(Collections.singletonMap("APP.NAME", "Smith"));
        BusinessExecutionRequest request = new BusinessExecutionRequest("CH", "SRV", "CL", "US", null, data);
        assertNull(request.getData());
        assertEquals(data, request.getPathBasedData());
    }
}
