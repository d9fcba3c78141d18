/*
 * Holds two optional characteristics that receive an artifact id and an artifact name. map writes
 * each value into the transaction state only when its characteristic is non-null.
 * getMappingRuntimeCharacteristics reports the non-null characteristics as a read-only set.
 */
package com.zalmeto.eda.component.ctree.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ComponentTreeProcessMappings extends AbstractMapping {
	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 1L;
	
	private IRuntimeAtomicCharacteristic artifactIDMapping;
	private IRuntimeAtomicCharacteristic artifactNameMapping;
	
	public ComponentTreeProcessMappings(IRuntimeAtomicCharacteristic artifactIDMapping, IRuntimeAtomicCharacteristic artifactNameMapping){
		this.artifactIDMapping = artifactIDMapping;
		this.artifactNameMapping = artifactNameMapping;
	}
	
	/**
	 * The id is written before the name. If writing the id throws, the name is left unwritten and
	 * the exception propagates.
	 */
	public void map(ITransactionState state, ISMValue artifactId, ISMValue artifactName) throws RuntimeDUException {
		if(artifactIDMapping != null) {
			artifactIDMapping.setValue(state, artifactId);
		}
		
		if(artifactNameMapping != null) {
			artifactNameMapping.setValue(state, artifactName);
		}
	}
	
	@Override
	protected Object[] getImportant() {
		return new Object[] { artifactIDMapping, artifactNameMapping };
	}

	/**
	 * With only the name mapping set, the result holds one element; with neither set, it is empty;
	 * if both fields hold the same instance, the set holds it once.
	 */
	@Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		return Stream.of(artifactIDMapping, artifactNameMapping)
				.filter(Objects::nonNull)
				.collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
	}
}
