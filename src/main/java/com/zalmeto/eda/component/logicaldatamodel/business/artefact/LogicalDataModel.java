/*
 * Holds a storable data model's characteristics, a read-only flag and optional lookup keys.
 * Reading the characteristics through getCharacteristics first points each characteristic back to
 * this model, once, because those back-references must be rebuilt after deserialisation;
 * forceResolveReference repeats that step. optimise prunes the list down to the characteristics in
 * use and recurses into embedded models. update migrates the characteristics when a model saved
 * before 1.2.0 is brought to 1.2.0.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.AbstractLogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModelDefinitions;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IOptimisableComponent;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBusinessException;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LogicalDataModelHelper;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.storage.interfaces.annotation.EmbeddableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LogicalDataModel Implementation
 */
@StorableArtifact(artifactType = "LogicalDataModel", artifactVersion = "1.2")
@EmbeddableArtifact
@ProviderType
public class LogicalDataModel extends AbstractLogicalDataModel
		implements
		IOptimisableComponent<ICharacteristic> {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogicalDataModel.class);

	private static final long serialVersionUID = 1L;
	/** Characteristics. */
	@StorableProperty
	@Viewable
	List<ICharacteristic> characteristics = new ArrayList<ICharacteristic>();
	/** The parent characteristic if exists. */
	private transient ICharacteristic characteristicParent;

	@StorableProperty
	boolean readOnly = false;

	@StorableProperty
	private List<ICharacteristic> lookupKeys;
	
	/** Has the reference of the LDM characteristic been resolved. */
	private boolean resolvedReferenceTriggered = false;


	public LogicalDataModel() {
		super();
	}

	@Override
	public List<ICharacteristic> getCharacteristics() {
		// Resolving before returning ensures callers see characteristics whose logical data model
		// is already set.
		resolveReference();
		return characteristics;
	}

	@Override
	public void setCharacteristics(List<ICharacteristic> c) {
		// The list is stored as passed and the resolve flag is left alone, so back-references for
		// a new list are only set after forceResolveReference.
		this.characteristics = c;
	}

	@Override
	public void addCharacteristic(ICharacteristic c) throws LDMBusinessException {
		if (null == characteristics) {
			characteristics = new ArrayList<ICharacteristic>();
		}
		characteristics.add(c);

	}

	@Override
	public void removeCharacteristic(ICharacteristic c) {
		if (null != c && null != characteristics) {
			
			// Breaking right after remove matters: continuing the for-each loop over the modified
			// ArrayList would throw ConcurrentModificationException. Only the first equal entry is
			// removed.
			for (ICharacteristic i : characteristics) {
				if(c.equals(i)) {
					characteristics.remove(i);
					break;
				}
			}
			
		}
	}

	@Override
	public ICharacteristic getCharacteristicParent() {
		return this.characteristicParent;
	}

	@Override
	public void setCharacteristicParent(ICharacteristic characteristicParent) {
		this.characteristicParent = characteristicParent;
	}
	
	/**
	 * Resolves references within the LogicalDataModel
	 * as once deserialised we have to set up all parent
	 * child relationships all over again.
	 */
	@Override
	public void resolveReference() {
		// The flag is set before resolving because the helper reads the list through
		// getCharacteristics, which calls back into this method; with the flag already set, that
		// inner call returns at once instead of recursing. A null list leaves the flag false, so a
		// later call tries again.
		if (!resolvedReferenceTriggered && characteristics != null) {
			resolvedReferenceTriggered = true;
			resolveCharacteristicLDMReference(this);
		}
	}

	@Override
	public void forceResolveReference() {
		this.resolvedReferenceTriggered = false;
		resolveReference();
	}
	
	private static void resolveCharacteristicLDMReference(ILogicalDataModel ldm) {
		for (ICharacteristic characteristic : ldm.getCharacteristics()) {
			characteristic.setLogicalDataModel(ldm);
		}
	}
	
	@Override
	public void setReadOnly(boolean ro) {
		this.readOnly = ro;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}
	
	@Override
	public void update(EdaVersion savedVersion, EdaVersion newVersion) {
		// Migration runs only from a saved version below 1.2.0 to exactly 1.2.0; e.g. saved 1.1.0
		// to new 1.2.0 migrates, while saved 1.2.0 or any other target does nothing.
		if(savedVersion.compareTo(ILogicalDataModelDefinitions.COMPONENT_VERSION_1_2_0) < 0
						&& newVersion.equals(ILogicalDataModelDefinitions.COMPONENT_VERSION_1_2_0)) {
			
			handleCommonBackwardCompatibilityTo120(savedVersion, newVersion); 
		}
	}

	private void handleCommonBackwardCompatibilityTo120(EdaVersion savedVersion, EdaVersion newVersion) {

		for(ICharacteristic iCharacteristic : getCharacteristics()) {
			// Only concrete Characteristic instances are migrated; other implementations are left
			// as they are.
			if(iCharacteristic instanceof Characteristic) {
				iCharacteristic.update(savedVersion, newVersion);
			}
		}
	}

	@Override
	public void optimise(Collection<ICharacteristic> usedCharacteristics) {
		Collection<ICharacteristic> toKeep = new HashSet<ICharacteristic>();
		Collection<ICharacteristic> toRemove = new HashSet<ICharacteristic>();
		// Iterates the field directly, so no reference resolution is triggered during pruning.
		for (ICharacteristic ldmCharacteristic : characteristics) {
			IDataType type = ldmCharacteristic.getDataType();
			if (type.isPrimitiveType() && usedCharacteristics.contains(ldmCharacteristic)) {
				toKeep.add(ldmCharacteristic);
			} else if (type.isEmbeddedLDMType()) {
				for (ICharacteristic usedCharacteristic : usedCharacteristics) {
					// A used characteristic whose model's parent sits in this list shows that part
					// of an embedded model is in use, so that model's list is cut down to the used
					// characteristics.
					if (characteristics.contains(usedCharacteristic.getLogicalDataModel().getCharacteristicParent())) {
						toKeep.add(ldmCharacteristic);
						usedCharacteristic.getLogicalDataModel().getCharacteristics().retainAll(usedCharacteristics);
					}
				}
				IOptimisableComponent<ICharacteristic> optimisableEmbbeded = (IOptimisableComponent<ICharacteristic>) type;
				// The embedded model is pruned recursively. If it ends up empty and this
				// characteristic is unused, the characteristic is dropped; if it is empty but
				// used, dummy characteristics are added, and a failure there is only logged.
				optimisableEmbbeded.optimise(usedCharacteristics);
				if (optimisableEmbbeded.isEmpty() && !usedCharacteristics.contains(ldmCharacteristic)) {
					toRemove.add(ldmCharacteristic);
				}

				if (optimisableEmbbeded.isEmpty() && usedCharacteristics.contains(ldmCharacteristic)) {
					try {
						LogicalDataModelHelper.addDummyCharacteristics((ILogicalDataModel) type);
					} catch (LDMBusinessException ex) {
						LOGGER.error(ex.getMessage(),ex);
					}
				}

			} else if (type.isReferencedLDMType()) {
				// A referenced model is kept if any of its characteristics is used; the referenced
				// model itself is not pruned.
				ILogicalDataModel referencedLDM = (ILogicalDataModel) type;
				if (LogicalDataModelHelper.containOneOf(referencedLDM.getCharacteristics(), usedCharacteristics)) {
					toKeep.add(ldmCharacteristic);
				}
			}
		}
		// A characteristic survives only if it reached toKeep and is not in toRemove.
		characteristics.retainAll(toKeep);
		characteristics.removeAll(toRemove);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {
		return characteristics.isEmpty();
	}

	@Override
	public void setLookupKeys(List<ICharacteristic> chars) {
		if (chars != null && !chars.isEmpty()) {
			// The caller's list is copied, so later changes to it do not affect the keys; an empty
			// list is stored as null.
			lookupKeys = new ArrayList<>(chars);
		} else {
			lookupKeys = null;
		}
	}

	@Override
	public List<ICharacteristic> getLookupKeys() {
		// Returns a read-only view; changes go through setLookupKeys and removeLookupKeys.
		return lookupKeys == null ? Collections.emptyList() : Collections.unmodifiableList(lookupKeys);
	}

	@Override
	public void removeLookupKeys(List<ICharacteristic> chars) {
		if (lookupKeys != null && chars != null) {
			lookupKeys.removeAll(chars);
		}
	}
}
