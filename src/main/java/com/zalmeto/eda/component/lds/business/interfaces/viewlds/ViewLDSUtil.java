package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.LDSType;

import java.util.List;

/**
 * Utility class for View LDS characteristic reference and entity lookup operations.
 */
@ProviderType
public final class ViewLDSUtil {
    /**
     * Static helpers only; cannot be instantiated.
     */
    private ViewLDSUtil() {
    }

   
    /**
     * Returns a reference characteristic if the given ldsCharacteristic belongs to a data view LDS. 
     *
     * @param ldsCharacteristic
     * @return reference characteristic if ldsCharacteristic belongs to a data view LDS, and returns the given ldsCharacteristic otherwise.
     */
    public static ILDSCharacteristic getRefCharIfViewLDS(ILDSCharacteristic ldsCharacteristic) {
    	// A null characteristic or parent LDS throws NullPointerException. The cast relies on
    	// every DATA_VIEW LDS implementing IViewLogicalDataSource; any other implementation throws
    	// ClassCastException here.
    	if (ldsCharacteristic.getParentLDS().getLDSType() == LDSType.DATA_VIEW) {
    		IViewLogicalDataSource viewLogicalDataSource = (IViewLogicalDataSource)ldsCharacteristic.getParentLDS();
    		return viewLogicalDataSource.getReferenceLDSChar(ldsCharacteristic);
    	}
    	// A characteristic of any other LDS type is its own reference.
    	return ldsCharacteristic;
    }
    
    
    /**
     * Returns true if both ldsCharacteristics have the same reference characteristic.
     *
     * @param ldsChar1
     * @param ldsChar2
     * @return true if both ldsCharacteristics have the same reference characteristic.
     */
    public static boolean isSameReference(ILDSCharacteristic ldsChar1, ILDSCharacteristic ldsChar2) {
    	
    	// Compared with equals on the resolved reference of ldsChar1, so if that resolves to null
    	// this throws NullPointerException.
    	return getRefCharIfViewLDS(ldsChar1).equals(getRefCharIfViewLDS(ldsChar2));
    }

    
    /**
     * Given an ldsCharacteristic, finds the entity within the given view LDS entity tree that contains the ldsCharacteristic.
     * 
     * @param viewLDSEntity The view LDS entity to search, including its nested entities.
     * @param ldsChar The ldsCharacteristic to perform the look up.
     * @return The entity that contains the given ldsCharacteristic as an element, or null if none is found. 
     * 
     * For example, consider the following data view LDS named 'Testing'.
     * <pre>
     * Name
     * ---[E1]---- (0:*) - One
     *  |-- ID    - (0:0) - One
     *  |-- Name  - (0:0) - One
     *  |-- ECI   - (0:1) - One
     *  
     * Address
     * ---[E2]---- (0:*) - One
     *  |-- ID    - (0:0) - One
     *  |-- Name  - (0:0) - One
     *  
     * ECI
     * ---[E3]---- (0:*) - One
     *  |-- ID    - (0:0) - One
     *  |-- Name  - (0:0) - One
     *  |-- Name  - (0:0) - One
     * </pre>
     * Suppose E2/ID is given as 'ldsChar' parameter, the entity E2 will be returned.
     * E2/ID is in E2.
     */
    public static IViewLDSEntity findEntity(IViewLDSEntity viewLDSEntity, ILDSCharacteristic ldsChar) {
    	// Depth-first, and the first match wins: this entity's own characteristics are checked
    	// before any nested entity, so a match at two levels resolves to the outer one.
    	List<IViewLDSCharacteristic> viewLDSCharList = viewLDSEntity.getCharacteristicList();
    	for (IViewLDSCharacteristic viewLdsChar:viewLDSCharList) {
    		// Matched with QualifierPath.startsWith against each view characteristic's id, not by
    		// equality.
    		if (ldsChar.getQualifierId().startsWith(viewLdsChar.getQualifierId())) {
    			return viewLDSEntity;
    		}
    	}
    	// Both lists are documented to be empty rather than null when there is nothing, so the
    	// loops need no null check.
    	List<IViewLDSEntity> viewLDSEntityList = viewLDSEntity.getEntityList();
    	for (IViewLDSEntity entity:viewLDSEntityList) {
    		IViewLDSEntity entityFound = findEntity(entity, ldsChar);
    		if (entityFound != null) {
    			return entityFound;
    		}
    	}
    	// Null when neither this entity nor any nested one matches.
    	return null;
    }
    
}
