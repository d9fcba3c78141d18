/*
 * Carries the inputs of a ResponseGenerationProcessor, built through the nested builder, with the
 * same fields as RdsStorageProcessorData minus the call id and the timeout flag.
 */
package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.enterprise.core.api.Message;

public class ResponseGenerationProcessorData {

	private String routeName;
	/**
	 * ResponseGenerationProcessor.run puts this into the MDC under CxKey.SERVICE_CONTEXT_ID first.
	 */
	private String serviceContextId;
	private Message message;
	/**
	 * Must be set, because ResponseGenerationProcessor.run reads its interface pack id before
	 * entering its try block.
	 */
	private InterfaceBrokerRequest req;
	private AbstractInterfaceBrokerService service;

	/**
	 * Values are copied from the builder when build() runs, so later setter calls do not affect
	 * this object.
	 */
	private ResponseGenerationProcessorData(ResponseGenerationProcessorDataBuilder builder) {
		this.routeName = builder.routeName;
		this.serviceContextId = builder.serviceContextId;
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
	 * Setters return the builder for chaining. Anything left unset stays null.
	 */
	public static class ResponseGenerationProcessorDataBuilder {
		private String routeName;
		private String serviceContextId;
		private Message message;
		private InterfaceBrokerRequest req;
		private AbstractInterfaceBrokerService service;

		/**
		 * Each call creates a separate data object from the builder's current values.
		 */
		public ResponseGenerationProcessorData build() {
			return new ResponseGenerationProcessorData(this);
		}

		public ResponseGenerationProcessorDataBuilder setRouteName(String routeName) {
			this.routeName = routeName;
			return this;
		}

		public ResponseGenerationProcessorDataBuilder setServiceContextId(String serviceContextId) {
			this.serviceContextId = serviceContextId;
			return this;
		}

		public ResponseGenerationProcessorDataBuilder setMessage(Message message) {
			this.message = message;
			return this;
		}

		public ResponseGenerationProcessorDataBuilder setReq(InterfaceBrokerRequest req) {
			this.req = req;
			return this;
		}

		public ResponseGenerationProcessorDataBuilder setService(AbstractInterfaceBrokerService service) {
			this.service = service;
			return this;
		}

	}
}
