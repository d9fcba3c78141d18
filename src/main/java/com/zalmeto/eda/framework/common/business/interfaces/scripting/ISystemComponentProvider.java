package com.zalmeto.eda.framework.common.business.interfaces.scripting;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;
import java.util.Map;

/**
 * Provides the system components that can be used within a script.
 */
@ProviderType
public interface ISystemComponentProvider<T extends IComponent> extends IFrameworkService {
    /**
     * Return system components that can be used within a script broken down into component categories.
     *
     * @return system components that can be used within a script broken down into component categories.
     */
    Map<String, Collection<T>> getSystemComponents();
}
