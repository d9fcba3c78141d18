package com.zalmeto.eda.framework.runtime.segmentation;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/** Runtime segmentation exception.  This exception is thrown when a segmentation fails, or during execution
 * of the underlying steps.
 *  
 */
public class RuntimeSegmentationException extends StratmanException {

	private static final long serialVersionUID = 1L;

    /** Empty constructor for runtime segmentation exception. */
    public RuntimeSegmentationException()
    {
        super();
    }

    /** Generic constructor for runtime segmentation exception. */
    public RuntimeSegmentationException(String message)
    {
        super(message);
    }

    /**
     * The format strings are set after super, which takes only the message and the cause.
     */
    public RuntimeSegmentationException(String message, List formatStrings, Exception underlyingException){
    	super(message, underlyingException);
    	setFormatStrings(formatStrings);
    }
    

    
    // The serialized form carries a leading int before the default fields

	private void readObject(ObjectInputStream ins)
   	 throws IOException, ClassNotFoundException
   	{
   	    // The leading int is read and discarded. It must come before defaultReadObject so the
   	    // stream stays aligned with writeObject.
   	    ins.readInt();
   	    ins.defaultReadObject();
   	}
	 
	 private void writeObject(ObjectOutputStream outs)
	 	throws IOException
	 {
	     // Always writes 0 as the leading int. readObject depends on this exact order, so change
	     // both methods together.
	     outs.writeInt(0);
	     outs.defaultWriteObject();
	 }

}
