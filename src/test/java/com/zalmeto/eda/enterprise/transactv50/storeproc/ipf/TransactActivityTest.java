/*
 * Drives TransactActivity for one step with a fresh TransactProxyFactory and the shared params, so
 * that each test varies only the procedure settings. The call helper puts the password and request
 * into a message, runs the activity through OneStepFlow and records the result under taken. Each
 * test then reads the results from the message under the keys named in PARAMS. The last test
 * checks TransactProperties equality directly, without running the activity.
 */
package com.zalmeto.eda.enterprise.transactv50.storeproc.ipf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;
import com.zalmeto.eda.enterprise.transactv50.TransactProperties;
import com.zalmeto.eda.enterprise.transactv50.TransactProxyFactory;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Stored-procedure calls of TransactActivity through the pooled TransactProxy, on the Transact SDK
 * stand-in (a plain procedure runs from the started program, StartedProgramAdaptersTest).
 */
public class TransactActivityTest {

    /**
     * The _key entries name message entries: the request is read from request and the password
     * from pwd, and the tests read results from output, raw, rc and inFile; output and raw are
     * decoded with ISO-8859-1 to match encoding.
     */
    private static final String PARAMS = "host=127.0.0.1|port=7001|username=cx|password_key=pwd|storeProcUnicode=false"
            + "|ord=false|xrdFieldId=3|xsltVersion=1|encoding=ISO-8859-1|data_key=request|result_key=response"
            + "|outputData_key=output|rawOutputData_key=raw|status_key=status|returnCode_key=rc|filepath_key=file"
            + "|filepathFlag_key=inFile";

    private static Message call(String params, String request) {
        TransactActivity activity = new TransactActivity();
        activity.setFactory(new TransactProxyFactory());
        activity.setCtxFactory(OneStepFlow.ctxFactory());
        // Each test appends its own storeProcId and storeProcExtended to the common params.
        activity.setParams(PARAMS + "|" + params);
        Message message = new DefaultMessage();
        message.put("pwd", "secret");
        message.put("request", request);
        // The value stored under taken is what the tests compare with success or error.
        message.put("taken", OneStepFlow.run(activity, message));
        return message;
    }

    @Test
    public void extendedProcedureSplitsMapOutAndRawData() {
        Message message = call("storeProcId=12|storeProcExtended=true", "ACC=1");

        assertEquals("success", message.get("taken"));
        assertEquals("ACC=1", new String((byte[]) message.get("output"), StandardCharsets.ISO_8859_1));
        // The raw data carries storeProcId 12, xrdFieldId 3 and xsltVersion 1 from the params.
        assertEquals("SP12;XRD3;V1", new String((byte[]) message.get("raw"), StandardCharsets.ISO_8859_1));
        assertEquals(Boolean.FALSE, message.get("inFile"));
    }

    @Test
    public void plainProcedureOutputIsInTheConfiguredEncoding() {
        // ë is one byte in ISO-8859-1 but two in UTF-8, so reading the bytes back as ISO-8859-1
        // gives the original text only if the configured encoding was used.
        Message message = call("storeProcId=12|storeProcExtended=false", "NAME=Zo\u00eb");

        assertEquals("success", message.get("taken"));
        assertEquals("NAME=Zo\u00eb", new String((byte[]) message.get("output"), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void refusedCallTakesErrorWithCode05001AndTheReturnCode() {
        // storeProcId 0 gets the call refused: the activity takes error with code 05001, and the
        // return code 1 is stored as a Long under rc.
        Message message = call("storeProcId=0|storeProcExtended=false", "ACC=1");

        assertEquals("error", message.get("taken"));
        assertEquals("05001", message.get("error.code"));
        assertEquals(1L, message.get("rc"));
    }

    @Test
    public void anEmptyTnsKeepsConnectionsToOtherHostsApart() {
        // Both have an empty TNS and differ only in host, which must still make them unequal.
        TransactProperties first = new TransactProperties.Builder().setTns("").setHost("127.0.0.1").setPort(7001).build();
        TransactProperties second = new TransactProperties.Builder().setTns("").setHost("127.0.0.2").setPort(7001).build();

        assertNotEquals(first, second);
    }
}
