/*
 * One node of a decision chain, holding a category, its rules and true and false successors. The
 * constructor checks its inputs, copies the rule array and precomputes one CategoryAndReasonCode
 * per rule in rule order, so results[i] always matches rules[i]. getNextNode picks a successor
 * from a boolean outcome, and getStartingNode lets the rule set skip the root outside DEFAULT
 * mode. Successors may be null, and a null successor ends the walk in RuntimePolicyRuleSet.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 *  A SequenceNode keeps the rules of a category and
 *  the node to go to next depending on their outcome.
 */


public final class SequenceNode implements Serializable,INamed {
	private static final long serialVersionUID = 1;

	private SequenceNode trueNode;
	private SequenceNode falseNode;
	private RuntimeDecisionCategory category;
	private RuntimePolicyRule[] rules;
	private CategoryAndReasonCode[] results;
	
	public SequenceNode(RuntimeDecisionCategory category, SequenceNode t, SequenceNode f, RuntimePolicyRule[] rules) {
		if(category == null)
			throw new IllegalArgumentException("category may not be null in constructor");
		if(rules == null)
			throw new IllegalArgumentException("rules may not be null in constructor");
		// Every element is checked so that the results loop below never calls getReasonCode on a
		// null rule.
		for(int i = 0; i < rules.length; ++i)
			if(rules[i] == null)
				throw new IllegalArgumentException("no nulls allowed in rules");

		this.category = category;
		trueNode = t;
		falseNode = f;
		// Copying means later changes to the caller's array do not affect this node. However,
		// getRules hands out the internal copy itself.
		this.rules = Arrays.copyOf(rules, rules.length);
		this.results = new CategoryAndReasonCode[this.rules.length];
		for(int i = 0; i < this.rules.length; ++i)
			results[i] = new CategoryAndReasonCode(this.category, this.rules[i].getReasonCode(), this.category.getPriority());
	}
	SequenceNode getStartingNode(PolicyRuleSetMappings.DS_MODE mode){
		// Any mode other than DEFAULT starts at the true successor, which may be null.
		return PolicyRuleSetMappings.DS_MODE.DEFAULT != mode ? trueNode : this;
	}
	
	RuntimeDecisionCategory getCategory() {
		return category;
	}

	RuntimePolicyRule[] getRules() {
		return rules;
	}
	
	CategoryAndReasonCode[] getResults() {
		return results;
	}
	
	SequenceNode getNextNode(boolean condition) {
		return condition ? trueNode : falseNode;
	}
	    
	public String getName() {
		return category.getName();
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
