package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * IMappingInfoRef interface represents any type of mappings (LDS, ENTITYMODEL, CHARACTERISTIC). It contains the minimum
 * information required to handle a mapping.
 * 
 */
@ProviderType
public interface IMappingInfoRef extends Serializable
{
	/**
	 * Get source LDS.<br>
	 * Can be empty or null if characteristic mapping
	 */
	public String getSourceLds();
	
	/**
	 * Used by characteristic mappings, for which getSourceLds may be empty or null.
	 */
	public QualifierPath<UUIDQualifier> getSourceCharacteristicPath();
	
	/**
	 * Get target LDS.<br>
	 * Can be empty or null if characteristic mapping
	 * 
	 */
	public String getTargetLds();
	
	/**
	 * Target side of a characteristic mapping. For an LDS mapping the target is given by
	 * getTargetLds.
	 */
	public QualifierPath<UUIDQualifier> getTargetCharacteristicPath();
	
	/**
	 * A mapping with "asNew" true means that all characteristics from target LDS and its parents not matching
	 * characteristics of source LDS will be considered as "new" when remapping the data specifications depending on the
	 * source LDS impacted by the mapping
	 * 
	 * @return <i>true</i> if asNew and <i>false</i> otherwise
	 */
	public boolean isAsNew();
	
	public boolean isIgnoreReplacement();
	
	/**
	 * Only suppresses missing javadoc warnings on the enum constants.
	 */
	@SuppressWarnings("javadoc")
	public enum MappingType
	{
		/**
		 * LDS and ENTITYMODEL mappings can have children. CHARACTERISTIC, CHARACTERISTIC_ADD and
		 * ENTITYMODEL can be children. For CHARACTERISTIC_ADD, the short description leaves out
		 * the tilde.
		 */
		CHARACTERISTIC, CHARACTERISTIC_ADD, LDS, ENTITYMODEL;
	}
	
	/**
	 * Dataview mapping contained in this mapping. The map is never null. <br>
	 * Keys are source dataview ref whereas values are target dataview ref.<br>
	 * target dataview will be null when dataview is removed
	 * 
	 * @return the map containing the dataview mapping
	 */
	public Map<IDataViewInfoRef, IDataViewInfoRef> getSrcToDstDataviewMappings();

	/**
	 * Get children mapping of this one (direct children): either entity mapping or characteristic mapping for lds
	 * mapping. Children could be CHARACTERISTIC, CHARACTERISTIC_ADD or ENTITYMODEL whereas the parent mapping is
	 * ENTITYMODEL or LDS
	 * 
	 * @return the map containing the children mapping
	 */
	public Collection<IMappingInfoRef> getChildrenMappings();

	/**
	 * @return <i>true</i> if it is a LDS mapping and <i>false</i> otherwise
	 */
	public boolean isLdsMapping();

	/**
	 * @return <i>true</i> if it is an entity model mapping and <i>false</i> otherwise
	 */
	public boolean isEntityModelMapping();

	/**
	 * @return <i>true</i> if it is a characteristic mapping and <i>false</i> otherwise
	 */
	public boolean isCharacteristicMapping();

	/**
	 * Numeric id of the mapping. It can be changed through setID, so do not use it as a hash key
	 * while it may still change.
	 */
	public int getID();

	/**
	 * Overwrites the id after construction, with no check for duplicates among mappings.
	 */
	public void setID(int ID);

	/**
	 * The full description includes element paths, for example Track/Patient. getShortDescription
	 * shows only Patient.
	 */
	public String getDescription();

	/**
	 * Retrieve the short description of a mapping. The mapping is displayed in a string as follow: [shortDescription] It
	 * is like the normal description except that:<br>
	 * <li> the path information of elements are omitted (i.e: Entity: patient instead of Entity: Track/Patient)
	 * <li>If the characteristic is added, then the tilde symbol is omitted.
	 * 
	 * @return short description of the mapping element.
	 */
	public String getShortDescription();

	/**
	 * Get source entity model.
	 * 
	 * @return Empty string as it is not an entity model mapping
	 */
	public String getSourceEntityModel();

	/**
	 * Get target entity model.
	 * 
	 * @return Empty string as it is not an entity model mapping
	 */
	public String getTargetEntityModel();

	/**
	 * 
	 * @return the type of the mapping
	 */
	public MappingType getType();

}
