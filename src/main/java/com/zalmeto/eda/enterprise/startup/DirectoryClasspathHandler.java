/*
 * Adds an existing, readable directory to the class loader entries, resolved to its canonical
 * path.
 */
package com.zalmeto.eda.enterprise.startup;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;

public class DirectoryClasspathHandler implements ClasspathHandler {
    @Override
    public boolean canHandle(String path) {
        // Tests the path as given; addUrlTo checks again after resolving the canonical path.
        return new File(path).isDirectory();
    }

    @Override
    public void addUrlTo(String path, Collection<URI> uris) {
        try {
            File directory = fromPath(path);

            if (directory.exists() && directory.isDirectory() && directory.canRead())
                uris.add(directory.toURI());

        } catch (IOException ex) {

            // A canonical path failure is rethrown unchecked, so it propagates out of addUrlTo.
            throw new IllegalArgumentException(ex);

        }
    }

    private static File fromPath(String path) throws IOException {
        return new File(new File(path).getCanonicalPath());
    }
}
