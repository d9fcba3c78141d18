package com.zalmeto.eda.component.indextables.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * This class is used to perform the process of Executing an index table deployed through a DPF file
 * 
 */
public final class RuntimeIndexTableFP extends SimpleProcess {

	/** The current serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The Index table. */
	private RuntimeIndexTable table;
	
	/** The mapping. */			
	private IndexTableMappings mappings;
	
	/**
	 * The constructor for the index table process.
	 * 
	 * @param table the table
	 * @param mapping the mapping
	 * @param next the next executable structure in the deployed flow
	 */
	

	public RuntimeIndexTableFP(final RuntimeIndexTable table, final IndexTableMappings mapping, final IProcess next) {
		
		// super(next) must run first. The null checks therefore follow it.
		super(next);
		
		if (table == null || mapping == null) {
			throw new IllegalArgumentException("null parameter passed in on constructor");
		}
		
		this.table = table;
		this.mappings = mapping;
	}

	
	@Override
	public void executeProcess(final ITransactionState state, final boolean trace)
			throws ExecutionException {
		try {
			// Both checked exceptions are logged, then replaced by ExecutionException code EX0002
			// with "Index Table" and the table name. The original is not attached as a cause, so
			// its detail survives only in the log.
			this.table.execute(state, this.mappings, trace);
		} catch (RuntimeIndexTableException e) {
			AExceptionManager.instance().logError(e);
			throw new ExecutionException("EX0002",
					Arrays.asList("Index Table", this.getName()));
		} catch (RuntimeDUException e) {
			AExceptionManager.instance().logError(e);
			throw new ExecutionException("EX0002",
					Arrays.asList("Index Table", this.getName()));
		}
	}
		
	/**
	 * Return the table name.
	 * 
	 * @return the name
	 */
	@Override
	public String getName() {
		// The process takes its name and SM name from the table, so renaming the table renames the
		// process.
		return table.getName();
	}
	
	/**
	 * Return the table ISMValue name.
	 * 
	 * @return the name
	 */
	@Override
	public ISMValue getSMName() {
		return table.getSMName();
	}
	
	private void readObject(final ObjectInputStream ins)
			throws IOException, ClassNotFoundException {
		// The version int is read only to keep the stream aligned with writeObject. It is not
		// otherwise used.
		ins.readInt(); // ignore version for now
		ins.defaultReadObject();
	}

	private void writeObject(final ObjectOutputStream outs)
			throws IOException {
		// Version 0 is written before the default fields. readObject must read it first.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	/**
	 * This returns the table instance itself, not a copy.
	 */
	public RuntimeIndexTable getTable() {
		return table;
	}
	
	
}
