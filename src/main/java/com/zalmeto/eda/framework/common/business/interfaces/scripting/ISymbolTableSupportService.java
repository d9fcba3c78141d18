package com.zalmeto.eda.framework.common.business.interfaces.scripting;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Set;

/**
 * Defines the service for IScriptableArtifactService services to refer to subscript artifacts.
 */
@ConsumerType
public interface ISymbolTableSupportService extends IFrameworkService, IComponentService {

    /**
     * Add a symbol table entry for the specified script support artifact to
     * the script that is currently being registered...
     *
     * @param scriptSupportArtifact to add symbol to script
     */
    void addScriptSupportArtifactSymbol(IComponent scriptSupportArtifact);

    /**
     * Return the set of script support artifacts a script depends on via its symbol table entries
     *
     * @param forScript to to find support artifact symbol table entries for
     * @param toSet to add found support artifact symbol table entries to
     */
    void getScriptSupportArtifactSymbols(IComponent forScript, Set<IComponent> toSet);

}
