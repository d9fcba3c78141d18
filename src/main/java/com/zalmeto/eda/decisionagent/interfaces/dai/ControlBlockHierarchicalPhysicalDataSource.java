package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * Wrapper class for IHierarchicalPhysicalDataSource. All odd characteristic 
 * reads and writes are directed here and others are retrieved from delegatee.
 */

public class ControlBlockHierarchicalPhysicalDataSource extends IHierarchicalPhysicalDataSource {
    
    private static final long serialVersionUID = -2188118116888924664L;
    
    /** Delegatee data source */
    private IHierarchicalPhysicalDataSource delegatee;
    
    /** Reference to DAIDataSource to get/set alias and signature values */
    private DAIDataSource daiDataSource;
    
    /** Characteristic index of characteristic <CONT>.ALIAS */
    private int aliasCharIndex;
    /** Characteristic index of characteristic <CONT>.SIGNATURE */
    private int signatureCharIndex;

    /**
     * Constructor - Instantiates a new control block hierarchical data source.
     *
     * @param delegatee the physical data source
     * @param daiDataSource the DAI data source
     * @param aliasCharIndex index of characteristic <CONT>.ALIAS
     * @param signatureCharIndex index of characteristic <CONT>.SIGNATURE
     */
    public ControlBlockHierarchicalPhysicalDataSource(
                                    IHierarchicalPhysicalDataSource delegatee,
                                    DAIDataSource daiDataSource,
                                    int aliasCharIndex,
                                    int signatureCharIndex) {
        // DAIData passes -1 for a characteristic missing from the data universe, so that override
        // then matches only a caller that passes index -1.
        this.delegatee = delegatee;
        this.daiDataSource = daiDataSource;
        this.aliasCharIndex = aliasCharIndex;
        this.signatureCharIndex = signatureCharIndex;
    }
    
    /**
     * Get Trace String
     *
     * @param iIndex the characteristic array index
     * @param iLevel
     * 
     * @return the trace string
     */
    public String getTraceString(int iIndex, int iLevel) {
        return delegatee.getTraceString(iIndex, iLevel);
    }
    
    /**
     * Is Null
     * 
     * @param iIndex the characteristic array index
     * @param iLevel
     * 
     * @return true, if is null
     * 
     * @throws ValueIOException the value IO exception
     */
    public boolean isNull(int iIndex, int iLevel) throws ValueIOException {
        // Alias and signature are served from the DAI data source, so they are reported as not
        // null whatever the delegatee holds for them.
        if (iIndex == aliasCharIndex || iIndex == signatureCharIndex) {
            return false;
        }
        return delegatee.isNull(iIndex, iLevel);
    }
    
    /**
     * Checks if is valid.
     *
     * @param iIndex the characteristic array index
     * @param iLevel
     * 
     * @return true, if is valid
     */
    public boolean isValid(int iIndex, int iLevel) {
        // As in isNull, alias and signature always count as valid; every other index is answered
        // by the delegatee.
        if (iIndex == aliasCharIndex || iIndex == signatureCharIndex) {
            return true;
        }
        return delegatee.isValid(iIndex, iLevel);
    }

    /**
     * Gets the value.
     *
     * @param iCharIndex the characteristic array index
     * @param iElementIndex
     * @param valueFactory
     * 
     * @return the value
     * 
     * @throws ValueIOException the value IO exception
     */
    public ISMValue getValue(int iCharIndex, int iElementIndex,
            ISMValueFactory valueFactory) throws ValueIOException {
        // Single-value reads of alias and signature come from daiDataSource as strings, and the
        // element index is ignored for them. Every other index is read from the delegatee.
        if (iCharIndex == aliasCharIndex) {
            return valueFactory.makeString(daiDataSource.getAlias());
        } else if (iCharIndex == signatureCharIndex) {
            return valueFactory.makeString(daiDataSource.getSignature());
        }
        
        return delegatee.getValue(iCharIndex, iElementIndex, valueFactory);
    }

    /**
     * Gets the values.
     *
     * @param iCharIndex the characteristic array index
     * @param iStartIndex
     * @param iCount
     * @param valueFactory
     * 
     * @return the values
     * 
     * @throws ValueIOException the value IO exception
     */
    public ISMValue[] getValues(int iCharIndex, int iStartIndex, int iCount,
            ISMValueFactory valueFactory) throws ValueIOException {
        // This is not overridden, so array reads of alias or signature return the delegatee's
        // values, not the daiDataSource ones.
        return delegatee.getValues(iCharIndex, iStartIndex, iCount, 
                                    valueFactory);
    }

    /**
     * Sets the value.
     *
     * @param iCharIndex the characteristic array index
     * @param iElementIndex
     * @param value the value
     * @param valueFactory
     * 
     * @throws ValueIOException the value IO exception
     */
    public void setValue(int iCharIndex, int iElementIndex, ISMValue value,
            ISMValueFactory valueFactory) throws ValueIOException {
        // A write to alias or signature is mirrored into daiDataSource before the delegatee write,
        // so later getValue calls return the new text. The value must be non-null for these two
        // indices because its string form is taken here.
        if (iCharIndex == aliasCharIndex) {
            String newAlias = value.getValueAsString();
            daiDataSource.setAlias(newAlias);
        } else if (iCharIndex == signatureCharIndex) {
            String newSignature = value.getValueAsString();
            daiDataSource.setSignature(newSignature);
        }
        
        // Every index, including alias and signature, is also written to the delegatee, so both
        // copies hold the same value after a write.
        delegatee.setValue(iCharIndex, iElementIndex, value, valueFactory);
    }

    /**
     * Sets the values.
     *
     * @param iCharIndex the characteristic array index
     * @param iStartIndex
     * @param iCount
     * @param value the value
     * @param valueFactory
     * 
     * @throws ValueIOException the value IO exception
     */
    public void setValues(int iCharIndex, int iStartIndex, int iCount,
            ISMValue[] value, ISMValueFactory valueFactory)
            throws ValueIOException {
        delegatee.setValues(iCharIndex, iStartIndex, iCount, value,
                valueFactory);
    }

    /**
     * Sets the values.
     *
     * @param iCharIndex array index
     * @param iStartIndex
     * @param iCount
     * @param value object
     * @param valueFactory factory to create object 
     * 
     * @throws ValueIOException the value IO exception
     */
    public void setValues(int iCharIndex, int iStartIndex, int iCount,
            ISMValue value, ISMValueFactory valueFactory)
            throws ValueIOException {
        delegatee.setValues(iCharIndex, iStartIndex, iCount, value,
                valueFactory);
    }

    /**
     * Gets the characteristic.
     *
     * @param iIndex array index
     * 
     * @return the characteristic
     */
    public IRuntimeCharacteristic getCharacteristic(int iIndex) {
        return delegatee.getCharacteristic(iIndex);
    }

    /**
     * Gets the array size.
     *
     * @param iIndex array index
     * 
     * @return array size
     */
    public int getArraySize(int iIndex) {
        return delegatee.getArraySize(iIndex);
    }
    
    /**
     * Gets the child physical data source.
     *
     * @param iParentIndex the parent index
     * @param iChildIndex the child index
     * 
     * @return the child physical data source
     * 
     * @throws ValueIOException the value IO exception
     */
    public IRuntimePhysicalDataSource getChild(int iParentIndex, 
                                                int iChildIndex) 
                                                        throws ValueIOException {
        return delegatee.getChild(iParentIndex, iChildIndex);
    }
    
    /**
     * Get the child array size.
     *
     * @param iParentIndex parent index
     * 
     * @return child array size
     */
    public int getChildArraySize(int iParentIndex) {
        return delegatee.getChildArraySize(iParentIndex);
    }
}
