/*
 * Holds a named data source definition: its logical data source index, its name, and child
 * definitions grouped as children[group][index]. Serialization prefixes the default field data
 * with a zero int, which reading consumes and discards.
 */
package com.zalmeto.eda.component.pdm.threads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractDataSourceDefinition implements
		IHierarchicalDataSourceDefinition {
	private static final long serialVersionUID = 1L;

	private String name;
	private int lds;
	private String ldsName;
	private AbstractDataSourceDefinition[][] children;

	protected AbstractDataSourceDefinition(String name, int lds,
			String ldsName, AbstractDataSourceDefinition[][] children) {
		this.name = name;
		this.lds = lds;
		this.ldsName = ldsName;
		this.children = children;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalDataSourceDefinition#getName()
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalDataSourceDefinition#getLogicalDataSource()
	 */
	public int getLogicalDataSource() {
		return this.lds;
	}

	public String getLdsName() {
		return this.ldsName;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalDataSourceDefinition#getChildren()
	 */
	public IHierarchicalDataSourceDefinition[][] getChildren() {
		// Returns the stored array itself, so changes a caller makes to it alter this definition.
		return this.children;
	}

	/**
	 * Replaces the index given to the constructor; getLogicalDataSource returns the new value from
	 * then on.
	 */
	public void setLdsIndex(int index) {
		this.lds = index;
	}

	// a leading int marks the serialized format version
	private void writeObject(ObjectOutputStream outs)
			throws IOException {
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		// Consumes the leading int written by writeObject so that defaultReadObject starts at the
		// field data.
		ins.readInt();
		ins.defaultReadObject();
	}
}
