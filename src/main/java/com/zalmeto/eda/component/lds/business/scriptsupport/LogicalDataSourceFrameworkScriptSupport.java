/*
 * Registers symbols for logical data sources with the framework's symbol-table service. One path
 * adds symbols to a scriptable component for every artefact whose component key is
 * "LogicalDataSource". The other adds a newly created component's symbols with itself as the
 * target.
 */
package com.zalmeto.eda.component.lds.business.scriptsupport;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.scripting.ISymbolTableService;
import com.zalmeto.eda.framework.common.business.interfaces.scripting.ISymbolTableSupportService;
import com.zalmeto.eda.framework.common.business.interfaces.scripting.util.ScriptServiceHelper;

import java.util.Set;

public class LogicalDataSourceFrameworkScriptSupport
implements ISymbolTableSupportService {
    public void getScriptSupportArtifactSymbols(IComponent scriptableComponent, Set<IComponent> allArtifacts) {
        String componentKey = "LogicalDataSource";
        ISymbolTableService service = FrameworkRegistry.instance().getFrameworkService(ISymbolTableService.class);
        for (IComponent artefact : allArtifacts) {
            // Artefacts of other component types are skipped; each matching one adds its symbols
            // to the scriptable component.
            if (!ScriptServiceHelper.isAppropriateComponentType(artefact, componentKey)) continue;
            service.addLogicalDataSourceSymbols(artefact, scriptableComponent);
        }
    }

    public void addScriptSupportArtifactSymbol(IComponent newComponent) {
        ISymbolTableService service = FrameworkRegistry.instance().getFrameworkService(ISymbolTableService.class);
        // The new component is passed as both the artefact and the scriptable component.
        service.addLogicalDataSourceSymbols(newComponent, newComponent);
    }
}
