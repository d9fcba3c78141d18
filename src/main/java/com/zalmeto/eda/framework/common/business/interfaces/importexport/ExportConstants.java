/*
 * Defines the element and attribute names of the export XML document. Its root element is
 * anaconda_export, and it holds solution info, export items with metadata, referenced artefacts,
 * exported folders with their publishing links, hierarchy items, a signature and options. Every
 * member is a compile-time constant, so Java inlines it into each class that uses it, and a
 * changed value only takes effect after those classes are recompiled. Exporters and importers must
 * agree on each name, because a document written under an old value would no longer match.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

/**
 * The bnd ProviderType marker means the providing bundle implements this type, so adding members
 * counts as a minor rather than a major change for consumers.
 */
@ProviderType
public abstract class ExportConstants
{    
    // XML document attribute values
    public static final String ROOT_TAG                     = "anaconda_export";
    public static final String EXPORT_VERSION_ATTRIBUTE     = "export_version";
    public static final String REPO_VERSION_ATTRIBUTE       = "repository_version";
    public static final String REPO_TYPE_ATTRIBUTE          = "repository_type";
    public static final String EXPORT_ROOT_PATH_ATTRIBUTE   = "root_path";
    
    public static final String SOLUTION_TAG                 = "solution_info";
    public static final String SOLUTION_SIGNATURE_ATTRIBUTE = "solution_signature";
    public static final String DOMAIN_NAME_ATTRIBUTE        = "domain_name";
    public static final String SOLUTION_NAME_ATTRIBUTE      = "solution_name";
    
    public static final String EXPORT_ITEM_TAG              = "export_item";
    public static final String METADATA_TAG                 = "metadata";
    public static final String ARTEFACT_ATTRIBUTE           = "artefact_name";
    public static final String TYPE_ATTRIBUTE               = "component_type";
    public static final String VERSION_ATTRIBUTE            = "component_version";
    public static final String UUID_ATTRIBUTE               = "component_uuid";
    public static final String OBJECTID_ATTRIBUTE           = "component_oid";
    public static final String ALTERNATE_UUID_ATTRIBUTE     = "alternate_uuid";
    /**
     * This has the same value as ATTR_PROTECTED below, so both constants read or write the same
     * 'protected' attribute.
     */
    public static final String PROTECTED_ATTRIBUTE          = "protected";
    /**
     * The element name 'path' is distinct from the 'folder_path' attribute used on folder details.
     */
    public static final String PATH_TAG                     = "path";
    
    public static final String JCR_EXPORT_TAG               = "JCR_export";
    /**
     * This is the XML Schema name of the string type.
     */
    public static final String STRING_TYPE                  = "xs:string";
    
    public static final String REFERENCED_ARTEFACTS_TAG     = "Referenced_Artefacts";
    public static final String RECYCLE_ATTRIBUTE            = "recycled";
    public static final String REFERENCE_TAG                = "Reference";
    
    public static final String EXPORTED_FOLDERS_TAG         = "Exported_Folders";
    public static final String FOLDER_DETAILS_TAG           = "Folder_Details";
    public static final String PATH_ATTRIBUTE               = "folder_path";
    public static final String PATH_UUID                    = "folder_uuid";
    /**
     * Each publish direction has a folder attribute and a separate link-type attribute, and the
     * two pairs are named symmetrically.
     */
    public static final String PUBLISH_TO_TAG               = "publish_to_folder";
    public static final String PUBLISH_TO_LINK_TYPE         = "publish_to_folder_link_type";
    public static final String PUBLISH_FROM_TAG             = "publish_from_folder";
    public static final String PUBLISH_FROM_LINK_TYPE       = "publish_from_folder_link_type";
    
    // attribute for recording the publishing type
    public static final String PUBLISHING_TYPE_ATTRIBUTE    = "publishing_type";
    
    public static final String NUM_INBOUND_LINKS            = "number_of_inbound_links";
    public static final String NUM_OUTBOUND_LINKS           = "number_of_outbound_links";
    
    // hierarchy label separator
    public static final String LABEL_SEPARATOR              = "/";
    /**
     * HIERARCHY_JCR and HIERARCHY_TAG both hold 'hierarchy'. One names the content-repository
     * property and the other the XML element, so they can be changed independently.
     */
    public static final String HIERARCHY_JCR                = "hierarchy";
    public static final String COMPONENT_JCR                = "componentType";
    public static final String HIERARCHY_TAG                = "hierarchy";
    public static final String HIERARCHY_ITEM_TAG           = "hierarchyItem";
    public static final String HIERARCHY_JCR_KEY            = "key";
    
    public static final String SOLUTION_CONTEXT_FLAG_ATTRIBUTE = "solution_context_flag";
    
    // root signature element
    public static final String ELEMENT_SIGNATURE            = "Signature";
    // attributes associated with root signature element
    public static final String ATTR_SIGNATURE_VERSION       = "version";
    /**
     * The signature algorithm is stored under the attribute name 'cipher', not 'algorithm'.
     */
    public static final String ATTR_SIGNATURE_ALGORITHM     = "cipher";
    public static final String ATTR_SIGNATURE_TIMESTAMP     = "timestamp";
    public static final String ATTR_SIGNATURE_PAYLOAD       = "payload";
    public static final String ATTR_SIGNATURE_DIGEST        = "digest";
    public static final String ATTR_PROTECTED               = "protected"; // the value indicates if the artifact is protected

    public static final String OPTIONS_DETAILS_TAG          = "Options_Details";
    public static final String ATTR_CONSUMED_TEMPLATES      = "attr_cons_templates";

    /**
     * These are the only int constants; they hold numeric codes rather than XML names.
     */
    public static final int HTTP_ACCOUNT_EXISTS_CODE        = 438;
    public static final int HTTP_ACCOUNT_LOCKED_CODE        = 439;
}
