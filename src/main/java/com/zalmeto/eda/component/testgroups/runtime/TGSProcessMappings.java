package com.zalmeto.eda.component.testgroups.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcessMappings;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A class that represents Test Group Set Process mappings, which extends
 * AbstractSegmentedProcessMappings
 */
public class TGSProcessMappings extends AbstractSegmentedProcessMappings {

	private static final long serialVersionUID = 1L;

	private IRuntimeAtomicCharacteristic testGroupSetNameMapping;
	private IRuntimeAtomicCharacteristic testGroupSetIDMapping;
	private IRuntimeAtomicCharacteristic testGroupNameMapping;
	private IRuntimeAtomicCharacteristic testGroupIDMapping;
	private IRuntimeAtomicCharacteristic randomNumber;
	private ISMValue testGroupSetName;
	private ISMValue testGroupSetID;

	/**
	 * Constructs an instance of TGSProcesMappings
	 * 
	 * @param testGroupSetNameMapping test Group Set Name
	 * @param testGroupSetIdMapping   test Group Set ID
	 * @param testGroupNameMapping    test Group Name
	 * @param testGroupIdMapping      test Group ID
	 * @param randomNumberMapping     random number
	 */
	public TGSProcessMappings(IRuntimeAtomicCharacteristic testGroupSetNameMapping, IRuntimeAtomicCharacteristic testGroupSetIdMapping,
			IRuntimeAtomicCharacteristic testGroupNameMapping, IRuntimeAtomicCharacteristic testGroupIdMapping, IRuntimeAtomicCharacteristic randomNumberMapping) {
		// The superclass gets null arguments; the five characteristics below carry this object's
		// mappings.
		super(null, null);
		this.testGroupNameMapping = testGroupNameMapping;
		this.testGroupIDMapping = testGroupIdMapping;
		this.testGroupSetNameMapping = testGroupSetNameMapping;
		this.testGroupSetIDMapping = testGroupSetIdMapping;
		this.randomNumber = randomNumberMapping;
	}

	/**
	 * Stores the Test Group Set Name and ID as SM Values for later mapping.
	 * 
	 * @param testGroupSetNameString - the Name of the TGS
	 * @param testGroupSetIDString   - the ID of the TGS
	 */
	public void setTestGroupSetInfo(String testGroupSetNameString, String testGroupSetIDString) {
		// just need to copy into SMValues here
		testGroupSetName = SMValueFactory.makeCharToken(testGroupSetNameString);
		testGroupSetID = SMValueFactory.makeCharToken(testGroupSetIDString);
	}

	/**
	 * Conducts mapping for the defined variables
	 * 
	 * @param transactionState the transaction state
	 * @param outcome          Test Group Outcome
	 */
	public void map(ITransactionState transactionState, IRuntimeOutcome outcome) throws RuntimeDUException {
		// These write whatever setTestGroupSetInfo stored. Before that call, both values are null.
		if (testGroupSetNameMapping != null)
			testGroupSetNameMapping.setValue(transactionState, testGroupSetName);
		if (testGroupSetIDMapping != null)
			testGroupSetIDMapping.setValue(transactionState, testGroupSetID);
		// Outcomes that are not TGS outcome data skip the per-group mappings without error.
		if (outcome instanceof IRuntimeTGSOutcomeData) {
			IRuntimeTGSOutcomeData outcomeData = (IRuntimeTGSOutcomeData) outcome;
			if (testGroupNameMapping != null)
				testGroupNameMapping.setValue(transactionState, outcomeData.getTestGroupName());
			if (testGroupIDMapping != null)
				testGroupIDMapping.setValue(transactionState, outcomeData.getTestGroupId());
			// For sets other than RandomNumberTGS, the value mapped here is -1.
			if (randomNumber != null)
				randomNumber.setValue(transactionState, outcomeData.getRandomNumber());
		}
	}

	/**
	 * Used to find important Test Group Set objects like Test Group Set Name, TGS ID, Test
	 * Group Name, TG ID, and Random Number
	 * 
	 * @return Object[] of the mapping characteristics
	 */
	@Override
	protected Object[] getImportant() {
		// Null mappings are kept here, and the order (IDs before names) differs from the
		// constructor's order.
		ArrayList<Object> objectArrayList = new ArrayList<Object>();
		objectArrayList.add(testGroupSetIDMapping);
		objectArrayList.add(testGroupSetNameMapping);
		objectArrayList.add(testGroupIDMapping);
		objectArrayList.add(testGroupNameMapping);
		objectArrayList.add(randomNumber);
		return objectArrayList.toArray();
	}

	@Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		// Unlike getImportant, this drops null mappings, collapses duplicates through the set, and
		// returns an unmodifiable result.
		return Stream
				.concat(super.getMappingRuntimeCharacteristics().stream(),
						Stream.of(testGroupNameMapping, testGroupIDMapping,
								testGroupSetNameMapping, testGroupSetIDMapping, randomNumber))
				.filter(Objects::nonNull)
				.collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
	}
}
