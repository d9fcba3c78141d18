package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.LDSType;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSource;

import java.util.List;

@Deprecated
public final class ViewLDSUtil {

	private ViewLDSUtil() {
	}

    /**
     * @param ldsCharacteristic An ILDSCharacteristic to find reference for if it is a data view characteristic
     * @return The reference ILDS Characteristic if the specified ldsCharacteristic is a data view characteristic, otherwise the specified ldsCharacteristic.
     */
    public static ILDSCharacteristic getRefCharIfViewLDS(ILDSCharacteristic ldsCharacteristic) {
        // The cast below holds only because the parent is a DATA_VIEW. Characteristics of any
        // other LDS type come back unchanged.
        if (ldsCharacteristic.getParentLDS().getLDSType() == LDSType.DATA_VIEW) {
            IViewLogicalDataSource viewLogicalDataSource = (IViewLogicalDataSource)ldsCharacteristic.getParentLDS();
            return viewLogicalDataSource.getReferenceLDSChar(ldsCharacteristic);
        }
        return ldsCharacteristic;
    }
    
    /**
     * Util method to check if the references of the 2 specified characteristics are the same.
     * 
     * This is particularly used for data view LDSs.<br>
     * Explanation:<br>
     * In data view, referencing the name quantumdata/locationdetails/city is the same as referencing mappingtable/addresstable/city, since the quantumdata references the city in mappingtable/addresstable/city
     * 
     * @param ldsChar1 Characteristic to compare
     * @param ldsChar2 Characteristic to compare
     * @return boolean - TRUE if the references of the specified characteristics are the same, otherwise FALSE
     */
    public static boolean isSameReference(ILDSCharacteristic ldsChar1, ILDSCharacteristic ldsChar2) {
        // Both sides are resolved before equals, so a view characteristic equals its referenced
        // characteristic.
        return getRefCharIfViewLDS(ldsChar1).equals(getRefCharIfViewLDS(ldsChar2));
    }
    
    /**
     * To find an entity on which the specified characteristic or its mapped characteristic belongs.
     * 
     * @param viewLDSEntity The entity to search in, including its sub-entities.
     * @param ldsChar The characteristic to look for
     * @return The entity if found otherwise returns null.
     */
    public static IViewLDSEntity findEntity(IViewLDSEntity viewLDSEntity, ILDSCharacteristic ldsChar) {
        
        List<IViewLDSCharacteristic> viewLDSCharList = viewLDSEntity.getCharacteristicList();
        for (IViewLDSCharacteristic viewLdsChar : viewLDSCharList) {
            // The match is by qualifier-id prefix, not equality, so a characteristic whose id
            // extends a view characteristic's id belongs to this entity. The first such view
            // characteristic ends the search.
            if (ldsChar.getQualifierId().startsWith(viewLdsChar.getQualifierId())) {
                return viewLDSEntity;
            }
        }
        
        IViewLDSEntity entityFound = null;
        List<IViewLDSEntity> viewLDSEntityList = viewLDSEntity.getEntityList();
        // The search is depth-first. An entity's own characteristics are checked before its
        // sub-entities, and sub-entities in list order, so the shallowest, earliest match wins.
        // Empty lists at every level give null.
        for (IViewLDSEntity entity : viewLDSEntityList) {
            entityFound = findEntity(entity, ldsChar);
            if (entityFound != null) {
                return entityFound;
            }
        }
        
        return null;
    }
}
