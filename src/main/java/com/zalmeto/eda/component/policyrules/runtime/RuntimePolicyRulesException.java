/*
 * A checked exception for policy-rule runtime failures, visible only inside this package. It
 * carries an error code and optional format strings through its StratmanException base. Like the
 * other runtime types, it writes and reads a leading int version around default serialization.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

final class RuntimePolicyRulesException extends StratmanException {
	private static final long serialVersionUID = 1; 
    public RuntimePolicyRulesException() { }
    
    public RuntimePolicyRulesException(String errorCode) {
        super(errorCode);
    }
    
    public RuntimePolicyRulesException(String errorCode, List formatStrings) {
        super(errorCode, formatStrings);
    }
            
    /**
     * The cause is passed to the super constructor, and the format strings are applied afterwards
     * with setFormatStrings rather than passed to super.
     */
    public RuntimePolicyRulesException(String errorCode, List formatStrings, Throwable underlyingException) {
        super(errorCode, underlyingException);
        setFormatStrings(formatStrings);
    }
    
    private void readObject(ObjectInputStream ins) throws IOException,ClassNotFoundException {
        //The version number is read but ignored for now.
        ins.readInt();
        // The version int is consumed first because writeObject puts it first in the stream.
        ins.defaultReadObject();    
    }   
    
    private void writeObject(ObjectOutputStream outs) throws IOException {
        //Change this when the class changes versions
        outs.writeInt(0);
        outs.defaultWriteObject();
    }
}
