/*
 * Runs one ATB web service call: execute checks the request vector, logs it through ATBLog, asks
 * ATBCallFactory for an ATBCall, and getATBResponse dispatches on its call type to the stub held
 * in webServiceStub. Remote and cast failures are turned into CoreBusinessException codes, so
 * callers handle a single checked exception type. setWebServiceStub must run before execute,
 * because getATBResponse reads the stub on every call.
 */
package com.zalmeto.eda.enterprise.atb.camel.processor;

import com.zalmeto.eda.enterprise.atb.ATBCall;
import com.zalmeto.eda.enterprise.atb.ATBCallFactory;
import com.zalmeto.eda.enterprise.atb.jws.WebServiceStub;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.transact.proxy.ws.atb.ATBWebServicePortType;
import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;

import java.net.ConnectException;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the atbCall based on parameters passed in.
 * This class will find the appropriate ATB call
 * implementation and execute the logic to make the call.
 */
public class ATBProxyService
{
	private static transient Logger logger = LoggerFactory.getLogger(ATBProxyService.class);

	private transient WebServiceStub webServiceStub;
	

	/**
	 * execute the call to ATB
	 * @param requestVector
	 * @return
	 * @throws CoreBusinessException
	 */
	public CallATBResponseType execute(final CallATBRequestTypeVector requestVector) throws CoreBusinessException
	{
		logger.debug("Entering ATB Proxy Service execution");
		ATBCall atbCall = null;
	    

		ATBLog atbLog = new ATBLog();
		// A null vector is rejected with code 15001, and the exception's UUID is logged with it so
		// the log entry can be matched to the thrown exception.
		if (requestVector==null) {
			CoreBusinessException cbe = new CoreBusinessException("15001",
					new String[]{});
			String uuid = cbe.getUUID().toString();
			logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in calling ATB",
					new Object[]{uuid}), cbe);
			throw cbe;
		}
		
		try
		{
			logger.debug(atbLog.printRequestParameter(requestVector).toString());
			atbCall = new ATBCallFactory().makeCallATBObject(requestVector);
			
			CallATBResponseType responseVector = (CallATBResponseType)getATBResponse(atbCall);
			logger.debug(LoggerUtilities.getSLF4JMessage(atbLog.printResponseParameter(responseVector).toString(),
					new Object[]{}));
			logger.info("Exiting ATB Proxy Service execution");
			return responseVector;
		}
		catch (ClassCastException cce) {
			// Raised when the call parameter or the stub result is of another type than the casts
			// expect; mapped to code 15002.
			throw CoreBusinessExceptionHandler.handleException("15002", cce, new String[] {});
		}
		catch (AxisFault af) {
			// AxisFault extends RemoteException, so this handler must stay ahead of the
			// RemoteException one; a fault caused by ConnectException maps to 15003, any other
			// fault to 00028.
			if (af.getCause() instanceof ConnectException) {
				throw CoreBusinessExceptionHandler.handleException("15003", af, new String[] {});
			} 
			throw CoreBusinessExceptionHandler.handleException("00028", af, new String[] {});
		}
		catch (RemoteException re) {
			throw CoreBusinessExceptionHandler.handleException("00028", re, new String[] {});
		}
	}


	/**
	 * @param webServiceStub the stub to set
	 */
	public void setWebServiceStub(final WebServiceStub webServiceStub)
	{
		this.webServiceStub = webServiceStub;
	}
	
	/**
	 * Only CALL_ATB is dispatched, passing params[0] as the request vector; every other call type
	 * yields null.
	 */
	private Object getATBResponse(final ATBCall atbCall) throws CoreBusinessException, RemoteException {
		ATBCall.ATBCallType callType = atbCall.getCallType();
		Object[] params = atbCall.getParams();
		ATBWebServicePortType stub = webServiceStub.getStub();
		
		if (callType==ATBCall.ATBCallType.CALL_ATB)
			return stub.callATB((CallATBRequestTypeVector)params[0]);
		else 
			return null;
	}
	
	
}
