package com.zalmeto.eda.security.auth.api.implementation;

import aQute.bnd.annotation.ConsumerType;

import java.util.List;

/**
 * As a bnd ConsumerType, this interface is meant to be implemented by consumers. Adding a method
 * to it breaks those implementations.
 */
@ConsumerType
public interface LightSecurityTokenFactory
{

	/**
	 * Constructs a {@link LightSecurityToken} that is not yet associated with an underlying token object. This
	 * status is indicated by the UNAUTHENTICATED status value.
	 *
	 * @return the Light Security Token object
	 * @see LightSecurityTokenFactory#createLightSecurityToken(Object) for a token that is associated with an underlying object
	 */
	LightSecurityToken createLightSecurityToken();

	/**
	 * Constructs a LightSecurityToken associated with the given underlying token object.
	 *
	 * @param underlyingObject
	 *            {@link Object}
	 * @return the LightSecurityToken built from an existing underlying token object
	 */
	LightSecurityToken createLightSecurityToken(Object underlyingObject);

	/**
	 * Constructs a LightSecurityToken that is associated with one or more underlying token objects.
	 *
	 * @param underlyingObjects
	 *            one or more authenticated objects
	 * @return the LightSecurityToken built from a list of existing underlying token objects
	 */
	LightSecurityToken createLightSecurityToken(List<Object> underlyingObjects);
}
