package com.zalmeto.eda.component.strategytables.runtime;

import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeScript;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Specialised runtime script that applies strategy table mapping operation.
 */
public class RuntimeStrategyTableEntry extends RuntimeScript
{

   /**
    * Common version UID for binary compatibility.
    */

   private static final long serialVersionUID = 1L;
   
   /**
    * Text used in trace output to describe the entity being traced.
    */
   public static final String TRACETYPE = TraceHelper.getTraceString("STENTRY_TRACE_OBJECT_TYPE");

   /**
    * Constructs the RuntimeStrategyTableEntry with the specified script body and name
    *
    * @param scriptBody
    *           Expression for script body
    * @param scriptName
    *           Name of the strategy table entry
    */
   public RuntimeStrategyTableEntry(IRuntimeExpression scriptBody, String scriptName)
   {
      super(scriptBody, scriptName);
   }

   /**
    * Execute the strategy table entry.
    *
    * @param ts
    *           TransactionState 
    * @param mappings
    *           Strategy table mappings
    * @param traceOn 
    *           true if tracing is on 
    * @throws RuntimeStrategyTableException 
    *           If an exceptional condition occurs in the strategy table entry
    *           functionality
    * @throws RuntimeDUException
    *           if the mapping fails
    */
   public void execute(ITransactionState ts, StrategyTableMappings mappings, boolean traceOn)
      throws RuntimeStrategyTableException, RuntimeDUException
   {
      if (traceOn)
      {
         // The start marker is logged before the try, so it appears even when the script fails.
         Trace.instance().logStandardTrace(true, this.getName(), TRACETYPE);
      }
      
      try
      {
         // Execute the script
         executeScript(ts);
         
         // No grid name is passed, so only the entry-name mapping is written; the grid, column and
         // row mappings are left untouched.
         mappings.map(ts, getSMName(), null, null, null);
      }
      catch (RuntimeScriptException rse)
      {
         AExceptionManager.instance().logError(rse);
         // Script failures become SF0005 with the cause; a RuntimeDUException from mapping
         // propagates unwrapped.
         throw new RuntimeStrategyTableException("SF0005", rse); //$NON-NLS-1$
      }
      
      // The end marker is reached only when no exception was thrown.
      if (traceOn)
      {
         Trace.instance().logStandardTrace(false, this.getName(), TRACETYPE);
      }
   }

   /**
    * Called from the Java serialization service.
    * Method to write to the stream
    * @param outStream to write to
    * @throws IOException 
    */
   private void writeObject(ObjectOutputStream outStream) throws IOException
   {
      // Always 0; readObject reads and discards it.
      outStream.writeInt(0); // objectStream write number

      outStream.defaultWriteObject();
   }

   /**
    * Called from the Java serialisation service.
    * Method to read from the stream.
    */
   private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException
   {
      // Must match the int written first by writeObject.
      inStream.readInt(); // consume the objectStream write number

      inStream.defaultReadObject();
   }
   
}
