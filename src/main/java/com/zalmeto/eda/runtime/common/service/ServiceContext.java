package com.zalmeto.eda.runtime.common.service;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Interface for keeping context for service requests/activities. Could be used for keeping runtime meta-data of service-related
 * activities in hierarchical tree together with key(reference) ids for later retrieval (log correlation/analysis etc.).
 */
@ProviderType
public interface ServiceContext extends ChildServiceContextIdGenerator, Serializable {

	/**
	 * Implicitly public static final. DefaultServiceContext declares its own serialVersionUID, so
	 * changing this value does not alter that class's serialized form.
	 */
	long serialVersionUID = -4640143682836894140L;

	/**
	 * Base context id for current context.
	 *
	 * @return context id which might not be unique across framework/application
	 */
	String getId();

	/**
	 * Returns unique base context id for nested context tree. Could be used as reference/key for retrieving or
	 * correlating across application framework.
	 */
	String getBaseId();

	/**
	 * Returns unique id for nested context tree.
	 */
	String getAbsoluteId();

	/**
	 * @return parent context or null
	 */
	ServiceContext getParentContext();
}
