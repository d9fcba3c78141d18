package com.zalmeto.eda.component.indextables.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A class that performs Mapping specifically to be used with RuntimeIndexTable.
 * 
 */
public class IndexTableMappings extends AbstractMapping {

	/** The current serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The name mapping characteristic. */
	private IRuntimeAtomicCharacteristic nameMapping;
	
	/** The id mapping characteristic. */
	private final IRuntimeAtomicCharacteristic idMapping;

	/**
	 * Create an IndexTable mapping with (possibly null) name mapping.
	 * 
	 * @param nameMapping the name mapping
	 */
	public IndexTableMappings(final IRuntimeAtomicCharacteristic nameMapping) {
		this.nameMapping = nameMapping;
		// With no id mapping, map() sets only the name characteristic.
		this.idMapping = null;
	}
	
	/**
	 * Create an IndexTable mapping with (possibly null) name and id mappings.
	 * 
	 * @param nameMapping the name mapping
	 * @param idMapping the id mapping
	 */
	public IndexTableMappings(final IRuntimeAtomicCharacteristic nameMapping, final IRuntimeAtomicCharacteristic idMapping) {
		this.nameMapping = nameMapping;
		this.idMapping = idMapping;
	}
	
	/**
	 * Performs a mapping of the specific IndexTable characteristics to their
	 * corresponding name.
	 * 
	 * @param state the TransactionState in which the information should be mapped
	 * @param name the name of the IndexTable
	 * @param id the id of the IndexTable
	 * @throws RuntimeDUException if a persistent modifier is invalid
	 */
	public void map(final ITransactionState state, final ISMValue name, final ISMValue id) throws RuntimeDUException {
		// only map the name/id if corresponding mappings were specified
		// that is to say, the idMapping will be null when only a name mapping was
		// specified on the index table node
		if (this.nameMapping != null) {
			// Name is set before id. If setting the name throws, the id characteristic is left
			// untouched.
			this.nameMapping.setValue(state, name);
		}
		if (this.idMapping != null) {
			this.idMapping.setValue(state, id);
		}
	}
	
	/**
	 * Returns an object array of the important objects.
	 * 
	 * @return java.lang.Object[]
	 */
	@Override
	protected Object[] getImportant() {
		return new Object[] { nameMapping };
	}
	
	/**
	 * Returns a Set of the mapping IRuntimeCharacteristics.
	 * 
	 * @return Set<IRuntimeCharacteristic>
	 */
	@Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		// Null mappings are dropped, so the set holds zero, one or two characteristics. It is
		// unmodifiable, so callers cannot add to it.
		return Stream.of(nameMapping, idMapping).filter(Objects::nonNull).collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
	}
	
	private void writeObject(final ObjectOutputStream outs) throws IOException {
		// A version int precedes the default fields. readObject must consume it first, in the same
		// order, or the field data is misread.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// The version is read only to advance the stream. Its value does not change how the fields
		// are restored.
		ins.readInt();
		ins.defaultReadObject();
	}

}
