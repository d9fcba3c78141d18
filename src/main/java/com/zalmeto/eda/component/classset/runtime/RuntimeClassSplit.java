/*
 * Segments a transaction by fetching one value through a value-lookup facade and passing it to a
 * class set, whose outcome becomes the segmentation result. The constructor requires the facade's
 * data type to equal the class set's type unless the class set's type is ANY. The
 * characteristic-based constructor wraps the characteristic in a DefaultCharacteristicValueLookup.
 * Lookup and comparison failures are logged and turned into segmentation exceptions with code
 * CS0051, naming the split and the accessor. writeObject emits 1 followed by the default fields,
 * and readObject also accepts a stream marked 0 and rebuilds the facade from a stored
 * characteristic.
 */
package com.zalmeto.eda.component.classset.runtime;

import com.zalmeto.eda.component.classset.runtime.interfaces.IRuntimeClassSet;
import com.zalmeto.eda.component.decisionagent.runtime.DefaultCharacteristicValueLookup;
import com.zalmeto.eda.component.decisionagent.runtime.IValueLookupFacade;
import com.zalmeto.eda.component.segmentation.SegmentationExceptionHelper;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The runtime representation of a ClassSplit
 */
public final class RuntimeClassSplit implements IRuntimeSegmentation, Serializable {

	private static final long serialVersionUID = 1L;
	
	private ISMValue name = null;
	private IRuntimeClassSet cs = null;
	/**
	 * Supplies the value to classify on each executeSegmentation call. It is set by the
	 * constructor, or rebuilt from a characteristic in readObject.
	 */
	private IValueLookupFacade<ISMValue> valueAccessor = null;
	
	private static final String TRACE_TYPE = TraceHelper.getTraceString("CS_TRACE_OBJECT_TYPE");

	public RuntimeClassSplit(String name, IRuntimeClassSet classSet, IRuntimeAtomicCharacteristic charac){
		this(name, classSet, new DefaultCharacteristicValueLookup(charac));
	}

	public RuntimeClassSplit(String name, IRuntimeClassSet classSet, IValueLookupFacade<ISMValue> valueAccessor) {
	    if(name == null || classSet == null
	    		|| valueAccessor == null) throw new IllegalArgumentException("Null parameter in constructor");
    	
	    	DataType characType = valueAccessor.getDataType();
	    	DataType classType = classSet.getDataType();
	    	// A class set of type ANY accepts a lookup of any type. Because this check is plain
	    	// equality, a NUMERIC class set rejects a BIGDECIMAL lookup here, even though
	    	// RuntimeClassSet accepts that pairing for its element bounds.
	    	if(!classType.equals(DataType.ANY) && !characType.equals(classType))
	           throw new IllegalArgumentException("Characteristic type does not match the class set type");
	        // Stored as a char-token value so that getName and getSMName share one instance.
	        this.name = SMValueFactory.makeCharToken(name);
	        this.cs = classSet;
	        this.valueAccessor = valueAccessor;
	}
	    
    @Override
	public IRuntimeOutcome executeSegmentation(ITransactionState state, boolean trace) throws RuntimeSegmentationException {
        try {
            // The value is fetched before the class set runs, so a failed lookup never reaches it.
            // The class set's result, including its default outcome, is returned unchanged.
            return cs.execute(valueAccessor.getValue(state));
        }
        catch(StratmanRuntimeException e)
        {
            StratmanException cause;
        	// Only a runtime exception whose parent is a RuntimeDUException is converted. In that
        	// case the parent, not the wrapper, is logged and attached, and any other
        	// StratmanRuntimeException propagates unchanged.
        	if(e instanceof StratmanRuntimeException && (cause = e.getParent()) instanceof RuntimeDUException)
            {
                AExceptionManager.instance().logError(cause);
                throw SegmentationExceptionHelper.formatException("CS0051", new String[] {this.getName(), valueAccessor.getAccessorName()}, cause);
            }
        	else
        		throw e;
        }
        catch(ValueException e) {
            // A ValueException, which the class set's execute declares, is logged and wrapped with
            // the same code and arguments as a lookup failure.
            AExceptionManager.instance().logError(e);
            throw SegmentationExceptionHelper.formatException("CS0051", new String[] {this.getName(), valueAccessor.getAccessorName()}, e);
        }
    }

    @Override
	public String getName() {
        return name.getValueAsString();
    }
    
    @Deprecated
    public IRuntimeAtomicCharacteristic getCharacteristic() {
    	// Every call throws. The value is available through getCharacteristicValue, which reads
    	// through the value accessor.
    	throw new UnsupportedOperationException("Use getCharacteristicValue()");
    }
    
    /**
     * Performs the same lookup as executeSegmentation but does not classify the value.
     */
    public ISMValue getCharacteristicValue(ITransactionState state) throws RuntimeDUException {
    	return valueAccessor.getValue(state);
    }
    
    @Override
	public ISMValue getSMName(){
    	return this.name;
    }

	@Override
	public String getTraceObjectType() {
			return TRACE_TYPE;
	}

	@Override
	public int getNumberOfOutcomes() {
		
		// Delegates to the class set. For RuntimeClassSet this is the number of distinct outcomes,
		// including the default.
		return cs.getNumberOfOutcomes();
		
	}

	@Override
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		
		return cs.getRuntimeOutcomes();
		
	}
	
	private void	readObject( ObjectInputStream in )
		throws IOException, ClassNotFoundException
	{
		int mask;
		
		// Only a marker of 0 takes the field-by-field path below. Any other value, including the 1
		// written by writeObject, is read with defaultReadObject.
		mask = in.readInt();
		// version 0 stored the characteristic directly instead of a value accessor
		if( mask == 0 )
		{
			// The stored fields are fetched by name through readFields rather than mapped
			// automatically. A missing or null value for any of the three is rejected with an
			// IOException.
			ObjectInputStream.GetField gf = in.readFields();
			IRuntimeAtomicCharacteristic charac = (IRuntimeAtomicCharacteristic)gf.get("characteristic", null );
			if (charac == null)
			{
				throw new IOException( "Characteristic cannot be null" );
				
			}
			
			// Wraps the characteristic the same way the characteristic constructor does, but
			// without that constructor's type check against the class set.
			this.valueAccessor = new DefaultCharacteristicValueLookup(charac);
			
			cs = (IRuntimeClassSet)gf.get( "cs", null );
			if( cs == null )
			{
				throw new IOException( "Class set cannot be null" );
			}
			
			name = (ISMValue)gf.get( "name", null );
			if( name == null )
			{
				throw new IOException( "Name cannot be null" );
			}
			
		}
		else
		{
			in.defaultReadObject();
		}
	}

	private void	writeObject( ObjectOutputStream out )
		throws IOException
	{
		// The marker 1 sends readObject down the defaultReadObject path when the object is read
		// back.
		out.writeInt(1);
		out.defaultWriteObject();
	}
	
}
