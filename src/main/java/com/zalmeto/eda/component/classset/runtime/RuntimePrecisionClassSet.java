/*
 * Classifies values by range: each element has a low and a high bound, and a value belongs to an
 * element when it lies between them. The constructor checks the definition before storing it
 * together with the outcome used when nothing matches and the data type. fallsWithinRange compares
 * numbers through compareLow and compareHigh, and other values through compareTo on the bounds.
 * Serialization writes an int marker ahead of the default fields.
 */
package com.zalmeto.eda.component.classset.runtime;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RuntimePrecisionClassSet extends RuntimeAbstractClassSet implements Serializable {
	
	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 1L;

	@Override
	protected Element[] getCsDefs() {
		return csDef;
	}
	
	@Override
	protected Element getCsDef(int index){
		return csDef[index];
	}

	@Override
	public IRuntimeOutcome getOthers() {
		return others;
	}
	
	@Override
	public DataType getDataType(){
		return type;
	}

	/**
	 * A null definition or a null others value is rejected. Every element is checked for null
	 * before any type check runs, so validateElementType never receives a null element. An empty
	 * array passes both loops.
	 */
	public RuntimePrecisionClassSet(Element[] definition, IRuntimeOutcome others, DataType type) {
		if(definition != null && others != null) {
			//No nulls in the definition
			for(int i = 0; i < definition.length; i++) {
				if(definition[i] == null) {
					throw new IllegalArgumentException("null element found in definiton");
				}
			}

			//Definition elements have a matching type
			for(int i = 0; i < definition.length; i++) {
				if(!validateElementType(definition[i], type)) {
					throw new IllegalArgumentException("definition does not match specified type");
				}
			}

			this.type 	= type;
			this.csDef  = definition;
			this.others = others;
		} else {
			throw new IllegalArgumentException("null parameter passed into constructor");
		}
	}

	/**
	 * Both ends are inclusive, and a high bound whose isHigh() is true accepts any value at or
	 * above low. For example, with low 10 and high 20, the values 10 and 20 match and 21 does not.
	 */
	@Override
	protected boolean fallsWithinRange(Element element, ISMValue value) throws ValueException {
		if(value.isNumber()) {
			return (element.compareLow(value) <= 0 && (element.compareHigh(value) >= 0 || element.high.isHigh()));
		} else {
			return element.low.compareTo(value) <= 0 && (element.high.compareTo(value) >= 0 || element.high.isHigh());
		}
	}

	/**
	 * The int must be read before defaultReadObject so the stream lines up with writeObject's
	 * order; changing one method means changing the other.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();//Version marker written by writeObject; its value is not used.
		ins.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0);
		outs.defaultWriteObject();
	}
}
