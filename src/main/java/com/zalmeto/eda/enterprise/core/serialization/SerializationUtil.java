package com.zalmeto.eda.enterprise.core.serialization;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Final class SerializationUtil that contains static methods for
 * serialization.
 */
public final class SerializationUtil {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(SerializationUtil.class);

    /** The Constant for Kryo serialization object. */
    private static final ThreadLocal<Kryo> KRYO_TL = new ThreadLocal<>();

    /**
     * Instantiates a new serialization util.
     */
    private SerializationUtil() {
        super();
    }

    /**
     * Gets the kryo.
     *
     * @return the kryo
     */
    private static Kryo getKryo() {
        // Get it from ThreadLocal for thread-safety
        Kryo kryo = KRYO_TL.get();
        // Kryo instances are not thread-safe, so each thread builds its own and keeps it for the
        // life of that thread.
        if (kryo == null) {
            kryo = new Kryo();
            KRYO_TL.set(kryo);
        }
        return kryo;
    }

    /**
     * Get byte array from object.
     *
     * @param obj
     *            the obj
     * @return the byte[]
     */
    public static byte[] getByteArrayFromObject(Object obj) {

        byte[] result = null;

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (Output output = new Output(byteArrayOutputStream)) {
                // The class is written along with the object, so reading back needs no target
                // type.
                getKryo().writeClassAndObject(output, obj);
            }
            // Read the bytes only after the output has been flushed by close
            result = byteArrayOutputStream.toByteArray();

        } catch (final KryoException ex) {
            // On failure null is returned instead of an exception.
            LOGGER.error("Error converting object to byteArray", ex);
        }
        return result;
    }

    /**
     * Get object from byte array.
     *
     * @param bytes
     *            the byte array
     * @return the object from byte array
     */
    public static Object getObjectFromByteArray(byte[] bytes) {

        Object result = null;

        try (Input input = new Input(bytes)) {
            // Returns null both for a failed read and for a serialized null, and callers cannot
            // tell the two apart.
            result = getKryo().readClassAndObject(input);
        } catch (final KryoException ex) {
            LOGGER.error("Unable to deserialize object from byte array.", ex);
        }
        return result;

    }

    /**
     * Method to check whether an object can be persisted in jBPM process.
     *
     * @param obj
     *            the object
     * @return true, if successful
     */
    public static boolean isJBPMSupported(Object obj) {

        if (obj == null) {
            return false;
        }
        for (final Class element : CLASSES) {
            // Object is an instance of one of the supported types.
            if (element.isAssignableFrom(obj.getClass())) {
                return true;
            }
        }

        return false;
    }

    /** The class types that can be persisted. */
    private static final Class[] CLASSES = { String.class, Long.class, Date.class, Boolean.class, Character.class, Byte.class,
            Short.class, Integer.class, Float.class, byte[].class, char[].class, Serializable.class };

}
