/*
 * Adds a single JAR path to the class loader entries, resolved to its canonical file.
 */
package com.zalmeto.eda.enterprise.startup;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;

public class JarClasspathHandler implements ClasspathHandler {
    @Override
    public boolean canHandle(String path) {
        return path.endsWith(".jar");
    }

    @Override
    public void addUrlTo(String path, Collection<URI> uris) {
        try {
            File jarFile = fromPath(path);
            // Missing or unreadable files are skipped without error; only a canonical path failure
            // throws.
            if (jarFile.exists() && jarFile.canRead())
                uris.add(jarFile.toURI());

        } catch (IOException ex) {

            throw new IllegalArgumentException(ex);

        }
    }

    private static File fromPath(String path) throws IOException {

        return new File(new File(path).getCanonicalPath());
    }

}
