/*
 * Reads example/conf/openapi.json through OpenApiSpecification and checks that its first path is
 * /cx/ip, then that a missing file raises a RuntimeException whose message names that file.
 */
package com.zalmeto.eda.enterprise.rest.openapi;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** OpenApiSpecification reads the example's OpenAPI document that route cx_openapi answers with. */
public class OpenApiSpecificationTest {

    @Test
    public void readsTheSpecificationAndRefusesAMissingFile() {
        String spec = new File("example/conf/openapi.json").getAbsolutePath();
        // The first field name under "paths", in document order, must be /cx/ip.
        assertEquals("/cx/ip", new OpenApiSpecification().getOpenApiJson(spec).get("paths").fieldNames().next());
        try {
            new OpenApiSpecification().getOpenApiJson(new File("example/conf/nosuch.json").getAbsolutePath());
            throw new AssertionError("a missing file is refused");
        } catch (RuntimeException expected) {
            assertEquals(true, expected.getMessage().contains("nosuch.json"));
        }
    }
}
