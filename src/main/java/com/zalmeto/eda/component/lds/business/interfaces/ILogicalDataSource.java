package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The logical data source is a view over the logical data model 
 * so that external users are shielded from the details of the logical data
 * model and can 'see' arrays etc.
 */
@ProviderType
public interface ILogicalDataSource extends IComponent {
    
    /**
     * The invalid base LDM name and flag travel together. AbstractLogicalDataSource starts with
     * flag FALSE and a null name.
     */
    String getInvalidBaseLDMName();

    void setInvalidBaseLDMName(String invalidBaseLDMName);

    /**
     * The flag is a boxed Boolean, so implementations may be handed null.
     */
    void setInvalidBaseLDM(Boolean invalidBaseLDM);

    Boolean getInvalidBaseLDM();

    /**
     * @return true if this data source does not allow writing to back end.
     */
    Boolean isReadOnly();

    /**
     * Data source characteristics can be either read from or can be written to.
     * 
     * @param readOnly true if this data source does not allow writing to back end.
     */
    void setReadOnly(Boolean readOnly);

    /**
     * @return logical data model that this is based on.
     */
    public ILogicalDataModel getLDM();

    /**
     * LDSBuilder.build() requires this to be set and throws IllegalArgumentException otherwise.
     */
    void setLDM(ILogicalDataModel ldm);

    LDSType getLDSType();

    void setLDSType(LDSType ldsType);

    /**
     * @return list of LDS characteristics, note that if 
     * LDS contains arrays can return large set so only access when really need to
     */
    public List<ILDSCharacteristic> getLDSCharacteristics();

    /**
     * @param allLevels all levels of characteristic hierarchy, false on top level of characteristic.
     * @return characteristics for this lds including infinite container arrays.
     */
    public List<ILDSCharacteristic> getLDSCharacteristics(boolean allLevels);

    /**
     * Get characteristics for this lds. May be expensive as the underlying
     * implementation my have to recurse through entire tree.
     * @param allLevels true - get all levels of characteristic hierarchy, false - get top level of characteristics
     * @param arraysUnwindToInfinity true - array characteristics will be unwinded to infinity (infinity featurer not possible yet), 
     *                               false will unwind array reference to [1]
     * @param containerArrays if true then will find characteristics with container arrays, e.g. Client[*].*
     * @return characteristics for this lds including infinite container arrays.
     */
    public List<ILDSCharacteristic> getLDSCharacteristics(boolean allLevels, boolean arraysUnwindToInfinity, boolean containerArrays);

    /**
     * Returns only the first level of the characteristic hierarchy, without descending into
     * children.
     */
    public List<ILDSCharacteristic> getFirstLevelLDSCharacteristics();

    /**
     * Get a LDS characteristic that is accessible with this id (if any).
     * @param qualifierId {@link ILDSCharacteristic#getQualifierId()}
     * @return characteristic
     */
    public ILDSCharacteristic findLDSCharacteristic(QualifierPath<UUIDQualifier> qualifierId);

    /**
     * @param ldsCharName Full name to search for
     * @return characteristic with the given name else null if no characteristic found with that name
     */
    public ILDSCharacteristic findLDSCharacteristicByName(QualifierPath<NameQualifier> ldsCharName);

    /**
     * <p>
     * Add an LDS characteristic to the store of characteristics.
     * Note API should be able to support lazy 'on the fly' creation of LDS properties, e.g.
     * users can ask for a property that doesn't necessarily exist.
     * </p>
     * 
     * @param ldmChar physical ldm representation of the lds characteristic, this is NOT the ILDSCharacteristic, 
     * the abstract or concrete sub class takes this and wraps it.
     * @param parent parent to lds characteristic within lds, can be null as characteristic is added and returned
     *               for further work
     * @param createdChars optional lds characteristics (such as where a resync is applied) created by this method,
     * so that clients can include these within caches etc.
     */
    void addLDSCharacteristic(ICharacteristic ldmChar, ILDSCharacteristic parent, Collection<ILDSCharacteristic> createdChars);

    /**
     * @return mapping of qualifier ids to characteristics owned by this LDS. This may be a temporary mapping, 
     * in that the map is to be refreshed using {@link ILogicalDataSource#getLDSCharacteristics()} when the data model changes.
     */
    public Map<QualifierPath<UUIDQualifier>, ILDSCharacteristic> getLdsQualifierIdLookup();
    
    /** Resynchronises this data source with its logical data model. */
    public void resyncLDS();    
}
