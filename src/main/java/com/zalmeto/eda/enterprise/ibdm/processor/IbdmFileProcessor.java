/*
 * Loads data model files from a schema folder and registers each one in the shared IbdmRegistry.
 * load resolves the folder path through FileResolver, lists the files whose names end with the
 * configured extension and passes them to the registry in listing order. A folder that is missing
 * or is not a directory is only logged at debug level.
 */
package com.zalmeto.eda.enterprise.ibdm.processor;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.registry.IbdmRegistry;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FilenameFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will process the IBDM files from the 'utilities/schema' folder.
 *
 */

public class IbdmFileProcessor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(IbdmFileProcessor.class);
    /**
     * Has no default and must be set before load, because the file filter calls endsWith with it.
     */
    private String fileExtension;
    /**
     * Default location under the home folder, resolved through FileResolver (relative, so that
     * FileResolver puts the home folder in front of it); setFilePath replaces it.
     */
    private String filePath = "utilities" + File.separator + "schema";

    public void load() throws IbDataModelException {
        File directory = getSchemaFolder();
        if (directory != null && directory.isDirectory()) {
            final File[] files = iterateFiles(directory);
            registerIbdm(files);
        } else {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("IBDM schema folder '/utilities/schema' is not found",
                    new Object[0]));
        }
    }

    public void setFileExtension(final String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFilePath() {
        return this.filePath;
    }

    protected File[] iterateFiles(File directory) {
        return directory.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // Case-sensitive suffix match; an empty extension accepts every file.
                return name.endsWith(getFileExtension());
            }
        });
    }

    protected void registerIbdm(File[] files) throws IbDataModelException {
        // The first file that fails stops the loop with its exception, and files registered before
        // it stay in the registry.
        for (File ibdmFile : files) {
            IbdmRegistry.INSTANCE.registerIbdm(ibdmFile);
        }
    }

    protected File getSchemaFolder() {
        return FileResolver.createFile(getFilePath());
    }
}
