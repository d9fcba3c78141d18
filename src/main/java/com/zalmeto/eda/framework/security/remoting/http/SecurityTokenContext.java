package com.zalmeto.eda.framework.security.remoting.http;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.ILightSecurityTokenContext;
import com.zalmeto.eda.framework.security.interfaces.LightSecurityTokenContextType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Provides mechanisms for interacting with a LightSecurityTokenContext for a given LightSecurityTokenContextType.
 */
@ProviderType
public final class SecurityTokenContext {

    private static final ConcurrentMap<LightSecurityTokenContextType, ILightSecurityTokenContext> LIGHT_SECURITY_TOKEN_CONTEXTS = new ConcurrentHashMap<>();
    private static int securityTokenSize;

    private SecurityTokenContext() {
        // Not to be instantiated
    }

    public static int getSecurityTokenSize() {
        return securityTokenSize;
    }

    public static void setSecurityTokenSize(int securityTokenSize) {
        SecurityTokenContext.securityTokenSize = securityTokenSize;
    }

    /**
     * Sets the LightSecurityTokenContext implementation by the LightSecurityTokenContextType.
     *
     * @param lightSecurityTokenContextType
     * @param lightSecurityTokenContext
     */
    public static void setLightSecurityTokenContext(LightSecurityTokenContextType lightSecurityTokenContextType, ILightSecurityTokenContext lightSecurityTokenContext) {
        LIGHT_SECURITY_TOKEN_CONTEXTS.putIfAbsent(lightSecurityTokenContextType, lightSecurityTokenContext);
    }

    /**
     * Gets the LightSecurityTokenContext based on the provided LightSecurityTokenContextType.
     *
     * @param lightSecurityTokenContextType
     * @return the ILightSecurityTokenContext for the provided LightSecurityTokenContextType or null
     */
    public static ILightSecurityTokenContext getLightSecurityTokenContext(LightSecurityTokenContextType lightSecurityTokenContextType) {
        return LIGHT_SECURITY_TOKEN_CONTEXTS.get(lightSecurityTokenContextType);
    }

}
