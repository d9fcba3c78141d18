package com.zalmeto.eda.runtime.common.secure.classloader.bytehandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for reading a jar byte[] into memory and extracting classes and resources.
 *
 */
public class ByteJarHandler implements IByteJarHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ByteJarHandler.class);

    /**
     * Maps each entry name to its full contents. The whole jar stays in memory for the life of
     * this handler. Directory entries are never stored, and if an entry name appears twice, the
     * last one read wins.
     */
    private final Map<String, byte[]> entries = new HashMap<>();

    /**
     * Constructor requiring a byte[] representation of a jar file, which is read into memory for subsequent
     * extraction of classes and resources
     *
     * @param jarBytes byte[] representing the jar
     * @throws IllegalStateException on a problem accessing the provided byte[]
     */
    public ByteJarHandler(byte[] jarBytes)
    {
        long start = System.currentTimeMillis();

        // The jar is read once, here, so later lookups need no stream. Any IOException becomes an
        // IllegalStateException, so construction either completes or throws.
        try (ZipInputStream input = new ZipInputStream(new ByteArrayInputStream(jarBytes)))
        {
            ZipEntry entry = null;
            // One 64 KiB (65536 byte) buffer is reused for every entry, and each write copies only
            // the len bytes just read.
            byte[] buffer = new byte[64 * 1024];

            while ((entry = input.getNextEntry()) != null)
            {
                if (!entry.isDirectory())
                {
                    try (ByteArrayOutputStream out = new ByteArrayOutputStream())
                    {
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies that entry only.
                        for (int len = 0; (len = input.read(buffer)) > 0;)
                        {
                            out.write(buffer, 0, len);
                        }
                        entries.put(entry.getName(), out.toByteArray());
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }

        LOGGER.debug(
                                     "load a JAR of {} bytes with {} entries in {}ms",
                                     jarBytes.length,
                                     entries.size(),
                                     System.currentTimeMillis() - start);
    }

    /**
     * Extract a class file as a byte[] from a jar byte[].  The className must be a valid .class name
     *
     * @param className name of the class to extract
     * @return the class as a byte[], empty byte[] if the class is not found
     */
    @Override
    public byte[] extractClass(String className)
    {
        byte[] buffer = new byte[0];

        if (StringUtils.isNotBlank(className))
        {
            // For example, com.acme.Foo becomes com/acme/Foo.class. A blank or null name skips the
            // lookup and returns an empty array.
            String entryName = className.replace(".", "/") + ".class";
            buffer = extractResource(entryName);
        }

        return buffer;
    }

    /**
     * Extract any kind of resource as a byte from a jar byte[]
     *
     * @param entryName name of the entry to extract
     * @return contents of the resource as a byte[],  empty byte[] if the resource is not found
     */
    @Override
    public byte[] extractResource(String entryName)
    {
        Optional<byte[]> resource = Optional.ofNullable(entries.get(entryName));
        // A missing entry gives a new empty array, never null. A found entry returns the stored
        // array itself, not a copy.
        byte[] buffer = resource.orElseGet(() -> new byte[0]);

        LOGGER.debug("entry {} returns {} bytes", entryName, buffer.length);

        return buffer;
    }
}
