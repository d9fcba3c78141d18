/*
 * Two constants naming the kinds of light security token context.
 */
package com.zalmeto.eda.framework.security.interfaces;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum LightSecurityTokenContextType {
    SOL_ADMIN_LIGHT_SECURITY, LIGHT_SECURITY
}
