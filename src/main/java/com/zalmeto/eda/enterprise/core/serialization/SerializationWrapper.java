package com.zalmeto.eda.enterprise.core.serialization;

import java.io.Serializable;

/**
 * Wrapper class that holds an object serialized to a byte array.
 */
public class SerializationWrapper implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 6221499L;

    /** The data. */
    private byte[] data;

    /**
     * Instantiates a new serialization wrapper.
     */
    private SerializationWrapper() {
        super();
    }

    /**
     * Instantiates a new serialization wrapper.
     *
     * @param obj
     *            the obj
     */
    public SerializationWrapper(Object obj) {
        // Serialized eagerly; data stays null if Kryo fails.
        data = SerializationUtil.getByteArrayFromObject(obj);
    }

    public Object getObject() {
        // Deserializes on every call, so each call returns a new copy, not the object given to the
        // constructor.
        return SerializationUtil.getObjectFromByteArray(data);
    }
}
