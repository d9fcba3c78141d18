package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for LDS characteristics. It holds the wrapped LDM characteristic, its parent, its LDS and
 * the array index. Children are built lazily from the LDM data type.
 */
@ConsumerType
public abstract class AbstractLDSCharacteristic implements ILDSCharacteristic {
    
    private static final long serialVersionUID = 7886437737940365627L;

    /** 
     * Logical data model characteristic that this wraps. Note doesn't have to concrete characteristic, i.e.
     * may be a container characteristic. 
     */
    protected ICharacteristic ldmChar;
    
    /**-1 = not an array element. 1..N = array index */
    protected int element = -1;
    
    protected ILDSCharacteristic parentLDSChar;
    
    /**Lazy loaded when clients call {@link #getChildren()}*/
    protected List<ILDSCharacteristic> children;
    
    protected ILogicalDataSource parentLDS;

    /**{@inheritDoc} */
    @Override
    public ICharacteristic getLDMCharacteristic() {
        return ldmChar;
    }

    /**{@inheritDoc} */
    @Override
    public int getArrayElement() {
        return element;
    }

    /**{@inheritDoc} */
    @Override
    public ILDSCharacteristic getParent() {
        return parentLDSChar;
    }

    /**{@inheritDoc} */
    @Override
    @Viewable(name="lds")
    public ILogicalDataSource getParentLDS() {
        return parentLDS;
    }
    
    /** {@inheritDoc} */
    @Override
    public List<ILDSCharacteristic> getChildren() {
        // The children list is built once and then reused, so a later change to the LDM is not
        // reflected. A primitive characteristic, or one whose data type is not an
        // ILogicalDataModel, keeps an empty list.
        if (children == null) {
            children = new ArrayList<ILDSCharacteristic>();
            if (!ldmChar.isPrimitiveType()) {
                IDataType iDataType = ldmChar.getDataType();
                if (iDataType instanceof ILogicalDataModel) {
                    ILogicalDataModel subLdm = (ILogicalDataModel)iDataType;
                    loadLdmCharcChildren(subLdm);
                }
            }
        }
        return children;
    }

    private void loadLdmCharcChildren(ILogicalDataModel subLdm) {
        int arraySize = ldmChar.getArraySize();

        // isContainerArray() is false by default, so only subclasses that override it reach the
        // array branch.
        if (!isContainerArray()) {
            List<ICharacteristic> characteristics = subLdm.getCharacteristics();
            for (ICharacteristic subLdmCharacteristic : characteristics) {
                // A child id is this characteristic's id with the child's qualifier id appended.
                QualifierPath<UUIDQualifier> charcId = this.getQualifierId().addLast(subLdmCharacteristic.getQualifierId());
                parentLDS.findLDSCharacteristic(charcId);
                addSubLDMCharacteristics(subLdmCharacteristic, charcId);
            }
        } else { // if it is a container and scalar then this child is an array element, we need to update the qualifiers to add array elements and recurse through 
                //the logical data items
            if (arraySize == -1) { // we have dynamic array, display elements instead 
                List<ICharacteristic> characteristics = subLdm.getCharacteristics();
                for (ICharacteristic subLdmCharacteristic : characteristics) {
                    UUIDQualifier leafChar = this.getQualifierId().getLast();
                    // The leaf of this id is indexed with 1 before the child is appended, so
                    // children resolve under the first element.
                    UUIDQualifier leafCharWithArrayIndex = leafChar.createIndexedCopy(1);
                    QualifierPath<UUIDQualifier> charcId = this.getQualifierId().replaceLast(leafCharWithArrayIndex);
                    charcId = charcId.addLast(subLdmCharacteristic.getQualifierId());
                    parentLDS.findLDSCharacteristic(charcId);
                    addSubLDMCharacteristics(subLdmCharacteristic, charcId);
                }
            }
       }

    }
    
    /**
     * Only non-primitive array sub characteristics are expanded. Indices run from 1, matching the
     * 1..N convention of the element field.
     */
    private void addSubLDMCharacteristics(ICharacteristic subLdmCharacteristic, QualifierPath<UUIDQualifier> charcId) {
        // if the sub ldm is a container add the array elements to the hierarchy
        if (!subLdmCharacteristic.isPrimitiveType() && !subLdmCharacteristic.isNotArray()) {
            // The absolute value turns a dynamic size of -1 into one element, index 1. A size of 3
            // looks up elements 1, 2 and 3. A size of 0 looks up none.
            int ldmArraySize = Math.abs(subLdmCharacteristic.getArraySize());
            // now add array elements
            for (int index = 1; index <= ldmArraySize;  index++) {
                UUIDQualifier leafChar = charcId.getLast();
                UUIDQualifier leafCharWithArrayIndex = leafChar.createIndexedCopy(index);
                QualifierPath<UUIDQualifier> charcIdArr = charcId.replaceLast(leafCharWithArrayIndex);
                parentLDS.findLDSCharacteristic(charcIdArr);
            }
        }
    }
    
    /**{@inheritDoc} */
    @Override
    @Viewable(name="fullName")
    public String toString() {
        return getFullQualifierName().toString();
    }
    
    /**
     * Container arrays are pojo's/beans that are arrays, e.g. com.zalmeto.eda.component.Client[*].Address container could be an array or 
     * a scalar.
     */
    @Override
    public boolean isContainerArray() {
        // by default we are not displaying container arrays
        return false;
    }
    
    /**
     * This is a no-op by default. A subclass that needs container arrays overrides both this and
     * isContainerArray().
     */
    @Override
    public void setContainerArray(Boolean isContainer) {
        // by default do nothing
    }

}
