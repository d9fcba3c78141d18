package com.zalmeto.eda.security.auth.api.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * This interface is used to register {@link ILightSecurityToken} adapters.
 */
@ProviderType
public interface ILightSecurityTokenAdapterRegistry {

    /**
     * Returns an adapter of {@link ILightSecurityToken} to the adaptTo class provided as an argument.
     * @param adapterToClass The class to which {@link ILightSecurityToken} instances are adapted. Cannot be null.
     * @param <T> The class to which {@link ILightSecurityToken} instances are adapted to.
     * @return The adapter, or null if the {@code adapterToClass} is not supported.
     */
    <T> ILightSecurityTokenAdapter<T> getAdapter(Class<T> adapterToClass);

}
