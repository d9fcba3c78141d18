package com.zalmeto.eda.runtime.common.copyprocess;

import com.zalmeto.eda.runtime.common.copyprocess.action.CopyAction;

/**
 * Options used to build a copy process.
 */
public class CopyProcessBuilderOptions {
	
	/**
	 * Parent group copy action.
	 */
	private CopyAction parent;

	/**
	 * Condition key.
	 */
	private String condition;

	/**
	 * Value to set for null source.
	 */
	private NullValueOption nullValue;

	/**
	 * Empty constructor.
	 */
	public CopyProcessBuilderOptions() {
	}

	/**
	 * Constructor.
	 * 
	 * @param condition
	 *            condition key.
	 */
	public CopyProcessBuilderOptions(String condition) {
		// Only the condition is set. parent and nullValue stay null until their setters are
		// called.
		this.condition = condition;
	}

	/**
	 * 
	 * @return group copy action parent.
	 */
	public CopyAction getParent() {
		return parent;
	}

	/**
	 * Set group copy action parent.
	 * 
	 * @param parent
	 *            group copy action.
	 */
	public void setParent(CopyAction parent) {
		this.parent = parent;
	}

	/**
	 * 
	 * @return condition key.
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * Set condition key.
	 * 
	 * @param condition
	 *            condition key.
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * 
	 * @return Option for null value.
	 */
	public NullValueOption getNullValue() {
		// May be null. NullValueOption.of turns null into SkipCopy.
		return nullValue;
	}

	/**
	 * Set Option value for null.
	 * 
	 * @param nullValue
	 *            option for null value.
	 */
	public void setNullValue(NullValueOption nullValue) {
		this.nullValue = nullValue;
	}
}
