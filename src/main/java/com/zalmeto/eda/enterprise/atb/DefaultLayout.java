package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.eda.enterprise.atb.api.Field;
import com.zalmeto.eda.enterprise.atb.api.Layout;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * Default implementation of the layout interface. Holds the fields of a layout in insertion order
 * and keeps track of the total length of the fields.
 * </p>
 *
 *
 * @see com.zalmeto.eda.enterprise.atb.api.Field
 * @see com.zalmeto.eda.enterprise.atb.api.Layout
 */
public class DefaultLayout implements Layout
{
    /**
     * A map of field names to field objects
     */
    private Map<String, Field> fieldMap = null;

    /**
     * The name of the Layout
     */
    private String name = null;

    /** The length of the buffer.
     */
    private int length = 0;

    /** A boolean flag to indicate whether this is a fixed buffer
     */
    private boolean fixedBuffer  = false;

    /** Constructor that allows the setting of the name and the buffer that's used.
     * @param name the Layout name
     * @param bufferType the type of buffer involved (delimited, fixed)
     */
    public DefaultLayout(String name, String bufferType)
    {
        this.name = name;
        // The check ignores case, and only "FIXED" gives a fixed buffer; "DELIMITED" or any other
        // value does not. A null bufferType throws NullPointerException.
        this.fixedBuffer = bufferType.equalsIgnoreCase("FIXED");

    }

    /**
     * Lightweight Constructor with the fixed buffer type.
     * @param name the Layout name
     */
    DefaultLayout(String name)
    {
        // This constructor is visible only inside the package and always gives a fixed buffer
        // layout.
        this(name,"FIXED");
    }

    /**
     * Adds a field to the layout and adds its length to the total length.
     */
    public void addField(Field field) throws CoreBusinessException
    {
        String fieldName = field.getName();
        // getFieldMap() must be called before the direct fieldMap.put below, because it creates
        // the map on first use. A duplicate name leaves the layout unchanged.
        if (!this.getFieldMap().containsKey(fieldName))
        {
        	
        	// If it's a fixedBuffer, we'll automatically generate a suitable parser
        	// for parsing fixed width fields.
        	// For dates (type 4), we don't add a formatter by default
        	if (fixedBuffer && field.getType() != Field.DATE){
        		// This runs before the field is stored. If it throws, the field is not added and
        		// the total length is unchanged. It replaces any outgoing format the field already
        		// has.
        		field.setOutgoingFormat(new FixedBufferFormatter(field.getType(), field.getLength()));
        	}
        	
        	// Add the field onto our internal store
            fieldMap.put(field.getName(), field);
            
            // The total is the sum of the declared lengths, in any order. For example, fields of
            // 10, 8 and 2 give 30.
            length += field.getLength();
        }
        else
        {
            // The message arguments are the layout name, then the field name.
            throw CoreBusinessExceptionHandler.handleException("00024", null, new String[]
            {
            this.getName(), fieldName
            });
        }
    }

    /**
     * Returns a field
     */
    public Field getField(String name) throws CoreBusinessException
    {
    	Field field = getFieldMap().get(name);

        if(field == null){
        	// The message arguments are the field name, then the layout name, the reverse of error
        	// 00024.
        	throw CoreBusinessExceptionHandler.handleException("00025", null, new String[]{name
                    ,this.getName()});
        }
        
        return field;
    }

    /**
     * Returns the fields
     * @return an collection of field
     */
    public Collection<Field> getFields()
    {
        // This is a live view in insertion order, so fields added later appear in it.
        return getFieldMap().values();
    }

    /**
     * Lazily creates the field map.
     * @return the map used to store fields.
     */
    private Map<String, Field> getFieldMap()
    {
        if (fieldMap == null)
        {
            // LinkedHashMap keeps fields in the order they were added, which getFields relies on.
            fieldMap = new LinkedHashMap<String, Field>();
        }
        return fieldMap;
    }


    /**
     * Return the name assigned to the Layout
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Return the total length of the fields of the Layout
     */
    public int getTotalLength()
    {
        return this.length;
    }

    /**
     * Return whether it is a fixedBuffer layout
     */
    public boolean isFixedLength()
    {
        return this.fixedBuffer;
    }

    /**
     * Formatter that manages any transformations that may be required.
     * Currently lengthens buffers if too short and trims them if too long.
     *
     * Currently, we're assuming lengths are valid from a formatter parse point of view
     */
    public static class FixedBufferFormatter extends Format
    {

		private static final long serialVersionUID = -8631173546527060045L;
		/**
		 * Both defaults are replaced in the constructor.
		 */
		char padChar = ' ';
        int length = 0;

        /**
         * Constructor that sets the length the String needs to be padded or truncated to.
         *
         * @param type the type of value we're working with
         * @param paddingNumber the fixed width of the formatted value
         */
        public FixedBufferFormatter(int type, int paddingNumber)
        {

        	// For varchar (10) and string (0) types we pad with spaces

        	if (type == 10 || type == 0)
        		padChar = ' ';
        	else
        	{
        		// For integers (or any other types, we'll create a padding that
        		// defaults to a set of leading zeroes
        		padChar = '0';
        	}

            // A length of 0 makes every formatted value empty.
            this.length = paddingNumber;
        }

        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition fieldPosition)
        {

            // obj must not be null.
            String stringToFormat = obj.toString();
            int valueLength = stringToFormat.length();

            // With length 5, "42" with zero padding becomes "00042", "abc" with space padding
            // becomes "  abc", and "abcdefg" becomes "abcde". Text is padded on the left too, and
            // truncation keeps the leftmost characters.
            if(valueLength > length){
                // Truncate
                toAppendTo.append(stringToFormat.substring(0,length));
            }else if(valueLength < length){

                // Pad at the start
                int difference = (length - valueLength);
                char [] padding = new char[difference];
                
                for(int i=0;i<padding.length;i++){
                	padding[i] = padChar;
                }

                toAppendTo.append(String.valueOf(padding));
                toAppendTo.append(stringToFormat);
            }else{
                // just add the value
                toAppendTo.append(stringToFormat);
            }

            return toAppendTo;
        }

        public Object parseObject(String source, ParsePosition pos)
        {
            // This returns the text unchanged and does not move pos. Layouts install this
            // formatter only as an outgoing format, so only format is used.
            return source;
        }

	}
}
