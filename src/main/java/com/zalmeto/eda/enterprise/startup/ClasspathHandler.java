/*
 * Turns one classpath entry string into URIs for a class loader.
 */
package com.zalmeto.eda.enterprise.startup;

import java.net.URI;
import java.util.Collection;

public interface ClasspathHandler {
    boolean canHandle(String path);

    void addUrlTo(String path, Collection<URI> uris);
}
