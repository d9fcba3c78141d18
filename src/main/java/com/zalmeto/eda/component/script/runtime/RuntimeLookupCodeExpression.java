/*
 * Translates an array of code names into descriptions, using a map supplied at construction. It
 * writes the descriptions into an output array characteristic and also returns them as a string
 * array value. execute sizes both arrays, and a dynamic output array is resized to the input size.
 * lookupCodeDescription then collects descriptions for matching names by 1-based index. After
 * that, setFoundDescription writes each output slot in order and fills unmatched slots with an
 * empty string. Value and data-model errors are logged and surfaced as a RuntimeScriptException
 * that carries their error code. Serialization writes a leading int, both arrays and the map.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime version of lookupCode script function
 * 
 * 
 */
public class RuntimeLookupCodeExpression implements IRuntimeExpression {
    private static final long serialVersionUID = 20130111121010L;
    private IRuntimeArrayCharacteristic internalCodeNameToLookup;
    private IRuntimeArrayCharacteristic internalCodeDescResult;

    /**
     * Keys must equal the trimmed code name exactly for a lookup to succeed.
     */
    private Map<String, ISMValue> reasonCodeMap;

    private static final String EMPTY_STRING = "";

    /**
     * Constructs the Runtime version of lookupCode function
     * 
     * @param internalCodeNameToLookup
     * @param internalCodeDescResult
     * @param reasonCodeMap
     */
    public RuntimeLookupCodeExpression(
	    IRuntimeArrayCharacteristic internalCodeNameToLookup,
	    IRuntimeArrayCharacteristic internalCodeDescResult,
	    Map<String, ISMValue> reasonCodeMap) {

	// Both arrays and the map are required, because execute reads all three on every call.
	if (internalCodeNameToLookup == null || internalCodeDescResult == null) {
	    throw new IllegalArgumentException("Code name array characteristic " +
	    				    "andCode description array characteristic must not be null");
	}

	if (reasonCodeMap == null) {
	    throw new IllegalArgumentException("Reason codes must not be null");
	}

	this.internalCodeNameToLookup = internalCodeNameToLookup;
	this.internalCodeDescResult = internalCodeDescResult;
	this.reasonCodeMap = reasonCodeMap;
    }
    

    @Override
    public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        boolean errorOccurred = false;
        String errorCode = EMPTY_STRING;

	// Descriptions are keyed by 1-based output position; a position with no entry becomes an empty
	// string when the output is written.
	Map<Integer, ISMValue> codeDescHolder = new LinkedHashMap<Integer, ISMValue>();
	int codeNameArraySize = ArrayHelper.getArraySize(
			this.internalCodeNameToLookup, lookup);

	ISMValueArray codeDescArray = null;
	try {
	    int descToOutputArraySize = ArrayHelper.getArraySize(
		    this.internalCodeDescResult, lookup);

	    // A dynamic output array is resized to the input size, so every code name gets a slot; for
	    // example, 5 names and a dynamic output of size 2 end up with size 5.
	    if (this.internalCodeDescResult.isDynamic()) {
		this.internalCodeDescResult.setActualArraySize(lookup,codeNameArraySize);
		descToOutputArraySize = codeNameArraySize;
	    }

	    // With a fixed output array, only the overlapping positions are looked up; for example, 5
	    // names and 3 slots means only names 1 to 3 are looked up.
	    int minArraySize = Math.min(codeNameArraySize,descToOutputArraySize);

	    String codeName = null;	    
	    int currentIndex = 0;
	     
	    for (int i = 0; i < minArraySize; i++) {
		// Array characteristics are addressed from 1, so loop index i maps to position i + 1.
		currentIndex = 1 + i;
		if (!this.internalCodeNameToLookup.isNull(lookup,currentIndex)) {
  		    codeName = this.internalCodeNameToLookup.getValue(lookup,
					    currentIndex).getValueAsString().trim();
		    			    
		    // A blank name, or a name absent from the map, leaves its position unset, and that
		    // position later receives an empty description.
		    boolean isCodeNameAvailable = !codeName.isEmpty() && reasonCodeMap.containsKey(codeName);
		    
		    if(isCodeNameAvailable)
		    {
		    	lookupCodeDescription(codeDescHolder,descToOutputArraySize,currentIndex, codeName);
		    }
		}
	    }
	    
	    List<String> descList = new ArrayList<String>();

	    // Every output slot from 1 to the output size is written, so values left from an earlier
	    // run are overwritten with either a description or an empty string.
	    for (int j = 1; j <= descToOutputArraySize; j++) 
	    {
		setFoundDescription(lookup, codeDescHolder, descList, j);	   
	    }
	    
	    // The returned array holds only the found descriptions, in position order, without the
	    // empty fillers; for example, names [A, X, B] with only A and B mapped set the output
	    // slots to [dA, "", dB] but return [dA, dB].
	    codeDescArray = SMValueFactory.makeStringArray(descList);
	    
	} catch (ValueException ve) {
	    AExceptionManager.instance().logError(ve);
	    errorOccurred = true;
	    // Only the error code is kept; the exception thrown after the catch blocks carries that
	    // code and not the original cause.
	    errorCode = ve.getErrorCode();
	} catch (RuntimeDUException re) {
	    AExceptionManager.instance().logError(re);
	    errorOccurred = true;
	    errorCode = re.getErrorCode();
	}

	if(errorOccurred)
		 throw new RuntimeScriptException(errorCode);

	return codeDescArray;
    }

	private void lookupCodeDescription(Map<Integer, ISMValue> codeDescHolder,
			int descToOutputArraySize, int currentIndex, String codeName) throws ValueException {

		// A map value whose string form is null yields an empty description.
		String matchingDesc = EMPTY_STRING;
	
		if(reasonCodeMap.get(codeName).getValueAsString() != null) {
			matchingDesc = reasonCodeMap.get(codeName).getValueAsString();
		}
	
		// Only positions inside the output array are stored, so later writes never address a slot
		// beyond its size.
		if (currentIndex <= descToOutputArraySize) {
			ISMValue descISMValue = SMValueFactory.makeString(matchingDesc);

			codeDescHolder.put(currentIndex, descISMValue);
		}
	}

	private void setFoundDescription(ITransactionState lookup, Map<Integer, ISMValue> codeDescHolder,
		List<String> descList, int currentIndex)
			throws RuntimeDUException {
		// A found description is both written to the slot and added to the returned list, while an
		// unmatched slot is only written with an empty string.
		if (codeDescHolder.get(currentIndex) != null) {
		    ISMValue valueDesc = codeDescHolder.get(currentIndex);
		    this.internalCodeDescResult.setValue(lookup, currentIndex, valueDesc);
		    descList.add(valueDesc.getValueAsString());
		} else {
			ISMValue valueEmpty = SMValueFactory.makeString(EMPTY_STRING);
		    this.internalCodeDescResult.setValue(lookup, currentIndex, valueEmpty);
		}		
	}

    /**
     * write object class details out to stream.
     * 
     * @param outs
     * @throws IOException
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
		outs.writeInt(0);
		outs.writeObject(internalCodeNameToLookup);
		outs.writeObject(internalCodeDescResult);
	
		// A map that is not Serializable is copied into a LinkedHashMap, which keeps its iteration
		// order, so the stream always holds a serializable map.
		if (reasonCodeMap instanceof Serializable)
		    outs.writeObject(reasonCodeMap);
		else
		    outs.writeObject(new LinkedHashMap<String, ISMValue>(reasonCodeMap));
    }

    /**
     * read object class details from stream.
     * 
     * @param ins
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// The marker int is skipped, then both arrays and the map are read in the order that
		// writeObject wrote them; the map comes back as whichever map type was written.
		ins.readInt();
		internalCodeNameToLookup = (IRuntimeArrayCharacteristic) ins.readObject();
		internalCodeDescResult = (IRuntimeArrayCharacteristic) ins.readObject();
		reasonCodeMap = (Map<String, ISMValue>) ins.readObject();
    }
}
