/*
 * Lists the models a data model depends on directly: the data types of its non-primitive
 * characteristics, in characteristic order and with duplicates kept. When includeEmbedded is
 * false, embedded models are left out and only separately held models are returned.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponentDependencies;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Component dependencies for Logical Data Model.
 *
 */
@ProviderType
public class LogicalDataModelDependencies extends AbstractComponentDependencies{

	public final IComponent[] getDirectDependencies(IComponent component, boolean includeEmbedded) {
		ILogicalDataModel ldm = (ILogicalDataModel) component;
		List<IComponent> dependencies = new ArrayList<IComponent>();
		getLDMDependencies(ldm, includeEmbedded, dependencies);

		return dependencies.toArray((new IComponent[0]));
	}

	private void getLDMDependencies(ILogicalDataModel ldm, boolean includeEmbedded,
			List<IComponent> dependencies) {
		for (ICharacteristic characteristic : ldm.getCharacteristics()) {
			if (characteristic.isPrimitiveType()) {
				continue;
			}
			// Any non-primitive data type is cast to a model, so non-primitive characteristics
			// must be typed by one.
			ILogicalDataModel subLdm = (ILogicalDataModel) characteristic.getDataType();
			if (includeEmbedded) {
				dependencies.add(subLdm);
			} else if (!subLdm.isEmbedded()) {
				dependencies.add(subLdm);
			}
		}
	}
}
