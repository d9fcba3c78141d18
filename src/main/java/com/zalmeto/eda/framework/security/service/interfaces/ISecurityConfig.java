/*
 * Exposes the security configuration as a replaceable string map, the list of its keys, and the
 * application security mode.
 */
package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.List;
import java.util.Map;

/**
 * <br>
 * <br>
 *
 * Class: ISecurityConfig<br>
 *
 */
@ProviderType
public interface ISecurityConfig {

    public List<String> getSecurityConfigKeys();

    public void setSecurityConfigMap(Map<String, String> securityConfigMap);

    public Map<String, String> getSecurityConfigMap();

    public ApplicationSecurityMode getApplicationSecurityMode();

}
