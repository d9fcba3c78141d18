/*
 * Defines classes and serves resources from bytes that the jar handler extracts by name, treating
 * an empty array as absent. findClass hands the bytes to defineClass with the one stored
 * protection domain, findResource wraps resource bytes in a URL whose stream handler is given
 * them, and findResources and getManifest build on the same extraction.
 */
package com.zalmeto.eda.runtime.common.secure.classloader;

import com.zalmeto.eda.runtime.common.secure.classloader.bytehandler.IByteJarHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class loader that defines classes and serves resources out of jar bytes held by an {@link IByteJarHandler},
 * every class in the one given {@link ProtectionDomain}.
 */
public class ByteArrayClassLoader extends SecureClassLoader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ByteArrayClassLoader.class);
    /**
     * A custom handler is passed with each URL, so this protocol needs no registration; for name
     * a/b.txt the URL reads bytes:/a/b.txt.
     */
    private static final String URL_PROTOCOL = "bytes";

    private final IByteJarHandler jarHandler;
    private final ProtectionDomain protectionDomain;

    /**
     * With no parent given, SecureClassLoader uses the system class loader as parent, and
     * loadClass asks the parent first, so findClass only runs for names the parent cannot load.
     */
    public ByteArrayClassLoader(IByteJarHandler jarHandler, ProtectionDomain protectionDomain)
    {
        this.jarHandler = jarHandler;
        this.protectionDomain = protectionDomain;
    }

    public ByteArrayClassLoader(IByteJarHandler jarHandler, ProtectionDomain protectionDomain, ClassLoader parent)
    {
        super(parent);
        this.jarHandler = jarHandler;
        this.protectionDomain = protectionDomain;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
        byte[] classBytes = jarHandler.extractClass(name);

        // The handler must return an empty array, not null, for a missing class; null would fail
        // here with a NullPointerException.
        if (classBytes.length == 0)
        {
            throw new ClassNotFoundException(name);
        }

        return defineClass(name, classBytes, 0, classBytes.length, protectionDomain);
    }

    @Override
    protected URL findResource(String name)
    {
        byte[] resource = jarHandler.extractResource(name);

        if (resource.length == 0)
        {
            return null;
        }

        try
        {
            return new URL(URL_PROTOCOL, null, -1, "/" + name, new ByteArrayUrlStreamHandler(resource));
        }
        catch (MalformedURLException e)
        {
            LOGGER.error("Unable to create URL for resource {}", name, e);
            return null;
        }
    }

    @Override
    protected Enumeration<URL> findResources(String name)
    {
        URL url = findResource(name);

        return url == null ? Collections.emptyEnumeration() : Collections.enumeration(Collections.singletonList(url));
    }

    /**
     * Return the manifest of the jar, or null when the jar has none.
     *
     * @return the manifest
     */
    public Manifest getManifest()
    {
        byte[] manifest = jarHandler.extractResource(JarFile.MANIFEST_NAME);

        if (manifest.length == 0)
        {
            return null;
        }

        try
        {
            return new Manifest(new ByteArrayInputStream(manifest));
        }
        catch (IOException e)
        {
            // Unlike findResource, which logs and returns null, unreadable manifest bytes raise an
            // unchecked exception; nothing is cached, so each call extracts and parses again.
            throw new IllegalStateException(e);
        }
    }
}
