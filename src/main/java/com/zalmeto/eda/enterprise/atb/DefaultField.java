package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.eda.enterprise.atb.api.Field;

import java.text.Format;
import java.util.Arrays;

/**
 * This is a standard implementation of the Field interface, that can be used in all file parsing.
 * The other parts of the field data can be sub-classed by individual layouts.
 * @see com.zalmeto.eda.enterprise.atb.DefaultMappedField
 */
public class DefaultField implements Field
{
    // Properties
    private String name = null;
    // 10 is the varchar type
    private int type = 10;
    /**
     * The constructor overwrites every default above this line; only value keeps its initial null,
     * until setValue is called.
     */
    private int length = -1;
    private boolean mandatory = false;
    private byte [] value = null;

    /**
     * The position in the layout.
     */
    private int position = -1;

    /**
     * Message of the exception thrown when the formatter methods are not supported
     */
    private static final String METHOD_NOT_SUPPORTED_EXCEPTION
    		= "Method not supported";

    // ---- Constructors  ----

    /**
     * Standard constructor.
     * @param name The field name
     * @param type The field data type
     * @param length The field length
     * @param mandatory The mandatory flag (mandatory or optional)
     * @param position the position of this item in the layout.
     */
    public DefaultField(String name, int type, int length, boolean mandatory, int position)
    {
        // Arguments are stored as given, without checks. DefaultLayout uses the name as its map
        // key and adds the length to its total.
        this.name = name;
        this.type = type;
        this.length = length;
        this.mandatory = mandatory;
        this.position = position;
    }

    /**
     * Return the field name
     * @return the name
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Return the field data type
     * @return the data type
     */
    public int getType()
    {
        // The codes are the ones DefaultLayoutManager.getTypeID produces, for example 0 for
        // String, 4 for Date and 10 as the default.
        return this.type;
    }

    /**
     * Return the field length
     * @return the length
     */
    public int getLength()
    {
        return this.length;
    }

    /**
     * Return the field position
     * @return the position
     */
    public int getPosition()
    {
        return this.position;
    }

    /**
     * Return a boolean to indicate whether or not a field is mandatory
     */
    public boolean isMandatory()
    {
        return this.mandatory;
    }

    /**
     * Return a copy of the field value.
     *
     * @return the field value
     */
    public byte [] getValue()
    {
        // Returning a copy so the internal array cannot be modified
        return this.value == null ? null : this.value.clone();
    }

    /**
     * Set the field value. A copy of the value provided will be stored.
     *
     * @param value the value to set
     */
    public void setValue(byte [] value)
    {
    	// Copying the array
    	this.value = Arrays.copyOf(value, value.length);
    }

    /**
     * Setter method to set the incoming formatter and allow sub-class overriding.
     * Raises an exception as it is not supported here.
     *
     * @param formatter the formatter to use
     */
    public void  setIncomingFormat(Format formatter)
    {
    	// All four formatter accessors always throw here. DefaultLayout.addField calls
    	// setOutgoingFormat for a fixed buffer field of any type other than 4, so only subclasses
    	// that override these accessors, such as DefaultMappedField, can be added to that kind of
    	// layout.
    	throw new UnsupportedOperationException(
    			DefaultField.METHOD_NOT_SUPPORTED_EXCEPTION);
	}

    /**
     * Setter method to set the outgoing formatter and allow sub-class overriding.
     * Raises an exception as it is not supported here.
     *
     * @param formatter the formatter to use
     */
    public void  setOutgoingFormat(Format formatter)
    {
    	// This throws for the same reason as setIncomingFormat.
    	throw new UnsupportedOperationException(
    			DefaultField.METHOD_NOT_SUPPORTED_EXCEPTION);
	}


    /**
     * Getter method to get the incoming formatter and allow sub-class overriding.
     * Raises an exception as it is not supported here.
     *
     * @return the incoming formatter
     */
    public Format  getIncomingFormat()
    {
    	// Callers must expect UnsupportedOperationException unless a subclass overrides this
    	// method.
    	throw new UnsupportedOperationException(
    			DefaultField.METHOD_NOT_SUPPORTED_EXCEPTION);
	}

    /**
     * Getter method to get the outgoing formatter and allow sub-class overriding.
     * Raises an exception as it is not supported here.
     *
     * @return the outgoing formatter
     */
    public Format  getOutgoingFormat()
    {
    	// This throws for the same reason as getIncomingFormat.
    	throw new UnsupportedOperationException(
    			DefaultField.METHOD_NOT_SUPPORTED_EXCEPTION);
	}

}
