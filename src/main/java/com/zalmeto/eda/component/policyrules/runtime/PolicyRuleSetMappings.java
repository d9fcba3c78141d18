package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.component.runtime.resultmapping.ArrayResultSetterFactory;
import com.zalmeto.eda.component.runtime.resultmapping.IArrayResultSetter;
import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * This object carries the details necessary for mapping the decision results of a policy rule set into the LDM
 *
 */
public class PolicyRuleSetMappings extends AbstractMapping implements Serializable {

    /**
     * Serialized form versions; the table mapping setters are rebuilt when reading version 0.
     */
    private static final int VERSION_0 = 0;
    /**
     * writeObject always writes this. A stream marked VERSION_0 has its table setters rebuilt
     * after reading.
     */
    private static final int VERSION_1 = 1;

    /**
     * Defines the different  decision setters modes
     */
    public static enum DS_MODE {
        DEFAULT,
        NO_DEFAULT,
        FALLBACK
    }

    private static final long serialVersionUID = 1L;
    private IRuntimeAtomicCharacteristic decisionCategoryMapping;
    private IRuntimeAtomicCharacteristic decisionReasonCodeMapping;
    private IRuntimeAtomicCharacteristic decisionTextMapping;
    private IRuntimeArrayCharacteristic reasonCodeTableMapping;
    private IRuntimeArrayCharacteristic decisionTableMapping;
    private boolean isMonitored;
    private DS_MODE decisionSetterMode = DS_MODE.DEFAULT;
    /**
     * Optional. When null, map skips writing the decision setter ID.
     */
    private final IRuntimeAtomicCharacteristic decisionSetterIDMapping;
    private final IRuntimeAtomicCharacteristic decisionSetterNameMapping;
    
    /**
     * Built by initTableMappingSetter only for a non-null table mapping. map calls a setter only
     * when its mapping is set.
     */
    private IArrayResultSetter<ISMValue[]> reasonCodeTableMappingSetter;
    private IArrayResultSetter<ISMValue[]> decisionTableMappingSetter;

    /**
     * Constructor.
     * 
     * @param decisionCategoryMapping       Runtime characteristic of the decision category that is mapped to.
     * @param decisionTextMapping           Runtime characteristic of the decision text that is mapped to.
     * @param reasonCodeTableMapping        Runtime characteristic of the reason code array characteristic that is mapped to.
     * @param decisionTableMapping          Runtime characteristic of the decision table array characteristic that is mapped to.
     */
    @Deprecated
    public PolicyRuleSetMappings(IRuntimeAtomicCharacteristic decisionCategoryMapping, IRuntimeAtomicCharacteristic decisionTextMapping,
            IRuntimeArrayCharacteristic reasonCodeTableMapping, IRuntimeArrayCharacteristic decisionTableMapping) {
        // No decision setter ID or name mapping.
        this(decisionCategoryMapping, decisionTextMapping, reasonCodeTableMapping, decisionTableMapping, null, null, false);
    }

    /**
     * Constructor.
     * 
     * @param decisionCategoryMapping       Runtime characteristic of the decision category that is mapped to.
     * @param decisionTextMapping           Runtime characteristic of the decision text that is mapped to.
     * @param reasonCodeTableMapping        Runtime characteristic of the reason code array characteristic that is mapped to.
     * @param decisionTableMapping          Runtime characteristic of the decision table array characteristic that is mapped to.
     * @param isMonitored                   whether this is a monitored policy rule set
     */
    @Deprecated
    public PolicyRuleSetMappings(IRuntimeAtomicCharacteristic decisionCategoryMapping, IRuntimeAtomicCharacteristic decisionTextMapping,
            IRuntimeArrayCharacteristic reasonCodeTableMapping, IRuntimeArrayCharacteristic decisionTableMapping, boolean isMonitored) {
        this(decisionCategoryMapping, decisionTextMapping, reasonCodeTableMapping, decisionTableMapping, null, null, isMonitored);
    }
    
    /**
     * Constructor.
     * 
     * @param decisionCategoryMapping       Runtime characteristic of the decision category that is mapped to.
     * @param decisionTextMapping           Runtime characteristic of the decision text that is mapped to.
     * @param reasonCodeTableMapping        Runtime characteristic of the reason code array characteristic that is mapped to.
     * @param decisionTableMapping          Runtime characteristic of the decision table array characteristic that is mapped to.
     * @param decisionSetterIDMapping       Runtime characteristic of the ID of the decision setter that created the entry.
     * @param decisionSetterNameMapping     Runtime characteristic of the name of the decision setter that created the entry.
     * @param isMonitored                   whether this is a monitored policy rule set
     */
    @Deprecated
    public PolicyRuleSetMappings(IRuntimeAtomicCharacteristic decisionCategoryMapping, IRuntimeAtomicCharacteristic decisionTextMapping,
    		IRuntimeArrayCharacteristic reasonCodeTableMapping, IRuntimeArrayCharacteristic decisionTableMapping,
    		IRuntimeAtomicCharacteristic decisionSetterIDMapping, IRuntimeAtomicCharacteristic decisionSetterNameMapping,
    		boolean isMonitored) {
    	// Passes no decision reason code mapping and uses DS_MODE.DEFAULT. The main constructor
    	// takes decisionReasonCodeMapping as its second argument, so the argument order differs
    	// from this one.
    	this(decisionCategoryMapping, null, decisionTextMapping, reasonCodeTableMapping, decisionTableMapping, 
    			decisionSetterIDMapping, decisionSetterNameMapping, isMonitored, DS_MODE.DEFAULT);
    }

    /**
     * Constructor.
     * 
     * @param decisionCategoryMapping       Runtime characteristic of the decision category that is mapped to.
     * @param decisionReasonCodeMapping		Runtime characteristic of the decision reason code that is mapped to.
     * @param decisionTextMapping           Runtime characteristic of the decision text that is mapped to.
     * @param reasonCodeTableMapping        Runtime characteristic of the reason code array characteristic that is mapped to.
     * @param decisionTableMapping          Runtime characteristic of the decision table array characteristic that is mapped to.
     * @param decisionSetterIDMapping       Runtime characteristic of the ID of the decision setter that created the entry.
     * @param decisionSetterNameMapping     Runtime characteristic of the name of the decision setter that created the entry.
     * @param isMonitored                   whether this is a monitored policy rule set
     * @param decisionSetterMode            the decision setter mode
     */
    public PolicyRuleSetMappings(IRuntimeAtomicCharacteristic decisionCategoryMapping, IRuntimeAtomicCharacteristic decisionReasonCodeMapping,
    		IRuntimeAtomicCharacteristic decisionTextMapping, IRuntimeArrayCharacteristic reasonCodeTableMapping,
    		IRuntimeArrayCharacteristic decisionTableMapping, IRuntimeAtomicCharacteristic decisionSetterIDMapping,
    		IRuntimeAtomicCharacteristic decisionSetterNameMapping, boolean isMonitored, DS_MODE decisionSetterMode) {
    	this.decisionCategoryMapping = decisionCategoryMapping;
    	this.decisionReasonCodeMapping = decisionReasonCodeMapping;
        this.decisionTextMapping = decisionTextMapping;
        this.reasonCodeTableMapping = reasonCodeTableMapping;
        this.decisionTableMapping = decisionTableMapping;
        this.isMonitored = isMonitored;
        this.decisionSetterIDMapping = decisionSetterIDMapping;
        this.decisionSetterNameMapping = decisionSetterNameMapping;
        this.decisionSetterMode = decisionSetterMode;
        // Must run after the table mappings are assigned, since it reads them.
        initTableMappingSetter();
    }

    public boolean isMonitored() {
        return isMonitored;
    }

    public DS_MODE getDecisionSetterMode() {
		return decisionSetterMode;
	}
    
    /**
     * Writes the setter ID and name, then the first hit to the atomic characteristics and all hits
     * to the array characteristics. The list is not sorted here, so hits[0] is whichever hit is
     * first in list order.
     */
    public void map(ITransactionState state, CategoryAndReasonCodeList hitList, String decisionSetterId, String decisionSetterName) throws RuntimeDUException {

        int hitCount = hitList.size();
        // Sits outside the try, so a RuntimeDUException here propagates. Failures below are only
        // logged.
        mapDecisionSetterProperties(state, decisionSetterId, decisionSetterName);
        try {
        	// Assigned once so the lambdas below can capture it. It is null when there are no
        	// hits.
        	AbstractCategoryAndReasonCode[] hits = (hitCount > 0) ? hitList.getArray() : null;
            if (hitCount > 0 && hits != null) {
                AbstractCategoryAndReasonCode tophit = hits[0];
                // map the top hit to the mapped atomic characteristics
                atomicCharacteristicSetValue(state, tophit.getCategoryName(),
                											tophit.getReasonCode(),
                											tophit.getCategoryText());
               
            } else {
            	// otherwise map blanks
            	atomicCharacteristicSetValue(state, PAD_STRING, PAD_STRING, PAD_STRING);
            }
            // Map the set up to the mapped array characteristics
            if (reasonCodeTableMapping != null) {
                //The only thing different between mapping this table and the compl/comb table is the data type (char10 v char50)
                reasonCodeTableMappingSetter.setValues(state, () -> getAtomicArrayResult(hitCount, hits, AbstractCategoryAndReasonCode::getReasonCode), new ISMValue[] {PAD_STRING});
            }
            // Uses the full 50-char row, where the reason code table above takes only the code.
            if (decisionTableMapping != null) {
            	decisionTableMappingSetter.setValues(state, () -> getAtomicArrayResult(hitCount, hits, AbstractCategoryAndReasonCode::getTableEntry), new ISMValue[] {PAD_STRING});
            }
        } catch (Exception ex) {
            // Any failure while mapping is logged as a warning and swallowed. Values already
            // written by then stay.
            Platform.getPlatform().getLogger().warn(PolicyRuleSetMappings.class, ex);
        }
    }

	/**
	 * Each atomic mapping is optional and skipped when null.
	 */
	private void atomicCharacteristicSetValue(ITransactionState state, ISMValue categoryName, ISMValue reasonCode, ISMValue categoryText) throws RuntimeDUException {
		if(null != decisionCategoryMapping) {
			decisionCategoryMapping.setValue(state, categoryName);
		}
		if(null != decisionReasonCodeMapping) {
			decisionReasonCodeMapping.setValue(state, reasonCode);
		}
		if(null != decisionTextMapping) {
			decisionTextMapping.setValue(state, categoryText);
		}
	}
	
	/**
	 * Returns one value per hit and reads only the first hitCount slots, so the null tail of the
	 * copied array is never touched. With no hits it returns an empty array.
	 */
	private ISMValue[] getAtomicArrayResult(int hitCount, AbstractCategoryAndReasonCode[] hits, Function<AbstractCategoryAndReasonCode, ISMValue> getValueFunc) {
		if(hits == null) {
			return new ISMValue[0];
		}
		ISMValue[] values = new ISMValue[hitCount];
    	IntStream.range(0, hitCount).forEach(i -> values[i] = getValueFunc.apply(hits[i]));
    	return values;
	}

	/**
	 * Only non-null mappings are written. ID and name are wrapped as string values.
	 */
	private void mapDecisionSetterProperties(ITransactionState state, String decisionSetterId, String decisionSetterName) throws RuntimeDUException {
		if(null != decisionSetterIDMapping) {
			decisionSetterIDMapping.setValue(state, SMValueFactory.makeString(decisionSetterId));
		}
		if(null != decisionSetterNameMapping) {
			decisionSetterNameMapping.setValue(state, SMValueFactory.makeString(decisionSetterName));
		}
	}

	@Override
	protected Object[] getImportant() {
		 return new Object[] {decisionCategoryMapping, decisionTextMapping, reasonCodeTableMapping, decisionTableMapping };
	}

    /**
     * All seven mappings that are set, as an unmodifiable set.
     */
    @Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		return Stream
				.<IRuntimeCharacteristic>of(decisionCategoryMapping, decisionReasonCodeMapping, decisionTextMapping, reasonCodeTableMapping,
						decisionTableMapping, decisionSetterIDMapping, decisionSetterNameMapping)
				.filter(Objects::nonNull).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
	}

	/**
	 * The setters travel in the default form alongside the mappings.
	 */
	private void writeObject(java.io.ObjectOutputStream outs) throws IOException {
        outs.writeInt(VERSION_1);
        outs.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream ins) throws IOException, ClassNotFoundException {
        int version = ins.readInt();
        ins.defaultReadObject();
        // A version 0 form needs its setters built from the restored mappings.
        if (version == VERSION_0){
            initTableMappingSetter();
        }
    }

    /**
     * Builds only missing setters, so a second call changes nothing once they exist.
     */
    private void initTableMappingSetter() {
        if (reasonCodeTableMapping != null && reasonCodeTableMappingSetter == null){
            reasonCodeTableMappingSetter = ArrayResultSetterFactory.makePrimitiveArrayResultSetter(reasonCodeTableMapping);
        }
        if (decisionTableMapping != null && decisionTableMappingSetter == null){
            decisionTableMappingSetter = ArrayResultSetterFactory.makePrimitiveArrayResultSetter(decisionTableMapping);
        }
    }
}
