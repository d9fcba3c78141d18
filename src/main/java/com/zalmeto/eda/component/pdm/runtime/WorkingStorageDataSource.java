/*
 * Keeps working storage values for one Logical Data Source by passing each read, write and clear
 * to a private SimpleDataSource. Only the Logical Data Source name is serialized; the value store
 * and the definition are transient, so a deserialized instance starts with no values and rebuilds
 * both. Its definition takes its name from this instance and reports a mapping for any name.
 */
package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A mutable implementation of the IWorkingStorageDataSource, with transient state.
 */
public final class WorkingStorageDataSource extends 
	AbstractRuntimePhysicalDataSource implements IWorkingStorageDataSource, Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Created lazily by getDataSourceDefinition and rebuilt the same way after deserialization.
	 */
	private transient IRuntimeDataSourceDefinition definition;
	private String ldsName;
	
	private transient SimpleDataSource data;


	/**
	 * @param ldsName the Logical Data Source name. Must not be null.
	 */
	public WorkingStorageDataSource(String ldsName) {
		if (ldsName == null) {
			throw new IllegalArgumentException("The Logical Data Source name cannot be null.");
		}

		this.ldsName = ldsName;
		
		// Needed before any value access, since every read, write and clear goes through data.
		initTransients();
	}
	
	
	private void initTransients() {
		data = new SimpleDataSource();
	}
	

	/**
	 * @see com.zalmeto.eda.framework.runtime.pdm.IRuntimePhysicalDataSource#getDataSourceDefinition()
	 */
	public IRuntimeDataSourceDefinition getDataSourceDefinition() {
		if (definition == null) {
			definition = new WorkingStorageDataSourceDefinition();
		}
		
		return definition;
	}
	
	
	// ---------------- AbstractRuntimePhysicalDataSource methods -----------------------
	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.AbstractRuntimePhysicalDataSource#retrieveValue(java.lang.String, int)
	 */
	protected ISMValue retrieveValue(String dataDefinitionName, int index) throws ValueIOException {
		// Goes through SimpleDataSource's public getValue, which routes back to its retrieveValue;
		// a null name throws IllegalArgumentException there.
		return data.getValue(dataDefinitionName, index);
	}


	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.AbstractRuntimePhysicalDataSource#updateValue(java.lang.String, int, com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	protected void updateValue(String dataDefinitionName, int index, ISMValue v) throws ValueIOException {
		data.setValue(dataDefinitionName, index, v);
	}

	
	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.IWorkingStorageDataSource#getLogicalDataSourceName()
	 */
	public String getLogicalDataSourceName() {
		return ldsName;
	}


	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.IWorkingStorageDataSource#clear()
	 */
	public void clear() {
		// Drops every stored value; the Logical Data Source name and the definition stay.
		data.clear();
	}

	
	// ---------------- Serialization --------------------------------------------
	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0);	// Version output
		
		outs.defaultWriteObject();
	}


	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		
		ins.defaultReadObject();
		
		// defaultReadObject leaves the transient store null, so it is recreated here, empty,
		// before the object can be used.
		initTransients();
	}
	// ---------------------------------------------------------------------------
	
	
	private final class WorkingStorageDataSourceDefinition implements IRuntimeDataSourceDefinition {
		public String getName() {
			return getLogicalDataSourceName();
		}


		public String getLogicalDataSourceName() {
			// The call is qualified to reach the outer instance, since an unqualified call would
			// invoke this method itself.
			return WorkingStorageDataSource.this.getLogicalDataSourceName();
		}
	
		
		public boolean hasMapping(String dataDefinitionName) {
			return true;
		}
	}
}
