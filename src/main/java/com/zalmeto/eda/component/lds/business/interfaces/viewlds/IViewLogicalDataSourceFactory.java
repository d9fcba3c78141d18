/*
 * Extends the LDS factory with creators for view LDS parts: entity nodes, either tied to a
 * referenced component or created without one, and characteristic nodes identified by a UUID
 * qualifier path.
 */
package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSourceFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * The factory interface for View LDS Factory.
 */
@ProviderType
public interface IViewLogicalDataSourceFactory extends ILogicalDataSourceFactory {

    public IViewLDSEntity makeViewLDSEntity(IComponent refEntity);
    public IViewLDSEntity makeViewLDSEntity();
    public IViewLDSCharacteristic makeViewLDSCharacteristic(QualifierPath<UUIDQualifier> qualifierId);
}
