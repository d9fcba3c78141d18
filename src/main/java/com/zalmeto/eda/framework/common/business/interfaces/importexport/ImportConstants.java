/*
 * Holds string keys for import: the selected node, the four node kinds it may be, the folder
 * target and conflict options, and two attribute names for folder creation and publishing updates.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public abstract class ImportConstants
{
    public static final String SELECTED_NODE            = "selected_node";
    /**
     * These kind values are lowercase, unlike the uppercase option keys below, so the two groups
     * are not interchangeable.
     */
    public static final String REPO_TYPE_KEY            = "repository";
    public static final String DOM_TYPE_KEY             = "domain";
    public static final String SOL_TYPE_KEY             = "solution";
    public static final String FOL_TYPE_KEY             = "folder";
    
    public static final String FOLDER_UUID              = "FOLDER_UUID";
    public static final String OVERWRITE                = "OVERWRITE";
    public static final String MOVE_TO_RB              = "MOVE_TO_RB";
    public static final String RESOLVE_LATER            = "RESOLVE_LATER";
    public static final String CONFLICT_OBJECTID        = "CONFLICT_OBJECTID";
    public static final String NEW_ARTIFACT_NAME        = "NEW_ARTIFACT_NAME ";
    
    public static final String ATTR_CREATE_FOLDERS      = "create_folders";
    public static final String ATTR_UPDATE_PUBLISHING   = "update_publishing";
}
