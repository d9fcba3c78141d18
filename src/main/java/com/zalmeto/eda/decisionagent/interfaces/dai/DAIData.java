package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.IExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.JSEMData;
import com.zalmeto.eda.component.decisionagent.JSEMException;
import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.util.Map;

/**
 * Sort of an adaptor around {@link DAIDataSource} to access Control Area and
 * TransactionSegmentArea.
 */

public class DAIData extends JSEMData {

	/** <CONTROLBLOCK> */
	private static final String CONTROLBLOCK = "CONTROLBLOCK";
	/** <CONTROLBLOCK>.ALIAS */
	private static final String ALIAS = ".ALIAS";
	/** <CONTROLBLOCK>.SIGNATURE */
	private static final String SIGNATURE = ".SIGNATURE";
	/** <CONTROLBLOCK>.OBJECTIVE */
	private static final String OBJECTIVE = ".OBJECTIVE";
	/** <CONTROLBLOCK>.EDITION */
	private static final String EDITION = ".EDITION";
	/** <CONTROLBLOCK>.EDITIONDATE */
	private static final String EDITIONDATE = ".EDITIONDATE";
	/** <CONTROLBLOCK>.EDITIONTIME */
	private static final String EDITIONTIME = ".EDITIONTIME";
	/** <CONTROLBLOCK>.ERRORCOUNT */
	private static final String ERRORCOUNT = ".ERRORCOUNT";
	/** <CONTROLBLOCK>.ERRORTABLE */
	private static final String ERRORTABLE = ".ERRORTABLE";
	
	private DAIDataSource daiData;
	private DAIControlArea controlArea = null;
	private DAITransactionSegmentArea transactionSegmentArea = null;

	/**
	 * Instantiates a new dAI data.
	 *
	 * @param daiData DAIDataSource needed to access Control Area and
	 * 			TransactionSegmentArea
	 */
	public DAIData(DAIDataSource daiData) {
		this.daiData = daiData;
		this.controlArea = new DAIControlArea(daiData);
		// The transaction segment area exists only when a business key is present. Without one,
		// findTransactionSegmentArea returns null.
		if(daiData.getBusinessKey() != null) {
			this.transactionSegmentArea = new DAITransactionSegmentArea(daiData);
		}
	}

	/**
	 * Find Control Area
	 *
	 * @throws JSEMException decision agent exception
	 */
	public ControlArea findControlArea() throws JSEMException {
		return controlArea;
	}	
	
	/**
	 * Find Transaction Segment Area
	 *
	 * @param dbSignature
	 * @throws JSEMException decision agent exception
	 */
	public TransactionSegmentArea findTransactionSegmentArea(String dbSignature) throws JSEMException {
		// dbSignature is not used. Every call returns the instance built in the constructor, or
		// null.
		return transactionSegmentArea;		
	}	

	/**
     * Set Up Data Universe.
     *
     * @param transactionState the transaction state
     * @param platform the platform
     * @param strategy abstract strategy
     * @param bTrace trace
     * 
     * @throws JSEMException the jSEM exception
     */
	public void setupDataUniverse(ITransactionState transactionState, 
	    			AbstractPlatform platform, IExecutableStrategy strategy, 
				boolean bTrace) throws JSEMException {
	    
	    /*
	     * IF the PDS Map is not null, 
	     * 			get and set Physical Data Source for LDSs in platform 
	     * 		ELSE Set up physical data source array 
	     */
	    Map<String,IRuntimePhysicalDataSource> pdsMap = daiData.getPdsMap();
	    // A non-null PDS map takes precedence. The array from getPds is used only when the map is
	    // null.
	    if (pdsMap != null) {
	        setupDataUniversePDSMap(transactionState, strategy, bTrace, pdsMap);
        } else {
            IRuntimePhysicalDataSource[] pds = daiData.getPds();
            setupDataUniversePDSArray(transactionState, bTrace, pds);
        }
	}

    /**
     * Set Up Data Universe Physical Data Source Map.
     *
     * @param transactionState the transaction state
     * @param strategy abstract strategy
     * @param bTrace trace
     * @param pdsMap map of LDS name to physical data source
     */
    @SuppressWarnings("deprecation")
    private void setupDataUniversePDSMap(
            final ITransactionState transactionState,
            final IExecutableStrategy strategy,
            final boolean bTrace,
            final Map<String, IRuntimePhysicalDataSource> pdsMap) {

        if (bTrace) {
            Trace.instance().logTrace("PDS count = " + pdsMap.size());
        }

        /*
         * Get the Runtime DataUniverse from the Strategy and populate the
         * IRuntimePhysicalDataSource objects into the Transaction State.
         */
        final IRuntimeDataUniverse du = strategy.getDataUniverse();

        // Only the first entry whose key equals CONTROLBLOCK ignoring case gets the control-block
        // wrapper. Any later such entry is installed unwrapped, and which one is first depends on
        // the map's iteration order.
        boolean controlBlockOverriden = false;
        for (Map.Entry<String, IRuntimePhysicalDataSource> pdsEntry : pdsMap
                .entrySet()) {
            final String ldsName = pdsEntry.getKey();
            final int ldsIndex = du.getLdsIndex(ldsName);

            // Entries whose LDS name gives an index below 0 from the data universe are skipped and
            // never installed.
            if (ldsIndex > -1) {
                if (!controlBlockOverriden
                        && CONTROLBLOCK.equalsIgnoreCase(ldsName)) {
                    controlBlockOverriden = true;

                    IRuntimePhysicalDataSource pds = pdsEntry.getValue();
                    transactionState.setPhysicalDataSource(ldsIndex,
                            getOverridedControlBlock(ldsName, pds, du));
                } else {
                    transactionState.setPhysicalDataSource(ldsIndex,
                            pdsEntry.getValue());
                }
            }
        }

        // When a map entry supplied the control block, the working-storage fallback below is not
        // used.
        if (controlBlockOverriden) {
            return;
        }

        /*
         * The data file doesn't have control block data, check if strategy
         * has and use strategy data
         */
        final WorkingStorageDefinition[] wsDefs = strategy
                .getWorkingStorageDefs();

        // The array position i is passed as the LDS index, so this relies on each working-storage
        // definition sitting at the position of its LDS. Null slots are skipped.
        for (int i = 0; i < wsDefs.length; i++) {
            WorkingStorageDefinition wsDef = wsDefs[i];

            if (wsDef == null) {
                continue;
            }

            String ldsName = wsDef.getName();

            if (CONTROLBLOCK.equalsIgnoreCase(ldsName)) {
                IRuntimePhysicalDataSource pds = wsDef
                        .getPhysicalDataSource(null);

                // The working-storage source is recorded in pdsMap under the definition's own
                // name. The wrapper, not this raw source, is what the transaction state receives.
                pdsMap.put(ldsName, pds);

                transactionState.setPhysicalDataSource(i,
                        getOverridedControlBlock(ldsName, pds, du));
                // Only the first CONTROLBLOCK definition is used.
                break;
            }
        }
    }

    /**
     * Set Up Data Universe Physical Data Source Array.
     *
     * @param transactionState the transaction state
     * @param bTrace trace
     * @param pds
     */
    private void setupDataUniversePDSArray(
            final ITransactionState transactionState, final boolean bTrace,
            final IRuntimePhysicalDataSource[] pds) {
        
        if (bTrace) {
            Trace.instance().logTrace(
                    "PDS count = " + (pds == null ? 0 : pds.length));
        }

        // A null array installs nothing, and the trace above reports a count of 0 for it.
        if (pds == null) {
            return;
        }

        // Sources are installed by array position, so pds[i] becomes the source for LDS index i.
        for (int i = 0; i < pds.length; ++i) {
            transactionState.setPhysicalDataSource(i, pds[i]);
        }
    }

    /**
     * Get Data Source Type.
     *
     * @return Data Source Type
     */
    @Override
	public int getDataSourceType () {
		return 0;
	}
    
    /**
     * Gets the tenant ID.
     *
     * @return tenant ID
     */
    public String getTenantId() {
    	return daiData.getTenantId();
    }
    
    /**
    * Get overridden <CONTROLBLOCK> data source
    *
    * @param ldsName Name of Logical Data Source
    * @param pds Physical Data Source
    * @param du Data Universe
    *
    * @return Overridden <CONTROLBLOCK> data source
    */
    private IRuntimePhysicalDataSource getOverridedControlBlock(String ldsName, 
        									IRuntimePhysicalDataSource pds, 
        									IRuntimeDataUniverse du) {        								
        // Names are built from ldsName exactly as given, for example "controlblock.ALIAS" for a
        // lower-case map key. A characteristic found under such a name must be an
        // IndexedCharacteristic, or the cast throws.
        IndexedCharacteristic aliasChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + ALIAS);
        IndexedCharacteristic signatureChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + SIGNATURE);
        IndexedCharacteristic objectiveChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + OBJECTIVE);
        IndexedCharacteristic editionChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + EDITION);
        IndexedCharacteristic editionDateChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + EDITIONDATE);
        IndexedCharacteristic editionTimeChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + EDITIONTIME);
        IndexedCharacteristic errorCountChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + ERRORCOUNT);
        IndexedCharacteristic errorCodeTableChar = 
            (IndexedCharacteristic) du.getCharacteristic(ldsName + ERRORTABLE);
            
        // An undefined characteristic maps to -1, which the wrappers compare against like any
        // other index.
        int aliasCharIndex = aliasChar == null ? -1 : 
            								aliasChar.getCharacteristicIndex();
        int signatureCharIndex = signatureChar == null ? -1 : 
            								signatureChar.getCharacteristicIndex();
        int objectiveCharIndex = objectiveChar == null ? -1 : 
            								objectiveChar.getCharacteristicIndex();
        int editionCharIndex = editionChar == null ? -1 : 
            								editionChar.getCharacteristicIndex();
        int editionDateCharIndex = editionDateChar == null ? -1 : 
            								editionDateChar.getCharacteristicIndex();
        int editionTimeCharIndex = editionTimeChar == null ? -1 : 
            								editionTimeChar.getCharacteristicIndex();
        int errorCountCharIndex = errorCountChar == null ? -1 : 
            							errorCountChar.getCharacteristicIndex();
        int errorCodeTableCharIndex = errorCodeTableChar == null ? -1 : 
            							errorCodeTableChar.getCharacteristicIndex();
        
        IRuntimePhysicalDataSource controlBlockPds;
        // A hierarchical source gets only the alias and signature overrides. Objective, edition,
        // date, time and error fields are then read from the underlying source.
        if (pds instanceof IHierarchicalPhysicalDataSource) {
        	controlBlockPds = new ControlBlockHierarchicalPhysicalDataSource(
                                (IHierarchicalPhysicalDataSource) pds, daiData,
                                aliasCharIndex, signatureCharIndex);
        } else {
        	// A flat source gets all eight overrides, passed through the chained index holder.
        	ControlBlockRuntimePhysicalDataSource.ControlBlockIndex 
        							controlBlockIndex = 
            							new ControlBlockRuntimePhysicalDataSource.ControlBlockIndex()
            								.setAliasCharIndex(aliasCharIndex)
                                            .setSignatureCharIndex(signatureCharIndex)
                                            .setObjectiveCharIndex(objectiveCharIndex)
                                            .setEditionCharIndex(editionCharIndex)
                                            .setEditionDateCharIndex(editionDateCharIndex)
                                            .setEditionTimeCharIndex(editionTimeCharIndex)
                                            .setErrorCountCharIndex(errorCountCharIndex)
                                            .setErrorCodeTableCharIndex(errorCodeTableCharIndex);
            controlBlockPds = new ControlBlockRuntimePhysicalDataSource(
                													pds, daiData,
                													controlBlockIndex);
        }
        return controlBlockPds;    										        												
    }

}
