package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** 
 * An enumerated type to define all possible datatypes in generic logic.
 * The {@link #ANY} type is a special case.
 * <p>This class supports equality checking using the <b>==</b> operation after
 * it has been deserialized.</p>
 */

public final class DataType implements INamed, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * This declaration must stay above the static block. An initializer placed after the block
     * would run later and reset the loaded bundle to null.
     */
    private static ResourceBundle resenglish = null;

    /**
     * This runs before the constants below are built. A missing bundle is logged and not rethrown,
     * so class loading still succeeds and getName falls back to TYPE_NAME.
     */
    static
    {
        try
        {
            resenglish = ResourceBundle.getBundle("com/zalmeto/eda/framework/runtime/common/values/Bundle");
        }
        catch (MissingResourceException e)
        {
            AExceptionManager.instance().logError(new Exception("Problem loading resource bundle for DataType.", e));
            resenglish = null;
        }
    }

    /**
     * Numeric datatype.
     */
    static final int NUMERIC_TYPE = 1;
    /**
     * String datatype.
     */
    static final int STRING_TYPE = 2;
    /**
     * Date datatype.
     */
    static final int DATE_TYPE = 3;
    /**
     * Boolean datatype.
     */
    static final int BOOLEAN_TYPE = 4;
    /**
     * Any data type is allowed as special case.
     */
    static final int ANY_TYPE = 5;
    /**
     * Numeric integer datatype.
     */
    static final int NUMERIC_INT_TYPE = 6;
    /**
     * BigDecimal datatype.
     */
    static final int BIGDECIMAL_TYPE = 7;
    /**
     * This array is indexed by type code, so its order must follow the codes. Index 0 serves code
     * 0 from the no-argument constructor, and indexes 1 to 7 serve the public constants. The
     * entries are also the keys looked up in the bundle.
     */
    static final String[] TYPE_NAME =
    {
        "Unknown",
        "Numeric",
        "String",
        "Date",
        "Boolean",
        "Any",
        "NumericInteger",
        "BigDecimal",
    };


    /**
     * Numeric data type.
     */
    public static final DataType NUMERIC = new DataType(NUMERIC_TYPE);
    /**
     * String data type.
     */
    public static final DataType STRING = new DataType(STRING_TYPE);
    /**
     * Date data type.
     */
    public static final DataType DATE = new DataType(DATE_TYPE);
    /**
     * Boolean data type.
     */
    public static final DataType BOOLEAN = new DataType(BOOLEAN_TYPE);
    /**
     * Any kind of data type.  This allows for it to be anything.
     */
    public static final DataType ANY = new DataType(ANY_TYPE);

    /**
     * Integer numeric data type.
     */
    public static final DataType NUMERIC_INT = new DataType(NUMERIC_INT_TYPE);
  
    /**
     * BigDecimal numeric data type.
     * Used for decimal precision calculations.
     */
    public static final DataType BIGDECIMAL = new DataType(BIGDECIMAL_TYPE);
 

    /**
     * Lookup by name and lookup by code both search only this array. A new type left out of it is
     * never found, and deserializing it fails in readResolve. The array must come after the
     * constants it lists, or it would hold nulls.
     */
    private static final DataType[] VALUES = {NUMERIC, STRING, DATE, BOOLEAN, ANY, NUMERIC_INT, BIGDECIMAL };
    /**
     * The numeric type code of this datatype.
     */
    private final int type;
    /**
     * Cached hashcode generated from the numeric type code.
     */
    private transient int hashCode;

    /**
     * Stops a default instance from being created with type == 0
     * outside of this class.
     */
    private DataType() {
        // Code 0 has a name in TYPE_NAME but no entry in VALUES.
        this.type = 0;
    }

    /**
     * The private constructor.  Objects are not constructed outside of this
     * class space.
     * @param type The datatype.
     * @throws IllegalArgumentException If the type is not recognised.
     */
    private DataType(final int type)
    {
        super();
        // Only codes 1 to 7 are accepted, so every instance built here is a valid TYPE_NAME index.
        switch (type) {
	        case NUMERIC_TYPE :
	        case STRING_TYPE :
	        case DATE_TYPE :
	        case BOOLEAN_TYPE :
	        case ANY_TYPE :
	        case NUMERIC_INT_TYPE:
	        case BIGDECIMAL_TYPE:
	            this.type = type;
	            break;
	        default :
	            throw new IllegalArgumentException("Unrecognised data type specified.");
        }
    }

    /* (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.common.INamed#getName()
     */
    public String getName()
    {
        String temp = null;
        if (resenglish != null)
        {
            // When a bundle is loaded, a key missing from it raises MissingResourceException here
            // instead of falling back to TYPE_NAME.
            temp = resenglish.getString(TYPE_NAME[type]);
        }
        else
        {
            temp = TYPE_NAME[type];
        }
        return temp;
    }

    /**
     * Returns the DataType for the specified String value.  This method works
     * on the following criteria:
     * <ol>
     * <li>If the String is a single character, try to parse the String to an integer
     * and use it as the type code.</li>
     * <li>If the above step fails, the String may be a language-specific DataType
     * name so try to match it against the translated names of the DataTypes.</li>
     * <li>If this final step fails, try performing a case-insensitive match with
     * static strings for each of the DataType names.</li>
     * </ol>     
	 * <p><b>Note: </b>If a DataType still can't be found within these steps, 
	 * a <b>null</b> value is returned.</p>
     * @param name the name of the DataType to get.
     * @return the DataType for the specified name, or <b>null</b> if it cannot be found.
     */
    public static DataType getDataTypeFor(final String name)
    {
        int data = -1;
        if (name != null)
        {
            // Only a one-character string is tried as a code. "7" gives BIGDECIMAL, while "07"
            // goes on to the name matches. "8" parses to 8, skips the name matches, and returns
            // null because no type has that code.
            if (name.length() == 1)
            {
                data = findDataTypeNumberFromStringNumber(name);
            }
            if (data == -1)
            {
                // This is an exact, case-sensitive match against the names from getName, so the
                // result depends on the loaded bundle.
                data = findDataTypeNumberFromDataTypeEnum(name);
            }
            if (data == -1)
            {
                // This is the last resort, a case-insensitive match against fixed English words.
                // NUMERIC_INT matches "Integer" here, not its TYPE_NAME entry.
                data = findDataTypeNumberFromStringLiteral(name);
            }
        }
        DataType datatype = null;
        if (data != -1)
        {
            datatype = getDataTypeFor(data);
        }
        return datatype;
    }

    private static int findDataTypeNumberFromStringNumber(final String typeString)
    {
        int type = -1;
    	try
        {
    	    // This also parses lone digits that have no type, such as "0" or "9". A lone sign or
    	    // letter throws and leaves -1.
    	    type = Integer.parseInt(typeString);
        }
        catch (NumberFormatException ex)
        	{ }
        
        return type;
    }

    private static int findDataTypeNumberFromDataTypeEnum(final String name)
    {
        int type = -1;
        for (int i = 0; i < VALUES.length; i++)
        {
            if (VALUES[i].getName().equals(name))
            {
                type = VALUES[i].getType();
                break;
            }
        }
        return type;    
    }

    private static int findDataTypeNumberFromStringLiteral(final String name)
    {
        int type = -1;
        if ("Numeric".equalsIgnoreCase(name))
        {
            type = DataType.NUMERIC.getType();
        }
        else if ("String".equalsIgnoreCase(name))
        {
            type = DataType.STRING.getType();
        }
        else if ("Date".equalsIgnoreCase(name))
        {
            type = DataType.DATE.getType();
        }
        else if ("Boolean".equalsIgnoreCase(name))
        {
            type = DataType.BOOLEAN.getType();
        }
        else if ("Any".equalsIgnoreCase(name))
        {
            type = DataType.ANY.getType();
        }
  	    else if ("Integer".equalsIgnoreCase(name))
        {
            type = DataType.NUMERIC_INT.getType();
        }
  	    else if ("BigDecimal".equalsIgnoreCase(name))
        {
            type = DataType.BIGDECIMAL.getType();
        }
        return type;
    }


    /**
     * Get the DataType for the specified type code.
     * @param type DataType code of interest.
     * @return The DataType for the specified code, or <b>null</b> if there is none.
     */
    private static DataType getDataTypeFor(final int type)
    {
        DataType found = null;
        for (int i = 0; i < VALUES.length; i++)
        {
            // Unknown codes, including 0, fall through and give null.
            if (VALUES[i].type == type)
            {
                found = VALUES[i];
                break;
            }
        }
        return found;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object obj)
    {
        // Instances are shared through readResolve, so the identity check covers the usual case.
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof DataType))
        {
            return false;
        }
        // ANY matches every DataType from either side, so equality is not transitive through it.
        // NUMERIC equals ANY and ANY equals STRING, yet NUMERIC does not equal STRING.
        if ((type == ANY.type) || (((DataType) obj).type == ANY.type))
        {
            return true;
        }
        return type == ((DataType) obj).type;
    }

    /**
     * Get the unique datatype code.  The code has values from 1-7.
     * It should also be noted
     * that checking of the datatype using the == operator is possible but
     * it's safest to use the {@link #equals(Object)} method.
     * @return The datatype code.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Calculates a hashcode using the datatype type.
     * @return The hashcode for this DataType.
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        // The field is transient, so a deserialized copy recomputes it. The result is always the
        // type code, for example 1 for NUMERIC.
        if (hashCode == 0)
        {
            hashCode = type;
        }
        return hashCode;
    }

    /**
     * Returns a String representation of this object i.e. a call to {@link #getName()}.
     * @return A String representation of this object.
     */
    public String toString()
    {
        return getName();
    }

	/**
	 * Get the string size of a date using the smdate class
	 * The function is as a convenience to other classes.
	 * @return The data string size.
	 */
	public static int  getDateStringSize()
	{
		return SMDate.getDateStringSize();
	}


    /**
     * Returns a DataType for the specified DataType value.
     * @param type The datatype code.
     * @return DataType.
     * @throws IllegalArgumentException If the type is not recognised.
     */
    public static DataType getTypeFor(final int type)
    {        
		DataType ret = null;
        // Unlike getDataTypeFor(String), an unknown code throws instead of returning null. For
        // example, getTypeFor(0) throws IllegalArgumentException.
        switch(type){
			case DataType.NUMERIC_TYPE:
                ret = DataType.NUMERIC;
				break;
			case DataType.STRING_TYPE:
                ret = DataType.STRING;
				break;
			case DataType.DATE_TYPE:
				ret =	DataType.DATE;
				break;
			case DataType.BOOLEAN_TYPE:
                ret = DataType.BOOLEAN;
				break;
			case DataType.ANY_TYPE:
                ret = DataType.ANY;
				break;
			case DataType.NUMERIC_INT_TYPE:
                ret = DataType.NUMERIC_INT;
				break;
			case DataType.BIGDECIMAL_TYPE:
                ret = DataType.BIGDECIMAL;
				break;
			default:
				throw new IllegalArgumentException("Unrecognised data type specified.");
		}

		return ret;
    }

    /**
     * Resolve this to the unique instance.
     * @return The unique instance for this datatype.
     * @throws ObjectStreamException If it cannot be resolved.
     */
    private Object readResolve() throws ObjectStreamException
    {
        // This replaces the deserialized copy with the shared constant so that == keeps working.
        // An unknown code raises IllegalStateException, not an ObjectStreamException.
        DataType local = getDataTypeFor(type);
        if (local == null)
        {
            throw new IllegalStateException("Unrecognised data type encountered.");
        }

        return local;
    }

    /**
     * Ensure that the serialization form writes something, by 
     * writing a dummy integer (ignored on reading).
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException
    {
        // This fixes the stream layout as one int followed by the default fields. readObject must
        // consume the int first. Changing either side alone breaks streams written by the other.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    /**
     * Reads the dummy integer written by writeObject. This method 
     * also reads the class. 
     */
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        ins.readInt();
        ins.defaultReadObject();
    }
}
