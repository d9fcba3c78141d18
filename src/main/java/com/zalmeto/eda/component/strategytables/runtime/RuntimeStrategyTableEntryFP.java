package com.zalmeto.eda.component.strategytables.runtime;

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
import java.io.Serializable;
import java.util.Arrays;

/**
 * This is a Flow Process that wraps a {@link RuntimeStrategyTableEntry} 
 */
public final class RuntimeStrategyTableEntryFP extends SimpleProcess
      implements Serializable
{
   /*
    * Serialisation version ID
    */
   private static final long serialVersionUID = -8142731185337000079L;

   /**
    * The selected entry
    */
   private RuntimeStrategyTableEntry entry;
   
   /**
    * The Strategy Grid mapping. Must not be <code>null</code>.
    */
   private StrategyTableMappings mappings;

   /**
    * Constructs the object
    * @param selectedEntry the selected entry
    * @param stgMappings the mappings
    * @param next the next process
    */
   public RuntimeStrategyTableEntryFP(RuntimeStrategyTableEntry selectedEntry, StrategyTableMappings stgMappings,
                                      IProcess next)
   {
      super(next);
      
      // Both checks run after super(next), which must come first.
      if (selectedEntry == null)
      {
         throw new IllegalArgumentException("Entry may not be null");
      }
      
      if (stgMappings == null)
      {
         throw new IllegalArgumentException("Mappings may not be null");
      }
   
      this.entry = selectedEntry;
      this.mappings = stgMappings;
   }
   
   /**
    * Executes the entry
    * @param ts the transation state
    * @param traceOn trace switch
    * @throws ExecutionException if an exception occurs during execution of the entry
    */
   @Override
   public void executeProcess(ITransactionState ts, boolean traceOn)
         throws ExecutionException
   {
      try
      {
         // The entry runs its script and then writes only the entry-name mapping.
         entry.execute(ts, mappings, traceOn);
      }
      catch (RuntimeStrategyTableException rste)
      {
         // Table and data failures share EX0002 with the inserts "Strategy Table Entry" and the
         // entry name; the cause distinguishes them.
         AExceptionManager.instance().logError(rste);
         throw new ExecutionException("EX0002", Arrays.asList(new String[] { //$NON-NLS-1$
               "Strategy Table Entry", this.getName() }), rste); //$NON-NLS-1$
      }
      catch (RuntimeDUException rdue)
      {
         AExceptionManager.instance().logError(rdue);
         throw new ExecutionException("EX0002", Arrays.asList(new String[] { //$NON-NLS-1$
               "Strategy Table Entry", this.getName() }), rdue); //$NON-NLS-1$
      }
   }
   
   /**
    * Returns the name
    * @see com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess#getName()
    */
   @Override
   public String getName()
   {
      // The process takes its name from the wrapped entry.
      return entry.getName();
   }

   /**
    * Obtains the name of this Flow Process
    * @see com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess#getSMName()
    */
   @Override
   public ISMValue getSMName()
   {
      return entry.getSMName();
   }
 
   /**
    * Java Serialisation interface
    */
   private void writeObject(ObjectOutputStream outStream) throws IOException
   {
      // A 0 marker precedes the default fields; readObject must consume it.
      outStream.writeInt(0);
      outStream.defaultWriteObject();
   }

   /**
    * Java Serialisation interface
    */
   private void readObject(ObjectInputStream inStream)
         throws IOException, ClassNotFoundException
   {
      // This discards the marker written by writeObject.
      inStream.readInt();
      inStream.defaultReadObject();
   }
   
}
