/*
 * Checks that ProceduralParameterMarshaller, splitting on commas, reads a bracketed name, type and
 * direction triple into a ProceduralParameter, with ORACLECURSOR mapped to TYPE_ORACLE_CURSOR.
 */
package com.zalmeto.eda.enterprise.jdbc.util;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.jdbc.ProceduralParameter;

import org.junit.Test;

public class ProceduralParameterMarshallerTest {

    @Test
    public void oracleCursorParameterIsRead() throws Exception {
        ProceduralParameter parameter = new ProceduralParameterMarshaller(",").unmarshal("[rows,ORACLECURSOR,OUT]");

        assertEquals("rows", parameter.getParameterName());
        assertEquals(ProceduralParameter.TYPE_ORACLE_CURSOR, parameter.getTypeName());
        assertEquals("OUT", parameter.getInOut());
    }
}
