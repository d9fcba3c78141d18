package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 *  The Control Area for support of new "Semi Byte" form of JSEM execution. In reality this has nothing to do with 
 *  Control Area's at all - its is purely a property bag in which the various standard properties can be 
 *  stored and retrieved.
 */
public class SemiByteControlArea extends JSEMData.ControlArea implements Serializable, IData
{
   /**
    * Fixed at 0; changing it stops previously serialised control areas from being read back.
    */
   private static final long serialVersionUID = 0;
   
   /**
    * Shared zero-length array used whenever there are no errors, so getErrors never has to return
    * null.
    */
   public static final String[] BLANK_ERRORS = new String[0];

   // First some basic control area variables that every strategy has, although may
   // not contain any data
   private String strategyInternal;
   private String signatureInternal;

   // Now the internal values that my contain something
   private String businessObjectiveInternal; // The business objective name
   private String dateInternal;              // Date edition was created
   private String timeInternal;              // Time edition was created
   private int editionInternal;              // The Edition Number
   /**
    * Every assignment is either BLANK_ERRORS or a filled array, so this field is never null.
    */
   private String[] errorsInternal = BLANK_ERRORS;
   
   
   /**
    * Create the Semi Ctrlarea and set the standard/basic elements
    * 
    * @param strategy name of the strategy
    * @param signature value with which all patterns, filters, partition etc. must match
    * 
    */
   public SemiByteControlArea(String strategy, String signature)
   {
      // Stored as given, with no null check; they can change later only through setValue.
      strategyInternal = strategy;
      signatureInternal = signature;
   }
   
   
   
   /**
    * Reset the Ctrl Area back to its initlised state. In resetting it will explicitly set the Objective to a blank 
    * string and clear the edition date and time.
    */
   public void initialise() throws JSEMException
   {
      // Alias, signature and errors are left untouched. The objective becomes "" rather than null,
      // while date and time become null.
      setEditionNumber(0);
      setObjectiveName("");
      timeInternal = null;
      dateInternal = null;
      
   }

   
   /**
    * Return the objective name
    */
   public String getBusinessObjective()
   {
      return businessObjectiveInternal;
   }
   
   
   /**
    * Set the business objective.
    *
    * @param businessObjective The businessObjective name as a string
    */
   public void setObjectiveName(String businessObjective)
   {
      businessObjectiveInternal = businessObjective;
   }



   /**
    * Return an array of all the error codes relevent to this Ctrl Area.
    * <p>
    * It may be that the Ctrl Area contains none in which case a zero length array is returned.
    *
    * @return Return an array of all the error codes.
    */
   public String[] getErrors()
   {
      // The stored array itself is returned. Writing into it changes this area's errors, except
      // for the shared empty array, which has no slots.
      return errorsInternal;
   }


   /**
    * Any existing Errors will be replaced by the supplied values. A null or empty collection leaves no errors.
    *
    * @param asMsgs A collection of error strings to be used in place of any previous values
    */
   public void setErrors(Collection asMsgs)
   {
      // Null and empty both give the shared blank array. Otherwise the elements are copied into a
      // new String[], and toArray throws ArrayStoreException if any element is not a String.
      if (asMsgs == null || asMsgs.isEmpty())
       errorsInternal = BLANK_ERRORS;
      else
       errorsInternal = (String[])asMsgs.toArray(new String[asMsgs.size()]);
   }

   /**
    * Get the Signature Value from the Control Area
    *
    * @return The Signature Value as a string
    */
   public String getSignature()
   {
      return signatureInternal;
   }

   
   /**
    * Get the Strategy Name from the Control Area.
    *
    * @return The Control Areas Strategy Name (aka Alias)
    */
   public String getAliasName()
   {
      return strategyInternal;
   }
   
   
   /**
    * Get the Date this image was created
    *
    * @return Creation Date of this image as a string
    */
   public String getDate()
   {
      return dateInternal;
   }
   
   
   /**
    * Get the edition number
    *
    * @return Edition number as an int
    */
   public int getEdition() 
   {
      return editionInternal; 
   }
   
   
   /**
    * Set the edition number
    *
    * @param iEditionNumber The new edition number as an int
    */
   public void setEditionNumber(int iEditionNumber)
   {
      editionInternal = iEditionNumber;
   }
   

   /**
    * Get the Time this image was created
    *
    * @return Creation Time of this image as a string
    */
   public String getTime()
   {
      return timeInternal;
   }


   
   /**
    * SemiByte Ctrl Area does not have a normal set Date so simply take dates from properties file supplied.
    * @param props Properties files used when loading the strategy for execution.
    */
   public void setEditionDateFromProps(IRuntimeProperties props)
   {
      // props must not be null. Both values are replaced together, overwriting anything set by
      // initialise or setValue.
      timeInternal = props.getCreationTimeAsString();
      dateInternal = props.getCreationDateAsString();
   }
   
   
  /**
   * Overriding this method is not really needed but the code below shows how to do "custom" suclassed logic in 
   * serialisation, reserves 4 bytes (an int) for any special user defined attributes we might want to write to stream 
   * prior to defaultWriteObject() doing its stuff into the file.
   * @param outs stream to write to
   */
  private void writeObject(ObjectOutputStream outs)
    throws IOException
  {
    // The stream holds a 4-byte int (always 0) before the default fields. readObject must consume
    // exactly one int first, so change both methods together or older streams will fail to read.
    outs.writeInt(0);
    outs.defaultWriteObject();
  } // end of writeObject() 

    
  /**
   * Retrieve the four bytes (dummy attributes) out of the stream before the default read.
   */
  private void readObject(ObjectInputStream ins)
    throws IOException, ClassNotFoundException
  {
    // The value is read only to move past it and is discarded.
    ins.readInt();
    ins.defaultReadObject();
  } // end of readObject()

  
  // IData methods
  
  
    /**
     * Generic retrieval of standard Control Area values using IData standard interface for same.
     * 
     * @param property One of the following; ALIAS, SIGNATURE, OBJECTIVE, EDITION, EDITIONDATE or EDITIONTIME. 
     * @return polymorphically typed value (be carefull) associated with the property or null if not found/supported.
     */
    public Object getValue(String property)
    {
        // Names are matched exactly and case-sensitively, as switch on a String uses equals. So
        // "alias" returns null.
        if (property != null)
        {
            switch (property)
            {
                case "ALIAS":        return strategyInternal;
                case "SIGNATURE":    return signatureInternal;
                case "OBJECTIVE":    return businessObjectiveInternal;
                // EDITION is the only entry that yields an Integer (autoboxed); all the others
                // yield a String or null.
                case "EDITION":      return editionInternal;
                case "EDITIONDATE":  return dateInternal;
                case "EDITIONTIME":  return timeInternal;
                default: return null;
                
            }
        }
        else return null;
    }

    
    /**
     * Generic setting of standard property value using IData standard interface for same. Property must be one of the 
     * supported values (check getValue() help topic for details). Values of the wrong type, null values and
     * unknown properties are ignored.
     * 
     * @param property The property name such as SIGNATURE etc.
     * @param value an "polymorphically typed object" that contains the attribute value to be set. Beware of type matching!
     */
    public void setValue(String property, Object value)
    {
        // A null value is ignored, so setValue can never clear a field. Use initialise or the
        // direct setters for that.
        if (value != null && property != null)
        {
            switch (property)
            {
                case "ALIAS":         if (value instanceof String) strategyInternal = (String)value; break;
                case "SIGNATURE":     if (value instanceof String) signatureInternal = (String)value; break;
                case "OBJECTIVE":     if (value instanceof String) businessObjectiveInternal = (String)value; break;
                // Only an Integer is accepted. A Long 5L or the String "5" leaves the edition
                // unchanged.
                case "EDITION":       if (value instanceof Integer) editionInternal = (Integer)value; break;
                case "EDITIONDATE":   if (value instanceof String) dateInternal = (String)value; break;
                // There is no case for errors and no default, so unknown names do nothing.
                case "EDITIONTIME":   if (value instanceof String) timeInternal = (String)value; break;
            }
        }
    }

    
    // Control Area methods
    
    
    /**
     * Get the layout name for the control area. Specifically this is set to "OCONTROL" in this instance.
     * @return The string "OCONTROL"
     */
    public String getLayout()
    {
        // SemiByteData looks up the object data source under this same name, so the two must stay
        // equal.
        return "OCONTROL";
    }

    
    /**
     * Get the edition number as defined in the current SemiByte Ctrl Area.
     * @return The Edition Nmuber as a String
     */
    public String getEditionNumber()
    {
        // Decimal text of the int, e.g. "0" after initialise.
        return String.valueOf(getEdition());
    }
    
    
    /**
     * Get the Business Objective value
     * @return The Business Objective value as a string
     */
    public String getObjectiveName()
    {
        return getBusinessObjective();
    }
    
    
    /**
     * Get the Edition Date for this control area
     * @return The Edition date as a string value
     */
    public String getEditionDate()
    {
        return getDate();
    }
    
    
    /**
     * Get any error codes precipitating from this Ctrl Area as a string array.
     * @return All the error codes as an arrau of Strings
     */
    public String[] getErrorCodes()
    {
        return getErrors();
    }
}
