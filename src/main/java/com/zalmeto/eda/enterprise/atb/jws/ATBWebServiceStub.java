package com.zalmeto.eda.enterprise.atb.jws;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.transact.proxy.ws.atb.ATBWebServicePortType;
import com.zalmeto.transact.proxy.ws.atb.ATBWebService_BindingStub;

import org.apache.axis.AxisFault;

/**
 * ATB Web Service Stub. This implementation of the Web Service Stub is responsible for
 * building a stub for the ATB Web Services.
 */
public class ATBWebServiceStub implements WebServiceStub {
	/**
	 * URL of the ATB CRA that this proxy will point to
	 */
	private transient String atbUrl;

	/**
	 * {@inheritDoc}
	 * @see com.zalmeto.eda.enterprise.atb.jws.WebServiceStub
	 * @return stub a stub for the ATB Web Service
	 * @throws CoreBusinessException on creation failures
	 */
	@Override
	public ATBWebServicePortType getStub() throws CoreBusinessException {
		ATBWebService_BindingStub stub = null;

		try {
			// A new stub is built on every call, so a change to atbUrl affects only stubs obtained
			// afterwards.
			stub = new ATBWebService_BindingStub();
		} catch (AxisFault e) {
			// A construction failure is reported as business error 00021, with the AxisFault as
			// its cause.
			throw CoreBusinessExceptionHandler.handleException("00021", e);
		}

		// Point the stub's endpoint address at the configured ATB URL
		stub._setProperty("javax.xml.rpc.service.endpoint.address", this.atbUrl);

		return stub;
	}

	/**
	 * Sets the value for atbUrl
	 * @param atbUrl the atbUrl to set
	 */
	public void setAtbUrl(final String atbUrl) {
		this.atbUrl = atbUrl;
	}

	/**
	 * Getter for atbUrl
	 * @return the atbUrl
	 */
	public String getAtbUrl() {
		return this.atbUrl;
	}
}
