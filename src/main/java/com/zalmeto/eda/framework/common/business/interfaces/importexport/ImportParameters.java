package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum with parameters for the import service.
 */
@ProviderType
public enum ImportParameters {
    /**
     * The import repository URL.
     */
    TGT_REPOSITORY_URL,
    /**
     * The export repository URL.
     */
    SRC_REPOSITORY_URL,
    /**
     * The target solution (import) UUID.
     */
    TGT_SOLUTION_UUID,
    /**
     * The target parent folder (import).
     *
     * @deprecated
     */
    @Deprecated PARENT_FOLDER,
    /**
     * The user id which started import.
     */
    USER_ID,
    /**
     * JCR xml-content as byte array.
     *
     * @deprecated
     */
    @Deprecated JCR_XML,
    /**
     * Export file URL.
     */
    EXPORT_FILE_URL,
    /**
     * The target folder UUID (import).
     */
    TGT_FOLDER_UUID,
    /**
     * The source template UUID (source template, import).
     */
    SRC_TEMPLATE_UUID,
    /**
     * The import label.
     */
    IMPORT_LABEL,
    /**
     * The import comments.
     */
    IMPORT_COMMENTS,
    /**
     * The import solution UUID.
     */
    IMPORT_SOLUTION_UUID,
    /**
     * The import solution GUID.
     */
    IMPORT_SOLUTION_GUID,
    /**
     * The exported solution name.
     */
    EXPORTED_SOLUTION_NAME,
    /**
     * The import domain UUID.
     */
    IMPORT_DOMAIN_UUID,
    /**
     * The exported domain name.
     */
    EXPORTED_DOMAIN_NAME,
    /**
     * Flag of import domain.
     */
    IMPORT_DOMAIN,
    /**
     * Flag of import solution.
     */
    IMPORT_SOLUTION,
    /**
     * Flag of import repository.
     */
    IMPORT_REPO,
    /**
     * Data of template object.
     */
    TEMPLATE_DATA,
    /**
     * Type of template import.
     */
    TEMPLATE_IMPORT_TYPE,
    /**
     * Exported components list.
     */
    IMPORT_COMPONENT_LIST,
    /**
     * Type of Experian import.
     */
    EXPERIAN_IMPORT_TYPE,
    /**
     * Experian import data object.
     */
    IMPORT_DATA,
    /**
     * Parameter - root path.
     */
    ROOT_PATH
}
