package com.zalmeto.eda.enterprise.ibdm.registry;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.validation.IBDMValidation;
import com.zalmeto.eda.enterprise.ibdm.xml.XMLIbDataModelFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum class for the IBDM registry. It provides methods for adding the IBDM to
 * the registry and looking up the registry to return IBDM with given name.
 * 
 */
public enum IbdmRegistry {

    INSTANCE;
    private final static transient Logger LOGGER = LoggerFactory.getLogger(IbdmRegistry.class);
    /**
     * Insertion-ordered, so models keep the order they were registered in.
     */
    private final Map<String, IbDataModel> ibdmLookupMap = new LinkedHashMap<>();

    /**
     * Validates the given IBDM file and registers its data model under the file name without extension.
     * 
     * @param file The IBDM file.
     * @throws IbDataModelException when register fails.
     */
    public void registerIbdm(File file) throws IbDataModelException {
        // A missing or unreadable file fails here, before validation runs.
        try (InputStream is = new FileInputStream(file)) {
            String ibdmName = getIbdmName(file);
            IBDMValidation.validateIBDMAgainstSchema(file);
            IbDataModel ibdm = XMLIbDataModelFactory.INSTANCE.createDataModel(ibdmName, is);
            // A later file with the same base name, such as "a.xml" after "a.xsd", replaces the
            // earlier model.
            ibdmLookupMap.put(ibdmName, ibdm);
        } catch (Exception e) {
            LOGGER.error("Exception occurred while register Ibdm", e);
            throw new IbDataModelException("27009", e, file.getName(), e.getMessage());
        }
    }

    /**
     * Extract the name from the file name by removing its extension
     * 
     * @param file the IBDM file
     * @return file name without extension
     */
    public String getIbdmName(final File file) {
        String ibdmFilename = file.getName();
        int extensionPosition = ibdmFilename.lastIndexOf('.');
        // Requiring a position above 0 keeps dot-files such as ".schema" whole; "a.b.xml" gives
        // "a.b".
        if (extensionPosition > 0) {
            return ibdmFilename.substring(0, extensionPosition);
        } else {
            return ibdmFilename;
        }
    }

    /**
     * Looks up the IBDM registry for the IBDM with given name. If no such IBDM is found, it returns a null instance.
     * 
     * @param ibdmName The name of IBDM.
     * @return {@link IbDataModel} or null if not exist.
     */
    public IbDataModel lookup(final String ibdmName) {
        // Exact, case-sensitive key; null when nothing was registered under that name.
        return ibdmLookupMap.get(ibdmName);
    }
}
