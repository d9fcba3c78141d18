package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

/**
 * Visitor pattern usage for LDM from "GoF Design Patterns". Handles different logic for groups, atomic and simple data types.
 *
 */
public interface ILDMVisitor {

	/**
	 * Visit Group.
	 *
	 * @param c
	 *            ICharacteristic
	 */
	public void visitGroupArray(ICharacteristic c);

	/**
	 * Visit Group.
	 *
	 * @param c
	 *            ICharacteristic
	 */
	public void visitGroupAtomic(ICharacteristic c);

	/**
	 * Visit Leaf
	 *
	 * @param c
	 *            ICharacteristic
	 */
	public void visitLeafArray(ICharacteristic c);

	/**
	 * Visit Leaf
	 *
	 * @param c
	 *            ICharacteristic
	 */
	public void visitLeafAtomic(ICharacteristic c);

	/**
	 * Finishes visiting.
	 *
	 * @param c
	 *            ICharacteristic
	 */
	public void finishGroup(ICharacteristic c);

}
