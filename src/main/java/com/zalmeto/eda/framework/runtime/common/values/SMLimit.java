package com.zalmeto.eda.framework.runtime.common.values;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This is an abstract base class for the special limit values (high and low).
 */
abstract class SMLimit extends AbstractSMValue implements Serializable {

	/**
	 * SMLimit has no instance fields of its own. Only the version int goes to the stream at this
	 * level.
	 */
	private static final long serialVersionUID = 1L;

	// @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getDataType()
	@Override
    public DataType getDataType() {
        // limits have no data type
        return null;
    }

    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsDouble()
	@Override
    public double getValueAsDouble() throws ValueException {
        // Limits have no numeric value, so asking for one is a VL0002 conversion error.
        throw ValueExceptionHelper.formatException( "VL0002", new String[] { getClass().getSimpleName(), RESOURCES.getString( "Number") });
    }

    // Arithmetic with a limit operand also asks for its numeric value, so it gets VL0002 as well.
	@Override
    protected ISMValue getNumberBigDecimal() throws ValueException {
        throw ValueExceptionHelper.formatException( "VL0002", new String[] { getClass().getSimpleName(), RESOURCES.getString( "Numeric") });
    }

    // @see com.zalmeto.eda.framework.runtime.common.values.ISMValue#getValueAsString()
	@Override
    public String getValueAsString() {
        // limits have no string representation
        throw new RuntimeException();
    }

    /**
     * Custom handling for this class serialisation: writes the stream
     * version, then the default fields.
     * @param outs
     * @throws IOException 
     */
    private void writeObject( ObjectOutputStream outs) throws IOException {
        // Serialisation calls this for SMLimit's part of the object, separately from each
        // subclass's writeObject. The stream therefore carries one version int per level.
        outs.writeInt( 0);
        outs.defaultWriteObject();
    }

    /**
     * Custom handling for this class de-serialisation: reads the stream
     * version, then the default fields.
     * @param ins
     * @throws IOException 
     * @throws ClassNotFoundException
     */
    private void readObject( ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The int must be read even though it is ignored, or the default fields would be read out
        // of position.
        ins.readInt(); // version not used.
        ins.defaultReadObject();
    }
}
