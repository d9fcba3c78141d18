package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.script.runtime.IRuntimeBooleanExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *  A named policy rule: a condition together with the reason code
 *  reported when the rule is satisfied.
 */


public final class RuntimePolicyRule implements INamed, Serializable{
	private static final long serialVersionUID = 1;

	private String name = null;
	private String reasonCode = null;
	private IRuntimeBooleanExpression condition = null;
	private boolean evaluationMode = true;

	/** type is the type number. */
	public static final int MANDATORY = 0;
	
	/** type is the type number. */
	public static final int OPTIONAL = 1;
	/** type is the type number. */
	public static final int OPERATIONAL = 2;
	
	/**
	 * Name, condition and reasonCode are all required. evaluationMode selects whether the rule
	 * counts as satisfied when the condition is true or when it is false.
	 */
	public RuntimePolicyRule(String name, boolean evaluationMode, IRuntimeBooleanExpression condition, String reasonCode) {
		if(name == null || condition == null || reasonCode == null)
			throw new IllegalArgumentException("null parameter passed into constructor");
		this.name = name;
		this.evaluationMode = evaluationMode;
		this.condition = condition;
		this.reasonCode = reasonCode;
	}
	
	public String getReasonCode() {
		return reasonCode;
	}
	
	/**
	 * Returns condition XOR not-mode. With mode true the condition result passes through
	 * unchanged. With mode false a false condition gives true and a true one gives false. Script
	 * errors propagate as RuntimeScriptException.
	 */
	public boolean isRuleSatisfied(ITransactionState state) throws RuntimeScriptException {
		// an evaluation mode of false inverts the condition's result
		return condition.execute(state) ^ !evaluationMode;
	}
	    
	public String getName() {
		return name;
	}
	    
	private void readObject(ObjectInputStream ins) throws IOException,ClassNotFoundException {
		//The version number is read but ignored for now.
		ins.readInt();
		ins.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		//Change this if this class must change versions
		outs.writeInt(0);
		outs.defaultWriteObject();
	} 
}
