/*
 * Represents a view entity that holds its own characteristics and nested entities. It also stores
 * metadata the user edits, namely a characteristic name, an array size, a display type and an
 * embedded characteristic id, and can link to a logical data source and an entity model tree node.
 * The copy constructor and clone copy both child lists deeply and point every copy at its new
 * parent. synchronize moves the stored metadata from a source structure onto this tree. It first
 * flattens the source into a map keyed per node, then walks this tree, copies data where keys
 * match and sets checked flags. In composition trees it also drops context or relationship
 * entities whose tree node is deselected.
 */
package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSourceDefinitions;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IEntityModelTreeNode;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.id.management.api.QualifierFactory;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;
import com.zalmeto.eda.id.management.api.UUIDUtils;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is an implementation of the ViewLDSEntity.
 * <p>
 * It contains a method to clone this entity.
 */
@StorableArtifact
@ProviderType
public class ViewLDSEntity extends ViewLDSNode implements IViewLDSEntity, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * An array size of -1 is accepted from stored info alongside positive sizes.
     */
    private static final int DYNAMIC_ARRAY_VALUE = -1;
    @StorableProperty
    private String entityId;
    /**
     * Legacy string id; the 1.2.0 migration converts it into embeddedCharQualifierId and clears
     * it.
     */
    @Archived
    @StorableProperty
    private String embeddedCharId = null;
    @StorableProperty
    private IEntityModelTreeNode entityModelTreeNode;
    @ArtifactReference
    private ILogicalDataSource refEntity;
    @StorableProperty
    private String characteristicName;
    @StorableProperty
    private int arraySize;
    @StorableProperty
    private List<IViewLDSCharacteristic> characteristicList = new ArrayList<>();
    @StorableProperty
    private List<IViewLDSEntity> entityList = new ArrayList<>();
    private UUIDQualifier embeddedCharQualifierId;

    @StorableProperty
    private DisplayType displayType;

    /**
     * Default constructor.
     */
    public ViewLDSEntity() {
        super();
    }

    /**
     * Copy constructor.
     *
     * @param that An existing ViewLDSEntity from which state will be copied.
     */
    public ViewLDSEntity(ViewLDSEntity that) {
        // Scalars and references are copied as they are, so the tree node and the referenced
        // source are shared with the original.
        entityId = that.entityId;
        embeddedCharId = that.embeddedCharId;
        entityModelTreeNode = that.entityModelTreeNode;
        refEntity = that.refEntity;
        characteristicName = that.characteristicName;
        arraySize = that.arraySize;
        embeddedCharQualifierId = that.embeddedCharQualifierId;
        displayType = that.displayType;

        /*
         * Deep copy list members to new objects.
         * These will be modifiable independently so we must fully isolate them.
         * ToDo: maybe a generic clone method is useful here.
         */

        List<IViewLDSCharacteristic> clonedCharList = new ArrayList<>(that.characteristicList.size());
        for (IViewLDSCharacteristic viewLDSChar : that.characteristicList) {
            // Each characteristic is cloned and pointed at this copy, so the two trees share no
            // children.
            IViewLDSCharacteristic clonedChar = (IViewLDSCharacteristic) viewLDSChar.clone();
            clonedChar.setParentEntity(this);
            clonedCharList.add(clonedChar);
        }
        setCharacteristicList(clonedCharList);

        List<IViewLDSEntity> clonedEntityList = new ArrayList<>(that.entityList.size());
        for (IViewLDSEntity viewLDS : that.entityList) {
            // Nested entities are cloned through clone(), which itself deep-copies their subtrees.
            IViewLDSEntity clonedEntity = (IViewLDSEntity) viewLDS.clone();
            clonedEntity.setParentEntity(this);
            clonedEntityList.add(clonedEntity);
        }
        setEntityList(clonedEntityList);
    }

    @Override
    public String getEntityId() {
        // A referenced logical data source takes precedence over the stored entityId.
        if (refEntity != null) {
            return refEntity.getObjectID();
        } else {
            return entityId;
        }
    }

    @Override
    public void setRefEntity(ILogicalDataSource refEntity) {
        this.refEntity = refEntity;
    }

    @Override
    public ILogicalDataSource getRefEntityLds() {
        return refEntity;
    }

    @Override
    public IEntityModelTreeNode getEntityModelTreeNode() {
        return entityModelTreeNode;
    }

    @Override
    public void setEntityModelTreeNode(IEntityModelTreeNode entityModelTreeNode) {
        this.entityModelTreeNode = entityModelTreeNode;
    }

    @Override
    public QualifierPath<UUIDQualifier> getNodeQualifierId() {
        if (refEntity != null) {
            // With a referenced source, the node id is derived from that source's object id,
            // converted from GUID form into a UUID qualifier.
            return (new QualifierPath<UUIDQualifier>(QualifierFactory.createUUIDQualifier(UUIDUtils.fromGUID(refEntity.getObjectID()))));
        } else {
            return super.getNodeQualifierId();
        }
    }

    @Override
    public String getCharacteristicName() {
        return characteristicName;
    }

    @Override
    public void setCharacteristicName(String charName) {
        this.characteristicName = charName;
    }

    @Override
    public int getArraySize() {
        return arraySize;
    }

    @Override
    public void setArraySize(int arraySize) {
        this.arraySize = arraySize;
    }

    @Override
    public List<IViewLDSCharacteristic> getCharacteristicList() {
        // Returns the live list; changes made through it affect this entity.
        return characteristicList;
    }

    @Override
    public void setCharacteristicList(List<IViewLDSCharacteristic> characteristicList) {
        this.characteristicList = characteristicList;
    }

    @Override
    public List<IViewLDSEntity> getEntityList() {
        return entityList;
    }

    @Override
    public void setEntityList(List<IViewLDSEntity> entityList) {
        this.entityList = entityList;
    }

    @Override
    public void addCharacteristic(IViewLDSCharacteristic characteristic) {
        // The parent link is set before the characteristic joins the list.
        characteristic.setParentEntity(this);
        characteristicList.add(characteristic);
    }

    @Override
    public void removeCharacteristic(IViewLDSCharacteristic characteristic) {
        // The removed characteristic keeps its parent link.
        characteristicList.remove(characteristic);
    }

    @Override
    public void removeCharacteristic(Collection<IViewLDSCharacteristic> characteristics) {
        characteristicList.removeAll(characteristics);
    }

    @Override
    public void addEntity(IViewLDSEntity entity) {
        entity.setParentEntity(this);
        entityList.add(entity);
    }

    @Override
    public void removeEntity(IViewLDSEntity entity) {
        entityList.remove(entity);
    }

    @Override
    public void removeEntity(Collection<IViewLDSEntity> entities) {
        entityList.removeAll(entities);
    }

    @Override
    public boolean isEmbedded() {
        // Only a root entity, which has no parent, counts as not embedded.
        return (getParentEntity() != null);
    }

    @Override
    @Deprecated
    public Object clone() {
        try {
            // super.clone is shallow, so the copy shares both lists with this entity until they
            // are replaced below.
            IViewLDSEntity cloned = (IViewLDSEntity) super.clone();

            /*
             * Deep copy list members to new objects.
             * These will be modifiable independently so we must fully isolate them.
             * ToDo: maybe a generic clone method is useful here.
             */
            List<IViewLDSCharacteristic> clonedCharList = new ArrayList<>(characteristicList.size());
            for (IViewLDSCharacteristic viewLDSChar : characteristicList) {
                IViewLDSCharacteristic clonedChar = (IViewLDSCharacteristic) viewLDSChar.clone();
                // Cloned children are pointed at the copy, not at this entity.
                clonedChar.setParentEntity(cloned);
                clonedCharList.add(clonedChar);
            }
            cloned.setCharacteristicList(clonedCharList);

            List<IViewLDSEntity> clonedEntityList = new ArrayList<>(entityList.size());
            for (IViewLDSEntity viewLDS : entityList) {
                IViewLDSEntity clonedEntity = (IViewLDSEntity) viewLDS.clone();
                clonedEntity.setParentEntity(cloned);
                clonedEntityList.add(clonedEntity);
            }
            cloned.setEntityList(clonedEntityList);

            return cloned;
        } catch (CloneNotSupportedException ex) {
            // This should never happen - we work with a concrete class which should be clonable.
            throw new AssertionError(ex);
        }
    }

    @Override
    public void listHierarchy(PrintStream out) {
        listHierarchy(out, "");
    }

    private void listHierarchy(PrintStream out, String indentation) {
        // Each level adds ">> " to the indent. The root prints at "", its characteristics and
        // child entities at ">> ", and the characteristics of a child at ">> >> ".
        out.println(String.format("%s%s", indentation, this.toString()));
        for (IViewLDSCharacteristic characteristic : getCharacteristicList()) {
            out.println(String.format("%s>> %s", indentation, characteristic.toString()));
        }
        for (IViewLDSEntity entity : getEntityList()) {
            ((ViewLDSEntity) entity).listHierarchy(out, indentation + ">> ");
        }
        // Output is flushed after each entity level.
        out.flush();
    }

    @Override
    public String toString() {
        return String.format("%s, CharName:[%s], ArraySize:[%d]",
                super.toString(), getCharacteristicName(), getArraySize());
    }

    @Override
    public void setEmbeddedCharQualifierId(UUIDQualifier embeddedCharId) {
        this.embeddedCharQualifierId = embeddedCharId;

    }

    @Override
    protected void handleCommonBackwardCompatibilityTo120(EdaVersion savedVersion) {
        // Characteristics and nested entities are migrated before this entity's own id, and only
        // when they are the concrete types of this package.
        for (IViewLDSCharacteristic viewLdsChar : getCharacteristicList()) {
            if (viewLdsChar instanceof ViewLDSCharacteristic) {
                viewLdsChar.update(savedVersion, ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0);
            }
        }
        for (IViewLDSEntity viewLdsEntity : getEntityList()) {
            if (viewLdsEntity instanceof ViewLDSEntity) {
                viewLdsEntity.update(savedVersion, ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0);
            }
        }

        // Migrate old String id to a UUID qualifier
        if (embeddedCharId != null) {
            // The old field is cleared after conversion so that the migration runs only once.
            embeddedCharQualifierId = QualifierFactory.createUUIDQualifier(UUIDUtils.fromGUID(embeddedCharId));
            embeddedCharId = null;
        }
        super.handleCommonBackwardCompatibilityTo120(savedVersion);
    }

    @Override
    public UUIDQualifier getEmbeddedCharQualifierId() {
        return embeddedCharQualifierId;
    }

    @Override
    public boolean isDefaultCharacteristicName() {
        // Tests for the placeholder name, not for an empty or null name.
        return "<<Characteristic Name>>".equals(characteristicName);
    }

    @Override
    public DisplayType getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(DisplayType type) {
        this.displayType = type;
    }

    static void synchronize(IViewLDSEntity newViewLDSEntity, Map<String, EntityInfo> flatStructureMap) {
        // Only a matched entity is updated and its children visited. An entity missing from the
        // map is skipped together with its whole subtree.
        String key = getKeyForFlatViewLDSEntityStructure(newViewLDSEntity);
        if (flatStructureMap.containsKey(key)) {
            updateLdsWithExistingInfo(newViewLDSEntity, flatStructureMap.get(key), flatStructureMap);
            newViewLDSEntity.getEntityList().forEach(e -> synchronize(e, flatStructureMap));
        }
    }

    static void synchronizeEntityCompositionEntity(IViewLDSEntity currentViewLDSEntity,
                                                   Map<String, EntityInfo> originalStructureMap) {
        // The deletion check runs first, and the subtree of a removed entity is not visited.
        if (shouldBeDeleted(currentViewLDSEntity)) {
            // shouldBeDeleted ensures the parent is non-null here.
            currentViewLDSEntity.getParentEntity().removeEntity(currentViewLDSEntity);
            return;
        }
        String key = getKeyForFlatViewLDSEntityStructure(currentViewLDSEntity);
        if (originalStructureMap.containsKey(key)) {
            EntityInfo existingInfo = originalStructureMap.get(key);
            updateLdsWithExistingInfo(currentViewLDSEntity, existingInfo, originalStructureMap);
        } else {
            // mark as new
            currentViewLDSEntity.setCheckedFlag(false);
        }
        // The children are copied because the recursive calls may remove entries from this
        // entity's list.
        List<IViewLDSEntity> children = new LinkedList<>(currentViewLDSEntity.getEntityList());
        children.forEach(e -> synchronizeEntityCompositionEntity(e, originalStructureMap));

    }

    private static boolean shouldBeDeleted(IViewLDSEntity currentViewLDSEntity) {
        // An entity is deleted only if it is a context or relationship entity, has a parent, has a
        // tree node and that tree node is unselected. Roots are never deleted.
        boolean isContextOrRelationshipLds = currentViewLDSEntity.getDisplayType() == DisplayType.CONTEXT_LDS || currentViewLDSEntity.getDisplayType() == DisplayType.RELATIONSHIP_LDS;
        boolean isNotSelected = currentViewLDSEntity.getParentEntity() != null && currentViewLDSEntity.getEntityModelTreeNode() != null && !currentViewLDSEntity.getEntityModelTreeNode().isSelected();
        return isNotSelected && isContextOrRelationshipLds;
    }

    private static void updateLdsWithExistingInfo(IViewLDSEntity currentViewLDSEntity,
                                                  EntityInfo existingInfo,
                                                  Map<String, EntityInfo> originalStructureMap) {
        // The entity is marked as matched, while entities that are not matched are marked as new.
        currentViewLDSEntity.setCheckedFlag(true);

        // always overwrite names for now
        currentViewLDSEntity.setCharacteristicName(existingInfo.charName);

        // always overwrite embedded characteristics for now
        currentViewLDSEntity.setEmbeddedCharQualifierId(existingInfo.embeddedCharId);

        // The stored size is adopted only under the rule in isValidArraySize; otherwise the
        // current size stays.
        if (isValidArraySize(currentViewLDSEntity, existingInfo)) {
            currentViewLDSEntity.setArraySize(existingInfo.arraySize);
        }
        // Characteristic keys are stored with null values, so containsKey decides a
        // characteristic's flag; get would not.
        currentViewLDSEntity.getCharacteristicList()
                .forEach(c -> c.setCheckedFlag(originalStructureMap.containsKey(getKeyForFlatViewLDSEntityStructure(c))));
    }

    private static boolean isValidArraySize(IViewLDSEntity currentViewLDSEntity, EntityInfo existingInfo) {
        // Current 3 with stored -1 adopts -1, current 3 with stored 5 adopts 5, current 3 with
        // stored 0 keeps 3, and a current size of 0 is always kept.
        return currentViewLDSEntity.getArraySize() > 0 && (existingInfo.arraySize > 0 || DYNAMIC_ARRAY_VALUE == existingInfo.arraySize);
    }

    static void flattenViewLDSEntityStructure(IViewLDSEntity oldEntity, Map<String, EntityInfo> flatViewLDSMap) {
        // An entity whose key is already present overwrites the earlier entry.
        flatViewLDSMap.put(getKeyForFlatViewLDSEntityStructure(oldEntity),
                new EntityInfo(oldEntity.getArraySize(),
                        oldEntity.getCharacteristicName(),
                        oldEntity.getEmbeddedCharQualifierId(),
                        oldEntity.getDisplayType()));
        // Characteristics are added to the map with null values, which only records that their
        // keys exist.
        oldEntity.getCharacteristicList()
                .forEach(c -> {
                    // put null here because characteristics don't have extra info linked to them
                    EntityInfo info = flatViewLDSMap.put(getKeyForFlatViewLDSEntityStructure(c), null);
                });
        // Nested entities are flattened depth-first into the same map.
        oldEntity.getEntityList().forEach(e -> flattenViewLDSEntityStructure(e, flatViewLDSMap));
    }

    private static String getKeyForFlatViewLDSEntityStructure(IViewLDSEntity entity) {
        String key = entity.getFullNodeId();

        // Without a tree node the key is just the full node id; with one, the tree entity and the
        // display type are appended.
        return entity.getEntityModelTreeNode() == null ? key : generateKey(key, entity);
    }

    private static String getKeyForFlatViewLDSEntityStructure(IViewLDSCharacteristic characteristic) {
        // The characteristic must have a parent entity, because the key is built from that
        // parent's tree node.
        IViewLDSEntity entity = characteristic.getParentEntity();
        String key = characteristic.getFullNodeId();
        // For creating the key for characteristics use the entity's entityModelTreeNode field
        return entity.getEntityModelTreeNode() == null ? key : generateKey(key, entity);
    }

    private static String generateKey(String componentFullNodeId, IViewLDSEntity entity) {
        // For example, full node id X, tree entity object id E and display type CONTEXT_LDS give
        // the key "X-E.CONTEXT_LDS".
        return String.format("%s-%s.%s",
                componentFullNodeId, entity.getEntityModelTreeNode().getRefEntity().getObjectID(), entity.getDisplayType());
    }

    /**
     * Holds the metadata captured for one entity during flattening, looked up by key during
     * synchronization.
     */
    static class EntityInfo {
        private int arraySize;
        private String charName;
        private UUIDQualifier embeddedCharId;
        private DisplayType displayType;

        EntityInfo(int arraySize, String charName, UUIDQualifier embeddedCharId, DisplayType displayType) {
            this.arraySize = arraySize;
            this.charName = charName;
            this.embeddedCharId = embeddedCharId;
            this.displayType = displayType;
        }
    }

    @Override
    public void synchronize(IViewLDSEntity sourceEntity) {
        // A new map is built on every call, so no state carries over between synchronizations.
        Map<String, EntityInfo> flatStructureMap = new HashMap<>();
        flattenViewLDSEntityStructure(sourceEntity, flatStructureMap);
        // Whether the source has a tree node decides the path: without one, a plain
        // match-and-copy; with one, the composition path that can also delete entities.
        if (sourceEntity.getEntityModelTreeNode() == null) {
            synchronize(this, flatStructureMap);
        } else {
            synchronizeEntityCompositionEntity(this, flatStructureMap);
        }
    }
}
