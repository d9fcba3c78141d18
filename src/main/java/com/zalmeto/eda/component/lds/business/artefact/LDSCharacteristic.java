/*
 * Models one characteristic placed in a logical data source: a link to its LDM characteristic, an
 * owning LDS, an optional parent, children and an array element number. Name paths and UUID
 * qualifier paths are built by recursing up the parent chain to the top. Each level adds one
 * qualifier, and an array index is added only where isArrayIndexRequired allows it. The UUID path
 * is cached in qualifierId on first use. Equality and hashing rest on the owning LDS plus that
 * path, and the hash is cached too. getChildren(true) folds all elements of each array child into
 * a single ArrayLDSCharacteristic.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.AbstractLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierFactory;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;
import com.zalmeto.eda.id.management.api.UUIDUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@ProviderType
public class LDSCharacteristic
        extends
            AbstractLDSCharacteristic
{
    private static final long serialVersionUID = 1L;


    private QualifierPath<UUIDQualifier> qualifierId;
    /**
     * A value of 0 means not yet computed, so a real hash of 0 is recomputed on every call; the
     * field is transient and reset after deserialisation.
     */
    private transient int computedHashCode = 0;

    public LDSCharacteristic()
    {
        this.parentLDS = null;
    }

    /**
     * Recurse through the LDS structure back to the root to create the path to this
     * ILDSCharacteristic
     */
    private QualifierPath<NameQualifier> getFullQualifierNameWithoutParentName()
    {
        QualifierPath<NameQualifier> path;
        // Recursion stops at a characteristic with no parent, and the cast requires every parent
        // in the chain to be an LDSCharacteristic.
        if (getParent() != null)
        {
            path = ((LDSCharacteristic) getParent()).getFullQualifierNameWithoutParentName();
        }
        else
        {
            path = new QualifierPath<NameQualifier>();
        }

        NameQualifier ldmQualifierName = getLDMCharacteristic().getQualifierName();
        // A negative element gives the same index as its positive, e.g. element -3 gives index 3.
        // Non-arrays and primitive container arrays get index 0.
        int arrayIndex = isArrayIndexRequired() ? Math.abs( getArrayElement() ) : 0;

        NameQualifier newPathElement = ldmQualifierName.createIndexedCopy( arrayIndex );
        path = path.addLast( newPathElement );

        return path;
    }

    @Override
    public QualifierPath<NameQualifier> getFullQualifierName()
    {
        // parentLDS must be set before this call. Its name becomes the first qualifier, giving the
        // path LDS name, top characteristic, ..., this characteristic.
        NameQualifier parentLDSName = QualifierFactory.createNameQualifier( parentLDS.getName() );
        QualifierPath<NameQualifier> fullPath = getFullQualifierNameWithoutParentName();
        fullPath = fullPath.addFirst( parentLDSName );

        return fullPath;
    }

    public String getFullId()
    {
        // The id is the LDS object id and the qualifier path's string form, joined by a dot.
        return parentLDS.getObjectID() + '.' + getQualifierId().toString();
    }

    public QualifierPath<UUIDQualifier> getFullQualifierPathId()
    {
        // The LDS object id is turned into a UUID so it can head the qualifier path as a UUID
        // qualifier.
        UUID ldsIdAsUuid = UUIDUtils.fromGUID( parentLDS.getObjectID() );
        return new QualifierPath<UUIDQualifier>( QualifierFactory.createUUIDQualifier( ldsIdAsUuid ) ).concat( getQualifierId() );
    }

    /**
     * Recurse through the LDS structure back to the root to create the path to this
     * ILDSCharacteristic
     */
    private QualifierPath<UUIDQualifier> buildQualifierId()
    {
        QualifierPath<UUIDQualifier> path;
        if (getParent() != null)
        {
            path = ((LDSCharacteristic) getParent()).buildQualifierId();
        }
        else
        {
            path = QualifierPath.emptyPath();
        }

        UUIDQualifier ldmQualifierId = getLDMCharacteristic().getQualifierId();
        int arrayIndex = getArrayElement();
        UUIDQualifier newPathElement;
        // Element 0 keeps the LDM id unindexed. A nonzero element adds abs(element) only when an
        // index is required: element 2 of a non-container array gives index 2, while a primitive
        // container array stays unindexed.
        if (arrayIndex == 0)
        {
            newPathElement = ldmQualifierId;
        }
        else if (isArrayIndexRequired())
        {
            newPathElement = ldmQualifierId.createIndexedCopy( Math.abs( arrayIndex ) );
        }
        else
        {
            newPathElement = ldmQualifierId;
        }

        path = path.addLast( newPathElement );
        return path;
    }

    @Override
    public QualifierPath<UUIDQualifier> getQualifierId()
    {
        // The setters below do not clear this cache, so the parent, LDM characteristic and element
        // must be set before the first call.
        if (qualifierId == null)
        {
            qualifierId = buildQualifierId();
        }

        if (isContainerArray() && !getLDMCharacteristic().isPrimitiveType())
        {
            // We MUST have the index part of the leaf element to be zero as it HAS NO CORRELATION
            // with any arraySize (Even if there is an array index appended to the leaf we must
            // change it)
            UUIDQualifier leafChar = qualifierId.getLast();
            UUIDQualifier leafCharWithNoArrayIndex = leafChar.createIndexedCopy( 0 );
            qualifierId = qualifierId.replaceLast( leafCharWithNoArrayIndex );
        }

        return qualifierId;
    }

    @Override
    public List<ILDSCharacteristic> getChildren( boolean containerArrayChar )
    {
        List<ILDSCharacteristic> myChildren = getChildren();

        // When containerArrayChar is false, or there are no children, the children list is
        // returned unchanged.
        if (containerArrayChar && (myChildren != null))
        {
            List<ILDSCharacteristic> resultChildren = new ArrayList<ILDSCharacteristic>();
            List<NameQualifier> addedArrayCharList = new ArrayList<NameQualifier>();

            for (ILDSCharacteristic ldsChar : myChildren)
            {
                ICharacteristic ldmChar = ldsChar.getLDMCharacteristic();
                if (ldmChar.isNotArray())
                {
                    resultChildren.add( ldsChar );
                    continue;
                }

                // Only the first child seen for each LDM qualifier name becomes an
                // ArrayLDSCharacteristic, and later elements of the same array are skipped. For
                // example, children A, B[1] and B[2] yield A plus one array entry for B.
                if (!addedArrayCharList.contains( ldmChar.getQualifierName() ))
                {
                    addedArrayCharList.add( ldmChar.getQualifierName() );
                    
                    ArrayLDSCharacteristic newLdsChar = new ArrayLDSCharacteristic();
                    copyLdsCharacteristic( ldsChar, newLdsChar );
                    newLdsChar.setArrayElement( ldsChar.getArrayElement() );
                    resultChildren.add( newLdsChar );
                }
            }

            return resultChildren;
        }

        return myChildren;
    }

    /**
     * References are shared, not deep-copied: the target points at the source's LDM
     * characteristic, LDS and parent, and each source child is appended through addChild.
     */
    protected void copyLdsCharacteristic( ILDSCharacteristic sourceChar, LDSCharacteristic targetChar )
    {
        targetChar.setLDMCharacteristic( sourceChar.getLDMCharacteristic() );
        targetChar.setParentLDS( sourceChar.getParentLDS() );
        targetChar.setParent( sourceChar.getParent() );

        if (sourceChar.getChildren() != null)
        {
            for (ILDSCharacteristic child : sourceChar.getChildren())
            {
                targetChar.addChild( child );
            }
        }
    }

    private boolean isArrayIndexRequired()
    {
        boolean isNotArray = getLDMCharacteristic().isNotArray();
        boolean isPrimitive = getLDMCharacteristic().isPrimitiveType();
        // True for any array except a primitive container array. A non-array gives false, and a
        // primitive element outside a container array gives true.
        return !(isContainerArray() && isPrimitive) && !isNotArray;
    }

    void setLDMCharacteristic( ICharacteristic ldmChar )
    {
        this.ldmChar = ldmChar;
    }

    void setArrayElement( int element )
    {
        this.element = element;
    }

    void setParent( ILDSCharacteristic parentLDSChar )
    {
        this.parentLDSChar = parentLDSChar;
    }

    void addChild( ILDSCharacteristic childLDSChar )
    {
        getChildren().add( childLDSChar );
    }

    void setParentLDS( ILogicalDataSource parentLDS )
    {
        this.parentLDS = parentLDS;
    }

    @Override
    public int hashCode()
    {
        if (computedHashCode == 0)
        {
            // The hash is 97 * (291 + hash of LDS object id) + hash of qualifier path, so it uses
            // the same two parts that equals compares.
            computedHashCode = 291 + parentLDS.getObjectID().hashCode();
            computedHashCode = 97 * computedHashCode + getQualifierId().hashCode();
        }

        return computedHashCode;
    }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (obj instanceof LDSCharacteristic)
        {
            LDSCharacteristic other = (LDSCharacteristic) obj;

            // Any LDSCharacteristic subclass, such as ArrayLDSCharacteristic, can equal a plain
            // LDSCharacteristic that has the same LDS and qualifier path.
            return parentLDS.equals( other.parentLDS ) && getQualifierId().equals( other.getQualifierId() );
        }

        return false;
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        computedHashCode = 0; // clear cache hash code
    }
}
