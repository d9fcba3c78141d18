package com.zalmeto.eda.scl;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * This abstract base class represents a single 'value'
 * associated with a state's input/output field.
 * No matter what type a value is, it must be able to
 * be converted into a String. Subclasses must implement
 * all base class methods.
 */
public abstract class Value {
    /**
     * Specifies dataType of field
     */
    protected Type dataType;
    /**
     * Free-form per-value metadata, such as ATTR_FILENAME. Entries are kept until removed.
     */
    private Map<String, String> attributes = new HashMap<>();
    private boolean required;

    protected String description;

    public static final String ATTR_FILENAME = "filename";
    /**
     * Key used when a body or response is a bare array with no field name of its own.
     */
    public static final String ANONYMOUS_ARRAY = "_ANONYMOUSARRAY_";

    /**
     * Key or model name used when a schema has no title or reference name.
     */
    public static final String ANONYMOUS_MODEL = "_ANONYMOUSMODEL_";

    /**
     * Represents the various datatypes supported by
     * SCL.
     */
    public enum Type {
        /**
         * String representation SCL data type
         */
        STRING,

        /**
         * Integer representation SCL data type
         */
        INTEGER,

        /**
         * Number representation SCL data type
         * 
         * Swagger Type is 'number'
         */
        NUMBER,

        /**
         * Date representation SCL data type
         */
        DATE,
        
        /**
         * DateTime representation SCL data type
         */
        DATE_TIME,
        
        /**
         * BOOLEAN representation SCL data type
         */
        BOOLEAN,
        
        /**
         * FILE representation SCL data type
         */
        FILE,

        /**
         * LIST representation SCL data type
         * Swagger Type is 'array', e.g. {@link Values}
         */
        LIST,
        
        /**
         * MODEL representation SCL data type
         * Swagger Type is 'object'
         */
        MODEL
    }

    /**
     * Gets dataType of this value
     * @return dataType
     */
    public Type getType() {
        // Null until a subclass assigns dataType.
        return dataType;
    }

    /**
     * Gets it string value
     * @return String value
     */
    public abstract String getAsString();

    /**
    * Determines if the Value is a primitive type and returns true/false depending
    * upon it.
    * @return Boolean
    */
    public abstract boolean isPrimitive();

    /**
    * Determines if the Value is an array type and returns true/false depending
    * upon it.
    * @return Boolean
    */
    public abstract boolean isArray();

    /**
     * Determines if the Value is a model type and returns true/false depending
     * upon it.
     * @return Boolean
     */
    public abstract boolean isModel();

    abstract Value get();

    abstract boolean isDefault();

    /**
     * Gets a JSON representation of this Value
     * @return a valid JSON string corresponding to this value
     */
    public abstract String toJSON();

    /**
     * Gets an XML representation of this Value
     * @return An XML string corresponding to this value
     */
    abstract String toXML();

    /**
     * Compares this value with the fields in the
     * JSON element. If a field is present then it's set with the
     * value that was in the JSON.
     *
     * @param jsonElement
     * @return A map of fields that were used to set this field
     */
    public Map<String, Primitive> accept(JsonElement jsonElement) {
        // The root value starts with an empty field path. Nested models and arrays extend it as
        // they descend.
        return accept(jsonElement, "");
    }

    /**
     * 
     * @param jsonElement json element to load into this object
     * @param fieldPath absolute path to this model, or array, within an input/output hierarchy
     * @return list of all primitives extracted from jsonElement
     */
    abstract Map<String, Primitive> accept(JsonElement jsonElement, String fieldPath);

    /**
     * 
     * @param element the XML field in which to search
     */
    abstract void accept(Node element);

    /**
     * Gets value of the attribute in this array type
     * @param key, key whose value is asked
     * @return null, if not assigned.
     */
    public String getAttribute(String key) {
        // Returns null for a key that was never set or has been removed.
        return attributes.get(key);
    }

    /**
     * Sets value for this attribute key
     * @param key to assign value to
     * @param val value assigned
     */
    public void setAttribute(String key, String val) {
        attributes.put(key, val);
    }

    /**
     * removes the value for this attribute key
     * @param key to remove its value
     * @return previous value
     */
    public String removeAttribute(String key) {
        return attributes.remove(key);
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Package-private, so only code in this package can mark a value as required.
     */
    void setRequired(boolean flag) {
        this.required = flag;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
}
