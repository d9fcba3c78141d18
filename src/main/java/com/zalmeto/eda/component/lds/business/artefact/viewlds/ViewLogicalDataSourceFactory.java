/*
 * Builds a view entity from a logical data source component. The component is cast to a data
 * source, and an empty entity from makeViewLDSEntity() is pointed at it and given its name plus a
 * fresh UUID qualifier for embedded characteristics. Each first-level characteristic that passes
 * the array filter then becomes one view characteristic. Both objects come from the no-argument
 * factory methods, so a subclass overriding them changes what the conversion produces.
 */
package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.artefact.LogicalDataSourceFactory;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSourceFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.id.management.api.QualifierFactory;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

@ProviderType
public class ViewLogicalDataSourceFactory extends LogicalDataSourceFactory implements IViewLogicalDataSourceFactory {

	@Override
	public IViewLDSEntity makeViewLDSEntity(IComponent component) {
		// The cast throws ClassCastException for any component that is not an ILogicalDataSource.
		ILogicalDataSource lds = (ILogicalDataSource) component;
		final IViewLDSEntity viewLDSEntity = this.makeViewLDSEntity();
		viewLDSEntity.setRefEntity(lds);
		viewLDSEntity.setNodeName(lds.getName());
		viewLDSEntity.setEmbeddedCharQualifierId(QualifierFactory.createUUIDQualifier());
		for (final ILDSCharacteristic ldsChar : lds.getFirstLevelLDSCharacteristics())
			if (ldsChar.getLDMCharacteristic().isNotArray() || ldsChar.isContainerArray()) {
				// The view characteristic reuses the source characteristic's qualifier path, so
				// both are identified by the same path.
				final IViewLDSCharacteristic viewLDSChar = this.makeViewLDSCharacteristic(ldsChar.getQualifierId());
				viewLDSChar.setLdmChar(ldsChar.getLDMCharacteristic());
				viewLDSChar.setNodeName(ldsChar.getLDMCharacteristic().getQualifierName().toString());
				viewLDSEntity.addCharacteristic(viewLDSChar);
			}
		return viewLDSEntity;
	}

	@Override
	public IViewLDSEntity makeViewLDSEntity() {
		return new ViewLDSEntity();
	}

	@Override
	public IViewLDSCharacteristic makeViewLDSCharacteristic(QualifierPath<UUIDQualifier> qualifierPath) {
		return new ViewLDSCharacteristic(qualifierPath);
	}

}
