package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.eda.enterprise.atb.api.Field;
import com.zalmeto.eda.enterprise.atb.api.MappedField;
import com.zalmeto.eda.enterprise.atb.api.Mapper;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.IBaseAppException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Format;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class is the abstract implementation of Mapper interface. This class is
 * meant to be sub-classed by more specific mapping classes.
 * <p/>
 * <p>
 * The default padding characters are a space and zero for strings and numerics
 * respectively.
 */
public abstract class AbstractMapper implements Mapper {

    /**
     * Marks a 1-based occurrence index at the end of a name. For example, "Item[3]" is parsed as
     * name Item and array index 2. The name must end with the closing bracket, because the index
     * is read up to the last character.
     */
    protected static final String OCCURENCE_DELIMITER = "[";

    protected static final String GET = "get";

    protected static final String SET = "set";

    protected static final String IS = "is";

    protected static final String DEFAULT_STRING = " "; // default string value

    protected static final String DEFAULT_NUMERIC = "0"; // default numeric value

    protected static final String DEFAULT_DATE = "1970-01-01";

    protected static final String PATH_DELIMITER = "/";

    public static final char DEFAULT_STRING_PADCHAR = ' '; // default padding character for strings

    public static final char DEFAULT_NUMERIC_PADCHAR = '0'; // default padding character for
    // numerics

    protected static final int DEFAULT_ARRAY_SIZE = 1; // default initial size of
    // arrays

    /**
     * Formats the given value as a string for the given field and pads it if
     * required. A null value becomes a space for string fields and zero for
     * all other types; dates are formatted with the field's outgoing format.
     *
     * @param value the value to format
     * @param field the mapped field
     * @param fixedBuffer indicates whether padding should occur
     * @return the formatted value
     * @throws CoreBusinessException
     */
    protected String formatObject(Object value, Field field, boolean fixedBuffer) throws CoreBusinessException {
        // Type 0 is a string and type 4 a date, as in getTypeName. A null value becomes " " or "0"
        // before padding. For example, a null string field of length 5 with a fixed buffer yields
        // five spaces.
        String result = null;
        int type = field.getType();
        if (value == null) {
            if (Field.STRING == type) {
                result = " ";
            } else {
                result = "0";
            }
        } else if (Field.DATE == type) {
            // Date fields need an outgoing format. The result is then padded like any non-string
            // value.
            Format formatter = field.getOutgoingFormat();
            result = formatter.format(value);
        } else {
            result = value.toString();
        }
        return padding(result, fixedBuffer, field);
    }

    /**
     * This method applies padding if required according to the rules list
     * below:
     *
     * <ul>
     * <li>without a fixed buffer the value is returned unchanged
     * <li>underflow of characters results in padding being added: spaces on
     * the right for strings, zeros on the left for all other types
     * <li>overflow of characters results in an exception
     * <li>exact matches result in no modifications
     * </ul>
     *
     * @param value the value to pad
     * @param fixedBuffer indicates whether padding should occur
     * @param field the mapped field containing the length
     * @return the padded value
     * @throws CoreBusinessException
     */
    protected String padding(String value, boolean fixedBuffer, Field field) throws CoreBusinessException {

        // Cast before the fixedBuffer check, so the field must be a MappedField even when no
        // padding is done.
        MappedField mappedField = (MappedField) field;

        String result = null;

        int type = field.getType();

        // if we don't have a fixed buffer, then return the value
        // without padding
        if (!fixedBuffer) {
            return value;
        } else {
            // else we have a fixed buffer whereby the padding
            // characters are a space and zero. The length
            // of the field's mapped length, so pad accordingly.

            // the length of the mapped field
            int length = field.getLength();

            // find out the gradiation of the padding
            int diff = length - value.length();

            // underflow: pad the value
            if (diff > 0) {
                // mapped field is larger than the value passed.
                if (Field.STRING == type)
                    // String
                    result = StringUtils.rightPad(value, length, DEFAULT_STRING_PADCHAR);
                else
                    // numeric data
                    result = StringUtils.leftPad(value, length, DEFAULT_NUMERIC_PADCHAR);
            } else {
                // overflow state whereby the mapped field
                // is too small to accomodate the value.
                // an exception is thrown.
                if (diff < 0) {
                    // For example, with length 6, "AB" as a string becomes "AB    " and "42" as a
                    // number becomes "000042". "1234567" throws 00010 with the value length, field
                    // length, name, type name and mapping.
                    throw new CoreBusinessException("00010",
                            new String[]{String.valueOf(value.length()), String.valueOf(field.getLength()),
                                    mappedField.getName(), getTypeName(type), mappedField.getMapping()});
                } else {
                    // a perfect fit, return the value, it will
                    // fit into the mapped field length as is.
                    result = value;
                }
            }
        }

        return result;

    }

    /**
     * Converts the given constant to a descriptive type name
     *
     * @param type the type constant
     * @return the type name
     */
    public String getTypeName(int type) {
        // Type constants run from 0 to 4 and from 6 to 9. Any other value is reported as Unknown.
        String name = null;
        // determine type of field
        switch (type) {
            case Field.STRING:
                name = "String";
                break;
            case Field.NUMERIC:
                name = "Numeric";
                break;
            case Field.INTEGER:
                name = "Integer";
                break;
            case Field.DECIMAL:
                name = "Decimal";
                break;
            case Field.DATE:
                name = "Date";
                break;
            case Field.SHORT:
                name = "Short";
                break;
            case Field.LONG:
                name = "Long";
                break;
            case Field.BOOLEAN:
                name = "Boolean";
                break;
            case Field.BIG_INT:
                name = "Big Integer";
                break;
            default:
                name = "Unknown";
        }
        return name;
    }

    /**
     * Create the Object to act as the root parent. An IllegalArgumentException
     * is thrown if the class name is blank.
     *
     * @param className the name of the class to create
     * @return the class created
     * @throws CoreBusinessException
     */
    protected Object createRootObject(String className) throws CoreBusinessException {

        Object rootObject = null;
        Class<?> clazz = null;

        // A blank name fails with IllegalArgumentException rather than a CoreBusinessException.
        // The class must have an accessible no-argument constructor. Load and instantiation
        // failures map to 00013 with the class name.
        if (StringUtils.isBlank(className)) {
            throw new IllegalArgumentException("className cannot be blank");
        } else {
            try {
                // determine class of root object
                clazz = Class.forName(className);

                rootObject = (Object) clazz.newInstance();
            } catch (ClassNotFoundException ex) {
                throw new CoreBusinessException("00013", ex, new String[]{className});
            } catch (InstantiationException ex) {
                throw new CoreBusinessException("00013", ex, new String[]{className});
            } catch (IllegalAccessException ex) {
                throw new CoreBusinessException("00013", ex, new String[]{className});
            }
        }

        return rootObject;
    }

    /**
     * Gets a value from the specified parent object. The parent could be any
     * class.
     *
     * @param name the name of the getter method that the value should be
     *              obtained from
     * @param parent the object to call the getter method on
     * @param type the underlying data type of the field
     * @return the value from the getter
     * @throws CoreBusinessException
     */
    protected abstract Object getValue(String name, Object parent, int type) throws CoreBusinessException;

    /**
     * Sets a value or array value on the child object. The <tt>objectMap</tt>
     * refers to all objects currently visited by the mapper whereby the key of
     * that map refers to the path into the Object traversal so far.
     *
     * @param parent the parent object
     * @param name the name of the child object
     * @param mappedField the field being set
     * @param objectMap the map of object references visited so far
     * @throws CoreBusinessException
     */
    protected abstract void setValue(Object parent, String name, Field mappedField, Map<String, Object> objectMap)
            throws CoreBusinessException;

    /**
     * Get the default value represented by the specified type and format. If
     * the type is a Date object then the default date is 1970-01-01
     *
     * @param type the underlying data type of the field
     * @param formatter the Java formatter used to format the date
     * @return the default value
     */
    protected String getDefaultValue(int type, Format formatter) {
        // The formatter is used only for type 4, so it may be null for other types. Every unlisted
        // type defaults to "0", which getParsedValue turns into FALSE for Boolean.
        String value = null;
        switch (type) {
            case Field.STRING:
                value = DEFAULT_STRING;
                break;
            case Field.DATE:
                // Midnight on 1 January 1970 in the default time zone; month 0 is January. The
                // date is formatted with the same formatter that later parses it.
                value = formatter.format(new GregorianCalendar(1970, 0, 1).getTime());
                break;
            case Field.NUMERIC:
            case Field.INTEGER:
            case Field.DECIMAL:
            case Field.SHORT:
            case Field.LONG:
            case Field.BOOLEAN:
            case Field.BIG_INT:
            default:
                value = DEFAULT_NUMERIC;
        }
        return value;
    }

    /**
     * Get the corresponding Java type as a class. The String class represents
     * the String data type.
     *
     * @param type the underlying data type of the field
     * @return the underlying class type specified by the type
     */
    protected Class<?> getClassType(int type) {
        // Wrapper classes are returned, so invokeMethod finds only setters that declare wrapper
        // parameters. A setter taking int will not match Integer.class.
        Class<?> clazz = null;
        // assign the class to be used in the method invokation
        switch (type) {
            case Field.STRING:
                clazz = String.class;
                break;
            case Field.NUMERIC:
                clazz = Double.class;
                break;
            case Field.INTEGER:
                clazz = Integer.class;
                break;
            case Field.DECIMAL:
                clazz = BigDecimal.class;
                break;
            case Field.DATE:
                clazz = Date.class;
                break;
            case Field.SHORT:
                clazz = Short.class;
                break;
            case Field.LONG:
                clazz = Long.class;
                break;
            case Field.BOOLEAN:
                clazz = Boolean.class;
                break;
            case Field.BIG_INT:
                clazz = BigInteger.class;
                break;
            default:
                clazz = Object.class;
                break;
        }
        return clazz;
    }

    /**
     * Transformes the given value into a type compatible for setting
     * in the object setter of the specified type. A CoreBusinessException is thrown if
     * a date value cannot be parsed.
     *
     * @param type the underlying data type of the field
     * @param value the value to convert into the native type
     * @param formatter the formatter to use should the object be a date
     * @return the object equivalent of the value
     * @throws CoreBusinessException
     */
    protected Object getParsedValue(int type, String value, Format formatter) throws CoreBusinessException {

        // Only date parse failures are mapped to 00011. Numeric parse errors propagate unwrapped
        // as NumberFormatException. Values are not trimmed, so " 5" fails for Integer.
        Object objValue = null;
        // evaluate the mapping and create the instance value of the
        // wrapper object

        switch (type) {
            case Field.STRING:
                objValue = value;
                break;
            case Field.NUMERIC:
                objValue = new Double(value);
                break;
            case Field.INTEGER:
                objValue = Integer.valueOf(value);
                break;
            case Field.DECIMAL:
                objValue = new BigDecimal(value);
                break;
            case Field.DATE:
                try {
                    objValue = formatter.parseObject(value);
                } catch (ParseException pe) {
                    throw new CoreBusinessException("00011", pe, new String[]{"date", value});
                }
                break;
            case Field.SHORT:
                objValue = Short.valueOf(value);
                break;
            case Field.LONG:
                objValue = Long.valueOf(value);
                break;
            case Field.BOOLEAN:
                // For Boolean, "true" in any case or "1" gives TRUE, and every other text gives
                // FALSE.
                if (value.equalsIgnoreCase("true") || value.equals("1"))
                    objValue = Boolean.TRUE;
                else
                    objValue = Boolean.FALSE;
                break;
            case Field.BIG_INT:
                objValue = new BigInteger(value);
                break;
            default:
                objValue = value;
        }

        return objValue;
    }

    /**
     * Sets the leaf value or leaf object (array) value on the parent object
     * reference. If the field name contains an array index [index] then it is
     * assumed that the source field is contained in an array. This method makes
     * calls to <tt>insertIntoArray</tt> to add to a cumulative larger
     * representative allocated array.
     * <p/>
     * If the type refers to a date then the appropriate format is used to parse
     * the date
     *
     * @param name the name of the leaf field
     * @param type the underlying data type of the field
     * @param arrayName the name of the collective array field that the field in question
     *              occurs in.
     * @param arrayParent the parent of the collective array field
     * @param object the parent of this leaf field
     * @param value the value of the leaf field
     * @param formatter formatter used to help parse dates
     * @throws CoreBusinessException
     */
    protected void setLeafValue(String name, int type, String arrayName, Object arrayParent, Object object,
                                String value, Format formatter) throws CoreBusinessException {
        Object objValue = null;

        Class<?> clazz = null;

        String valueUpdated = value;

        // Null is treated as empty. A whitespace-only value is replaced by the type default, so "
        // " for an Integer field sets 0.
        if (value == null) {
            valueUpdated = "";
        }

        // return default value for the given field, example most strings
        // default is " " and all numeric default is "0"
        if (valueUpdated.trim().length() == 0) {
            valueUpdated = getDefaultValue(type, formatter);
        }

        if (valueUpdated != null) {
            objValue = getParsedValue(type, valueUpdated, formatter);
        }

        clazz = getClassType(type);

        int occurenceIndex = name.indexOf(OCCURENCE_DELIMITER);
        // A name without an index is set directly through "set" + name, using the wrapper class
        // from getClassType.
        if (occurenceIndex == -1) {
            // invoke setter with the wrapper data type
            String methodName = "set" + name;
            invokeMethod(object, methodName, new Class[]{clazz}, new Object[]{objValue});
        } else {
            // get name without array index
            int arrayIndex = Integer.parseInt(name.substring(occurenceIndex + 1, name.length() - 1)) - 1;
            String nameUpdated = name.substring(0, occurenceIndex);

            // based on the name passed create the getter and setter names
            if (arrayParent != null && arrayName != null) {
                Object array = invokeMethod(arrayParent, "get" + arrayName, null, null);
                array = insertIntoArray(objValue, nameUpdated, array, arrayIndex);
                // The setter is looked up by the runtime class of the array. After
                // insertIntoArray, that is int[], double[] or long[] for Integer, Double or Long
                // values.
                invokeMethod(arrayParent, "set" + arrayName, new Class[]{array.getClass()}, new Object[]{array});
            } else {
                Object array = invokeMethod(object, "get" + nameUpdated, null, null);
                // insert value into the array at the correct index
                array = insertIntoArray(objValue, nameUpdated, array, arrayIndex);
                invokeMethod(object, "set" + nameUpdated, new Class[]{array.getClass()}, new Object[]{array});
            }
        }
    }

    /**
     * Returns the return class type of the getter method for the specified
     * parent object reference. The method name used will be <i>get</i>
     * followed by the child name as given.
     * <p/>
     * For example if 'X' is passed then it will result in the method name
     * <i>getX</i>.
     *
     * @param childName the name of child object who is having the method invoked
     * @param parent the parent object reference which holds the child object
     * @return the native class type of the given child name
     * @throws NoSuchMethodException should the <i>get</i> method does not exist for the name
     *              given
     */
    protected Class<?> getChildClass(String childName, Object parent) throws NoSuchMethodException {
        Class<?> clazz = null;
        String methodName = "get" + childName;

        // Only public no-argument getters are found. A missing getter throws NoSuchMethodException
        // to the caller.
        Method getMethod = parent.getClass().getMethod(methodName, (Class[]) null);
        clazz = getMethod.getReturnType();

        return clazz;
    }

    /**
     * Returns the maximum occurrence of the child object: 1 for any given
     * name, -1 if the name is null.
     *
     * @param name the name of the child field
     * @return the maximum occurence of the object represented by the name
     */
    protected int getMaxOccurs(String name) {
        // Any non-null name gives 1, so new arrays start with one slot and grow as indexes arrive.
        int number = -1;
        if (name != null) {
            number = 1;
        }
        return number;
    }

    /**
     * Invokes the specified method name on the given object with the specified
     * parameters.
     * <p/>
     * The method also requires an array java Class associated with the
     * parameters to disambiguate between methods that may have the same name,
     * for instance
     * <p/>
     * public void > setX (fX, fY, fZ)
     * <p/>
     * public void > setX (int , double , String)
     * <p/>
     * public void > setX (double , double , double)
     * <p/>
     * A {@link CoreBusinessException} is thrown should the method not be found
     * or an error occur whilst invoking the method.
     *
     * @param object the instance object upon which the method will be called
     * @param methodName the name of the method to invoke
     * @param classes the array of classes that describes the method parameters
     * @param args the arguments to pass into this Methods invocation
     * @return the return value of th invoked method call
     * @throws CoreBusinessException
     */
    protected Object invokeMethod(Object object, String methodName, Class<?>[] classes, Object[] args)
            throws CoreBusinessException {
        Object returnObject = null;
        try {
            // The parameter classes must match exactly, and null classes select a no-argument
            // method. Any failure, including an exception thrown by the invoked method, becomes
            // 00004 with the method name, class name, parameter classes and arguments.
            Method theMethod = object.getClass().getMethod(methodName, classes);
            if (theMethod != null) {
                returnObject = theMethod.invoke(object, args);
            }

            return returnObject;
        } catch (Exception e) {
            throw new CoreBusinessException("00004", e, // causedBy
                    new String[]{methodName, object.getClass().getName(), getElementsAsString(classes),
                            getElementsAsString(args)});
        }
    }

    /**
     * Given the array object this method returns the string representation of
     * the elements via the <tt>toString()</tt> method of the list view of the
     * array. If the array passed through is null, then an empty string is
     * returned.
     *
     * @param objects the objects array to convert to a string
     * @return the string representation of the array or an empty string if the
     *         array is null
     */
    private String getElementsAsString(Object[] objects) {
        return objects == null ? "" : Arrays.asList(objects).toString();
    }

    /**
     * Converts the Java wrapper object as an <tt>Integer</tt> primitive <tt>int</tt>.
     * This method is assumed only to be called should the value passed
     * through definitely be an <tt>Integer</tt> wrapper.
     *
     * @param objValue the object ref to be converted from Integer to
     *                  <tt>int</tt>
     * @return the object value converted as a primitive object value
     */
    private int convertToInteger(Object objValue) {
        return ((Integer) objValue).intValue();
    }

    /**
     * Converts a <tt>Double</tt> wrapper object to a primitive <tt>double</tt>.
     *
     * @param objValue the object ref to be converted
     * @return the primitive value
     */
    private double convertToDouble(Object objValue) {
        return ((Double) objValue).doubleValue();
    }

    /**
     * Converts a <tt>Long</tt> wrapper object to a primitive <tt>long</tt>.
     *
     * @param objValue the object ref to be converted
     * @return the primitive value
     */
    private long convertToLong(Object objValue) {
        return ((Long) objValue).longValue();
    }

    /**
     * uses java reflection to dynamically extend a Java array
     *
     * @param child the new value to insert into the array
     * @param childName the name of the field coming out of the record or region
     * @param array the java array object whose allocated length that will be increased
     * @param index the value of the index to insert at, the index will refer to the index on
     *              the external record or region.
     * @return the extended array
     */
    protected Object insertIntoArray(Object child, String childName, Object array, int index) {
        // The child must not be null. Integer, Double and Long values are stored in int, long and
        // double primitive arrays. Other values, such as Short or BigDecimal, go into arrays of
        // their own runtime class. An existing array must have that same component type for the
        // copy below.
        Object newArray = null;
        int parentSize = 1;
        Class<?> clazz = child.getClass();

        // primitive wrapper values
        double childDouble = 0d; // double primitive
        long childLong = 0L; // long primitive
        int childInt = 0; // int primitive

        // perform wrapper conversions so we are in purist state
        if (clazz.equals(Integer.class)) {
            childInt = convertToInteger(child);
            clazz = int.class;
        } else if (clazz.equals(Double.class)) {
            childDouble = convertToDouble(child);
            clazz = Double.TYPE;
        } else if (clazz.equals(Long.class)) {
            childLong = convertToLong(child);
            clazz = Long.TYPE;
        }

        // if we already have memory allocated then make the allocation bigger
        if (array != null) {
            // For example, an existing length of 2 with index 4 gives a new array of length 5.
            // Slots 2 and 3 keep their default value of 0 or null. If the array is already long
            // enough, it is updated in place and the same reference is returned.
            parentSize = Array.getLength(array);
            // only allocate a new array if necessary
            if (parentSize < (index + 1)) {
                newArray = Array.newInstance(clazz, index + 1);
                // copy old array contents
                System.arraycopy(array, 0, newArray, 0, parentSize);
            } else {
                newArray = array;
            }
        } else {
            // use occurs parameter to determine array size
            int size = DEFAULT_ARRAY_SIZE;
            // With a non-null name, size starts at 1. Index 3 then raises it to 4.
            size = getMaxOccurs(childName);

            // determine the max size of the initial array
            // should index excede the size
            if (index > (size - 1)) {
                size = index + 1;
            }
            newArray = Array.newInstance(clazz, size);
        }

        // now insert our bit
        if (clazz.equals(Integer.TYPE)) {
            Array.setInt(newArray, index, childInt);
        } else {
            if (clazz.equals(Double.TYPE)) {
                Array.setDouble(newArray, index, childDouble);
            } else {
                if (clazz.equals(Long.TYPE)) {
                    Array.setLong(newArray, index, childLong);
                } else {
                    // assume that all non-primitives are generically set
                    Array.set(newArray, index, child);
                }
            }
        }

        return newArray;
    }

    /**
     * Gets the child object. Assuming that the given Object has a setter
     * accordingly and the property exists. Note there is exactly one parent -
     * many child relationship.
     *
     * @param parent the parent object on which the child object would be related to
     * @param childName the name of the child object, optionally with an occurrence index
     * @param childPath the full path of the child including the parent name
     * @param objectMap the map of objects visited so far, keyed by path
     * @return the child object created.
     * @throws CoreBusinessException
     */
    protected Object getObject(Object parent, String childName, String childPath, Map<String, Object> objectMap)
            throws CoreBusinessException {

        // Three cases are handled: the parent is an object and the name has no index; the parent
        // is an object and the name has an index; or the parent is itself an array. Every created
        // child is recorded in objectMap under childPath.
        Object object = null;
        String childNameResult = childName;
        Object parentResult = parent;

        int occurenceIndex = childNameResult.indexOf(OCCURENCE_DELIMITER);
        int arrayIndex = -1;

        try {
            if (occurenceIndex != -1) {
                // strip off the array index number used for inserting at
                // the specified point.
                arrayIndex = Integer
                        .parseInt(childNameResult.substring(occurenceIndex + 1, childNameResult.length() - 1)) - 1;

                // cannot reuse childName otherwise during next interation we
                // will try and invoke e.g. getAMSResponseAct[1]];
                childNameResult = childNameResult.substring(0, occurenceIndex);
            }

            // discover whether the parent reference is an array
            if (!parentResult.getClass().isArray()) {
                if (arrayIndex == -1) {
                    // no occurrence index given
                    // get the childs class before creating the object
                    Class<?> childClass = getChildClass(childNameResult, parentResult);

                    if (!childClass.isArray()) {
                        // discover the parents return type and create the
                        // corresponding child object
                        object = childClass.newInstance();
                    } else {
                        // it is an array so create the new array
                        // representation
                        Class<?> componentType = childClass.getComponentType();
                        // A new child array always has getMaxOccurs slots, which is one for a
                        // non-null name.
                        int arraySize = getMaxOccurs(childNameResult);

                        object = Array.newInstance(componentType, arraySize);
                    }
                    invokeMethod(parentResult, "set" + childNameResult, new Class[]{childClass},
                            new Object[]{object});
                } else {
                    // reference to array
                    Class<?> childClass = getChildClass(childNameResult, parentResult);

                    Object array = invokeMethod(parentResult, "get" + childNameResult, null, null);
                    // intstantiate the component type
                    if (!childClass.isArray()) {
                        object = childClass.newInstance();
                    } else {
                        // When the getter returns an array, the new element is of its component
                        // type and needs a no-argument constructor.
                        object = childClass.getComponentType().newInstance();
                    }
                    // append the object to the extended array
                    array = insertIntoArray(object, childNameResult, array, arrayIndex);
                    // set the array on the parent object
                    invokeMethod(parentResult, "set" + childNameResult, new Class[]{array.getClass()},
                            new Object[]{array});
                }
            } else {
                // set the object on the parents parent array. Make a call to
                // insert into the array
                Class<?> childClass = parentResult.getClass().getComponentType();

                // container array
                object = childClass.newInstance();

                // reference to new array
                Object array = insertIntoArray(object, childNameResult, parentResult, arrayIndex);
                // now we have set the new array, replace the old one
                parentResult = array;

                // For example, childPath "/A/B/C" gives parentPath "/A/B", parentName B and
                // grandparent path "/A". The path needs at least two delimiters, and the
                // grandparent must already be in objectMap.
                String parentPath = childPath.substring(0, childPath.lastIndexOf(PATH_DELIMITER));
                String parentName = parentPath.substring(parentPath.lastIndexOf(PATH_DELIMITER) + 1);

                // re-add the map with new array
                objectMap.put(parentPath, parentResult);

                String grandParentPath = parentPath.substring(0, parentPath.lastIndexOf(PATH_DELIMITER));

                Object grandparent = objectMap.get(grandParentPath);

                // call in the parent of the array , to holds its value
                invokeMethod(grandparent, "set" + parentName, new Class[]{parentResult.getClass()},
                        new Object[]{parentResult});
            }

            // add the new object to the object model
            objectMap.put(childPath, object);
        } catch (Exception e) {
            // Exceptions that already carry an error code, such as the 00004 from invokeMethod,
            // keep that code and its parameters. All others become 00022 with the child path.
            if (e instanceof IBaseAppException) {
                ErrorCode ec = ((IBaseAppException) e).getErrorCode();

                String[] params = ((IBaseAppException) e).getErrorParams();
                throw new CoreBusinessException(ec.getErrorCode(), e, params);
            } else {
                throw new CoreBusinessException("00022", e, new String[]{childPath});

            }
        }
        return object;
    }
}
