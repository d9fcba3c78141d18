/*
 * Represents a whole array characteristic rather than one of its elements. The leaf of its name
 * path always carries index 0, and getArrayElement reports the LDM array size instead of an
 * element number. getArrayElementLDSCharacteristic builds a plain LDSCharacteristic for one
 * element: it sets the element index, then copies the LDM characteristic, owning LDS, parent and
 * children from this object.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.IArrayLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

@ProviderType
public class ArrayLDSCharacteristic
        extends LDSCharacteristic
        implements IArrayLDSCharacteristic
{

    private static final long serialVersionUID = 1L;

 

    @Override
    public QualifierPath<NameQualifier> getFullQualifierName()
    {
        QualifierPath<NameQualifier> fullName = super.getFullQualifierName();
        NameQualifier leafChar = fullName.getLast();
        // The superclass may already have put an index on the leaf; replacing it with index 0
        // makes the leaf name the array as a whole.
        NameQualifier leafCharWithNoArrayIndex = leafChar.createIndexedCopy( 0 );
        return fullName.replaceLast( leafCharWithNoArrayIndex );
    }

    @Override
    public int getArrayElement()
    {
        return getLDMCharacteristic().getArraySize();
    }

    /**
     * Constructs an ILDSCharacteristic that represents the given element of this container array.
     * 
     * @see ILDSCharacteristic
     * @return ILDSCharacteristic
     */
    @Override
    public ILDSCharacteristic getArrayElementLDSCharacteristic( int elementIndex )
    {
        LDSCharacteristic resultLdsChar = null;

        // Construct leaf node.
        resultLdsChar = new LDSCharacteristic();
        // The element index is set separately because copyLdsCharacteristic copies the LDM link,
        // LDS, parent and children but not the element.
        resultLdsChar.setArrayElement( elementIndex );
        copyLdsCharacteristic( this, resultLdsChar );

        return resultLdsChar;
    }
    

    @Override
    public boolean isContainerArray()
    {
        return true;
    }
}
