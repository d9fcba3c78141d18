/*
 * Holds one decision category as a fixed name, decision text and priority. The name and text are
 * wrapped as char-token values, so callers can read them either as ISMValue or as String.
 * Serialization writes a leading int version before the default field data, and reading consumes
 * that int first.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *  Keeps data about categories in a ruleset. 
 */


public final class RuntimeDecisionCategory implements Serializable, INamed, ISMNamed {
	private static final long serialVersionUID = 1; 

	private int priority = -1;
	private ISMValue decisionText = null;
	private ISMValue name = null;

	public RuntimeDecisionCategory(String name, String text, int priority) {
		if(name == null)
			throw new IllegalArgumentException("null parameter passed into constructor");
		this.name = SMValueFactory.makeCharToken(name);
		// A null text is stored as a char token made from the empty string, so decisionText is
		// never left null. A null name is rejected above instead.
		this.decisionText = SMValueFactory.makeCharToken(text == null ? "" : text);
		this.priority = priority;
	}
	public String getName() {
		return name.getValueAsString();
	}

	public ISMValue getSMName() {
		return name;
	}

	public ISMValue getDecisionText() {
		return decisionText;
	}

	public int getPriority() {
		return priority;
	}
	    
	private void readObject(ObjectInputStream ins) throws IOException,ClassNotFoundException {
		//The version number is read but ignored for now.
		ins.readInt();
		// The int must be read before defaultReadObject because writeObject puts it first in the
		// stream; changing either order would misalign every field that follows.
		ins.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		//Change this if this class must change versions
		outs.writeInt(0);
		outs.defaultWriteObject();
	} 
}
