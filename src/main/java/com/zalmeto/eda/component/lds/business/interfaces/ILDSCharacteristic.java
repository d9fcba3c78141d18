package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;
import java.util.List;

/**
 * Represents characteristics as displayed in logical view and decision browser.
 * Note an instance of logical data model characteristic can appear many times in a logical data source
 * (for repeated characteristics).
 */
@ConsumerType
public interface ILDSCharacteristic extends Serializable {

    /** Start of an array notation, e.g. '[' */
    public String ARRAY_START_NOTATION = "[";

    /** End of an array notation, e.g. ']' */
    public String ARRAY_END_NOTATION = "]";
    
    /**
     * @return logical data model characteristic that this wraps.
     */
    ICharacteristic getLDMCharacteristic();

    /**
     * @return qualifier name, for navigating LDS API
     */
    QualifierPath<NameQualifier> getFullQualifierName();

    /**
     * @return qualifier id, required to look up the characteristic using
     * {@link ILogicalDataSource#findLDSCharacteristic(QualifierPath)}.
     */
    QualifierPath<UUIDQualifier> getQualifierId();
    
    /**
     * @return if this is an array element then returns an integer element index, else -1
     */
    public int getArrayElement();

    /**
     * @return if this is a container characteristic to which this
     * child belongs else null if it is a root array. E.g. if Owner.Client[3] 'Client[3]' is the parent
     * of 'Client[3].First_Name'.
     */
    public ILDSCharacteristic getParent();

    /**
     * @return children characteristics of this array container.
     * If call on primitive characteristic (that has no children) then returns an empty list.
     */
    public List<ILDSCharacteristic> getChildren();
    
    /**
     * @param rcsvAllLevels empty hierarchy will also include containers wiht no child primitive children
     * @return The children characteristics of this part of the hierarchy
     */
    public List<ILDSCharacteristic> getChildren(boolean rcsvAllLevels);
    
    /**
     * @return lds that this characteristic belongs to
     */
    public ILogicalDataSource getParentLDS();
    
    /**
     * Container arrays are pojo's/beans that are arrays e.g. com.zalmeto.eda.component.Client[*].Address or a scalar.
     */
    public boolean isContainerArray();
    
    /**
     * Container arrays are pojo's/beans that are arrays e.g. com.zalmeto.eda.component.Client[*].Address or a scalar.
     * @param isContainer flag representing if a characteristic is container array or not
     */
    public void setContainerArray(Boolean isContainer);
}
