package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * List of Factory methods for instantiating LDM related Entities.
 *
 */
@ProviderType
public interface ILogicalDataModelFactory extends IComponentFactory {

	/**
	 * Creates a default LogicalDataModel object
	 *
	 * @return
	 *          LogicalDataModel newly made object
	 */
	public ILogicalDataModel makeLogicalDataModel();

	/**
	 * Creates a default Characteristic object
	 *
	 * @param ldm
	 *          LogicalDataModel for the characteristic
	 * @return
	 *          Characteristic newly made instance
	 */
	public ICharacteristic makeCharacteristic(ILogicalDataModel ldm);

	/**
	 * Creates a new Characteristic object from a UUIDQualifier and a LogicalDataModel
	 *
	 * @param ldm
	 *          LogicalDataModel for the characteristic
	 * @param qualifierId
	 *          UUIDQualifier, qualifier Id for the characteristic
	 * @return
	 *          Characteristic newly made instance
	 */
	public ICharacteristic makeCharacteristic(ILogicalDataModel ldm, UUIDQualifier qualifierId);

	/**
	 * Creates a default DataType object from a type name
	 *
	 * @param typeName
	 *          DataTypeName, primitive data type name of the data type to be created
	 * @return
	 *          DataType newly made object
	 */
	public IDataType makeDataType(DataTypeName typeName);

	/**
	 * Creates a default ValidValue object
	 *
	 * @return
	 *          ValidValue newly made instance
	 */
	public IValidValue makeValidValue();

	/**
	 * Creates a default Component object of the current type
	 *
	 * @return
	 *          Component newly current type made instance
	 */
	@Override
	public ILogicalDataModel makeComponent();

	/**
	 * Creates a default ComponentType object for the current component
	 *
	 * @return
	 *          ComponentType newly made instance for the current Component
	 */
	public IComponentType makeComponentType();

	/**
	 * Creates a copy of the entity instance.
	 *
	 * @return a copy of the entity instance.
	 */
	public ILogicalDataModel copyComponent(ILogicalDataModel entity);

}
