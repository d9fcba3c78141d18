package com.zalmeto.eda.component.strategytables.runtime;

import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Represents a strategy grid in the runtime module.
 */
public final class RuntimeStrategyGrid
      implements INamed, ISMNamed, Serializable
{
   /**
    * Serialisation version ID.
    */
   private static final long serialVersionUID = 1L;

   /**
    * trace object type.
    */
   private static final String TRACE_TYPE = TraceHelper.getTraceString("SG_TRACE_OBJECT_TYPE"); //$NON-NLS-1$

   /**
    * exceptional condition trace message.
    */
   private static final String NO_TRACE = TraceHelper.getTraceString("NO_TRACE_DEFINED"); //$NON-NLS-1$

   /**
    * Outcomes grid.
    */
   private IRuntimeOutcome[][] outcomes;

   /**
    * Entries list.
    */
   private RuntimeStrategyTableEntry[] entries;

   /**
    * X axis of grid.
    */
   private IRuntimeSegmentation xSegmentation;

   /**
    * Y axis of grid.
    */
   private IRuntimeSegmentation ySegmentation;

   /**
    * Name of strategy grid.
    */
   private ISMValue name;


   /**
    * Constructs a runtime strategy grid object.
    * 
    * @param key
    *           name of strategy grid.
    * @param outcomesGrid
    *           grid of outcomes from segmentation alternative results.
    * @param strategyEntries
    *           list of strategy entries.
    * @param xSegAxis
    *           X axis of grid.
    * @param ySegAxis
    *           Y axis of grid.
    * @throws IllegalArgumentException
    *            if name of strategy grid, outcomes grid, X axis or Y axis is
    *            null.
    */
   public RuntimeStrategyGrid(String key, IRuntimeOutcome[][] outcomesGrid,
                              RuntimeStrategyTableEntry[] strategyEntries, IRuntimeSegmentation xSegAxis,
                              IRuntimeSegmentation ySegAxis)
   {
      // strategyEntries is not checked here and may be null.
      if (key == null || outcomesGrid == null || xSegAxis == null || ySegAxis == null)
      {
         throw new IllegalArgumentException("null parameter passed in on constructor"); //$NON-NLS-1$
      }

      // The name is held as a char token; getName returns its string form and getSMName returns
      // the token itself.
      name = SMValueFactory.makeCharToken(key);
      // Arrays.copyOf copies only the outer array, so the row arrays stay shared with the caller.
      outcomes = Arrays.copyOf(outcomesGrid, outcomesGrid.length);
      xSegmentation = xSegAxis;
      ySegmentation = ySegAxis;
      // When no entries are given, the field stays null.
      if (strategyEntries != null)
      {
         entries = Arrays.copyOf(strategyEntries, strategyEntries.length);
      }
   }

   /**
    * Executes grid.
    * 
    * @param state
    *           transaction state.
    * @param trace
    *           <code>true</code> if trace is on, else <code>false</code>.
    * @param mappings
    *           strategy grid mappings.
    * @throws RuntimeStrategyGridException
    *            if unable to segment the data or to run the selected entry.
    * @throws RuntimeDUException
    *            if accessing segment characteristic fails.
    */
   public void execute(ITransactionState state, StrategyTableMappings mappings,
                       boolean trace) throws RuntimeStrategyGridException, RuntimeDUException
   {
      // Declared outside the try so the script-failure handler can put the entry name in its
      // message.
      RuntimeStrategyTableEntry entry = null;

      try
      {
         if (trace)
         {
            // The start marker is logged before segmenting, so the segmentations' own trace lines
            // fall between the start and end markers.
            Trace.instance().logStandardTrace(true, getName(), TRACE_TYPE);
         }

         // X is segmented before Y, and both must succeed before a cell is chosen.
         IRuntimeOutcome xOut = xSegmentation.executeSegmentation(state, trace);
         IRuntimeOutcome yOut = ySegmentation.executeSegmentation(state, trace);

         // The first index is the X outcome and the second is the Y outcome. For example, X index
         // 2 and Y index 1 select outcomes[2][1].
         IRuntimeOutcome outcome = outcomes[xOut.getOutcomeIndex()][yOut.getOutcomeIndex()];

         // The cell's own outcome index is a position in entries, so several cells may point at
         // the same entry.
         entry = entries[outcome.getOutcomeIndex()];

         // The script runs before mapping, so a script failure leaves the mapped characteristics
         // unwritten.
         entry.executeScript(state);

         // A non-null grid name makes the mappings also write the grid name, the X interval as the
         // column and the Y interval as the row.
         mappings.map(state, entry.getSMName(), getSMName(),
                      xOut.getSMUniqueID(state.getValueFactory()),
                      yOut.getSMUniqueID(state.getValueFactory()));

         if (trace)
         {
            String traceInfo = assembleTraceInfo(entry);
            if (traceInfo != null)
            {
               Trace.instance().logTrace(traceInfo);
            }

            // The end marker is logged only when execution succeeds; a failure leaves no closing
            // marker.
            Trace.instance().logStandardTrace(false, this.getName(), TRACE_TYPE);
         }
      }
      catch (RuntimeSegmentationException rsge)
      {
         // The cause is logged here and then wrapped, with the grid name as the only message
         // insert.
         AExceptionManager.instance().logError(rsge);
         throw new RuntimeStrategyGridException("SD0009", //$NON-NLS-1$
            Collections.singletonList(this.getName()), rsge);
      }
      catch (RuntimeScriptException rsce)
      {
         AExceptionManager.instance().logError(rsce);
         // The message inserts are the entry name first, then the grid name.
         throw new RuntimeStrategyGridException("SD0010", //$NON-NLS-1$
            Arrays.asList(entry.getName(), this.getName()), rsce);
      }
   }

   /**
    * Assemble the strategy grid trace output from the configured format
    * string, filling in the name of the selected entry.
    * 
    * @param entry
    *           selected strategy entry.
    * @return string containing trace information.
    */
   private static String assembleTraceInfo(RuntimeStrategyTableEntry entry)
   {
      String traceInfo;
      IFormatString formatString = TraceHelper.getFormatString("RuntimeStrategyGridTrace"); //$NON-NLS-1$

      // With no format string configured, the fixed no-trace text is logged instead.
      if (formatString == null)
      {
         traceInfo = NO_TRACE;
      }
      else
      {
         //trace entry header fields
         Collection keyList = formatString.getLabels();

         // The entry name is filled in only when the format declares an "entry" label.
         if (keyList != null && keyList.contains("entry")) //$NON-NLS-1$
         {
            formatString.setValue("entry", entry.getName()); //$NON-NLS-1$
         }
         traceInfo = formatString.getString();
      }

      return traceInfo;
   }

   /**
    * @see com.zalmeto.eda.framework.runtime.common.INamed#getName()
    */
   public String getName()
   {
      return name.getValueAsString();
   }

   /**
    * @see com.zalmeto.eda.framework.runtime.common.values.ISMNamed#getSMName()
    */
   public ISMValue getSMName()
   {
      return name;
   }

   /**
    * Called from the Java serialisation service.
    * 
    * Called on object deserialisation.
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
      // This reads the int that writeObject writes before the default fields; the two methods must
      // stay in step or the stream misaligns.
      ins.readInt(); // consume objectStream write number

      ins.defaultReadObject();
   }

   /**
    * Called from the Java serialisation service.
    * 
    * To write the serialisation information to an ObjectOutputStream. Called on
    * object serialisation.
    * 
    * @param outs
    *           the ObjectOutputStream where the serialization information will
    *           be written.
    * 
    * @throws IOException
    *            if can't write serialversion or using defaultWriteObject().
    */
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      // Always 0; readObject reads it and ignores the value.
      outs.writeInt(0); // objectStream write number

      outs.defaultWriteObject();
   }
}
