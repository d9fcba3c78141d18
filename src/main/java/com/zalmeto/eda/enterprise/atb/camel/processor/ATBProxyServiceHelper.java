package com.zalmeto.eda.enterprise.atb.camel.processor;

import com.zalmeto.transact.proxy.ws.atb.ATBResponseType;
import com.zalmeto.transact.proxy.ws.atb.CallATBResponseType;

import java.util.HashMap;
import java.util.Map;

public final class ATBProxyServiceHelper
{
	/**
	 * Private constructor
	 */
	private ATBProxyServiceHelper() {
		
	}
	/**
	 * This method retrieves the first failed ATB call
	 * @param callReturn
	 * @return null if the call has succeeded
	 * Map contain the response code, message & index
	 */
	public static Map retrieveFailedCallInfo(final CallATBResponseType callReturn) {
		// callReturn and its response array must be non-null, and so must each element, or this
		// method throws NullPointerException.
		ATBResponseType[] atbResponses = callReturn.getResponse();
		for (int i = 0; i < atbResponses.length; i++)
		{
			ATBResponseType atbResponse = atbResponses[i];
			// A code of 0 means success, and the first non-zero code wins. The index counts from
			// zero: codes [0, 5, 7] give index 1, code 5.
			if (atbResponse.getCode()!=0) {
				Map detailsMap = new HashMap();
				detailsMap.put("index", i);
				detailsMap.put("code", atbResponse.getCode());
				detailsMap.put("message", atbResponse.getMessage());
				return detailsMap;
			}
		}
		return null;
	}
}
