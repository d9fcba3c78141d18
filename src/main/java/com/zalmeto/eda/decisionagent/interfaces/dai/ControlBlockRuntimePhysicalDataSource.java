package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.Collection;

/**
 * Wrapper class for IRuntimePhysicalDataSource. All odd characteristic reads 
 * and writes are directed here and others are retrieved from delegatee.
 *
 */
public class ControlBlockRuntimePhysicalDataSource 
        extends IRuntimePhysicalDataSource {
    
    private static final long serialVersionUID = -7623597777576314563L;

    /** Default date format */
    private static final String DEFAULT_DATE_PATTERN = "ddMMyyyy";
    
    /** Delegatee data source */
    private IRuntimePhysicalDataSource delegatee;
    
    /** Reference to DAIDataSource to get/set alias and signature values */
    private DAIDataSource daiDataSource;
    
    /** Characteristic index of characteristic <CONT>.ALIAS */
    private int aliasCharIndex;
    /** Characteristic index of characteristic <CONT>.SIGNATURE */
    private int signatureCharIndex;
    /** Characteristic index of characteristic <CONT>.OBJECTIVE */
    private int objectiveCharIndex;
    /** Characteristic index of characteristic <CONT>.EDITION */
    private int editionCharIndex;
    /** Characteristic index of characteristic <CONT>.EDITIONDATE */
    private int editionDateCharIndex;
    /** Characteristic index of characteristic <CONT>.EDITIONTIME */
    private int editionTimeCharIndex;
    /** Characteristic index of characteristic <CONT>.ERRORCOUNT */
    private int errorCountCharIndex;
    /** Characteristic index of characteristic <CONT>.ERRORTABLE */
    private int errorCodeTableCharIndex;
    
    /**
     * Constructor
     * @param delegatee
     * @param daiDataSource
     * @param aliasCharIndex
     * @param signatureCharIndex
     */
    @Deprecated
    public ControlBlockRuntimePhysicalDataSource(
                                    IRuntimePhysicalDataSource delegatee,
                                    DAIDataSource daiDataSource,
                                    int aliasCharIndex,
                                    int signatureCharIndex) {
        // With this constructor the six other indices are set to -1, the value used for
        // control-block characteristics that are not defined.
        this.delegatee = delegatee;
        this.daiDataSource = daiDataSource;
        this.aliasCharIndex = aliasCharIndex;
        this.signatureCharIndex = signatureCharIndex;
        objectiveCharIndex = -1;
        editionCharIndex = -1;
        editionDateCharIndex = -1;
        editionTimeCharIndex = -1;
        errorCountCharIndex = -1;
        errorCodeTableCharIndex = -1;
    }
    
    /**
     * Constructor
     *
     * @param delegatee the delegatee IRuntimePhysicalDataSource
     * @param daiDataSource the DAI data source for setter and getter values
     * @param index the ControlBlockIndex 
     */
    public ControlBlockRuntimePhysicalDataSource(
                                    IRuntimePhysicalDataSource delegatee,
                                    DAIDataSource daiDataSource,
                                    ControlBlockIndex index) {
        // The index holder must be non-null because its fields are read directly. DAIData fills it
        // with -1 for any control-block characteristic the data universe does not define.
        this.delegatee = delegatee;
        this.daiDataSource = daiDataSource;
        aliasCharIndex = index.aliasCharIndex;
        signatureCharIndex = index.signatureCharIndex;
        objectiveCharIndex = index.objectiveCharIndex;
        editionCharIndex = index.editionCharIndex;
        editionDateCharIndex = index.editionDateCharIndex;
        editionTimeCharIndex = index.editionTimeCharIndex;
        errorCountCharIndex = index.errorCountCharIndex;
        errorCodeTableCharIndex = index.errorCodeTableCharIndex;
    }
    
    /**
     * Fetches the value as a string in an appropriate format.
     * @param iIndex
     * @param iLevel
     * @return
     */
    public String getTraceString(int iIndex, int iLevel) {
        return delegatee.getTraceString(iIndex, iLevel);
    }
    
    /**
     * Determines whether or not the retrieved value is null.
     * @param iIndex
     * @param iLevel
     * @return
     * @throws ValueIOException
     */
    public boolean isNull(int iIndex, int iLevel) throws ValueIOException {
        // Alias and signature are never null here, even when the delegatee has no value for them.
        if (iIndex == aliasCharIndex || iIndex == signatureCharIndex) {
            return false;
        }
        return delegatee.isNull(iIndex, iLevel);
    }
    
    /**
     * Determines whether or not the retrieved value is valid.
     * @param iIndex
     * @param iLevel
     * @return
     */
    public boolean isValid(int iIndex, int iLevel) {
        // Alias and signature always count as valid; the other control-block fields are checked by
        // the delegatee.
        if (iIndex == aliasCharIndex || iIndex == signatureCharIndex) {
            return true;
        }
        return delegatee.isValid(iIndex, iLevel);
    }

    /**
     * Returns an object associated with the characteristic at the specified 
     * index, where the characteristic may be an array. 
     * 
     * @param iCharIndex the characteristic's index in the array.
     * @param iElementIndex the characteristic's index if it is a nested 
     *        array, otherwise use zero.
     * @param valueFactory the factory to be used to create objects.
     * @return object associated with characteristic.
     * @throws ValueIOException if data access fails.
     */
    public ISMValue getValue(int iCharIndex, int iElementIndex,
            							ISMValueFactory valueFactory) 
                                throws ValueIOException {
        // Any exception from a branch below, including delegatee and value-factory failures, is
        // logged and replaced by a ValueIOException that names the index. Only the message is
        // passed on, so callers see an index error even when the index itself was fine.
        try {
        	Collection<String> errors = null;
            
            // The comparisons run in a fixed order and the first match wins. If two fields hold
            // the same index (for example both -1 because neither characteristic exists), only the
            // earlier branch is reachable for that index.
            if (iCharIndex == aliasCharIndex) {
                return valueFactory.makeString(daiDataSource.getAlias());
            } else if (iCharIndex == signatureCharIndex) {
                return valueFactory.makeString(daiDataSource.getSignature());
            } else if (iCharIndex == objectiveCharIndex) {
            	return valueFactory.makeString(daiDataSource.getObjectiveName());
            } else if (iCharIndex == editionCharIndex) {
            	return valueFactory.makeNumber(daiDataSource.getEdition());
            } else if (iCharIndex == editionDateCharIndex) {
            	// The stored date string is parsed with the ddMMyyyy pattern. The value "01010001"
            	// set by DAIControlArea.initialise reads as day 01, month 01, year 0001.
            	return valueFactory.makeDate(daiDataSource.getEditionDate(),
            								DEFAULT_DATE_PATTERN);
            } else if (iCharIndex == editionTimeCharIndex) {
            	// Edition time is returned as the raw stored string, with no parsing or format
            	// check.
            	return valueFactory.makeString(
            									daiDataSource.getEditionTime());
            } else if (iCharIndex == errorCountCharIndex) {
            	// A null error collection counts as zero errors instead of failing.
            	errors = daiDataSource.getErrors();
            	return errors != null ? valueFactory.makeNumber(errors.size()) : 
            											valueFactory.makeNumber(0L);
            } else if (iCharIndex == errorCodeTableCharIndex) {
            	// Null and empty collections both give an empty string. Otherwise the collection's
            	// own toString is used, so for a standard collection two codes A1 and B2 give
            	// "[A1, B2]".
            	errors = daiDataSource.getErrors();
            	return errors != null && !errors.isEmpty() ? 
            							valueFactory.makeString(errors.toString()) : 
            							valueFactory.makeString("");
            } else {
                return delegatee.getValue(iCharIndex,
                                            iElementIndex, valueFactory);
            }
        } catch (Exception e) {
            AExceptionManager.instance().logError(e);
            throw new ValueIOException(
                    "Invalid characteristic index: " + iCharIndex);
        }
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
            							ISMValueFactory valueFactory) 
                                throws ValueIOException {
        
        // Array reads are not overridden, so none of the control-block fields are served from
        // daiDataSource through this method.
        return delegatee.getValues(iCharIndex, iStartIndex,
                                        iCount, valueFactory);
    }

    /**
     * Sets the value.
     *
     * @param iCharIndex the characteristic array index
     * @param iElementIndex
     * @param value object
     * @param valueFactory factory to create object 
     * 
     * @throws ValueIOException the value IO exception
     */
    public void setValue(int iCharIndex, int iElementIndex, ISMValue value,
            							ISMValueFactory valueFactory) 
                                    throws ValueIOException {
        // Only alias and signature are written back to daiDataSource. A write to objective,
        // edition, edition date, edition time or the error fields reaches only the delegatee, and
        // getValue still answers those indices from daiDataSource.
        if (iCharIndex == aliasCharIndex) {
            String newAlias = value.getValueAsString();
            daiDataSource.setAlias(newAlias);
        } else if (iCharIndex == signatureCharIndex) {
            String newSignature = value.getValueAsString();
            daiDataSource.setSignature(newSignature);
        }
        
        // The delegatee receives every write, including alias and signature.
        delegatee.setValue(iCharIndex, iElementIndex,
                                value, valueFactory);
    }

    /**
     * Sets the array of values for the characteristic at the specified index, 
     * where the characteristic is an array. 
     * 
     * @param iCharIndex the characteristic's index in the array.
     * @param iStartIndex the characteristic's start index in the array.
     * @param iCount the number of values that exist in the array but are not 
     * 				  null.
     * @param values the array of values.
     * @param valueFactory the factory to be used to create objects.
     * @throws ValueIOException if data access fails.
     */
    public void setValues(int iCharIndex, int iStartIndex, int iCount,
            								ISMValue[] values, 
                                            ISMValueFactory valueFactory) 
                                                throws ValueIOException {
        delegatee.setValues(iCharIndex, iStartIndex, iCount, values,
                                                                valueFactory);
    }

    /**
     * @param iCharIndex the characteristic's index in the array.
     * @param iStartIndex the characteristic's start index in the array.
     * @param iCount the number of values that exist in the array but are not 
     * 					null.
     * @param value the value to set in each element of the array.
     * @param valueFactory the factory to be used to create objects.
     * 
     * @throws ValueIOException if data access fails.
     */
    public void setValues(int iCharIndex, int iStartIndex, int iCount,
            						ISMValue value, ISMValueFactory valueFactory) 
                                    throws ValueIOException {
        delegatee.setValues(iCharIndex, iStartIndex,
                                iCount, value, valueFactory);
    }

    /**
     * Returns the data type of the characteristic at the specified index. 
     * @param iIndex the characteristic's index in the characteristic array.
     * @return the characteristic's data type.
     */
    public IRuntimeCharacteristic getCharacteristic(int iIndex) {
        return delegatee.getCharacteristic(iIndex);
    }

    /**
     * Returns the size of the array.
     * 
     * @param iIndex the index of the array.
     * @return the size of the array.
     */
    public int getArraySize(int iIndex) {
        return delegatee.getArraySize(iIndex);
    }
    
    /**
     * ControlBlockIndex indices
     */
    public static class ControlBlockIndex {
        /** Characteristic index of characteristic <CONT>.ALIAS */
        private int aliasCharIndex;
        /** Characteristic index of characteristic <CONT>.SIGNATURE */
        private int signatureCharIndex;
        /** Characteristic index of characteristic <CONT>.OBJECTIVE */
        private int objectiveCharIndex;
        /** Characteristic index of characteristic <CONT>.EDITION */
        private int editionCharIndex;
        /** Characteristic index of characteristic <CONT>.EDITIONDATE */
        private int editionDateCharIndex;
        /** Characteristic index of characteristic <CONT>.EDITIONTIME */
        private int editionTimeCharIndex;
        /** Characteristic index of characteristic <CONT>.ERRORCOUNT */
        private int errorCountCharIndex;
        /** Characteristic index of characteristic <CONT>.ERRORTABLE */
        private int errorCodeTableCharIndex;
        
        /**
         * @param iIndex the index of the alias characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setAliasCharIndex(int iIndex) {
            // Each setter returns this so calls can be chained. Any index that is never set stays
            // 0.
            aliasCharIndex = iIndex;
            return this;
        }
        /**
         * @param iIndex the index of the signature characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setSignatureCharIndex(int iIndex) {
            signatureCharIndex = iIndex;
            return this;
        }
        /**
         * @param iIndex the index of the objective characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setObjectiveCharIndex(int iIndex) {
            objectiveCharIndex = iIndex;
            return this;
        }
        /**
         * @param iIndex the index of the edition characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setEditionCharIndex(int iIndex) {
            editionCharIndex = iIndex;
            return this;
        }
        /**
         * @param iIndex the index of the editionDate characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setEditionDateCharIndex(int iIndex) {
            editionDateCharIndex = iIndex;
            return this;
        }
        /**
         * @param iIndex the index of the editionTime characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setEditionTimeCharIndex(int iIndex) {
            editionTimeCharIndex = iIndex;
            return this;
        }
        /**
         * @param iIndex the index of the errorCount characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setErrorCountCharIndex(int iIndex) {
            errorCountCharIndex = iIndex;
            return this;
        }
        /**
         * @param iIndex the index of the errorCodeTable characteristic
         * @return ControlBlockIndex
         */
        public ControlBlockIndex setErrorCodeTableCharIndex(int iIndex) {
            errorCodeTableCharIndex = iIndex;
            return this;
        }
    }
}
