package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

/**
 * The Characteristic interface for View LDS.
 */
@ProviderType
public interface IViewLDSCharacteristic extends IViewLDSNode {

	/**
	 * Redeclared so clone can be called through the interface, since Cloneable itself declares no
	 * clone method. Deprecated, so new code should not rely on it.
	 */
	@Deprecated
    Object clone();
    
	/**
	 * Get the qualifier ID of the characteristic.  This returns a QualifierPath that contains a UUIDQualifier
	 * @return QualifierPath&lt;UUIDQualifier&gt; - the qualifier path for the characteristic.
	 */
	QualifierPath<UUIDQualifier> getQualifierId();

	/**
	 * Set the qualifier ID of the characteristic.
	 * @param qualifierId QualifierPath&lt;UUIDQualifier&gt;
	 */
	void setQualifierId(QualifierPath<UUIDQualifier> qualifierId);

	/**
	 * Get the LDM Characteristic.
	 * @return Characteristic object
	 */
	ICharacteristic getLdmChar();

	/**
	 * Set the LDM Characteristic.
	 * @param ldmChar the LDM Characteristic to set
	 */
	void setLdmChar(ICharacteristic ldmChar);
}
