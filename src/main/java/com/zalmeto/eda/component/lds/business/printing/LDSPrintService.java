/*
 * Adds one printed table to a print section for each logical data source in a set of components.
 * For each source it builds display strings for the name, the type, the data model label and the
 * read-only flag. It then looks up the component type's display name through the framework
 * registry and wraps the strings in an LDSPrintBean. Finally it adds a single-row, three-column
 * table titled with the type display name and the source name.
 */
package com.zalmeto.eda.component.lds.business.printing;

import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentResources;
import com.zalmeto.eda.framework.common.business.interfaces.printing.IComponentPrintService;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.IPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.ITableMeta;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

public class LDSPrintService implements IComponentPrintService{
    /**
     * The bundle name is this package plus ".Bundle", loaded once when the class initialises,
     * using the default locale and this class's loader.
     */
    private static final ResourceBundle RB = ResourceBundle.getBundle(LDSPrintService.class.getPackage().getName() + ".Bundle", Locale.getDefault(), LDSPrintService.class.getClassLoader());

    public void configureSection(IPrintSection printSection, Set<IComponent> components, Properties properties) {
        for (IComponent component : components) {
            // Components of other kinds are skipped, so a set holding no data sources adds no
            // tables.
            if (!(component instanceof ILogicalDataSource)) continue;
            ILogicalDataSource lds = (ILogicalDataSource)component;
            String ldsName = lds.getName();
            String typeName = lds.getLDSType().getName();
            ILogicalDataModel ldm = lds.getLDM();
            // The label has three cases: no model gives an empty string, an embedded model gives
            // the bundle's "embedded" text, and otherwise the model's own name is used.
            String ldmType = ldm == null ? "" : ldm.isEmbedded() ? RB.getString("logicaldatasource.embedded") : ldm.getName();
            String isReadOnly = lds.isReadOnly().booleanValue() ? RB.getString("readonly.yes") : RB.getString("readonly.no");
            
            IFrameworkRegistry ifr = FrameworkRegistry.instance();
            IComponentResources icr = ifr.getComponentService(lds.getComponentType(), IComponentResources.class);
            // The "Name" resource of the component type becomes the prefix of the table title, for
            // example "<type name>: Orders".
            String typeDisplayName = icr.getComponentResource("Name");
            
            String ldsTitle = typeDisplayName + ": " + ldsName;
            LDSPrintBean bean = new LDSPrintBean(ldsName, typeName, ldmType, isReadOnly);

            List<ITableMeta> cols = new ArrayList<ITableMeta>();
            // The column widths 72, 7 and 21 add up to 100; each property key must match a getter
            // on LDSPrintBean.
            cols.add(printSection.createTableMeta(RB.getString("logicaldatasource.name"), "name", String.class, 72));
            cols.add(printSection.createTableMeta(RB.getString("logicaldatasource.type"), "type", String.class, 7));
            cols.add(printSection.createTableMeta(RB.getString("logicaldatasource.ldm"), "ldm", String.class, 21));
            List<Object> rows = new ArrayList<Object>();
            rows.add(bean);
            printSection.addTable(ldsTitle, null, cols, rows);
        }
    }
}
