package com.zalmeto.eda.framework.runtime.common.values;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Date;

class SMBoolean extends AbstractSMValue implements Serializable
{

    /** 
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
	 * TRUE as a constant.
	 */
	private static final Boolean TRUE = Boolean.TRUE;

	/**
	 * FALSE as a constant.
	 */
	private static final Boolean FALSE = Boolean.FALSE;

	/**
	 * The stored boolean value.
	 */
	private boolean	value;

	/**
	 * Prevent creation of an object without a value.
	 */
	private SMBoolean()
	{
		// A value built this way holds false.
		super();
	}


	/**
	 * The main constructor to generate the boolean value.
	 * @param	bol	The boolean to be stored.
	 */
	SMBoolean( boolean bol)
	{
		super();
		value = bol;
	}
		

	/**
	 * Compare this ISMValue with the compareObject.
	 * If we get a null value then it is an error as the comparison is nonsensical.
     * @param smobject Object that will be used for comparison.
	 * @return 1, 0, or -1.
	 * @throws ValueException If the value is null or not a boolean.
	 */
	public int compareTo(ISMValue smobject) throws ValueException 
	{
		// A null argument is rejected with VL0001 instead of being ordered.
		if (smobject == null) {
			// A null value is an error as the comparison is nonsensical.
	        throw ValueExceptionHelper.formatException("VL0001",new String[]{getDataType().getName()});
		} else {
			// HIGH sorts above and LOW sorts below every boolean. They are checked before the type
			// test, so they never raise VL0003.
			if(smobject.isHigh()) {
				return -1;
			} else if(smobject.isLow()) {
				return 1;
			} else if(!smobject.isBoolean()) {
	             throw ValueExceptionHelper.formatException("VL0003",new String[]{smobject.getDataType().toString(), getDataType().getName()});
			} else {
                // false sorts before true, so comparing false with true gives -1.
                if(value == smobject.getValueAsBoolean()) {
					return 0;
				} else if(value) {
					return 1;
				} else {
					return -1;
				}
			}		
		}
	}


    /**
     * Compare two boolean SMValue objects using a specified Collator object.
     * Needed to implement abstract method.
     *
     * @param smobject the SMValue to be compared.
     * @param language the Collator object to be used for String comparison.
     * @return 1, 0, or -1.
     * @throws ValueException If there is a problem.
     */
    public int compareTo(final ISMValue smobject, final Collator language) throws ValueException
    {
        // The Collator is ignored because booleans have no collation order.
        return compareTo(smobject);
    }


	/**
	 * Equality with another boolean value.
	 * @param obj The object to compare against.
	 * @return <code>true</code> if the object is a boolean value with the same value.
	 */
	public boolean equals(Object obj)
	{
	    // Any ISMValue that reports isBoolean can match, not only SMBoolean. A ValueException is
	    // printed and counted as not equal, so this method never throws.
	    boolean result = false;
	    if (this == obj)
	    {
	        result = true;
	    }
	    else if (obj instanceof ISMValue)
	    {
	        ISMValue v = (ISMValue) obj;
	        if (v.isBoolean())
	        {
	            try
	            {
                    result = (value == v.getValueAsBoolean());
	            }
	            catch (ValueException e)
	            {
	                e.printStackTrace(System.err);
	                result = false;
	            }
	        }
	    }
		return result;
	}

	/**
     * Always return the datatype of this item.
     *
	 * @return Bol type.
	 */
	public DataType getDataType()
	{
		return DataType.BOOLEAN;
	}

    /**
     * A boolean has no numeric value.
     * @return NaN.
     */
	public double getValueAsDouble()
	{
		// Any arithmetic through this double yields NaN, and NaN never equals itself.
		return Double.NaN;
	}

	/**
	 * Get value as a String.
	 * @return String value of the class.
	 */
	public String getValueAsString()
	{
	    return value ? TRUE.toString() : FALSE.toString();
	}

	/**
	 * Hashcode based on the boolean value.
	 * @return The hashcode.
	 */
	public int hashCode()
	{
	    // This matches Boolean.hashCode, 1231 for true and 1237 for false, so two booleans that
	    // are equal share a hash.
	    return value ? TRUE.hashCode() : FALSE.hashCode();
	}

	/**
	 * See general SMValue description for more information.
	 * @return A boolean for this object object.  Will always be TRUE.
	 */
	public boolean isBoolean()
	{
		return true;
	}

	public Date getValueAsDate()
	{
		return null;
	}

	/**
	 * Writes a dummy integer before the default serialized form.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException
	{
		// This dummy int must be read back first by readObject before the default fields.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	/**
	 * Reads the dummy integer written by writeObject. This method also reads the class. 
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	{
		ins.readInt();
		ins.defaultReadObject();
	}
	public boolean getValueAsBoolean()
	{
		return value;
	}
}
