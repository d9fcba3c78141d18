package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.impl;

import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.IBoundUnboundCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicReference;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.LDSCharacteristicReferenceFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Binds a characteristic to a logical data source characteristic through a stored reference. Name,
 * length, scale, data type, sameness and broken state all come from that reference. The data model
 * side (the LDM characteristic and the logical data model) and setting an array element throw
 * UnsupportedOperationException. Equality and hash code depend only on the reference, so instances
 * built from equal references are interchangeable as set or map keys.
 */
public class BoundCharacteristic implements IBoundUnboundCharacteristic {

	private static final long serialVersionUID = 9166629740143754285L;
	/**
	 * The label is loaded once, at class initialisation, from the "Bundle" resource in the
	 * interface's package for the default locale. A missing bundle or key makes class
	 * initialisation fail, so no instance can then be created.
	 */
	private static final String LOGICAL_DATA_SOURCE = ResourceBundle.getBundle(IBoundUnboundCharacteristic.class.getPackage().getName() + ".Bundle", 
			Locale.getDefault(), IBoundUnboundCharacteristic.class.getClassLoader()).getString("LOGICAL_DATA_SOURCE");
	/**
	 * This reference is the single instance field and therefore all the state this object holds.
	 */
	@StorableProperty
	private final ILDSCharacteristicReference ldsCharcRef;

	/**
	 * Rejects null with IllegalArgumentException, then builds the reference from the
	 * characteristic through the reference factory.
	 */
	public BoundCharacteristic(ILDSCharacteristic ldsCharc) {
		if(ldsCharc == null)
			throw new IllegalArgumentException("ILDSCharacteristic cannot be null");
		
		this.ldsCharcRef = LDSCharacteristicReferenceFactory.create(ldsCharc);
	}
	
	/**
	 * Uses an existing reference directly instead of building one from a characteristic.
	 */
	public BoundCharacteristic(ILDSCharacteristicReference charRef) {
		if(charRef == null) throw new IllegalArgumentException("ILDSCharacteristicReference cannot be null");
		ldsCharcRef = charRef;
	}

	@Override
	public boolean isBound() {
		return true;
	}

	@Override
	public ICharacteristic getCharacteristic() {
		// A broken reference gives null without resolving anything. Otherwise the LDS
		// characteristic is resolved, and its LDM characteristic is returned, or null if
		// resolution gave none.
		if(!isBrokenReference()) {
			ILDSCharacteristic associatedLDSCharacteristic = getAssociatedLDSCharacteristic();
			return associatedLDSCharacteristic == null ? null : associatedLDSCharacteristic.getLDMCharacteristic();
		}
		else {
			return null;
		}
	}

	@Override
	@Viewable(name="lds")
	public ILogicalDataSource getAssociatedLogicalDataSource() {
		return ldsCharcRef.getLogicalDataSource();
	}

	@Override
	public ILogicalDataModel getAssociatedLogicalDataModel() {
		throw new UnsupportedOperationException("No LogicalDataModel can be associated with an Bound characteristic");
	}

	@Override
	public ICharacteristic getAssociatedLDMCharacteristic() {
		throw new UnsupportedOperationException("LDM Characteristics are not supported with a Bound characteristic");
	}

	@Override
	public ILDSCharacteristic getAssociatedLDSCharacteristic() {
		return ldsCharcRef.getLDSCharacteristic();
	}

	@Override
	@Viewable(name="fullName", text=true)
	public QualifierPath<NameQualifier> getFullQualifierName() {
		return ldsCharcRef.getFullQualifierName();
	}

	@Override
	public int getLength() {
		return ldsCharcRef.getLength();
	}

	@Override
	public int getScale() {
		return ldsCharcRef.getScale();
	}

	@Override
	public DataTypeName getDataTypeName() {
		return ldsCharcRef.getDataTypeName();
	}

	@Override
	public boolean isSame(ILDSCharacteristic ldsChar) {
		return ldsCharcRef.isSame(ldsChar);
	}

	@Override
	public boolean isBrokenReference() {
		return ldsCharcRef.isBrokenReference();
	}

	@Override
	public String getBindingString() {
		// Every bound instance returns the same bundle text under the LOGICAL_DATA_SOURCE key.
		return LOGICAL_DATA_SOURCE;
	}
	
	@Override
	public int getArrayElement() {
		// The element comes from the referenced LDS characteristic. There is no local value, which
		// is why setArrayElement is unsupported. A reference that resolves to no characteristic
		// selects no element, so it gives -1.
		ILDSCharacteristic associatedLDSCharacteristic = ldsCharcRef.getLDSCharacteristic();
		return associatedLDSCharacteristic == null ? -1 : associatedLDSCharacteristic.getArrayElement();
	}

	@Override
	public void setArrayElement(int arrayElement) {
		throw new UnsupportedOperationException("Set Array Element in IBoundUnboundCharacteristic not available for Bound Characteristics");
	}

	@Override
	public boolean equals(Object obj) {
		// There is no identity shortcut. The exact class comparison means a subclass instance
		// never equals a BoundCharacteristic.
		if(obj == null)
			return false;
		else if (getClass() != obj.getClass())
            return false;

		final BoundCharacteristic other = (BoundCharacteristic) obj;
		return this.ldsCharcRef.equals(other.ldsCharcRef);
	}

	@Override
	public int hashCode() {
		// Derived from the same field as equals, so equal instances hash alike.
		return this.ldsCharcRef.hashCode();
	}
}
