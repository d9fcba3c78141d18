package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;

import java.util.List;

/**
 * <p>
 * <b>Logical Data Model (LDM)</b> represents a structure of data inputs and outputs.
 * LDM is a composition of attributes. Attribute is a structural element of LDM that stores actual values.
 * Attribute is a representation of the {@linkplain ICharacteristic Characteristic}.
 * LDM is an {@linkplain IComponent} and can be either embedded or referenced.
 * Embedded LDMs are created inside existing LDMs and does not function as a standalone component.
 * LDM can have group characteristics, that can contain list of characteristics nested to the current LDM.
 * LogicalDataModel has following properties:
 * <ul>
 * 		<li>name;</li>
 * 		<li>characteristics;</li>
 * 		<li>lookup keys.</li>
 * </ul>
 *
 */
@ProviderType
public interface ILogicalDataModel extends IComponent, IDataType, Cloneable, IUIBean {

	/**
	 * <p>
	 * Get all nested characteristics for the LDM only at the top level.
	 * </p>
	 *
	 * @return nested {@linkplain ICharacteristic} for the LDM
	 */
	public List<ICharacteristic> getCharacteristics();

	/**
	 * @param characteristics
	 *            - set list of Characteristics for the LDM
	 */
	public void setCharacteristics(List<ICharacteristic> characteristics);

	/**
	 * <p>
	 * Add new characteristic item to the current ldm
	 * </p>
	 *
	 * @param characteristic
	 *            to be added to ldm
	 * @throws LDMBusinessException
	 *             - if the characteristic can not be added
	 */
	public void addCharacteristic(ICharacteristic characteristic) throws LDMBusinessException;

	/**
	 * <p>
	 * Remove the provided characteristic from the node
	 * </p>
	 *
	 * @param characteristic
	 *            to be removed from ldm
	 */
	public void removeCharacteristic(ICharacteristic characteristic);

	/**
	 * @return a clone of current ILogicalDataModel
	 */
	@Override
	@Deprecated
	ILogicalDataModel clone();

	/**
	 * @return the characteristicParent
	 */
	public ICharacteristic getCharacteristicParent();

	/**
	 * @param characteristicParent
	 *            the characteristicParent to set
	 */
	public void setCharacteristicParent(ICharacteristic characteristicParent);

	/**
	 * Returns true if it is an Embedded LDM
	 *
	 * @return isEmbedded
	 */
	@Override
	public boolean isEmbedded();

	/**
	 * @param isReadOnly
	 *            the isReadOnly to set
	 */
	public void setReadOnly(boolean isReadOnly);

	/**
	 * @return the isReadOnly
	 */
	public boolean isReadOnly();

	/**
	 * @param lookupKeys The List of Lookup Keys
	 */
	public void setLookupKeys(List<ICharacteristic> lookupKeys);

	/**
	 * @param lookupKeys The List of Lookup Keys
	 */
	void removeLookupKeys(List<ICharacteristic> lookupKeys);

	/**
	 * @return The List of Lookup Keys
	 */
	public List<ICharacteristic> getLookupKeys();

}
