package com.zalmeto.eda.runtime.common.secure.classloader.api;

import java.util.jar.Manifest;

/**
 * Interface for maintaining and creating Class Loaders that operate at a byte[] level
 */
public interface IByteArrayClassLoaderManager
{
    /**
     * Create a classloader created from the jar bytes array.  The grant json is null which means the default
     * sandbox grants are automatically created if the class loader is referenced in an instance other than one
     * loaded by this ClassLoader.
     * @param jarName name to be used as a reference to this jar
     * @param referenceObject reference object which if its classloader is this class loader grants are ignored
     * @param jarBytes jar to load into classloader
     * @return the newly created class loader
     */
    public ClassLoader getClassLoader(String jarName, Object referenceObject, byte[] jarBytes);

    /**
     * Create a classloader created from the jar bytes array.
     * @param jarName name to be used as a reference to this jar
     * @param referenceObject reference object which if its classloader is this class loader grants are ignored
     * @param jarBytes jar to load into classloader
     * @param grantJson json representing loading grants or null for default sandbox grants
     * @return the newly created class loader
     */
    public ClassLoader getClassLoader(String jarName, Object referenceObject, byte[] jarBytes, String grantJson);

    /**
     * Create a classloader created from the jar bytes array.  The grant json is null which means the default
     * sandbox grants are automatically created if the class loader is referenced in an instance other than one
     * loaded by this ClassLoader.
     *
     * @param jarName name to be used as a reference to this jar
     * @param referenceObject reference object which if its classloader is this class loader grants are ignored
     * @param jarBytes jar to load into classloader
     * @param parent the parent class loader for the new class loader to be created
     * @return the newly created class loader
     */
    public ClassLoader getClassLoader(String jarName, Object referenceObject, byte[] jarBytes, ClassLoader parent);

    /**
     * Create a classloader created from the jar bytes array.
     * @param jarName name to be used as a reference to this jar
     * @param referenceObject reference object which if its classloader is this class loader grants are ignored
     * @param jarBytes jar to load into classloader
     * @param grantJson json representing loading grants or null for default sandbox grants
     * @param parent the parent class loader for the new class loader to be created
     * @return the newly created class loader
     */
    public ClassLoader getClassLoader(String jarName, Object referenceObject, byte[] jarBytes, String grantJson, ClassLoader parent);

    /**
     * Release the class loader previously created with this jar name so it can be garbage collected.
     * @param jarName name of the jar to release
     */
    public void releaseClassLoader(String jarName);


    /**
     * Return the Manifest from the defined ClassLoader
     * @param classLoader the class loader to use
     * @return the manifest
     */
    public Manifest getManifest(ClassLoader classLoader);
}
