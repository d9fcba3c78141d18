/*
 * Accepts any string java.net.URI can parse and adds it unchanged, without checking that it
 * exists.
 */
package com.zalmeto.eda.enterprise.startup;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

public class UrlClasspathHandler implements ClasspathHandler {
    @Override
    public boolean canHandle(String path) {
        try {
            // Relative paths such as "lib/app.jar" also parse, so plain file paths are accepted
            // here too.
            new URI(path);
            return true;
        } catch (URISyntaxException ignored) {
            return false;
        }
    }

    @Override
    public void addUrlTo(String path, Collection<URI> uris) {
        try {
            uris.add(new URI(path));
        } catch (URISyntaxException ex) {

            throw new IllegalArgumentException(ex);

        }
    }
}
