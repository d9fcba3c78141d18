/*
 * Wraps one schema node as a data model node, deriving its occurrence bounds, array flag, value
 * type and mapping reference once in the constructor and answering later queries from those cached
 * fields. Name, short name, valid values and sensitivity are instead read from the wrapped schema
 * node on every call. Subclasses supply the child-navigation methods, and the parent link is fixed
 * at construction.
 */
package com.zalmeto.eda.enterprise.ibdm.impl;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelValueType;
import com.zalmeto.eda.enterprise.ibdm.schema.IMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.INodeBase;
import com.zalmeto.eda.enterprise.ibdm.schema.IValidValuesType;

public abstract class AbstractIbDataModelNode implements IbDataModelNode {

	private IbDataModelNode parent = null;
	private INodeBase node = null;
	private boolean isArray = false;
	private int minOccurs = 0;
	private int maxOccurs = 0;
	private IbDataModelValueType valueType = null;
	private String refName = null;
	private IMappingType mappingType = null;
	/**
	 * Sentinel held in maxOccurs for an unbounded node, so getMaxOccurs returns -1 rather than a
	 * real upper limit.
	 */
	public static final int UNBOUNDED_OCCURRENCE = -1;

	public AbstractIbDataModelNode(IbDataModelNode parent, INodeBase node) {
		this.parent = parent;
		this.node = node;

		// Both steps read the wrapped node through getNode, so node must be assigned before them;
		// subclass constructor bodies run only after both finish.
		processOccurrence();
		processValueType();
	}

	private void processOccurrence() {
		minOccurs = getNode().getMinOccurs().intValue();

		String maxOccursStr = getNode().getMaxOccurs();
		// The text "unbounded" matches regardless of case; any other text goes to
		// Integer.parseInt, which throws NumberFormatException out of the constructor if it is not
		// a number. A node is an array when unbounded or when the limit exceeds one, e.g. "3" sets
		// isArray, while "1" leaves it false.
		if (maxOccursStr.equalsIgnoreCase("unbounded")) {
			maxOccurs = UNBOUNDED_OCCURRENCE;
			isArray = true;
		} else {
			maxOccurs = Integer.parseInt(maxOccursStr);
			if (maxOccurs > 1) {
				isArray = true;
			}
		}
	}

	private void processValueType() {
		// The typed getters are checked in a fixed order and the first non-null one wins, so a
		// node carrying several takes string over date, date over time, and so on down to
		// duration. When none is set, valueType, mappingType and refName all stay null, and
		// containsValue then returns false.
		if (getNode().getString() != null) {
			valueType = IbDataModelValueType.STRING;
			mappingType = getNode().getString();	
		} else if (getNode().getDate() != null) {
			valueType = IbDataModelValueType.DATE;
			mappingType = getNode().getDate();	
		} else if (getNode().getTime() != null) {
			valueType = IbDataModelValueType.TIME;
			mappingType = getNode().getTime();	
		} else if (getNode().getInteger() != null) {
			valueType = IbDataModelValueType.INTEGER;
			mappingType = getNode().getInteger();	
		} else if (getNode().getFloat() != null) {
			valueType = IbDataModelValueType.FLOAT;
			mappingType = getNode().getFloat();	
		} else if (getNode().getDecimal() != null) {
			valueType = IbDataModelValueType.DECIMAL;
			mappingType = getNode().getDecimal();	
		} else if (getNode().getBoolean() != null) {
			valueType = IbDataModelValueType.BOOLEAN;
			mappingType = getNode().getBoolean();	
		} else if (getNode().getDuration() != null) {
			valueType = IbDataModelValueType.DURATION;
			mappingType = getNode().getDuration();	
		}
		
		if(mappingType != null) {
			refName = mappingType.getRefName();				
		}
	}

	@Override
	public String getName() {
		return getNode().getName();
	}

	@Override
	public String getShortName() {
		return getNode().getShortName();
	}

	@Override
	public IbDataModelNode getParent() {
		return parent;
	}

	@Override
	public boolean containsValue() {
		return valueType == null ? false:true;
	}

	@Override
	public boolean isArray() {
		return isArray;
	}

	@Override
	public boolean isOptional() {
		// Optional only when the minimum occurrence is zero; any positive minimum makes the node
		// required.
		return minOccurs==0;
	}

	@Override
	public int getMaxOccurs() {
		return maxOccurs;
	}

	@Override
	public int getMinOccurs() {
		return minOccurs;
	}

	@Override
	public String getRefName() {
		return refName;
	}

	@Override
	public IbDataModelValueType getValueType() {
		return valueType;
	}

	@Override
	public IMappingType getMappingType() {
		return mappingType;
	}

	@Override
	public IValidValuesType getValidValues() {
		return getNode().getValidValues();
	}
	
	private INodeBase getNode() {
		return node;
	}
	@Override
	public boolean isSensitive() {
		return getNode().isSensitive();
	}
}
