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
import java.util.Arrays;

/**
 * RuntimeStrategyGridFP is the runtime Flow Process for a Strategy Grid. The
 * <code>executeProcess()</code> method calls the
 * <code>RuntimeStrategyGrid.execute()</code> method and passes a reference to
 * the current transaction's state. Additional parameters for the trace options
 * and mapping object are also used on the method.
 */
public final class RuntimeStrategyGridFP extends SimpleProcess
{

   /*
    * Serialisation version ID.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Referenced strategy grid.
    */
   private RuntimeStrategyGrid grid = null;

   /**
    * The Strategy Grid mapping for this grid.
    */
   private StrategyTableMappings mappings;

   /**
    * Constructor.
    * 
    * @param sGrid
    *           Strategy Grid
    * @param stgMappings
    *           mapping for strategy grid.
    * @param next
    *           next process.
    */
   public RuntimeStrategyGridFP(RuntimeStrategyGrid sGrid,
                                StrategyTableMappings stgMappings, IProcess next)
   {
      super(next);
      // The checks follow super(next) because the superclass call must come first; a null grid or
      // mappings still fails construction.
      if (sGrid == null || stgMappings == null)
      {
         throw new IllegalArgumentException("null parameter passed into constructor"); //$NON-NLS-1$
      }

      grid = sGrid;
      mappings = stgMappings;
   }

   /**
    * @see com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess#executeProcess(
    * com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState, boolean)
    */
   public void executeProcess(ITransactionState state, boolean trace)
      throws ExecutionException
   {
      try
      {
         // The grid receives this process's mappings and the caller's trace flag unchanged.
         grid.execute(state, mappings, trace);

      }
      catch (RuntimeStrategyGridException sge)
      {
         // Grid and data failures both become EX0002 with the inserts "Strategy Grid" and the grid
         // name; only the cause tells them apart.
         AExceptionManager.instance().logError(sge);
         throw new ExecutionException("EX0002", Arrays.asList(new String[] { //$NON-NLS-1$
               "Strategy Grid", this.getName() }), sge); //$NON-NLS-1$
      }
      catch (RuntimeDUException rdue)
      {
         // The grid does not wrap data-access failures, so they arrive here directly.
         AExceptionManager.instance().logError(rdue);
         throw new ExecutionException("EX0002", Arrays.asList(new String[] { //$NON-NLS-1$
               "Strategy Grid", this.getName() }), rdue); //$NON-NLS-1$
      }
   }

   /**
    * Returns the Strategy Grid name.
    * 
    * @return name of the Strategy Grid.
    */
   public String getName()
   {
      // The process takes its name from the grid it runs.
      return grid.getName();
   }

   /**
    * @see com.zalmeto.eda.framework.runtime.common.values.ISMNamed#getSMName()
    */
   public ISMValue getSMName()
   {
      return grid.getSMName();
   }

   /**
    * Called from the Java serialisation service. To read the serialisation
    * information from an ObjectInputStream. Called on object deserialisation.
    * 
    * @param ins
    *           ObjectInputStream to read class from.
    * 
    * @throws IOException
    *            if can't read serialversion or using defaultReadObject().
    * @throws ClassNotFoundException
    *            if can't find class of the object read.
    */
   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
   {
      // This reads the int marker written by writeObject before the default fields.
      ins.readInt(); // consume objectStream write number

      ins.defaultReadObject();
   }

   /**
    * Called from the Java serialisation service. To write the serialisation
    * information to an ObjectOutputStream. Called on object serialisation.
    * 
    * @param outs
    *           the ObjectOutputStream where the serialisation information will be
    *           written.
    * 
    * @throws IOException
    *            if can't write serialversion or using defaultWriteObject().
    */
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      // Always 0; readObject must consume it.
      outs.writeInt(0); // objectStream write number

      outs.defaultWriteObject();
   }

}
