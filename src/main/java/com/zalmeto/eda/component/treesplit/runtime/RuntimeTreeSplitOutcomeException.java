/*
 * Exception for failures while producing a tree split outcome id. It is serialized with the same
 * leading version int as the outcome classes.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class RuntimeTreeSplitOutcomeException extends StratmanException {
   private static final long serialVersionUID = 1L;

   public RuntimeTreeSplitOutcomeException(String s) {
      super(s);
   }

   public RuntimeTreeSplitOutcomeException(String s, List formatStrings, Exception underlyingException) {
      super(s, underlyingException);
      // The format strings are kept on the exception alongside the message key s.
      this.setFormatStrings(formatStrings);
   }
   
   private void writeObject(ObjectOutputStream outs) 
			throws IOException {

		// protected versioning scheme
		int version = 0;
		// Written before the default fields so that readObject, which reads the int first, stays
		// aligned.
		outs.writeInt(version);

		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) 
			throws IOException, ClassNotFoundException {

		@SuppressWarnings("unused")
		int version = ins.readInt();
		ins.defaultReadObject();
	}
}
