package com.zalmeto.eda.runtime.common.service;

import aQute.bnd.annotation.ProviderType;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Default implementation for ServiceContext.
 */
@ProviderType
public final class DefaultServiceContext implements ServiceContext {

	private static final long serialVersionUID = 12345L;

	/**
	 * Separator used in composition of absolute context id.
	 */
	public static final String ABSOLUTE_ID_SEPARATOR = ":"; // NOSONAR

	private ServiceContext parentContext;

	/**
	 * Starts at 0, so the first child id is "1".
	 */
	private AtomicInteger atomicId = new AtomicInteger();

	private String id;

	private String absoluteId;

	private String baseId;

	private DefaultServiceContext() {
	}

	/**
	 * @see com.zalmeto.eda.runtime.common.service.ServiceContext#getParentContext()
	 */
	@Override
	public ServiceContext getParentContext() {
		return this.parentContext;
	}

	/**
	 * Sets parent context.
	 */
	public void setParentContext(ServiceContext parentContext) {
		this.parentContext = parentContext;
	}

	/**
	 * Local id of context. Typically not unique across application hierarchy.
	 *
	 * @see com.zalmeto.eda.runtime.common.service.ServiceContext#getId()
	 */
	@Override
	public String getId() {
		return this.id;
	}

	/**
	 * Returns context id of most upper parent context in hierarchy. For uppermost context returns
	 * his id.
	 *
	 * @see com.zalmeto.eda.runtime.common.service.ServiceContext#getBaseId()
	 */
	@Override
	public String getBaseId() {
		// Computed on first call and cached; setParentContext afterwards does not change it.
		if (this.baseId == null) {
			if (this.parentContext == null) {
				this.baseId = this.id;
			} else {
				ServiceContext c = this.parentContext;
				// Climbs until a context with no parent, the root, whose id is the base id.
				while (true) {
					ServiceContext ptmp = c.getParentContext();
					if (ptmp == null) {
						break;
					} else {
						c = ptmp;
					}
				}
				this.baseId = c.getId();
			}
		}
		return this.baseId;
	}

	/**
	 * Sets context id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns unique id for context tree. String composed from own context id and parent contexts
	 * id's, separated with ABSOLUTE_ID_SEPARATOR.
	 *
	 * @see com.zalmeto.eda.runtime.common.service.ServiceContext#getAbsoluteId()
	 */
	@Override
	public String getAbsoluteId() {
		// Cached on first call, like baseId.
		if (this.absoluteId == null) {
			if (this.parentContext == null) {
				this.absoluteId = this.id;
			} else {
				this.absoluteId = this.generateAbsoluteId();
			}
		}
		return this.absoluteId;
	}

	private String generateAbsoluteId() {
		// Recurses through every ancestor, e.g. root "uuid", child "1", grandchild "2" gives
		// "uuid:1:2".
		return this.parentContext.getAbsoluteId() + DefaultServiceContext.ABSOLUTE_ID_SEPARATOR
				+ this.id;
	}

	@Override
	public String generateNextChildContextId() {
		// Atomic, so children created concurrently still get distinct ids. Ids are unique only
		// under this parent; other parents hand out "1", "2" too.
		return String.valueOf(this.atomicId.incrementAndGet());
	}

	/**
	 * @return new instance
	 */
	public static ServiceContext newServiceContext() {
		return DefaultServiceContext.newServiceContext(UUID.randomUUID());
	}

	/**
	 * @param id id Should be unique.
	 * @return new instance
	 */
	public static ServiceContext newServiceContext(final UUID id) {
		DefaultServiceContext ret = new DefaultServiceContext();
		ret.setId(id.toString());

		return ret;
	}

	/**
	 * @param parentContext parent context
	 * @return new instance
	 */
	public static ServiceContext newServiceContext(ServiceContext parentContext) {
		final DefaultServiceContext ret;
		// A null parent makes a root with a random UUID id; the cast holds because the no-argument
		// factory always builds a DefaultServiceContext.
		if (parentContext == null) {
			ret = (DefaultServiceContext) DefaultServiceContext.newServiceContext();
		} else {
			ret = new DefaultServiceContext();
			ret.setId(parentContext.generateNextChildContextId());
		}
		ret.setParentContext(parentContext);

		return ret;
	}
}
