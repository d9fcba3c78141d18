/*
 * A script expression that runs an index table against the transaction state for its side effects
 * and yields null. All instances share one static IndexTableMappings built with a null argument.
 * Failures from the table and from the data layer are both reported as SS0025 with the table's
 * name. Serialization writes a version int followed by default field serialization.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.indextables.runtime.IndexTableMappings;
import com.zalmeto.eda.component.indextables.runtime.RuntimeIndexTable;
import com.zalmeto.eda.component.indextables.runtime.RuntimeIndexTableException;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RuntimeIndexTableFunctionExpression implements IRuntimeExpression, Serializable {

	private static final long serialVersionUID = 1L;

	private RuntimeIndexTable indexTableInternal;

	/**
	 * Being static, this shared instance is not part of any serialized state.
	 */
	private static final IndexTableMappings MAPPINGS = new IndexTableMappings(null);

	public RuntimeIndexTableFunctionExpression(RuntimeIndexTable indexTable) {
		this.indexTableInternal = indexTable;
	}

	@Override
	public ISMValue execute(ITransactionState state) throws RuntimeScriptException {

		try {
			indexTableInternal.execute(state, MAPPINGS, false);
		} catch (RuntimeIndexTableException e) {
			AExceptionManager.instance().logError(e);
			// Both exception types produce the same SS0025 error; only the logged exception
			// differs.
			throw ScriptExceptionHelper.formatException("SS0025", new String[] { indexTableInternal.getName() });
		} catch (RuntimeDUException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException("SS0025", new String[] { indexTableInternal.getName() });
		}

		// The expression produces no value, so a successful run returns null.
		return null;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {

		// version
		outs.writeInt(0);

		// Default serialization writes indexTableInternal after the version int, and readObject
		// must read the int first to stay aligned.
		outs.defaultWriteObject();

	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

		// version
		ins.readInt();

		ins.defaultReadObject();

	}

}
