package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.impl;

import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.IBoundUnboundCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILDMCharacteristicReference;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMCharacteristicReferenceFactory;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A characteristic that is not bound to a data source. It points at a logical data model
 * characteristic through a stored reference and keeps a locally held array element index, which
 * defaults to -1. Name, length, scale and data type come from the reference. The LDS side throws
 * UnsupportedOperationException, and isSame is always false. The reference counts as broken when
 * the characteristic does not resolve, or when the element index exceeds the size of a fixed-size
 * array.
 */
public class UnBoundCharacteristic implements IBoundUnboundCharacteristic {

	private static final long serialVersionUID = 9166629740143754285L;
	/**
	 * Read once at class initialisation under the LOGICAL_DATA_MODEL key; a missing bundle or key
	 * makes class initialisation fail.
	 */
	private static final String LOGICAL_DATA_MODEL = ResourceBundle.getBundle(IBoundUnboundCharacteristic.class.getPackage().getName() + ".Bundle", 
			Locale.getDefault(), IBoundUnboundCharacteristic.class.getClassLoader()).getString("LOGICAL_DATA_MODEL");
	
	/**
	 * Only this reference carries StorableProperty; arrayElement is not annotated.
	 */
	@StorableProperty
	private final ILDMCharacteristicReference ldmCharRef;
	/**
	 * The default -1 means no element is selected. Being protected, subclasses can set it without
	 * calling setArrayElement.
	 */
	protected int arrayElement = -1;


	/**
	 * Rejects null with IllegalArgumentException. The only way to build an instance is from a
	 * characteristic, through the reference factory.
	 */
	public UnBoundCharacteristic(ICharacteristic ldmCharac) {
		if(ldmCharac == null)
			throw new IllegalArgumentException("ICharacteristic cannot be null");
		
		ldmCharRef = LDMCharacteristicReferenceFactory.create(ldmCharac);
	}

	@Override
	public boolean isBound() {
		return false;
	}

	@Override
	public ICharacteristic getCharacteristic() {
		// Returns whatever the reference resolves to, which may be null; isBrokenReference treats
		// that null as broken.
		return getAssociatedLDMCharacteristic();
	}
	
	@Override
	public ILogicalDataSource getAssociatedLogicalDataSource() {
		throw new UnsupportedOperationException("No LogicalDataSource can be associated with an Unbound Characteristic");
	}

	@Override
	@Viewable(name="ldm")
	public ILogicalDataModel getAssociatedLogicalDataModel() {
		return ldmCharRef.getLogicalDataModel();
	}

	@Override
	public ICharacteristic getAssociatedLDMCharacteristic() {
		return ldmCharRef.getCharacteristic();
	}

	@Override
	public ILDSCharacteristic getAssociatedLDSCharacteristic() {
		throw new UnsupportedOperationException("LDS Characteristics are not supported with an UnBound characteristic");
	}

	@Override
	@Viewable(name="fullName", text = true)
	public QualifierPath<NameQualifier> getFullQualifierName() {
		return ldmCharRef.getFullQualifierName();
	}

	@Override
	public int getLength() {
		return ldmCharRef.getLength();
	}

	@Override
	public int getScale() {
		return ldmCharRef.getScale();
	}
	
	@Override
	public DataTypeName getDataTypeName() {
		return ldmCharRef.getDataTypeName();
	}

	@Override
	public boolean isSame(ILDSCharacteristic ldsChar) {
		// An unbound characteristic never refers to an LDS characteristic, so no argument matches.
		return false;
	}

	@Override
	public boolean isBrokenReference() {
		
		ICharacteristic characteristic = getCharacteristic();
		// A null characteristic is broken. A non-array or dynamic array is never broken. For a
		// fixed array of size 5, elements 5 and -1 pass because the test is strictly greater than,
		// while element 6 is broken.
		return characteristic == null ? true : !characteristic.isNotArray() 
				&& !characteristic.isDynamicArray() 
				&& (arrayElement > characteristic.getArraySize());
		
	}

	@Override
	public String getBindingString() {
		return LOGICAL_DATA_MODEL;
	}

	@Override
	public int getArrayElement() {
		return arrayElement;
	}

	@Override
	public void setArrayElement(int arrayElement) {
		// No range check is made here; an out-of-range value only shows up later through
		// isBrokenReference.
		this.arrayElement = arrayElement;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		else if(this == obj)
			return true;
		else if (getClass() != obj.getClass())
            return false;

		final UnBoundCharacteristic other = (UnBoundCharacteristic) obj;
		// arrayElement is ignored, so two instances for the same LDM characteristic but with
		// different elements are equal.
		return this.ldmCharRef.equals(other.ldmCharRef);
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal instances hash alike regardless of arrayElement.
		return this.ldmCharRef.hashCode();
	}
}
