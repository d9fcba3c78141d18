package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

/**				
 * The Entity interface for View LDS.
 */
@ProviderType
public interface IViewLDSEntity extends IViewLDSNode {

    /**
     * Placeholder characteristic name; isDefaultCharacteristicName tells whether the entity still
     * carries it.
     */
    public static final String DEFAULT_CHAR_NAME = "<<Characteristic Name>>";
    /**
     * In the getArraySize encoding, 2 is the N:1 form. Not the same as
     * ViewLDSConstant.Code.DEFAULT_ARRAY_SIZE, which is a message code string.
     */
    public static final int DEFAULT_ARRAY_SIZE = 2;
    /**
     * In the same encoding, -1 is the N:M form.
     */
    public static final int DEFAULT_ARRAY_SIZE_EC = -1;

	/**
	 * Redeclared so clone can be called through the interface; deprecated, as on
	 * IViewLDSCharacteristic.
	 */
	@Deprecated
    Object clone();

    public void listHierarchy(PrintStream out);

    /**
     * Gets the list of characteristics.  If there are no characteristics, an empty ArrayList is returned.
     * @return List&lt;IViewLDSCharacteristic&gt; - list of characteristics.
     */
    public List<IViewLDSCharacteristic> getCharacteristicList();

    /**
     * Sets the list of characteristics (if present).
     * @param charList List&lt;IViewLDSCharacteristic&gt;
     */
    public void setCharacteristicList(List<IViewLDSCharacteristic> charList);

    /**
     * Gets the array size of the current entity.
     * @return integer - array size where 2 = N.1, 3 = N:M.1, -1 = N.M
     */
    public int getArraySize();

    /**
     * Sets the array size of the current entity.
     * @param arraySize integer - array size where 2 = N:1, 3 = N:M:1, -1 = N:M
     */
    public void setArraySize(int arraySize);

    /**
     * Gets the entity ID for this entity.  This will be pulled from the related Entity in the EntityComposition.
     * @return String - entity ID.
     */
    public String getEntityId();
    
    /**
     * Unlike IEntityModelTreeNode.setRefEntity, which takes an IEntityModel, this takes an
     * ILogicalDataSource.
     */
    void setRefEntity(ILogicalDataSource refEntity);

    /**
     * setEntityModelTreeNode accepts null or an empty node to unset, so callers must handle an
     * entity with no tree node.
     */
    public IEntityModelTreeNode getEntityModelTreeNode();

    /**
     * Sets the EntityModelTreeNode (if exists).  To unset, pass a null or empty IEntityModelTreeNode object.  This will automatically manage selection/deselection setting on the NodeTreeList.
     * @param entityModelTreeNode
     */
    public void setEntityModelTreeNode(IEntityModelTreeNode entityModelTreeNode);

    /**
     * Get the LDS based on the Ref Entity in the EntityModel Node.  If entity is embedded, gets the main entity in the entity composition.
     *
     * @return LDS
     */
    public ILogicalDataSource getRefEntityLds();
    
    /**
     * Gets the list of entities.  If there are no entities, an empty ArrayList is returned.
     * @return List&lt;IViewLDSEntity&gt;
     */
    public List<IViewLDSEntity> getEntityList();

    /**
     * Sets the list of entities (if present).
     * @param entList List&lt;IViewLDSEntity&gt;
     */
    public void setEntityList(List<IViewLDSEntity> entList);

    /**
     * Gets the characteristic name.
     * @return String - the characteristic name, or a blank if not applicable (for 1:1 relationships).
     */
    public String getCharacteristicName();

    /**
     * Sets the characteristic name.  For embedded entities, the characteristic name is the name of the embedded characteristic.
     * @param charName
     */
    public void setCharacteristicName(String charName);

    /**
     * Convenience Method
     * Returns a true if there is a ref entity that has related entities.
     * @return boolean - indicates if the current entity is embedded.
     */
    public boolean isEmbedded();

    /**
     * Convenience Method
     * Adds a characteristic to the existing collection of characteristics of this Entity.
     * @param viewLdsChar - the characteristic to add
     */
    public void addCharacteristic(IViewLDSCharacteristic viewLdsChar);

    /**
     * Convenience Method
     * Removes the ViewLDS Characteristic if exists.
     *
     * @param viewLdsChar - the IViewLDSCharacteristic to remove (requires exact match)
     */
    public void removeCharacteristic(IViewLDSCharacteristic viewLdsChar);

    /**
     * Convenience Method
     * Removes a collection of viewLds characteristic.
     *
     * @param viewLdsCharColl - collection of viewLdsCharacteristic
     */
    public void removeCharacteristic(Collection<IViewLDSCharacteristic> viewLdsCharColl);

    /**
     * Convenience Method
     * Adds the entity to the entity list of the current entity.
     * @param viewLdsEntity IViewLDSEntity object
     */
    public void addEntity(IViewLDSEntity viewLdsEntity);

    /**
     * Convenience Method
     * Removes the ViewLDS Entity if exists.
     *
     * @param viewLdsEntity - the IViewLDSEntity to remove (requires exact match)
     */
    public void removeEntity(IViewLDSEntity viewLdsEntity);

    /**
     * Convenience Method
     * Removes a collection of viewLds entities.
     *
     * @param viewLdsEntityColl - collection of viewLdsEntity
     */
    public void removeEntity(Collection<IViewLDSEntity> viewLdsEntityColl);

    /**
     * Convenience Method
     * Returns an EmbeddedQualifierID of a Characteristic if this ViewLDSEntity is embedded.
     *
     * @return embeddedQualifierId, null if this Entity is not embedded.
     */
    public UUIDQualifier getEmbeddedCharQualifierId();

    /**
     * Convenience Method
     * Set's an embeddedQualifierID if this ViewLDSEntity is embedded.
     *
     * @param embeddedCharQualifierId
     */
    public void setEmbeddedCharQualifierId(UUIDQualifier embeddedCharQualifierId);

    /**
     * Convenience Method
     * Returns a true if characteristic name is the default one.
     *
     * @return boolean
     */
    public boolean isDefaultCharacteristicName();

    /**
     * Gets the entity display type.
     * @return DisplayType - either CONTEXT_LDS, RELATIONSHIP_LDS or NORMAL_LDS
     */
    public DisplayType getDisplayType();

    /**
     * Sets the display type for the entity.
     * @param displayType DisplayType - either CONTEXT_LDS, RELATIONSHIP_LDS or NORMAL_LDS
     */
    public void setDisplayType(DisplayType displayType);

    /**
     * Synchronize an IViewLDSEntity with another.
     * @param sourceEntity - value to passed into current IViewLDSEntity
     */
    public void synchronize(IViewLDSEntity sourceEntity);

    /**
     * Closed set used by getDisplayType and setDisplayType; adding a value affects every switch
     * over DisplayType.
     */
    public static enum DisplayType {
        CONTEXT_LDS, RELATIONSHIP_LDS, NORMAL_LDS
    }
}
