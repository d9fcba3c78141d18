package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IOptimisableComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extend this class to provide a concrete data manager
 */
@StorableArtifact
@ConsumerType
abstract public class AbstractLogicalDataSource extends AbstractComponent implements ILogicalDataSource, IOptimisableComponent<ICharacteristic> {

    /**
     * These are sizing hints for the lookup map. A concurrency level of 1 expects few concurrent
     * writers.
     */
    private static final int INITIAL_CAPACITY = 16;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int CONCURRENCY_LEVEL = 1;

    private static final long serialVersionUID = -6771403887468068464L;

    protected Boolean invalidBaseLDM = Boolean.FALSE;
    protected String invalidBaseLDMName;
    
    /**
     * Provides reverse lookup into the characteristics of this data source.
     * Key: characteristic qualifier id
     * Value: Logical data source characteristic
     */
    private transient Map<QualifierPath<UUIDQualifier>, ILDSCharacteristic> ldsCharacteristicMap = null;

    /**
     * @return lookup of the characteristics of this data source keyed by qualifier id, created on first use
     */
    @Override
    public Map<QualifierPath<UUIDQualifier>, ILDSCharacteristic> getLdsQualifierIdLookup() {
        // The map is transient, so after deserialization it is null and is recreated empty here.
        // Entries must then be re-added or found through lookupOrLocate.
        if (ldsCharacteristicMap == null) {
            ldsCharacteristicMap = new ConcurrentHashMap<QualifierPath<UUIDQualifier>, ILDSCharacteristic>(INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL);
        }
        
        return ldsCharacteristicMap;
    }

    
    /**{@inheritDoc} */
    @Override
    public String getInvalidBaseLDMName() {
        return invalidBaseLDMName;
    }

    /**{@inheritDoc} */
    @Override
    public void setInvalidBaseLDMName(String invalidBaseLDMName) {
        this.invalidBaseLDMName = invalidBaseLDMName;
    }

    /**{@inheritDoc} */
    @Override
    public void setInvalidBaseLDM(Boolean invalidBaseLDM) {
        this.invalidBaseLDM = invalidBaseLDM;
    }
    
    /**{@inheritDoc} */
    @Override
    public Boolean getInvalidBaseLDM() {
        return invalidBaseLDM;
    }

    /**{@inheritDoc} */
    @Override
    public List<ILDSCharacteristic> getLDSCharacteristics() {
        // Delegates with allLevels false, so only top-level characteristics are returned.
        return getLDSCharacteristics(false);
    }

    /**{@inheritDoc} */
    @Override
    public ILDSCharacteristic findLDSCharacteristicByName(QualifierPath<NameQualifier> ldsCharName) {
        if (ldsCharName == null) {
            return null;
        }
        
        // This is a linear search over every level of the hierarchy, so its cost grows with the
        // number of characteristics. The first match by full name wins.
        for (ILDSCharacteristic characteristic : getLDSCharacteristics(true)) {
            if (characteristic.getFullQualifierName().equals(ldsCharName)) {
                return characteristic;
            }
        }
        
        return null;
    }

    /**
     * <p> Clear lookup map for  Logical Data Source characteristics using their qualifier path as key
     */
    protected void clearLookup() {
        getLdsQualifierIdLookup().clear();
    }
    
    /**
     * <p> Adds a {@link ILDSCharacteristic} object to the lookup map using the qualifier path as key.
     * 
     * @param ldsCharacteristic
     */
    protected void addToLookup(ILDSCharacteristic ldsCharacteristic) {
        // A characteristic with an existing qualifier id replaces the earlier entry.
        // ConcurrentHashMap rejects null keys and values, so a null id or characteristic throws
        // NullPointerException.
        getLdsQualifierIdLookup().put(ldsCharacteristic.getQualifierId(), ldsCharacteristic);
    }
    
    /** 
     * <p> Retrieve a {@link ILDSCharacteristic} object by Id (QualifierPath).
     *     If the Logical Data Source Characteristic is not present in the map it navigates 
     *     through the characteristics hierarchy using the qualifierPath object to return the
     *     characteristic.
     * */
    protected ILDSCharacteristic lookupOrLocate(QualifierPath<UUIDQualifier> ldsCharId) {
        
        // A characteristic found through locateCharacteristic is not put into the map here.
        // Callers add it with addToLookup if they want it cached.
        ILDSCharacteristic iLDSCharacteristic = lookup(ldsCharId);
        
        if(iLDSCharacteristic == null) {
            iLDSCharacteristic = locateCharacteristic(ldsCharId);
        }
        
        return iLDSCharacteristic;
    }
    
    /**
     * Lookup {@link ILDSCharacteristic} object by Id (QualifierPath)
     * 
     * @param ldsCharId
     * @return characteristic from the lookup map, else null
     */
    protected ILDSCharacteristic lookup(QualifierPath<UUIDQualifier> ldsCharId) {
        // ConcurrentHashMap throws NullPointerException on a null key, so ldsCharId must not be
        // null.
        return getLdsQualifierIdLookup().get(ldsCharId);
    }

    /**
     * @see com.zalmeto.eda.component.logicaldatamodel.business.artefact.LogicalDataModel#getEmbeddedComponent(String)
     */
    public IComponent getEmbeddedComponent(String embeddedObjectId) {
        ILogicalDataModel ldm = getLDM();
        // The LDM itself is checked first. A null embeddedObjectId throws NullPointerException
        // here.
        if (embeddedObjectId.equals(ldm.getObjectID())) {
            return ldm;
        }
        
        List<ICharacteristic> ldmChar = ldm.getCharacteristics();
        for (ICharacteristic ic : ldmChar) {
            // Each characteristic of the LDM is treated as an ILogicalDataModel. One that is not
            // causes ClassCastException.
            ILogicalDataModel eldm = (ILogicalDataModel) ic;
            IComponent comp = eldm.getEmbeddedComponent(embeddedObjectId);
            if (comp != null)
                return comp;
        }
        
        // Null is returned when neither the LDM nor any embedded model holds the id.
        return null;
    }

    /**
     * Template method - locate the characteristic with the given id.
     * 
     * @param ldsCharId
     * @return Characteristic
     */
    protected abstract ILDSCharacteristic locateCharacteristic(QualifierPath<UUIDQualifier> ldsCharId);

    /**{@inheritDoc} */
    @Override
    public void resyncLDS() {
        // by default do nothing
    }

}
