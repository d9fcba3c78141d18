package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.io.Serializable;

/**
 * A characteristic reached either through a logical data source (bound) or directly through a
 * logical data model (unbound). Accessors for the other kind throw UnsupportedOperationException.
 */
public interface IBoundUnboundCharacteristic extends Serializable {
	
	/**
	 * Indicates whether this is a Bound or Unbound Characteristic
	 */
	public boolean isBound();
	
	/**
	 * Gets the characteristic held in this class. If it is a bound characteristic, <code>getAssociatedLDSCharacteristic().getLDMCharacteristic()</code> is returned, 
	 * in the case of an unbound characteristic <code>getAssociatedLDMCharacteristic()</code> is called and returned.
	 */
	public ICharacteristic getCharacteristic();
	
	/**
	 * Not supported for an UnBound characteristic
	 */
	public ILogicalDataSource getAssociatedLogicalDataSource();

	/**
	 * Not supported for a Bound characteristic
	 */
	public ILogicalDataModel getAssociatedLogicalDataModel();
	
	/**
	 * Returns the referenced LDM characteristic of an UnBound characteristic; not supported for a Bound characteristic.
	 */
	public ICharacteristic getAssociatedLDMCharacteristic();
	
	/**
	 * Supported only for a Bound characteristic; an Unbound one throws
	 * UnsupportedOperationException.
	 */
	public ILDSCharacteristic getAssociatedLDSCharacteristic();

	public QualifierPath<NameQualifier> getFullQualifierName();
	
	public int getLength();
	
	public int getScale();
	
	public DataTypeName getDataTypeName();

	/**
	 * Determines if <code>ldsChar</code> is the same as this characteristics LDSCharacteristic
	 * return <code>true</code> is like for like, else <code>false</code>
	 * @param ldsChar
	 */
	public boolean isSame(ILDSCharacteristic ldsChar);

	/**
	 * True when the reference no longer resolves to a usable characteristic. Callers should check
	 * it before relying on getCharacteristic, which may then return null.
	 */
	public abstract boolean isBrokenReference();

	/**
	 * Returns the binding string for this type of bound unbound characteristic
	 */
	public String getBindingString();
	
	/**
	 * Gets the array element of the referenced characteristic.
	 * If it is not an array characteristic -1 will be returned.
	 */
	public int getArrayElement();
	
	/**
	 * Sets the array element of the characteristic specified.
	 * @param arrayElement
	 */
	public void setArrayElement(int arrayElement);
	
}
