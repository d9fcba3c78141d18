package com.zalmeto.eda.component.strategytables.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * RuntimeStrategyTableException is thrown when a runtime exceptional condition
 * occurs in the runtime Strategy Table functionality.
 */
public class RuntimeStrategyTableException extends StratmanException
{

   /**
    * Serialisation version ID.
    */
   private static final long serialVersionUID = 1L;
   
   /**
    * Constructs a RuntimeStrategyTableException with no error code.
    */
   public RuntimeStrategyTableException()
   {
      super();
   }
   
   /**
    * Constructor.
    * @param errorCode the error code
    */
   public RuntimeStrategyTableException(String errorCode)
   {
      super(errorCode);
   }
   
   /**
    * Constructor.
    * @param errorCode the error code
    * @param formatStrings list of format strings
    */
   public RuntimeStrategyTableException(String errorCode, List formatStrings)
   {
      // Unlike the grid exception, the format strings go straight to the superclass constructor.
      super(errorCode, formatStrings);
   }
   
   /**
    * Constructor.
    * @param errorCode the error code
    * @param e exception to wrap
    */
   public RuntimeStrategyTableException(String errorCode, Throwable e)
   {
      super(errorCode, e);
   }
   
   /**
    * Constructor.
    * @param errorCode the error code
    * @param e exception to wrap
    * @param message the message
    */
   public RuntimeStrategyTableException(String errorCode, Throwable e, String message)
   {
      // The message is passed alongside the code and the cause.
      super(errorCode, e, message);
   }
   
   /**
    * Called from the Java serialization service and writes this object to the stream.
    *
    * @param stream the stream to write to.
    * @throws java.io.IOException if trouble writing to stream
    */
   private void writeObject(ObjectOutputStream stream) throws IOException
   {
      // Always 0; readObject reads it before the default fields.
      stream.writeInt(0);
      stream.defaultWriteObject();
   }

   /**
    * Called from the Java serialization service and reads this object from the stream.
    *
    * @param stream the Stream to read from.
    * @throws java.io.IOException if trouble reading stream
    * @throws java.lang.ClassNotFoundException if the class being read can't be found
    */
   private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
   {
      stream.readInt(); // consume the objectStream write number
      stream.defaultReadObject();
   }
   
}
