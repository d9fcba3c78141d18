package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;

/**
 * This interface allows the setup of LST inter-converters. One just needs to implement an {@code OSGi} service which uses this interface and it is ready to use.
 *
 * @param <T> The type to which to adapt a given {@link ILightSecurityToken} instance.
 */
@ConsumerType
public interface ILightSecurityTokenAdapter<T> {

    /**
     * Converts the {@code securityToken} {@link ILightSecurityToken}'s instance to an instance of {@code T} class with the values they represent.
     *
     * @param securityToken The instance to be converted.
     * @return The instance of {@code T} class with values represented by the {@link ILightSecurityToken} instance.
     * @throws EDASecurityException If the {@code securityToken} instance contains an invalid content for an instance of {@code T} class.
     */
    T adaptLightSecurityToken(ILightSecurityToken securityToken) throws EDASecurityException;

    /**
     * Returns the class to which this adapter is capable of adapting {@link ILightSecurityToken}.
     *
     * @return The class to which this adapter is capable of adapting {@link ILightSecurityToken} instances.
     */
    Class<T> getAdaptToClass();
}
