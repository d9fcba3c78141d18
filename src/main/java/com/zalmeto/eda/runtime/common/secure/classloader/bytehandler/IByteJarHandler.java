package com.zalmeto.eda.runtime.common.secure.classloader.bytehandler;

/**
 * Provide to the extracting of classes and resources out of a jar byte[]
 */
public interface IByteJarHandler
{
    /**
     * Extract a class file as a byte[] from a jar byte[].  The className must be a valid .class name
     *
     * @param className name of the class to extract
     * @return the class as a byte[] or empty byte[] if the class is not found
     */
    public byte[] extractClass(String className);

    /**
     * Extract any kind of resource as a byte from a jar byte[]
     *
     * @param entryName name of the entry to extract
     * @return contents of the resource as a byte[] or empty byte[] if the resource is not found
     */
    public byte[] extractResource(String entryName);
}
