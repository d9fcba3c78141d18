package com.zalmeto.eda.framework.storage.interfaces.util;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.util.SecureObjectInputFilter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.jcr.Binary;
import javax.jcr.RepositoryException;

@ProviderType
public final class StorageHelper {

    /** Bytes of the gzip header read before a stream is known not to be gzip. */
    private static final int GZIP_HEADER_SIZE = 10;

    private StorageHelper() {
    }

    /**
     * Serialize the specified object to the GZIP compressed stream where the object is stored.
     *
     * @param obj  the object to serialize
     * @return     the byte array representing the serialized object
     * @throws IOException if an I/O error has occurred
     */
    public static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        try (ObjectOutputStream out = new ObjectOutputStream(gz)) {
            out.writeObject(obj);
        }
        // Read the bytes only after the try block. Closing the object stream closes the GZIP
        // stream, which writes the gzip trailer. Earlier bytes would be a truncated archive.
        return bos.toByteArray();
    }

    /**
     * Reads an object from the input stream.
     *
     *
     * @param byteStream provide stream that contains a serialized object
     * @param loader the class loader to use to load the object
     * @return the object
     * @throws IOException if an I/O error has occurred
     * @throws ClassNotFoundException if the object will be deserialized is not in the classpath
     * @deprecated use {@link #deserialize(InputStream, ClassLoader, SecureObjectInputFilter)} instead
     */
    @Deprecated
    public static Object deserialize(InputStream byteStream, ClassLoader loader)
            throws IOException, ClassNotFoundException {
        // Delegates with a null filter.
        return deserialize(byteStream, loader, null);
    }

    /**
     * Reads an object from the input stream.
     *
     *
     * @param byteStream provide stream that contains a serialized object
     * @param loader the class loader to use to load the object
     * @param inputFilter to limit deserialization of data
     * @return the object
     * @throws IOException if an I/O error has occurred
     * @throws ClassNotFoundException if the object will be deserialized is not in the classpath
     */
    public static Object deserialize(InputStream byteStream, ClassLoader loader, SecureObjectInputFilter inputFilter)
            throws IOException, ClassNotFoundException {
        InputStream inputToUse;
        // The GZIPInputStream constructor reads the gzip header. If that throws, the stream is
        // reset to its start and read as plain, uncompressed serialized data.
        InputStream marked = byteStream.markSupported() ? byteStream : new BufferedInputStream(byteStream);
        marked.mark(GZIP_HEADER_SIZE);
        try {
            inputToUse = new GZIPInputStream(marked);
        } catch (IOException ex) {
            marked.reset();
            inputToUse = marked;
        }
        try (CustomObjectInputStream in = new CustomObjectInputStream(inputToUse, loader)) {
            // The filter is installed before readObject so it covers the whole object graph.
            in.setObjectInputFilter(inputFilter);
            return in.readObject();
        }
    }


    /**
     * Reads an object from the binary.
     *
     *
     * @param bin JCR binary object that contains a serialized object
     * @param loader the class loader to use to load the object
     * @return the object
     * @throws IOException if an I/O error has occurred
     * @throws ClassNotFoundException if the object will be deserialized is not in the classpath
     * @deprecated use {@link #deserialize(Binary, ClassLoader, SecureObjectInputFilter)} instead
     */
    @Deprecated
    public static Object deserialize(Binary bin, ClassLoader loader) throws IOException, ClassNotFoundException {
        // Delegates with a null filter.
        return deserialize(bin, loader, null);
    }

    /**
     * Reads an object from the binary.
     *
     *
     * @param bin JCR binary object that contains a serialized object
     * @param loader the class loader to use to load the object
     * @param inputFilter to limit deserialization of data
     * @return the object
     * @throws IOException if an I/O error has occurred
     * @throws ClassNotFoundException if the object will be deserialized is not in the classpath
     */
    public static Object deserialize(Binary bin, ClassLoader loader, SecureObjectInputFilter inputFilter)
            throws IOException, ClassNotFoundException {
        CustomObjectInputStream in = null;
        ByteArrayInputStream bs = null;
        GZIPInputStream gis = null;
        byte[] b = null;
        try {
            // The whole binary is loaded into memory. Its size is cast to int, so it must not
            // exceed Integer.MAX_VALUE.
            b = new byte[(int) bin.getSize()];
            bin.read(b, 0);
            bs = new ByteArrayInputStream(b);
            gis = new GZIPInputStream(bs);
            in = new CustomObjectInputStream(gis, loader);
            in.setObjectInputFilter(inputFilter);
            return in.readObject();
        } // In case of error, we don't know if it is a poorly zipped binary or something went wrong: try once more without zip
          catch (RepositoryException ex) {
            throw new IOException(ex);
          } catch (IOException ex) {
            if (bs != null) {
                bs.close();
            }
            bs = new ByteArrayInputStream(b);
            in = new CustomObjectInputStream(bs, loader);
            in.setObjectInputFilter(inputFilter);
            return in.readObject();
          } finally {
            // The byte stream is closed directly only when no object stream was created around it.
            if (gis != null) {
                gis.close();
            }
            if (in != null) {
                in.close();
            } else if (bs != null) {
                bs.close();
            }
          }
    }

    /**
     * Same as the {@link #deserialize(InputStream, ClassLoader, SecureObjectInputFilter)}
     * but with byte[] objectData instead of an {@link InputStream}
     *
     * @deprecated use {@link #deserialize(byte[], ClassLoader, SecureObjectInputFilter)} instead
     */
    @Deprecated
    public static Object deserialize(byte[] objectData, ClassLoader classLoader)
            throws IOException, ClassNotFoundException {

        // Uses the unfiltered overload.
        return deserialize(new ByteArrayInputStream(objectData), classLoader);
    }

    /**
     * Same as the {@link #deserialize(InputStream, ClassLoader, SecureObjectInputFilter)}
     * but with byte[] objectData instead of an {@link InputStream}
     */
    public static Object deserialize(byte[] objectData, ClassLoader classLoader, SecureObjectInputFilter inputFilter)
            throws IOException, ClassNotFoundException {

        return deserialize(new ByteArrayInputStream(objectData), classLoader, inputFilter);
    }
    /**
     * Same as the {@link #deserialize(byte[], ClassLoader)} but with a thread ClassLoader
     *
     * @deprecated use {@link #deserialize(byte[], SecureObjectInputFilter)} instead
     */
    @Deprecated
    public static Object deserialize(byte[] objectData) throws IOException, ClassNotFoundException {

        // Classes are resolved with the calling thread's context class loader.
        return deserialize(new ByteArrayInputStream(objectData), Thread.currentThread().getContextClassLoader());
    }

    /**
     * Same as the {@link #deserialize(byte[], ClassLoader)} but with a thread ClassLoader
     */
    public static Object deserialize(byte[] objectData, SecureObjectInputFilter inputFilter)
            throws IOException, ClassNotFoundException {

        return deserialize(new ByteArrayInputStream(objectData), Thread.currentThread().getContextClassLoader(),
                           inputFilter);
    }

    /**
     * Allows to provide a classloader in parameter.
     *
     * See {@link #clone(Object)} for a simpler version with Thread.currentThread().getContextClassLoader()
     *
     * @param object - object to clone
     * @param classloader - class loader
     * @return copy of the given object
     */
    public static Object clone(final Object object, final ClassLoader classloader)
            throws IOException, ClassNotFoundException {
        // Deep copy by a serialize-then-deserialize round trip, with no filter. Every object in
        // the graph must be Serializable, otherwise NotSerializableException, an IOException, is
        // thrown.
        return deserialize(serialize(object), classloader, null);
    }

    /**
     * Same as {@link #clone(Object, ClassLoader)} but with a
     * "Thread.currentThread().getContextClassLoader()" classloader
     *
     * @param object - object itself for cloning
     * @return copy of the given object
     */
    public static Object clone(final Object object) throws IOException, ClassNotFoundException {
        // The cast picks the filter overload. A bare null would be ambiguous between
        // deserialize(byte[], ClassLoader) and deserialize(byte[], SecureObjectInputFilter).
        return deserialize(serialize(object), (SecureObjectInputFilter) null);
    }

}
