/*
 * Builds the printed view of logical data models: for each component in the given set that is a
 * logical data model, it adds one table to the print section. The table title combines the
 * component type's display name, looked up through the framework registry, with the model's name.
 * Each row is an LDMPrintBean built from one characteristic, and each column reads one of that
 * bean's String properties. Headers and the embedded label come from the package's Bundle in the
 * default locale, loaded once per class.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.printing;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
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

@ProviderType
public class LogicalDataModelPrintService implements IComponentPrintService {

	/**
	 * Resource bundle for i18n.
	 */
	private static final ResourceBundle RB = ResourceBundle.getBundle(LogicalDataModelPrintService.class.getPackage().getName()
			+ ".Bundle", Locale.getDefault(), LogicalDataModelPrintService.class.getClassLoader());

	/**
	 * Configure the print section for all data elements.
	 * 
	 * @param iPrintSection
	 *            Section to configure
	 * @param iComponents
	 *            The list of components to print
	 * @param props
	 *            Configuration properties
	 */
	@Override
	public void configureSection(final IPrintSection iPrintSection, final Set<IComponent> iComponents, final Properties props) {

		for (IComponent component : iComponents) {
			String ldmName;
			String ldmTitle;

			// Components that are not logical data models add nothing to the section.
			if (component instanceof ILogicalDataModel) {
				ILogicalDataModel ldm = (ILogicalDataModel) component;
				IFrameworkRegistry ifr = FrameworkRegistry.instance();

				IComponentResources icr = ifr.getComponentService(ldm.getComponentType(),
						IComponentResources.class);
				String typeDisplayName = icr.getComponentResource("Name");
				ldmName = ldm.getName();
				// With display name "X" and model name "Orders", a non-embedded model gets the
				// title "X: Orders"; an embedded one also gets the bundle's embedded label in
				// parentheses. Referenced models get no suffix here, unlike the type column filled
				// in LDMPrintBean.
				ldmTitle = typeDisplayName + ": " + ldmName
						+ (ldm.isEmbedded() ? " (" + RB.getString("logicaldatamodel.title.embedded") + ')' : "");

				List<ITableMeta> cols = new ArrayList<ITableMeta>();

				// Each property name passed here must match an LDMPrintBean getter. The last
				// number is 72 for this column and 7 for each of the other four.
				cols.add(iPrintSection.createTableMeta(RB.getString("logicaldatamodel.characteristic"), "characteristicName",
						String.class, 72));
				cols.add(iPrintSection.createTableMeta(RB.getString("logicaldatamodel.type"), "typeName", String.class, 7));
				cols.add(iPrintSection.createTableMeta(RB.getString("logicaldatamodel.length"), "length", String.class, 7));
				// The header uses the scale label, and the bean fills its precision property from
				// the characteristic's scale.
				cols.add(iPrintSection.createTableMeta(RB.getString("logicaldatamodel.scale"), "precision", String.class, 7));
				cols.add(iPrintSection.createTableMeta(RB.getString("logicaldatamodel.arraysize"), "arraySize", String.class, 7));

				List<Object> rows = new ArrayList<Object>();

				// Rows follow the model's characteristic order; a model with no characteristics
				// still adds a table, with an empty row list.
				for (ICharacteristic iCharacteristic : ldm.getCharacteristics()) {
					// The bean blanks length and precision for types they don't apply to and shows
					// an array size of -1 as "*".
					rows.add(new LDMPrintBean(iCharacteristic));
				}

				iPrintSection.addTable(ldmTitle, null, cols, rows);
			}
		}
	}
}
