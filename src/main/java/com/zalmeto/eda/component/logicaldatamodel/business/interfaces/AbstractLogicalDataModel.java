/*
 * Provides shared behaviour for logical data models. Each model reports itself as a non-primitive
 * LOGICAL_DATA_MODEL data type, prints and sorts by name, and can find embedded models by object
 * ID among its top-level characteristics. The copy constructor and clone() both go through copy(),
 * which clones each characteristic, attaches the clones to the new model and rebuilds the lookup
 * keys from those clones, so keys and characteristics share objects.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract implementation of ILogicalDataModel.
 */
@ConsumerType
public abstract class AbstractLogicalDataModel extends AbstractComponent implements ILogicalDataModel, IReferenceResolvable {
	private static final long serialVersionUID = -1220180053000762111L;

	public AbstractLogicalDataModel() {
		super();
	}

	public AbstractLogicalDataModel(ILogicalDataModel that) {
		super(that);
		copy(that);
	}

	/**
	 * Example: characteristics [a, b, c] with lookup keys [b] give [a', b', c'] with keys [b']. A
	 * lookup key that is not also a source characteristic is dropped. A null or empty
	 * characteristic list leaves both lists empty.
	 */
	private void copy(ILogicalDataModel src) {
		setAdditionalProperties(src.getAdditionalProperties());

		final List<ICharacteristic> srcCharacteristics = src.getCharacteristics();
		final List<ICharacteristic> srcLookupKeys = src.getLookupKeys();

		final List<ICharacteristic> copyCharacteristics = new ArrayList<>();
		final List<ICharacteristic> copyLookupKeys = new ArrayList<>();
		if ((srcCharacteristics != null) && !srcCharacteristics.isEmpty()) {
			for (final ICharacteristic c : srcCharacteristics) {
				final ICharacteristic copy = c.clone();
				// This attaches the copy to this model, not to the source model.
				copy.setLogicalDataModel(this);
				copyCharacteristics.add(copy);

				if (srcLookupKeys.contains(c)) {
					copyLookupKeys.add(copy);
				}
			}
		}

		setCharacteristics(copyCharacteristics);
		setLookupKeys(copyLookupKeys);
	}

	private List<ICharacteristic> cloneLookupKeys(List<ICharacteristic> lookupKeys) {
		List<ICharacteristic> clonedLookupKeys = new ArrayList<>(lookupKeys.size());
		lookupKeys.forEach(characteristic -> clonedLookupKeys.add(characteristic.clone()));
		return clonedLookupKeys;
	}

	@Override
	public DataTypeName getTypeName() {
		return DataTypeName.LOGICAL_DATA_MODEL;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean isPrimitiveType() {
		return false;
	}

	@Override
	public boolean isEmbeddedLDMType() {
		// Embedded and referenced are exact opposites, so every model is exactly one of the two.
		return isEmbedded();
	}

	@Override
	public boolean isReferencedLDMType() {
		return !isEmbedded();
	}

	@Override
	public int compareTo(Object o) {
		// Sorts by name, because toString() returns getName(). A model named "Account" sorts
		// before one named "Order".
		return toString().compareTo(o.toString());
	}

	@Deprecated
	@Override
	public ILogicalDataModel clone() {
		try {
			AbstractLogicalDataModel clonedLdm = (AbstractLogicalDataModel) super.clone();
			// copy(this) gives the clone its own cloned characteristics and lookup keys, each
			// attached to the clone.
			clonedLdm.copy(this);
			return clonedLdm;
		} catch (CloneNotSupportedException ex) {
			//will never happen assuming this class supports Clonable
			throw new InternalError(ex.toString());
		}
	}

	public IComponent getEmbeddedComponent(final String embeddedObjectId) {
		final List<ICharacteristic> icharacteristics = getCharacteristics();
		return findEmbededLdm(icharacteristics, embeddedObjectId);
	}

	/**
	 * Returns the first top-level characteristic whose data type is an LDM with a matching object
	 * ID, or null if none matches. Embedded models deeper down are not searched.
	 */
	private IComponent findEmbededLdm(final List<ICharacteristic> icharacteristics, final String embeddedObjectId) {
		IComponent embeddedComponent = null;
		for (final ICharacteristic iCharacteristic : icharacteristics) {
			final IDataType iType = iCharacteristic.getDataType();
			if (!(iType instanceof ILogicalDataModel)) {
				continue;
			}
			final ILogicalDataModel embeddedLdm = (ILogicalDataModel) iType;
			if (embeddedLdm.getObjectID().equals(embeddedObjectId)) {
				embeddedComponent = embeddedLdm;
				break;
			}
		}
		return embeddedComponent;
	}

}
