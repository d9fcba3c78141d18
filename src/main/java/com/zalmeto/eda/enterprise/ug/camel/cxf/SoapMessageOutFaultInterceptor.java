package com.zalmeto.eda.enterprise.ug.camel.cxf;

import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>SoapMessageOutFaultInterceptor</code> an interceptor for handling outgoing exception from company
 * information service request (web interface in OUG). The reason to do this is the need to handle exception in
 * marshaling process immediately after original process throw an exception, since the default handling process defined
 * in Camel CXF will throw a rather generic exception message instead of real exception from original process.
 *
 * @see org.apache.cxf.phase.AbstractPhaseInterceptor
 */
public class SoapMessageOutFaultInterceptor extends AbstractPhaseInterceptor<org.apache.cxf.message.Message> {

    /**
     * Current logger for this class.
     * */
    private static final Logger LOGGER = LoggerFactory.getLogger(SoapMessageOutFaultInterceptor.class);

    /**
     * Registered in MARSHAL, the earliest outgoing phase, so the fault text is replaced before
     * Camel-CXF builds its own fault body from it.
     */
    public SoapMessageOutFaultInterceptor() {
        super(Phase.MARSHAL);
    }

    /**
     * Handles the message and set the content of the intercepted message in case of error in this interceptor
     * so that it won't be replaced by default raw exception in Camel-CXF level.
     *
     * @param message current SOAP message.
     */
    @Override
    public void handleMessage(org.apache.cxf.message.Message message) {
        // The exception content is expected to be a CXF Fault. Any other type fails this cast, and
        // a missing one fails at getCause().
        Fault fault = (Fault) message.getContent(Exception.class);
        Throwable faultCause = fault.getCause();
        String faultMessage = fault.getMessage();

        // The original message and cause are logged before the text is overwritten below. After
        // that, the log is the only place the real failure text remains.
        LOGGER.error(LoggerUtilities.getSLF4JMessage("Failed to process SOAP request. Cause=[{}]", faultMessage),
                faultCause);

        // at this point, we need to catch the outgoing message error at the earliest phase (MARSHAL);
        // otherwise, the error handling in Camel-CXF will only handle returning a big raw xml with complicated
        // error messages instead of the original error that causes the problem itself...

        fault.setMessage("Failed to process SOAP request. Refer to the error log file for details");

        // The same Fault instance is stored back, so its cause is kept and only the message text
        // differs.
        message.setContent(Exception.class, fault); // override the default outgoing exception message
    }
}
