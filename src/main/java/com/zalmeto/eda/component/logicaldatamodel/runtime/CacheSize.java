/*
 * Serializable record of four ints describing one characteristic: its LDS index, its size, its
 * maximum index size and its ID. All four are set in the constructor and exposed only through
 * getters, with no setters. Serialization writes a version int before the default field data, and
 * reading consumes that int before restoring the fields, so both methods must keep the same order.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds the LDS index, size, maximum index size and id of a characteristic.
 *
 */
public final class CacheSize implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int ldsIndex;
	private int characteristicSize;	
	private int indexMaxSize;
	private int characteristicID;
	
	public CacheSize(int ldsIndex, int characteristicSize, int indexMaxSize, int characteristicID) {
		super();
		this.ldsIndex = ldsIndex;
		this.characteristicSize = characteristicSize;		
		this.indexMaxSize = indexMaxSize;
		this.characteristicID = characteristicID;
	}
		
	public int getcharacteristicID() {
		return characteristicID;
	}

	public int getCharacteristicSize() {
		return characteristicSize;
	}	

	public int getIndexMaxSize() {
		return indexMaxSize;
	}

	public int getLdsIndex() {
		return ldsIndex;
	}
	
	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0); // version of serialization
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt(); // version of serialization
		ins.defaultReadObject();
	}
}
