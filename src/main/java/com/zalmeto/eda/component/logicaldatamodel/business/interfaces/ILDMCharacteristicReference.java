package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;

/**
 * <p>The ILDMCharacteristicReference is an Interface acts as a wrapper for the Characteristic as the Type holding <b>Doesn't Contain the Actual Artefact Object</b>.</p>
 * <p>The Wrapper Object always has the ArtefactId for the Resource, this Id can be used to Retrieve the Artefact.</p>
 */
public interface ILDMCharacteristicReference extends Serializable {

	/**
	 * Returns ArtefactId, Always Instantiate with ArtefactId to Retrieve the Artefact
	 * @return The Artefact Object Identifier
	 */
	public String getArtifactId();

	/**
	 * Returns ArtefactName, Name of the Referenced Entity
	 * @return The name of the referenced Artefact
	 */
	public String getArtifactName();

	/**
	 * Returns ICharacteristic reference for the corresponding LDM object
	 * @return ICharacteristic wrapper Object holding a particular Object
	 */
	public ICharacteristic getCharacteristic();

	/**
	 * Sets ICharacteristic reference for the corresponding LDM object.
	 *
	 * @param characteristic to set
	 */
	public void setCharacteristic(ICharacteristic characteristic);

	/**
	 * Returns DataTypeName of the Characteristic
	 * @return DataTypeName DataTypeName
	 */
	public DataTypeName getDataTypeName();

	/**
	 * Returns Type of the Characteristic, As Strings
	 * @return String Type of the Characteristic
	 */
	public String getType();

	/**
	 * Returns Length of the Characteristic, As int
	 * @return int length
	 */
	public int getLength();

	/**
	 * Returns Scale of the Characteristic, As int
	 * @return int scale
	 */
	public int getScale();

	/**
	 * Returns LDM
	 * @return ILogicalDataModel as the parent LDM for corresponding Characteristics Object
	 */
	public ILogicalDataModel getLogicalDataModel();

	/**
	 * set LDM
	 * @param logicalDataModel to set
	 */
	public void setLogicalDataModel(ILogicalDataModel logicalDataModel);

	/**
	 * Returns QualifierId
	 * @return UUIDQualifier Universally Unique Identifier
	 */
	public UUIDQualifier getQualifierId();

	/**
	 * set qualifierId
	 * @param qualifierId to set
	 */
	public void setQualifierId(UUIDQualifier qualifierId);

	/**
	 * Returns the full qualifier name of the characteristic.
	 * @return QualifierPath of NameQualifier
	 */
	public QualifierPath<NameQualifier> getFullQualifierName();

	/**
	 * set Full  qualifierName
	 * @param fullQualifierName to set
	 */
	public void setFullQualifierName(QualifierPath<NameQualifier> fullQualifierName);

	/**
	 * Clears out the Characteristics Reference Object
	 */
	void clear();

}
