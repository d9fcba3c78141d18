package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class throws the exception used to exit a loop. It
 * passes execution of a break statement in a Run Scriptlet.
 */
public class RuntimeBreakExpression implements IRuntimeExpression {

    /**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;



	/** Throws an exception when executed.
     * 
     * @param lookup Unused.
     * @exception RuntimeScriptException A break command has been
     * executed.
     */
    public final ISMValue execute(final ITransactionState lookup) 
        throws RuntimeScriptException
    {
		// Execution always ends here. The exception is the signal used to leave the enclosing
		// loop, and no value is ever returned.
		throw new RuntimeScriptBreakException();
	}

	
	 private void writeObject(ObjectOutputStream outs) throws IOException {
	        // There are no fields to store, only a version int that readObject reads and discards.
	        outs.writeInt(0);
	    }

	    
	 private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
	        ins.readInt();
	}
}
