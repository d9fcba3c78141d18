package com.zalmeto.eda.ea.api.ib.exception;

/**
 * Extension of InterfaceBrokerServiceException thrown when
 * Interface Broker flow not found for the configured ID.
 */
public class InterfaceBrokerFlowNotFoundException extends InterfaceBrokerServiceException {
	
	private static final long serialVersionUID = -9189134663349989090L;
	private String ibFlowId;

	/**
	 * Initializes a new instance of this object with the specified IB Flow ID.
	 *
	 * @param ibFlowId the IB Flow ID
	 */
	public InterfaceBrokerFlowNotFoundException(String ibFlowId) {
		// A null ID is stored as null but reads as "IB Flow not found for ID: null" in the
		// message.
		super("IB Flow not found for ID: " + ibFlowId);
		this.ibFlowId = ibFlowId;
	}

	/**
	 * Gets the Interface Broker flow ID.
	 *
	 * @return the ibFlowId
	 */
	public String getIbFlowId() {
		return ibFlowId;
	}

}
