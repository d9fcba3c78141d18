package com.zalmeto.eda.enterprise.core.utils.springframework;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.web.context.support.ServletContextResource;

/**
 * Utility class for Setting relative path and resolving the relative path to a
 * absolute path.
 *
 */
public class FileResolver {

    /**
     * Static, so every FileResolver instance and all static helpers log through the same logger.
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(FileResolver.class);
    
    /**
     * Holds the shared base path, whichever setter configured it.
     */
    private static enum EnumFileResolver {

        /**
         * The single enum constant holds one base path for the whole class loader. The setters are
         * instance methods but write here, so the last successful call wins for every caller.
         */
        INSTANCE;

        /**
         * Remains as is until a setter succeeds. A failed setter call never overwrites an earlier
         * value.
         */
        private String absoluteFilePath = "";

        void setAbsolutePath(String resourcePath) {
            this.absoluteFilePath = resourcePath;
            LOGGER.info("absoluteFilePath: " + this.absoluteFilePath);
        }

        String getAbsolutePath() {
            return absoluteFilePath;
        }
    }

    /**
     * Sets the base directory from the given resource.
     *
     * @param res The local resource whose absolute file path becomes the base
     * directory.
     */
    public void setApplicationHomeDir(Resource res) {
        try {
            // Resource.getFile() throws IOException when the resource is not on the file system.
            // The error is only logged and the previous base path stays.
            EnumFileResolver.INSTANCE.setAbsolutePath(res.getFile().getAbsolutePath());
        }
        catch (IOException ioe) {
            LOGGER.error("Unable to create an absolute path. " + ioe.getMessage(), ioe);
        }
    }

    /**
     * If this is an absolute path, the getAbsolutePath method returns the path
     * to the base directory.
     *
     * @param key key name that fetches the base directory value from the system
     * properties
     */
    public void setApplicationHomeDirKey(String key) {
        // An unset key yields null, which the File constructor rejects with NullPointerException.
        String home = System.getProperty(key);
        File resFile = new File(home);
        // Only absolute values are accepted. A relative value is logged as a warning and the
        // previous base path is kept.
        if (resFile.isAbsolute()) {
            EnumFileResolver.INSTANCE.setAbsolutePath(resFile.getAbsolutePath());
        } else {
            String error = "Unable to create an absolute path from path: " + home + ", specified by the key [" + key + "] in system property";
            LOGGER.warn(error);
        }
    }

    /**
     * Returns the absolute base path to resolve the relative path elements.
     *
     * @return string of absolute path to base directory.
     */
    public static String getAbsolutePath() {
        return EnumFileResolver.INSTANCE.getAbsolutePath();
    }

    /**
     * Utility method to create the path from a file relative to Base directory
     * of application.
     *
     * @param relativePath string value of relative path of the resource
     * @return string of absolute path to relavant resource path
     */
    public static String getPath(String relativePath) {
        return createFile(relativePath).getPath();
    }

    /**
     * Creates a File for the given path, resolving relative paths against the
     * base directory.
     *
     * @param path absolute or relative path
     * @return a new File instance
     */
    public static File createFile(String path) {
        File f = FileUtilities.createFile(path);
        // Absolute paths bypass the base directory entirely. Only relative ones are combined with
        // the configured base path.
        if (f.isAbsolute()) {
            return f;
        }
        return FileUtilities.createFile(EnumFileResolver.INSTANCE.getAbsolutePath(), path);
    }

    /**
     * Utility method to create a File object based on the given Resource.
     * Handles the default implementation of {@link ServletContextResource} in
     * case the resource isn't resolved with the filesystem
     *
     * If the case is the latter then the method will construct the file object
     * by prepending the configured base directory
     * ({@link #getAbsolutePath()}).
     *
     * @param resource the resource to construct the file object with
     * @return a new File instance
     * @throws IOException in case of an I/O issue
     */
    public static File getFileFromResource(Resource resource) throws IOException {
        // Servlet context resources are mapped onto the base directory instead of calling
        // getFile(), so they resolve even when the container exposes no file system path.
        if (resource instanceof ServletContextResource) {
            String servletResource = ((ServletContextResource) resource).getPath();
            // prepend the configured base directory
            String servletResourceFilePath = getAbsolutePath() + servletResource;
            return FileResolver.createFile(servletResourceFilePath);
        } else {
            // Resources not on the file system make getFile() throw IOException, which reaches the
            // caller.
            return FileResolver.createFile(resource.getFile().getPath());
        }
    }

}
