package com.zalmeto.eda.framework.security.model.internal;

/**
 * Thrown when an entity is given a null or empty name.
 */
@SuppressWarnings("serial")
public class EmptyEntityNameException extends IllegalArgumentException
{
	private final String entityName;

	/**
	 * entityName is the kind of entity, such as "branch" from Branch.setName, not the rejected
	 * name. No message reaches the superclass.
	 */
	public EmptyEntityNameException( final String entityName )
	{
		this.entityName = entityName;
	}

	/**
	 * Returns the entity name that failed the condition check.
	 *
	 * @return the entity name that failed the condition check.
	 */
	public String getEntityName() {
		return entityName;
	}

}
