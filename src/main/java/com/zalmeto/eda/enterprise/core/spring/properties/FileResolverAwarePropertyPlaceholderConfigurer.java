package com.zalmeto.eda.enterprise.core.spring.properties;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * FileResolverAwarePropertyPlaceholderConfigurer is an extension of
 * <code>PropertyPlaceholderConfigurer</code> that resolves its locations to
 * files through the <code>FileResolver</code> and loads them as
 * <code>FileSystemResource</code>s.
 */
public class FileResolverAwarePropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

    /**
     * Sets the location.
     *
     * @param resource
     *            the new location
     */
    @Override
    public void setLocation(Resource resource) {

        try {
            // Any failure, checked or not, is rethrown unchecked because the overridden Spring
            // setter declares no checked exceptions.
            File file = getFileFromResource(resource);
            FileSystemResource fr = new FileSystemResource(file);
            super.setLocation(fr);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets the locations.
     *
     * @param resources
     *            the new locations
     */
    @Override
    public void setLocations(Resource[] resources) {
        try {
            // Output keeps the input order, which matters because properties from later locations
            // override earlier ones. A null array ends as a wrapped NullPointerException.
            FileSystemResource[] fileResources = new FileSystemResource[resources.length];
            int i = 0;
            for (Resource resource : resources) {
                File file = getFileFromResource(resource);
                FileSystemResource fr = new FileSystemResource(file);
                fileResources[i++] = fr;
            }
            super.setLocations(fileResources);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets the file from resource.
     *
     * @param resource
     *            the resource
     * @return the file from resource
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private File getFileFromResource(Resource resource) throws IOException {
        // Every location is loaded from the file system as whatever file FileResolver maps it to.
        return FileResolver.getFileFromResource(resource);
    }
}
