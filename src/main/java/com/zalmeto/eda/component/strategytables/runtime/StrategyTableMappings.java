/*
 * Copies a transaction's entry name, grid name and column and row interval values into up to four
 * configured runtime characteristics, any of which may be null and is then skipped. The three
 * grid-related targets are written only when a grid name is present. The non-null targets are also
 * exposed as a read-only set. Serialization puts one int ahead of the default field data.
 */
package com.zalmeto.eda.component.strategytables.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * StrategyTableMappings extends AbstractMapping. 
 * It implements the map method by setting the value of the mapped runtime data fields.
 * 
 */
public class StrategyTableMappings  extends AbstractMapping implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each of these four targets may be null, meaning that value is not mapped anywhere.
	 */
	private IRuntimeAtomicCharacteristic entryNameMapping;
	private IRuntimeAtomicCharacteristic gridNameMapping;
	private IRuntimeAtomicCharacteristic columnIntervalMapping;
	private IRuntimeAtomicCharacteristic rowIntervalMapping;
	

	public StrategyTableMappings(IRuntimeAtomicCharacteristic entryNameMapping, IRuntimeAtomicCharacteristic gridNameMapping, IRuntimeAtomicCharacteristic columnIntervalMapping, IRuntimeAtomicCharacteristic rowIntervalMapping) 
	{
		this.entryNameMapping = entryNameMapping;
		this.gridNameMapping = gridNameMapping;
		this.columnIntervalMapping = columnIntervalMapping;
		this.rowIntervalMapping = rowIntervalMapping;
		
	}

	public void map(ITransactionState transactionThread, ISMValue entryName, ISMValue gridName, ISMValue columnIntervalName, ISMValue rowIntervalName) throws RuntimeDUException {
		
		// The entry name is written whenever its target exists, even if the entry name itself is
		// null.
		if(null != entryNameMapping)
			entryNameMapping.setValue(transactionThread, entryName);
			
		// A null grid name skips all three grid-related targets, so non-null interval values are
		// dropped too; interval values are passed through unchanged and may be null.
		if(null != gridName)
		{
			if(null != gridNameMapping)
				gridNameMapping.setValue(transactionThread, gridName);

			if(null != columnIntervalMapping)
				columnIntervalMapping.setValue(transactionThread, columnIntervalName);
			
			if(null != rowIntervalMapping)
				rowIntervalMapping.setValue(transactionThread, rowIntervalName);
		}
	}
	
	@Override
	protected Object[] getImportant() {
		// Returns all four targets in declaration order, nulls included.
		return new Object[] {entryNameMapping, gridNameMapping, columnIntervalMapping, rowIntervalMapping};
	}
	
	@Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		// Nulls are removed; if two fields hold the same characteristic, the set keeps it once.
		return Stream.of(entryNameMapping, gridNameMapping, columnIntervalMapping, rowIntervalMapping)
				.filter(Objects::nonNull)
				.collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
	}

	private void writeObject(ObjectOutputStream outs) throws IOException
    {
        // This int precedes the default fields, so readObject must consume it first to keep the
        // stream aligned.
        outs.writeInt( 0 );
        outs.defaultWriteObject();
    }
	
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        // The value read here is discarded.
        ins.readInt();
        ins.defaultReadObject();
    }

}
