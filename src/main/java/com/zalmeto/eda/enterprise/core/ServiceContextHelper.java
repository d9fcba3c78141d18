package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

/** Helper class for handle {@link ServiceContext} */
public final class ServiceContextHelper {

	private ServiceContextHelper() {
		// prevent instantiation
	}

	/**
	 * If argument <code>callerServiceContext</code> is null, then behaves like
	 * {@link #handleServiceContext(Message)}. Otherwise creates a new {@link ServiceContext}
	 * derived from the caller's one and stores it in the {@link Message}
	 * 
	 * @param msg
	 * @param callerServiceContext
	 * @return the resulting service context
	 */
	public static ServiceContext handleCallerServiceContext(Message msg, ServiceContext callerServiceContext) {
		ServiceContext context;
		// Unlike handleServiceContext, a caller context is not stored as is. A new context derived
		// from it replaces whatever the message held.
		if (callerServiceContext == null) {
			context = handleServiceContext(msg);
		} else {
			context = generateServiceContext(callerServiceContext);
			setServiceContextToMessage(msg, context);
		}
		return context;
	}

	/**
	 * If argument <code>serviceContext</code> is null, then attempts to get the
	 * {@link ServiceContext} from the {@link Message}. If that still returns <code>null</code>
	 * then it creates a new {@link ServiceContext}. Otherwise the supplied context is stored in the {@link Message}
	 * 
	 * @param msg
	 * @param serviceContext
	 * @return the resulting service context
	 */
	public static ServiceContext handleServiceContext(Message msg, ServiceContext serviceContext) {
		ServiceContext ret = serviceContext;
		// A supplied context overwrites any context the message already holds.
		if (serviceContext == null) {
			ret = handleServiceContext(msg);
		} else {
			setServiceContextToMessage(msg, ret);
		}
		return ret;
	}

	/**
	 * Attempts to get the {@link ServiceContext} from the {@link Message}. If that returns <code>null</code>
	 * then it creates a new {@link ServiceContext} and stores it in the {@link Message}
	 * 
	 * @param msg
	 * @return the resulting service context
	 */
	public static ServiceContext handleServiceContext(Message msg) {
		// Creates and stores a context on first use, so later calls on the same message return
		// that same context.
		ServiceContext context = ServiceMetadataHelper.getServiceContext(msg);
		if (context == null) {
			context = generateServiceContext(null);
			setServiceContextToMessage(msg, context);
		}
		return context;
	}

	/**
	 * Overwrites the ServiceContext in the Message.
	 * 
	 * @param msg
	 * @param context
	 */
	private static void setServiceContextToMessage(Message msg, ServiceContext context) {
		ServiceMetadataHelper.setServiceContext(msg, context);
	}

	/**
	 * Uses the supplied {@link Message} in order to determine the {@link ServiceContext} and returns the absolute id contained within
	 * 
	 * @param msg
	 * @return the absolute id
	 */
	public static String getId(Message msg) {
		// May create and store a new context in the message as a side effect.
		return getId(handleServiceContext(msg));
	}
	
	/**
	 * Returns the absolute id within the supplied {@link ServiceContext}
	 * 
	 * @param context
	 * @return the absolute id
	 */
	public static String getId(ServiceContext context) {
		// context must not be null.
		return context.getAbsoluteId();
	}
	
	// derives a new {@link ServiceContext} from <code>sc</code> if not <code>null</code>, or creates a fresh one otherwise
	private static ServiceContext generateServiceContext(ServiceContext sc) {
		return (sc != null) ? DefaultServiceContext.newServiceContext(sc) : DefaultServiceContext.newServiceContext();
	}
}
