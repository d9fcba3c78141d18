/*
 * Carries the inputs of an RdsStorageProcessor, built through the nested builder.
 * RdsStorageProcessor's constructor reads every getter into its own fields.
 */
package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.enterprise.core.api.Message;

public class RdsStorageProcessorData {

	/**
	 * RdsStorageProcessor passes this to handleSystemError when storage fails.
	 */
	private String routeName;
	/**
	 * RdsStorageProcessor.run puts this into the MDC under CxKey.SERVICE_CONTEXT_ID before
	 * storing.
	 */
	private String serviceContextId;
	private String interfacePackCallId;
	/**
	 * When true, RdsStorageProcessor stores with the LOG error handler; when false, it uses
	 * LOG_AND_RETHROW_AS_SYSTEM_ERROR, so storage failures become an error response.
	 */
	private boolean cxBypassRdsTimeout;
	private Message message;
	/**
	 * Must be non-null if storage fails, because the error path reads its interface pack id.
	 */
	private InterfaceBrokerRequest req;
	private AbstractInterfaceBrokerService service;

	/**
	 * Reachable only through build(). Values are copied at that moment, so later builder calls do
	 * not change an object that has already been built.
	 */
	private RdsStorageProcessorData(RdsStorageProcessorDataBuilder builder) {
		this.routeName = builder.routeName;
		this.serviceContextId = builder.serviceContextId;
		this.interfacePackCallId = builder.interfacePackCallId;
		this.cxBypassRdsTimeout = builder.cxBypassRdsTimeout;
		this.message = builder.message;
		this.req = builder.req;
		this.service = builder.service;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getServiceContextId() {
		return serviceContextId;
	}

	public String getInterfacePackCallId() {
		return interfacePackCallId;
	}

	public boolean getCxBypassRdsTimeout() {
		return cxBypassRdsTimeout;
	}

	public Message getMessage() {
		return message;
	}

	public InterfaceBrokerRequest getReq() {
		return req;
	}

	public AbstractInterfaceBrokerService getService() {
		return service;
	}

	/**
	 * No setter is required. Unset references stay null, and the flag stays false, which selects
	 * the rethrowing storage error handler.
	 */
	public static class RdsStorageProcessorDataBuilder {
		private String routeName;
		private String serviceContextId;
		private String interfacePackCallId;
		private boolean cxBypassRdsTimeout;
		private Message message;
		private InterfaceBrokerRequest req;
		private AbstractInterfaceBrokerService service;

		/**
		 * Each call returns a new object holding the builder's current values, so one builder can
		 * produce several variants.
		 */
		public RdsStorageProcessorData build() {
			return new RdsStorageProcessorData(this);
		}

		public RdsStorageProcessorDataBuilder setRouteName(String routeName) {
			this.routeName = routeName;
			return this;
		}

		public RdsStorageProcessorDataBuilder setServiceContextId(String serviceContextId) {
			this.serviceContextId = serviceContextId;
			return this;
		}

		public RdsStorageProcessorDataBuilder setInterfacePackCallId(String interfacePackCallId) {
			this.interfacePackCallId = interfacePackCallId;
			return this;
		}

		public RdsStorageProcessorDataBuilder setCxBypassRdsTimeout(boolean cxBypassRdsTimeout) {
			this.cxBypassRdsTimeout = cxBypassRdsTimeout;
			return this;
		}

		public RdsStorageProcessorDataBuilder setMessage(Message message) {
			this.message = message;
			return this;
		}

		public RdsStorageProcessorDataBuilder setReq(InterfaceBrokerRequest req) {
			this.req = req;
			return this;
		}

		public RdsStorageProcessorDataBuilder setService(AbstractInterfaceBrokerService service) {
			this.service = service;
			return this;
		}

	}
}
