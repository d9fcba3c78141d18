/*
 * Holds a named tree split outcome with an integer id, which RuntimeTreeSplit uses as the key into
 * its outcome map. Serialization writes a version int ahead of the default fields.
 */
package com.zalmeto.eda.component.treesplit.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RuntimeTreeSplitOutcome implements INamed, ISMNamed, Serializable {

   private static final long serialVersionUID = 1L;

   private ISMValue name = null;

   private int uniqueID;

   public RuntimeTreeSplitOutcome(int uniqueID, String name) {
      if (name == null) {
         throw new IllegalArgumentException("null parameter passed in on constructor");
      }
      this.name = SMValueFactory.makeCharToken(name);
      this.uniqueID = uniqueID;
   }

   /**
    * Returns the stored id; this implementation never throws the declared exception.
    */
   public int execute() throws RuntimeTreeSplitOutcomeException {
      return this.uniqueID;
   }

   @Override
   public String getName() {
      return this.name.getValueAsString();
   }

   @Override
   public ISMValue getSMName() {
      return this.name;
   }
   
   private void writeObject(ObjectOutputStream outs) 
			throws IOException {

		// protected versioning scheme
		int version = 0;
		// The version must be written before the default fields because readObject reads it first,
		// and swapping the order breaks reading.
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
