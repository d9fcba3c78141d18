package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelEdge;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelNode;
import com.zalmeto.eda.component.lds.business.artefact.LogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.IEntityVisitor;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSourceDefinitions;
import com.zalmeto.eda.component.lds.business.interfaces.LDMStatus;
import com.zalmeto.eda.component.lds.business.interfaces.LDSType;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IEntityModelTreeNode;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSource;
import com.zalmeto.eda.component.lds.business.validation.viewlds.ViewLDSValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModelFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBusinessException;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Pair;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.framework.errorhandling.interfaces.registry.IErrorHandlingService;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.EmbeddableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.id.management.api.QualifierFactory;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;
import com.zalmeto.eda.id.management.api.UUIDUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@StorableArtifact(artifactType = "LogicalDataSource", artifactVersion = "1.2")
@EmbeddableArtifact
@ProviderType
public class ViewLogicalDataSource extends LogicalDataSource implements IViewLogicalDataSource
{
    private static final long serialVersionUID = 1L;
    
    @StorableProperty
    private IViewLDSEntity entity;
    @ArtifactReference
    private IEntityComposition entityComposition;
    @ArtifactReference
    private IEntityModel entityModel; 
    @StorableProperty
    private Boolean separateInstance = Boolean.FALSE;
    private Boolean outOfSync = Boolean.TRUE;
    
    /** Map Qualifier Path --> LDS Characteristic. */
    private transient Map<QualifierPath<UUIDQualifier>, ILDSCharacteristic> ldsCharacteristicsMap = null;
    private transient LDMStatus ldmStatus = LDMStatus.NOT_UPDATED;
    
    public ViewLogicalDataSource()
	{
	}

    /** 
     * Returns the DataView Entity, which represent the root entity of DataView
     *
     * @return Returns the DataView Entity
     * 
     */
    @Override
    public IViewLDSEntity getEntity()
    {
        return entity;
    }
    
    /** 
     * Sets the root Data View Entity. 
     *
     * @param entity the entity to set.
     * 
     */
    @Override
    public void setEntity(IViewLDSEntity entity)
    {
        this.entity = entity;
    }

    /** 
     * Returns the Entity Composition, which this Data View is based
     *
     * @return Returns the entity Composition.
     * 
     */
    @Override
    public IEntityComposition getEntityComposition()
    {
        return entityComposition;
    }

    /** 
     * Sets the Entity Composition to the Data View.
     *
     * @param entityComposition the Entity Composition to set.
     * 
     */
    @Override
    public void setEntityComposition(IEntityComposition entityComposition)
    {
        this.entityComposition = entityComposition;
        // Setting a composition or an entity model also marks this LDS as a data view.
        setLDSType(LDSType.DATA_VIEW);
    }

    /** 
     * Returns the Entity Model, on which this Data View is based.
     *
     * @return Returns the Entity Model.
     * 
     */
    @Override
    public IEntityModel getEntityModel()
    {
        return entityModel;
    }

    /** 
     * Sets the Entity Model to the Data View.
     *
     * @param entityModel the Entity Model to set.
     * 
     */
    @Override
    public void setEntityModel(IEntityModel entityModel)
    {
        this.entityModel = entityModel;
        setLDSType(LDSType.DATA_VIEW);
    }

    /** 
     * Returns the flag, which indicates if this Data View was copied
     * from another Data View and has a different instance of the entity
     * structure.
     *
     * @return Returns the TRUE in case Data View is using its own
     *          separate instance.
     * 
     */
    @Override
    public Boolean isSeparateInstance()
    {
        return separateInstance;
    }

    /** 
     * Sets the separate instance flag. This flag indicates if this Data View was copied
     * from another Data View and has a different instance of the entity
     * structure.
     *
     * @param separateInstance the flag to set.
     * 
     */
    @Override
    public void setSeparateInstance(Boolean separateInstance)
    {
        this.separateInstance = separateInstance;
    }
    
	/**
	 * This method is responsible for updating the LDM with the characteristics
	 * which have been selected in the Data View entity tree.
	 * 
	 */
    @Override
    public void updateLDM()
    {
        try
        {
            IComponentType ldmType = FrameworkRegistry.instance().getComponentType("LogicalDataModel");
            ILogicalDataModelFactory ldmFactory = FrameworkRegistry.instance().getComponentService(ldmType, ILogicalDataModelFactory.class);
            
            ILogicalDataModel embeddedRootLdm = makeEmbeddedLDM(ldmFactory, this, entity);
            embeddedRootLdm.setReadOnly(true);
            setLDM(embeddedRootLdm);
            //list of LdsChar in entities is no longer valid, clean the map.
            //it is rebuilt on demand.
            ldsCharacteristicsMap = null;
        }
        catch (LDMBusinessException ex)
        {
            // On failure the previous LDM is kept and the map is left as it was. The exception is
            // reported to the error handling service, not rethrown.
            IErrorHandlingService ehfService = FrameworkRegistry.instance().getFrameworkService(IErrorHandlingService.class);
            ehfService.handleException(ex, this);
        }
    }
    
    @Override
    public List<ILDSCharacteristic> getFirstLevelLDSCharacteristics()
    {
        if(getLDSType() == LDSType.DATA_VIEW)
        {
            updateViewLDS();
            if (ldmStatus == LDMStatus.INVALID_AND_UPDATED)
            {
                // An invalid data view exposes an empty list rather than the stale inherited one.
                // The empty list is also stored in the inherited field.
                firstLevelLdsCharacteristics = new ArrayList<ILDSCharacteristic>();
                return firstLevelLdsCharacteristics;
            }
        }
        return super.getFirstLevelLDSCharacteristics();
    }
	
    private ILogicalDataModel makeEmbeddedLDM(ILogicalDataModelFactory ldmFactory, IComponent parentComponent, IViewLDSEntity ldsEntity) throws LDMBusinessException
    {
        // Get the base LDM structure for the embedded LDM and set its name
        ILogicalDataModel newLdm = (ILogicalDataModel)ldmFactory.makeEmbeddedComponent(parentComponent);
        newLdm.setName(ldsEntity.getNodeName());
        newLdm.setReadOnly(true);
        
        // Remove the default characteristic created when the LDM was instantiated
        newLdm.removeCharacteristic(newLdm.getCharacteristics().get(0));

        IEntityModelNode rootNode = getRootNode(ldsEntity);

        //when referencing a relationship LDS, the entityId will have the wrong value
        //(i.e. that of the related entity) so use the refEntity for that LDS, which has the
        //correct one.
        ILogicalDataSource lds = getLogicalDataSource(ldsEntity, rootNode);
        //there's no synchronisation from the entityModel to the LDS, unless this has been explicitly
        //done. This ensures that there IS synchronisation.
        lds.resyncLDS();

        // Loop through the list of characteristics that this LDS entity should contain
        for (IViewLDSCharacteristic viewLDSChar : ldsEntity.getCharacteristicList())
        {
            // Find the LDS characteristic that corresponds to the characteristic required
            for (ILDSCharacteristic firstLevelLdsChar : lds.getFirstLevelLDSCharacteristics())
            {
                // Only the first LDS characteristic with a matching qualifier is copied. A view
                // characteristic with no match is silently left out of the LDM.
                if (firstLevelLdsChar.getQualifierId().equals(viewLDSChar.getQualifierId()))
                {
                    // Get the master characteristic from the LDS characteristic
                    ICharacteristic characteristic = firstLevelLdsChar.getLDMCharacteristic();

                    // Now clone the characteristic and add it to the LDM
                    ICharacteristic newChar = characteristic.clone();
                    updateCharWithSubordinateLDM(newChar);
                    newChar.setLogicalDataModel(newLdm);
                    newLdm.addCharacteristic(newChar);
                    break;
                }
            }
        }

        // Now loop through all embedded characteristics and add each embedded LDM one by one
        for (IViewLDSEntity childEntity : ldsEntity.getEntityList())
        {
            // Every nested LDM is created with the same parent component (this data view), not
            // with the LDM one level up.
            ILogicalDataModel newEmbeddedLDM = makeEmbeddedLDM(ldmFactory, parentComponent, childEntity);
            newEmbeddedLDM.setReadOnly(true);

            // OK now get the characteristic that will holdLDM for this embedded level
            // If no id is present assign the characteristic this entities id because
            // our method of making an LDM source can have characteristics with the same
            // id this has to be the same as the entityId associated with the root characteristic
            if(childEntity.getEmbeddedCharQualifierId() == null)
            {
                childEntity.setEmbeddedCharQualifierId(QualifierFactory.createUUIDQualifier(UUIDUtils.fromGUID(childEntity.getEntityId())));
            }
            ICharacteristic newCharWithEmbeddedLdm = ldmFactory.makeCharacteristic(newLdm, childEntity.getEmbeddedCharQualifierId());
            newCharWithEmbeddedLdm.setArraySize(childEntity.getArraySize());
            newCharWithEmbeddedLdm.setQualifierName(QualifierFactory.createNameQualifier(childEntity.getCharacteristicName()));
            newCharWithEmbeddedLdm.setDataType(newEmbeddedLDM);
  
            newLdm.addCharacteristic(newCharWithEmbeddedLdm);
        }

        return newLdm;
    }

    private ILogicalDataSource getLogicalDataSource(IViewLDSEntity ldsEntity, IEntityModelNode rootNode)
    {
        ILogicalDataSource lds;
        // A relationship entity's own id points at the related entity, so its LDS comes from the
        // entity's own reference instead of the root node.
        if (ldsEntity.getDisplayType() == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS)
        {
            lds = ldsEntity.getRefEntityLds();
        }
        else
        {
            lds = (ILogicalDataSource)rootNode.getRefEntity();
        }
        return lds;
    }

    private IEntityModelNode getRootNode(IViewLDSEntity ldsEntity)
    {
        IEntityModelNode rootNode;
        // When a composition is set, the node is looked up in the tree node's referenced model
        // rather than in entityModel.
        if (entityComposition != null)
        {
            IEntityModelTreeNode node = ldsEntity.getEntityModelTreeNode();
            rootNode = node.getRefEntity().getNodeByComponentId(ldsEntity.getEntityId());
        }
        else
        {
            rootNode = this.entityModel.getNodeByComponentId(ldsEntity.getEntityId());
        }
        return rootNode;
    }

	private void updateCharWithSubordinateLDM(ICharacteristic characteristic)
	{
	    // Deal with the abstract LDM/characteristics that will still be embedded
        if (!characteristic.isPrimitiveType())
        {
            // Get the sub-LDM embedded in this characteristic
            ILogicalDataModel subordinateLdm = (ILogicalDataModel)characteristic.getDataType();

            // Must always be read only
            subordinateLdm.setReadOnly(true);

            // A bit of playing about to ensure consistent objects IDs are given
            // to sub-components that are not sub-components persistently
            // i.e. embedded characteristics to LDM
            // embedded LDMs
            if (characteristic.getDataType().isReferencedLDMType() || characteristic.getDataType().isEmbeddedLDMType())
            {
                // Referenced and embedded LDM types get a fresh object ID on every rebuild.
                subordinateLdm.setObjectID(Guid.get());
            }

            // The infamous embedded flag is managed here
            // This is operating on a characteristic to referenced LDM definition
            // so set it to true
            if (characteristic.getDataType().isReferencedLDMType())
            {
                // Only referenced LDM definitions are flagged as embedded. Embedded LDM types keep
                // their flag unchanged.
                subordinateLdm.setEmbedded(true);
            }

            // Propagate down the full tree of embedded characteristics
            // this will deal with all sub characteristics of this embedded
            // LDM that are not primitive type (abstract type)
            for (ICharacteristic childChar : subordinateLdm.getCharacteristics())
            {
                // Recursion reaches every non-primitive characteristic at any depth. Primitive
                // ones end the descent.
                updateCharWithSubordinateLDM(childChar);
            }
        }
	}
	
    @Override
    public ILogicalDataSource getReferenceLDS(String entityId)
    {
        ILogicalDataSource referenceLDS = null;
        // Returns null when no entity model or id is given, or when the model has no node with
        // that id.
        if (entityModel != null && entityId != null)
        {
            IEntityModelNode node = entityModel.getNodeByComponentId(entityId);
            if (node != null)
            {
                referenceLDS = (ILogicalDataSource) node.getRefEntity();
            }
        }
        return referenceLDS;
    }
	
    @Override
    public ILDSCharacteristic getReferenceLDSChar(String entityId, String ldsCharId)
    {
        ILDSCharacteristic referenceChar = null;
        ILogicalDataSource referenceLDS = getReferenceLDS(entityId);
        if (referenceLDS != null)
        {
            // The characteristic id string is parsed as a UUID qualifier path before the lookup.
            referenceChar = referenceLDS.findLDSCharacteristic(QualifierPath.getQualifierPath(UUIDQualifier.class, ldsCharId));
        }

        return referenceChar;
    }
	
    @Override
	public ILDSCharacteristic getReferenceLDSChar(ILDSCharacteristic viewLdsChar)
    {
        // Only data views hold the view-to-reference mapping. Any other type gets null.
        if (getLDSType() != LDSType.DATA_VIEW)
            return null;
        // The map is built lazily and rebuilt after updateLDM clears it.
        if (ldsCharacteristicsMap == null)
        {
            ldsCharacteristicsMap = new HashMap<QualifierPath<UUIDQualifier>, ILDSCharacteristic>();
            populateMap(getEntity());
        }
        ILDSCharacteristic matchingLdsChar = getLDSCharacteristicFromMap(viewLdsChar.getQualifierId());
        if (null == matchingLdsChar) {
            ExpLogger logger = new ExpLogger(ViewLogicalDataSource.class);
            logger.warn(String.format("Invalid data view lds characteristic: %s %s", viewLdsChar.getFullQualifierName(), viewLdsChar.getQualifierId()));
        }
        return matchingLdsChar;
	}
	
    @Override
    public List<ILDSCharacteristic> getLDSCharacteristics()
    {
        // The data view path is taken only while no characteristics are cached. Once the field is
        // set, the inherited list is returned without revalidation.
        if (ldsCharacteristics == null && getLDSType() == LDSType.DATA_VIEW)
        {
            updateViewLDS();
            if (ldmStatus == LDMStatus.INVALID_AND_UPDATED)
            {
                ldsCharacteristics = new ArrayList<ILDSCharacteristic>();
                return ldsCharacteristics;
            }
        }
        return super.getLDSCharacteristics();
    }

    /**
     * Updates view lds.
     * Call API to validate lds.
     * If validation is successful then calls updateLDM method on lds class.
     * 
     */
    private void updateViewLDS()
    {
        // The status is null when the object bypassed readObject (for example, a copy made without
        // it). Treat that as not yet updated.
        if (ldmStatus == null)
        {
            ldmStatus = LDMStatus.NOT_UPDATED;
        }

        // Validation and the LDM rebuild run at most once per NOT_UPDATED state. An
        // INVALID_AND_UPDATED result sticks until resyncLDS or deserialisation resets the status.
        if (ldmStatus == LDMStatus.NOT_UPDATED)
        {

            boolean isValid = new ViewLDSValidator().validate(this, new ArrayList<IValidationError>());
            if (isValid)
            {
                updateLDM();
                ldmStatus = LDMStatus.VALID_AND_UPDATED;
            }
            else
            {
                ldmStatus = LDMStatus.INVALID_AND_UPDATED;
            }
        }
    }
    
	@Override
    public Boolean isOutOfSync()
    {
        return outOfSync;
    }

	@Override
    public void setOutOfSync(Boolean outOfSync)
    {
        this.outOfSync = outOfSync;
    }

	private ILDSCharacteristic getLDSCharacteristicFromMap(QualifierPath<UUIDQualifier> ldsCharId) {
		ILDSCharacteristic ldsChar = ldsCharacteristicsMap.get(ldsCharId);
		if (ldsChar != null) {
			return ldsChar;
		}
		// A path missing from the map is retried without its first qualifier until one element is
		// left, so a nested path such as [outer, inner, leaf] is tried as [inner, leaf] and then
		// [leaf]. The size-2 and longer-path branches both drop the first element; only a
		// one-element miss returns null.
		int pathSize = ldsCharId.size();
		if (pathSize==1) {
			//no match on one-element path - don't expect to be in this situation.
			//may be an artifact of invalid characteristics.
			return null;
		} else if (pathSize==2) {
			//one step away from looking for the embedded character
			return getLDSCharacteristicFromMap(ldsCharId.removeFirst());
		} else {
			return getLDSCharacteristicFromMap(ldsCharId.removeFirst());
		}
		
	}


	private void populateMap(IViewLDSEntity entity) {
		ILogicalDataSource lds = getReferenceLDS(entity.getEntityId());
		for (ILDSCharacteristic ldsChar : lds.getLDSCharacteristics()) {
			//does the character id need to change when the character is in an entity?
			boolean prependCharId = entity.getParentEntity()!=null;
			QualifierPath<UUIDQualifier> tailPart = ldsChar.getQualifierId();
			if (entity.getArraySize() > 0)
            {
                // An array entity gets one key per occurrence, indexed from 1 to arraySize
                // inclusive, all pointing to the same LDS characteristic. With arraySize 3 the
                // embedded qualifier is prefixed as three indexed copies (1, 2, 3).
                for (int i = 1; i < entity.getArraySize() + 1; i++)
                {
                    QualifierPath<UUIDQualifier> fullPath = tailPart;
                    if (prependCharId) {
                        fullPath = fullPath.addFirst(entity
                                .getEmbeddedCharQualifierId().createIndexedCopy(i));
                    }
                    ldsCharacteristicsMap.put(fullPath, ldsChar);
                }
            }
            else
            {
                QualifierPath<UUIDQualifier> fullPath = tailPart;
                if (prependCharId) {
                    fullPath = fullPath.addFirst(entity.getEmbeddedCharQualifierId());
                }
                ldsCharacteristicsMap.put(fullPath, ldsChar);
            }
		}
		for(IViewLDSEntity childEntity : entity.getEntityList()) {
			populateMap(childEntity);
		}
	}

	@Override
	public ILDSCharacteristic findLDSCharacteristic(QualifierPath<UUIDQualifier> ldsCharId) {
		ILDSCharacteristic ldsCharacteristic = null; 
		if (getLDSType() == LDSType.DATA_VIEW) {
			updateViewLDS();
			// An invalid data view yields null for every lookup, even for characteristics the
			// inherited LDS could still find.
			if (ldmStatus == LDMStatus.VALID_AND_UPDATED) {
				ldsCharacteristic = super.findLDSCharacteristic(ldsCharId);
			}			
		} else {
			ldsCharacteristic = super.findLDSCharacteristic(ldsCharId);			
		}
		return ldsCharacteristic;
	}
	
	/* Must refresh the LDM for a Data View.
	 */
	@Override
	public void resyncLDS() {
		if (getLDSType() == LDSType.DATA_VIEW) {
			// Resetting the status makes the next characteristic lookup revalidate and rebuild the
			// embedded LDM.
			ldmStatus = LDMStatus.NOT_UPDATED;
		}
		super.resyncLDS();
	}

	/** 
	 * This is implemented to reset the transient LDM status.
	 *
	 * @param ins the ObjectInputStream.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * 
	 */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        // Transient fields are not initialised on deserialisation, so the status is reset here to
        // force revalidation on first use. defaultReadObject does not touch transient fields, so
        // this value survives it.
        ldmStatus = LDMStatus.NOT_UPDATED;
        ins.defaultReadObject();
    }
    
    @Override
	public Collection<ILDSCharacteristic> getListOfLdsCharacteristics() {
        if (ldsCharacteristicsMap == null)
        {
            ldsCharacteristicsMap = new HashMap<QualifierPath<UUIDQualifier>, ILDSCharacteristic>();
            // Working storage keeps an empty map, so the returned collection is empty.
            if (getLDSType() != LDSType.WORKING_STORAGE)
            {
                //The map is not initialised for working storage
                populateMap(getEntity());
            }
        }
		// The read-only view stays tied to this map instance. After updateLDM drops the field, a
		// view obtained earlier keeps showing the old entries.
		return Collections.unmodifiableCollection(ldsCharacteristicsMap.values());
	}
    
    @Override
    public void update(EdaVersion savedVersion, EdaVersion newVersion)
    {
        // Migration runs only when an older save is brought exactly to 1.2.0. It runs before the
        // inherited update.
        if (  (savedVersion.compareTo(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0)) < 0 
           && newVersion.equals(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0))
        {
            handleCommonBackwardCompatibility110To120(savedVersion, newVersion);
        }
        
        super.update(savedVersion, newVersion);
    }
    
    private void handleCommonBackwardCompatibility110To120(EdaVersion savedVersion, EdaVersion newVersion)
    {
        IViewLDSEntity existingEntity = getEntity();
        // Only the concrete entity class is migrated here. Other implementations are left
        // unchanged.
        if (existingEntity instanceof ViewLDSEntity)
        {
        	existingEntity.update(savedVersion, newVersion);
        }
    }

    @Override
    public boolean addCharacteristicsOnUnpackedDv(List<Pair<ILogicalDataSource, ICharacteristic>> ldsAndCharsToAdd, IEntityVisitor visitor)
            throws InvalidCharacteristicNameException
    {
        if (ldsAndCharsToAdd == null)
        {
            throw new InvalidParameterException();
        }
        CharacteristicNodeSearcher searchHelper = new CharacteristicNodeSearcher();
        Set<IViewLDSCharacteristic> characNodeToCheck = new HashSet<IViewLDSCharacteristic>();
        for (Pair<ILogicalDataSource, ICharacteristic> ldsAndChars : ldsAndCharsToAdd)
        {
            IViewLDSCharacteristic characteristicNode = searchHelper.searchCharacteristicNode(ldsAndChars.getFirst(), ldsAndChars.getSecond());
            if (characteristicNode == null)
            {
                throw new InvalidParameterException("No such characteristic in Data View");
            }
            characNodeToCheck.add(characteristicNode);
        }
        boolean modified = false;
        Set<IViewLDSEntity> entitiesToModify = new HashSet<IViewLDSEntity>();
        for (IViewLDSCharacteristic characteristicNode : characNodeToCheck)
        {
            // Nodes that are already checked leave the result and the entity set unchanged.
            if (!characteristicNode.isChecked())
            {
                modified = true;
                characteristicNode.setCheckedFlag(true);
                characteristicNode.checkAncestorNodes();
                IViewLDSEntity ancestor = characteristicNode.getParentEntity();
                // Collects the parent entity and every ancestor up to the root, so the visitor and
                // the name check cover the whole path.
                do
                {
                    entitiesToModify.add(ancestor);
                    ancestor = ancestor.getParentEntity();
                }
                while (ancestor!=null);
            }
        }
        // The visitor runs even when no node changed. The result is true if either the visitor or
        // the checking changed something.
        return visitCheckedEntities(visitor, entitiesToModify) || modified;
    }

    private static boolean visitCheckedEntities(IEntityVisitor visitor, Set<IViewLDSEntity> entitiesToModify) throws InvalidCharacteristicNameException
    {
        List<IViewLDSEntity> entitiesWithInvalidName = null;
        boolean modified = false;
        for (IViewLDSEntity entityToUpdate : entitiesToModify)
        {
            if (visitor !=null)
            {
                // The visitor is applied to every entity before any name error is raised. Its
                // changes therefore remain even when the exception is thrown.
                modified = visitor.handle(entityToUpdate) || modified;
            }
            // A name is invalid when a non-root entity has none, or when it still carries the
            // default name. All offenders are reported together in one exception.
            if ((entityToUpdate.getCharacteristicName() == null && entityToUpdate.getParentEntity() != null) || entityToUpdate.isDefaultCharacteristicName())
            {
                if (entitiesWithInvalidName ==null)
                {
                    entitiesWithInvalidName = new ArrayList<>();
                }
                entitiesWithInvalidName.add(entityToUpdate);
            }
        }
        if (entitiesWithInvalidName!=null)
        {
            throw new InvalidCharacteristicNameException(entitiesWithInvalidName);
        }
        return modified;
    }

    private final class CharacteristicNodeSearcher
    {
        /**
         * Keyed by entity id. If two entities share an id, the one visited later in the
         * depth-first walk wins.
         */
        private final Map<String, IViewLDSEntity> ldsIdToEntityNodeMap = new HashMap<>();

        private CharacteristicNodeSearcher()
        {
            initMap(ViewLogicalDataSource.this.getEntity());
        }

        private void initMap(IViewLDSEntity entity)
        {
            ldsIdToEntityNodeMap.put(entity.getEntityId(), entity);
            for (IViewLDSEntity childEntity : entity.getEntityList())
            {
                initMap(childEntity);
            }
        }
        
        private IViewLDSEntity searchEntityByLdsId(String ldsId)
        {
            return ldsIdToEntityNodeMap.get(ldsId);
        }

        private IViewLDSCharacteristic searchCharacteristicNode(ILogicalDataSource lds, ICharacteristic searchedCharacteristic)
        {
            // The LDS object ID is matched against the entity ids collected above, so an LDS
            // absent from the view tree yields null.
            IViewLDSEntity entityBasedOnLds = ldsIdToEntityNodeMap.get(lds.getObjectID());
            if (entityBasedOnLds == null)
            {
                return null;
            }
            for (IViewLDSCharacteristic dataViewCharNode : entityBasedOnLds.getCharacteristicList())
            {
                if (dataViewCharNode.getLdmChar().equals(searchedCharacteristic))
                {
                    return dataViewCharNode;
                }
            }
            return null;
        }
    }

    public void removeCharacteristics(List<ILDSCharacteristic> charToRemove)
    {
        if (charToRemove == null)
        {
            throw new InvalidParameterException();
        }
        CharacteristicNodeSearcher searchHelper = new CharacteristicNodeSearcher();
        // This is not all-or-nothing. Characteristics before an unknown one stay unchecked when
        // the exception is thrown.
        for (ILDSCharacteristic characteristic : charToRemove)
        {
            IViewLDSCharacteristic characteristicNode = searchHelper.searchCharacteristicNode(characteristic.getParentLDS(), characteristic.getLDMCharacteristic());
            if (characteristicNode == null)
            {
                throw new InvalidParameterException("No such characteristic in Data View");
            }
            characteristicNode.setCheckedFlag(false);
            characteristicNode.uncheckAncestorNodes();
        }
    }

    @Override
    public Map<ILogicalDataSource, IViewLDSEntity> buildMapLdsToEntity()
    {
        Map<ILogicalDataSource, IViewLDSEntity> result = new HashMap<>();
        buildMapLdsToEntityHelper(result, entity);
        return result;
    }

    private static void buildMapLdsToEntityHelper(Map<ILogicalDataSource, IViewLDSEntity> result, IViewLDSEntity curEntity)
    {
        // If several entities refer to the same LDS, the one visited last in the depth-first walk
        // is kept.
        result.put(curEntity.getRefEntityLds(), curEntity);
        for(IViewLDSEntity childEntity : curEntity.getEntityList())
        {
            buildMapLdsToEntityHelper(result, childEntity);
        }
    }

    @Override
    public boolean isEmpty()
    {
        switch (getLDSType())
        {
            case DATA_VIEW:
                // A data view is empty when its root entity has neither child entities nor
                // characteristics. The root entity must be set.
                return entity.getEntityList().isEmpty() && entity.getCharacteristicList().isEmpty();
            case INTERFACE:
            case LOOKUP:
            case VIRTUAL:
            case WORKING_STORAGE:
                return super.isEmpty();
                
            // Types not listed are never reported as empty.
            default:
                return false;
        }
    }

    
    @Override
    public void refreshDataView()
    {
        // The composition takes precedence over the entity model. The tree is maintained against
        // it, repacked, and then the LDM is rebuilt from the result.
        if (getEntityComposition() != null)
        {
            entity = new ViewLDSMaintainer().maintain(getEntityComposition(), entity);
        }
        else
        {
            entity = new ViewLDSMaintainer().maintain(getEntityModel(), entity);
        }
        new ViewLDSGenerator().repack(entity);
        updateLDM();
    }


    @Override
    public void optimise(Collection<ICharacteristic> usedCharacteristics)
    {
        switch (getLDSType())
        {
            case DATA_VIEW:
                // For data views the used-characteristic set is ignored, and the whole view is
                // refreshed instead.
                refreshDataView();
                break;
            case INTERFACE:
            case LOOKUP:
            case VIRTUAL:
            case WORKING_STORAGE:
                super.optimise(usedCharacteristics);
                break;
                
            default:
                break;
        }
    }

    @Override
    public boolean canDvContainLds(ILogicalDataSource potentialLds)
    {
        // Only a data view with both an entity model and a root entity can contain another LDS.
        // Otherwise the answer is false.
        if (this.getLDSType().equals(LDSType.DATA_VIEW) && this.getEntityModel() != null && this.getEntity() != null)
        {
            IEntityModelNode emNode = getEntityModel().getNodeByComponentId(this.getEntity().getEntityId());
            return canDvContainLdsHelper(emNode, potentialLds);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Depth-first search from the root entity's node along output edges. It succeeds as soon as a
     * node refers to the given LDS.
     */
    private boolean canDvContainLdsHelper(IEntityModelNode emNode, ILogicalDataSource potentialLds)
    {
        if (potentialLds.equals(emNode.getRefEntity()))
        {
            return true;
        }
        else
        {
            for (IEntityModelEdge edge : this.getEntityModel().getOutputEdgeList(emNode))
            {
                IEntityModelNode childNode = entityModel.getTargetNode(edge);
                if (canDvContainLdsHelper(childNode, potentialLds))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        return String.format("LDS {name=%s, type=%s, separateInstance=%b, outOfSync=%b, ldmStatus=%s}", getName(), getLDSType(), separateInstance, outOfSync, ldmStatus);
    }
    
}
