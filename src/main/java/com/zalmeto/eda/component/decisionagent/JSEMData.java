package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.util.Collection;
import java.util.Date;

/**
 * 
 * Holds all of the data along with test data for a particular JSEM.
 * 
 *
 */
public abstract class JSEMData {

    /**
     * Utility class that looks after accessing individual elements of the control area
     * data.
     *
     */
    public static abstract class ControlArea {
        
        /**
         * @return The name of the alias for this Strategy.
         * @throws JSEMException
         */
        public abstract String getAliasName() throws JSEMException;
        
        /**
         * @return The signature of the Strategy
         */
        public abstract String getSignature() throws JSEMException;

        /**
         * @return The objective name in the control area.
         * @throws JSEMException
         */
        public abstract String getObjectiveName() throws JSEMException;


        /**
         * @return The date affixed in the strategy.
         * @throws JSEMException
         */
        public abstract String getEditionDate() throws JSEMException;

        /**
         * @return The edition number.
         */
        public abstract String getEditionNumber();

        /**
         * Initialise all of the data field in the control area.
         * @throws JSEMException
         */
        public abstract void initialise() throws JSEMException;

        /**
         * @param editionNumber The edition number to set to.
         * @throws JSEMException
         */
        public abstract void setEditionNumber(int editionNumber) throws JSEMException;

        /**
         * @param objectiveName The objective to apply.
         * @throws JSEMException
         */
        public abstract void setObjectiveName(String objectiveName) throws JSEMException;
        
        /**
         * Sets the edition date from the properties given
         * @param properties A IRuntimeProperties object to retrieve data from.
         * @throws JSEMException
         */
        public abstract void setEditionDateFromProps(IRuntimeProperties properties) throws JSEMException;
        
        /**
         * @param errors The errors used to set the contents of the control area.
         * @throws JSEMException if there is a problem applying the errors to the control
         * area.
         */
        public abstract void setErrors(Collection errors) throws JSEMException;

        /** Returns a list of all the error codes, regardless of how many are set. */
        public abstract String[] getErrorCodes() throws JSEMException;

        
    }
    
    /**
     * TIMESTAMP_PATTERN yields 14 digits with no separators, running from the four-digit year down
     * to seconds. Implementations represent the timestamp with this same pattern.
     */
    public static abstract class TransactionSegmentArea {
        
        // Standard timestamp to be used to represent the timestamp variable
        // across all implementations.
        public static final String TIMESTAMP_PATTERN = "yyyyMMddHHmmss";
        
        
        /**
         * @return The business key of the transaction.
         */
        public abstract String getBusinessKey();
        
        /**
         * @return The timestamp of the transaction.
         */
        public abstract Date getTimestamp();

      
    }

    /**
     * @return The control area.
     */
    public abstract JSEMData.ControlArea findControlArea() throws JSEMException;

    /**
     * Looks up a transaction segment area by name. The abstract signature fixes no behaviour for
     * an unknown name beyond the declared JSEMException, which subclasses may throw. Callers read
     * the business key and the timestamp from the result.
     */
    public abstract JSEMData.TransactionSegmentArea findTransactionSegmentArea(String name) throws JSEMException;
    
    /**
     * Setup the data universe container.
     * @param threadInstance The thread of this jsem.
     * @param platform The platform to use.
     * @param strategy The strategy to lookup characteristics from.
     * @param initialiseFlag flag copied from JSEM request
     * @throws JSEMException
     */
    public abstract void setupDataUniverse(final ITransactionState threadInstance,
                                          	final AbstractPlatform platform,
							                final IExecutableStrategy strategy,
                                            final boolean initialiseFlag) throws JSEMException;

    /**
     * @return Returns the data source type (Java, Byte or DataUniverse) to use for testing.
     */
    public abstract int getDataSourceType();

}
