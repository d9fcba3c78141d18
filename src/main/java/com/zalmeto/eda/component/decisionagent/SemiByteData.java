package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holding area for ByteArrayHolder and ControlArea objects ready for PDM data biding by framework.
 */
public class SemiByteData extends JSEMData implements Serializable
{
   /**
    * Fixed at 0; changing it stops previously serialised instances from being read back.
    */
   private static final long serialVersionUID = 0;

   private SemiByteControlArea controlAreaInternal;
   private ByteArrayHolder[] arrayHoldersInternal;

   
   /**
    * Assemble the input data. Creates a new semi byte CA and populates it with the supplied values. 
    * <p>
    * NOTE - any more standard Control Area value setting scan only be achieved by using the <b>ControlArea</b>'s
    * public methods passed back by <b>getControlArea</b> method on this class - no setter methods are here to
    * further populate the Control Area.
    *
    * @param alias Standard string value for the called strategies alias (aka name of the decision or 
    *     model)
    * @param signature Another standard string value for the strategies signature
    * @param arrayHolders the input byte arrays with their layout names and start offsets
    */
   public SemiByteData(String alias, String signature,ByteArrayHolder[] arrayHolders) 
   {
      controlAreaInternal = new SemiByteControlArea(alias, signature);
      // The array is kept by reference, and getArrayHolders returns that same array. Changes made
      // through either side are seen by setupDataUniverse.
      arrayHoldersInternal = arrayHolders;
   } 

   
   /**
    * Get access to the standard "control area" for this JSEM conversions and then use public methods
    * on it to further populate the CA.
    * 
    * @return Reference to the semi-byte control area.
    */
   public SemiByteControlArea getControlArea()
   {
      return controlAreaInternal;
   } 

    
   /**
    * Get access to the array of requested layouts and start offsets.
    *
    * @return reference to the internal array that stores the input array layout name and start offset
    */
   public ByteArrayHolder[] getArrayHolders() 
   {
      return arrayHoldersInternal;
   }


   ///////////////
   // JSEM Data
   ///////////////
   
   
   /**
     * Return handle to the semi by Ctrl Area value. 
     * @return The Control Area handle 
     */
    public ControlArea findControlArea()
    {
        return controlAreaInternal;
    }
   
   
   /**
    * Sets up the physical data sources for the input layouts held by this class and for the "OCONTROL"
    * object layout backed by the control area.
    * <p>
    * Input layouts are processed up to the first null entry; layouts unknown to the strategy are skipped.
    *
    * @param threadInternal The transaction state that we want to prime the input data for.
    * @param platform Current platform thread used to execute the JSEM.
    * @param outerStrat Execuatble strategy that is about to be executed.
    * @param traceEnabled whether detected layouts are written to the trace
    *
    */
   public void setupDataUniverse(ITransactionState threadInternal,
                                     AbstractPlatform platform,
                                     IExecutableStrategy outerStrat,
                                     boolean traceEnabled)
        throws JSEMException
   {  
      // inputs must not be null. Both loops stop at the first null entry, so for {A, null, B} only
      // A is traced and set up.
      ByteArrayHolder[] inputs = arrayHoldersInternal;
      if (traceEnabled) for (int i=0; i<inputs.length && inputs[i] != null; i++)
       Trace.instance().logTrace("Layout Name "+inputs[i].getName()+" detected, length is "+inputs[i].getLength());
       
      // One map serves every layout. ARRAY and OFFSET are overwritten on each pass before the data
      // source is built from it.
      Map dataMap = new HashMap();
      DataDefinitionContainer physicalDataDefs = outerStrat.getRuntimePDSContainer();
      // Thrown before any data source is set on the transaction state.
      if (physicalDataDefs == null) throw new JSEMException("JS0058");
      WorkingStorageDefinition[] wsdefs = outerStrat.getWorkingStorageDefs();

      boolean bPreCache = false;
      
      for (int i=0; i<inputs.length && inputs[i] != null; i++)   
      {
          String sLayoutName = inputs[i].getName();
          // Type 1 is the byte-array layout type that getDataSourceType also reports. A layout the
          // strategy does not know returns null and is skipped without error.
          IRuntimeDataSourceDefinition pds = physicalDataDefs.getPDS(1, sLayoutName);
          if (pds != null)
          {
              int pdsid = pds.getLogicalDataSource();
              dataMap.put("ARRAY",inputs[i].getData());
              dataMap.put("OFFSET",inputs[i].getStart());
              cacheData(bPreCache, dataMap, pdsid, wsdefs);
              IRuntimePhysicalDataSource irpds = pds.getPhysicalDataSource(dataMap);      
              threadInternal.setPhysicalDataSource(pdsid, irpds);
          }
      } 

      // Now do the control area
      if (controlAreaInternal != null)
      { 
              // Type 2 holds object layouts. The name must match SemiByteControlArea.getLayout.
              IRuntimeDataSourceDefinition pds = physicalDataDefs.getPDS(2, "OCONTROL");
              if (pds != null)
              {
                  Map objectDataMap = new HashMap();
                  // The control area object itself is placed under "OBJECT", not its values.
                  objectDataMap.put("OBJECT", controlAreaInternal);
                  IRuntimePhysicalDataSource irpds = pds.getPhysicalDataSource(objectDataMap);      
                  threadInternal.setPhysicalDataSource(pds.getLogicalDataSource(), irpds);
                  if (traceEnabled)
                    Trace.instance().logTrace("Object Data Source Name "+controlAreaInternal.getLayout()+" detected");
              }
      }
      
   }

   
   // Optionally adds the working storage data source as cache for the given layout
   private static void cacheData(boolean bPreCache, Map dataMap, int wsindex,WorkingStorageDefinition[] wsdefs) 
   {
       // wsindex is the logical data source id and is used directly as an index. When pre-caching
       // is on, every id must lie within wsdefs.
       if (bPreCache) {
         dataMap.put("CACHE", wsdefs[wsindex].getPhysicalDataSource(null));
       }
   }
   
   /**
     * Returns the type of data source for this particular <b>JSEMData</b> implementation.
     * 
     * @return 1, the data source type also used for the input byte array layouts
     */
   public int getDataSourceType()
   {
      // Must stay equal to the type passed to getPDS for the input layouts.
      return 1;
   }


   
  /**
   * Overriding this method is not really needed but the code below shows how to do "cusotm" suclassed logic in 
   * serialisation, reserves 4 bytes (an int) for any special user defined attributes we might want to write to stream 
   * prior to defaultWriteObject() doing its stuff into the file.
   */
  private void writeObject(ObjectOutputStream s)
    throws IOException
  {
    // Same int-then-fields layout as SemiByteControlArea. The control area field is written
    // through its own writeObject.
    s.writeInt(0);
    s.defaultWriteObject();
  } // end of writeObject() 

    
  /**
   * Retrieve the four bytes (dummy attributes) out of the stream before the default read.
   */
  private void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException
  {
    // The value is read only to move past it and is discarded.
    s.readInt();
    s.defaultReadObject();
  } // end of readObject()      
  

    /**
     * This method is not implemented by this class.
     * @return null.
     */
    public TransactionSegmentArea findTransactionSegmentArea(String transegLayout)
            throws JSEMException
    {
        return null;
    }
  
  
} // End Class SemiByteData
