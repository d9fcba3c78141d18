package com.zalmeto.eda.component.strategytables.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * RuntimeStrategyGridException is thrown when a runtime exception condition
 * occurs in the Strategy Grid functionality.
 */

public final class RuntimeStrategyGridException extends StratmanException
{
   
   /**
    * Serialisation ID.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructs a RuntimeStrategyGridException with no Strategy Manager error
    * code.
    */
   public RuntimeStrategyGridException()
   {
      super();
   }

   /**
    * Constructs a RuntimeStrategyGridException with the specified Strategy
    * Manager error code.
    * 
    * @param errorMsgNumber
    *           Strategy Manager error code.
    */
   public RuntimeStrategyGridException(String errorMsgNumber)
   {
      super(errorMsgNumber);
   }

   /**
    * Constructs a RuntimeStrategyGridException with the specified Strategy
    * Manager error code and format strings used for the message inserts.
    * 
    * @param errorMsgNumber
    *           Strategy Manager error code.
    * @param formatStrings
    *           List of the exceptions format strings.
    */
   public RuntimeStrategyGridException(String errorMsgNumber, List formatStrings)
   {
      super(errorMsgNumber);
      // Format strings are the message inserts; they are set after super because this super call
      // takes only the code.
      setFormatStrings(formatStrings);
   }

   /**
    * Constructs a RuntimeStrategyGridException with a copy of the encapsulated
    * previous exception.
    * 
    * @param errorMsgNumber
    *           Strategy Manager error code.
    * @param formatStrings
    *           List of the exceptions format strings.
    * @param previousException
    *           previous exception to be encapsulated within this new one.
    */
   public RuntimeStrategyGridException(String errorMsgNumber, List formatStrings,
                             Throwable previousException)
   {
      // The previous exception becomes the cause, kept alongside the error code.
      super(errorMsgNumber, previousException);
      setFormatStrings(formatStrings);
   }
   
   
      /**
    * Called from the Java serialisation service. To read the serialization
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
      // This consumes the int marker that writeObject writes first, keeping the field data
      // aligned.
      ins.readInt(); // consume objectStream write number

      ins.defaultReadObject();
   }

   /**
    * Called from the Java serialisation service. To write the serialization
    * information to an ObjectOutputStream. Called on object serialisation.
    * 
    * @param outs
    *           the ObjectOutputStream where the serialisation information will
    *           be written.
    * 
    * @throws IOException
    *            if can't write serialversion or using defaultWriteObject().
    */
   private void writeObject(ObjectOutputStream outs) throws IOException
   {
      // Always 0; readObject ignores the value but must still read it.
      outs.writeInt(0); // objectStream write number

      outs.defaultWriteObject();
   }

}
