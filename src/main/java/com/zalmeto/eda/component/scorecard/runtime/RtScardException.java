/*
 * Checked exception of the scorecard runtime that carries a message ID, optional format arguments
 * and an optional cause. Its serialized form places a marker int and a version int in front of the
 * default fields.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

final class RtScardException extends StratmanException
{

   private static final long serialVersionUID = 1L;
   
   public RtScardException() {
       super();
   }

   public RtScardException(String messageId)
   {
      super(messageId);
   }

   public RtScardException(String messageId, List formatStrings)
   {
      super(messageId);
      // Callers in this package pass a list holding the scorecard name.
      setFormatStrings(formatStrings);
   }

   public RtScardException(String messageId, List formatStrings, Throwable aThrowable)
   {
      super(messageId, aThrowable);
      setFormatStrings(formatStrings);
   }

   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
        // The version int is consumed only when the first int equals the marker that writeObject
        // writes; the default fields are read either way.
        int marker = ins.readInt();
        
        if(marker == 233495246)
        {
            //Serial version
            ins.readInt();
        }
        ins.defaultReadObject();
  }

   /**
   * Method for jdk serialization
   * @param outs
   * @throws IOException
   */
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
        // Order must match readObject: marker, version, then default fields.
        outs.writeInt(233495246);
        outs.writeInt(0); // version
        outs.defaultWriteObject();
  }
}
