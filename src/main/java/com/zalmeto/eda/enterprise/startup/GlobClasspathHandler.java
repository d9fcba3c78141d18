/*
 * Expands an entry ending in "*.jar" into the JAR files found directly in the directory before the
 * pattern; subdirectories are not searched.
 */
package com.zalmeto.eda.enterprise.startup;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;

public class GlobClasspathHandler implements ClasspathHandler {
    private static final String pattern = "*.jar";

    @Override
    public boolean canHandle(String path) {
        return path.endsWith(pattern);
    }

    @Override
    public void addUrlTo(String path, Collection<URI> uris) {
        int tailIndex = path.length() - pattern.length();
        String repository = path.substring(0, tailIndex);
        File directory = new File(repository);
        // Returns early, adding nothing, when the directory is missing, not a directory or
        // unreadable.
        if (validDirectory(directory))
            return;
        File[] listFiles = getAllJarFiles(from(directory));
        // Returns early when listFiles gave null, as on an I/O error, or found no matching files.
        if (containsJarFiles(listFiles))
            return;
        addAllTo(listFiles, uris);

    }

    private boolean containsJarFiles(File[] listFiles) {
        return listFiles == null || listFiles.length <= 0;
    }

    private boolean validDirectory(File directory) {
        return !directory.exists() || !directory.isDirectory() || !directory.canRead();
    }

    private static File from(File file) {
        return file;
    }

    private File[] getAllJarFiles(File directory) {
        return directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // The match is case-sensitive, so a file named "APP.JAR" is skipped.
                return pathname.getName().endsWith(".jar");
            }
        });
    }

    private void addAllTo(File[] listFiles, Collection<URI> uris) {
        for (File file : listFiles) {
            try {
                // Each file is resolved to its canonical path, and unreadable ones are skipped; a
                // canonical path failure throws and skips the remaining files, keeping those
                // already added.
                File jarFile = new File(file.getCanonicalPath());
                if (jarFile.exists() && jarFile.canRead())
                    uris.add(jarFile.toURI());
            } catch (IOException ex) {
                throw new IllegalArgumentException(ex);

            }
        }
    }
}
