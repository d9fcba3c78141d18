/*
 * Enumerates the parameters an export task can carry, pairing each with the string key it is
 * stored under and the Java class its value should have. IExportTask keys its setters and getters
 * by these constants, so a value for REPOSITORY_TYPE is expected to be a String and one for
 * EXPORT_TYPE an ExportType. The class is only recorded here; nothing in this enum checks a value
 * against it.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import java.util.Map;

@ProviderType
public enum ExportParameters
{
    REPOSITORY("Repository", Object.class),
    TARGET_REPOSITORY("TargetRepository", Object.class),
    REPOSITORY_TYPE("ExportRepositoryType", String.class),
    USER_ID("UserID", String.class),
    /**
     * Keys do not always follow the constant names: OBJECT_UUID uses 'ObjectID',
     * SOLUTION_EXPORT_CONTEXT uses 'ExportContext' and FOLDER_EXPORT_ROOT uses 'FolderExport'.
     * Look keys up through getParameterName rather than name().
     */
    OBJECT_UUID("ObjectID", String.class),
    TARGET_FILE("TargetFile", String.class),
    TARGET_SOLUTION_FOLDER("TargetSolutionFolder", String.class),
    COMPONENT_TYPE("ComponentTypeKey", String.class),
    TEMPLATE_NAME("TemplateNameKey", String.class),
    TEMPLATE_DESCRIPTION("TemplateDescriptionKey", String.class),
    TEMPLATE_URL("TemplateURLKey", String.class),
    EXPORT_LABELS("ExportLabelsKey", Object.class),
    OVERRIDE_WITH_USER_DOMAIN("OverrideWithUserDomain", String.class),
    /**
     * This is the only entry typed as an array class, so a List value would not match
     * Object[].class.
     */
    EXPORT_LABEL_LIST("ExportLabelListKey", Object[].class),
    EXPORT_OBJECTS("ExportObjects", Map.class),
    EXPORT_TYPE("ExportType", ExportType.class),
    PARAM_CONTAINER("ParameterContainer", Map.class),
    EXPORT_FOLDERS("ExportFolders", Map.class),
    SOLUTION_EXPORT_CONTEXT("ExportContext", Boolean.class),
    FOLDER_EXPORT_ROOT("FolderExport", String.class),
    LICENSE_INFO("LicenseInfo", Object.class),
    OPTIMISE("Optimise", Boolean.class),
    /**
     * The key is 'HistroySnapshot' exactly as written, matching HISTORY_SNAPSHOT_PARAM, so
     * changing one without the other splits them.
     */
    HISTORY_SNAPSHOT("HistroySnapshot", TemplateVersionSnapshot.class),
    WORKSPACE_NAME("WorkspaceName", String.class),
    TARGET_WORKSPACE_NAME("TargetWorkspaceName", String.class),
    TEMPLATE_UPDATE("TemplateUpdate", Boolean.class),
    TARGET_TEMPLATE_OBJECTID("TargetArtifactObjectId", String.class);
        
    private final String parameterName;
    /**
     * This is a raw Class, so the compiler ties it to no value type and callers get an
     * unparameterised Class back.
     */
    private final Class parameterClass;
    
    
    /**
     * Enum constructors are implicitly private, and each constant passes its key and value class
     * here once, when the enum is initialised.
     */
    private ExportParameters (String param, Class type)
    {
        parameterName  = param;
        parameterClass = type;
    }
    
    public String getParameterName()
    {
        return parameterName;
    }
    
    public Class getParameterClass()
    {
        return parameterClass;
    }
    
    
    /**
     * Because it is private, only code inside this enum can reach it. Each of its 27 strings
     * equals the key of one enum constant; for example, OBJECT_ID_PARAM and OBJECT_UUID both use
     * 'ObjectID'. The constructor calls above use literals, so a key changed in one place must be
     * changed in the other.
     */
    private static class ParameterConstants
    {
        public static final String OPTIMISE_PARAM                  = "Optimise";
        public static final String HISTORY_SNAPSHOT_PARAM          = "HistroySnapshot";
        public static final String REPOSITORY_PARAM                = "Repository";
        public static final String TARGET_REPOSITORY_PARAM         = "TargetRepository";
        public static final String REPOSITORY_TYPE                 = "ExportRepositoryType"; // export repo type
        public static final String USER_ID_PARAM                   = "UserID";
        public static final String OBJECT_ID_PARAM                 = "ObjectID";
        public static final String TARGET_FILE_PARAM               = "TargetFile";
        public static final String TARGET_SOLUTION_FOLDER_PARAM    = "TargetSolutionFolder";
        public static final String COMPONENT_TYPE_PARAM            = "ComponentTypeKey";
        public static final String TEMPLATE_NAME_PARAM             = "TemplateNameKey";
        public static final String TEMPLATE_DESCRIPTION_PARAM      = "TemplateDescriptionKey";
        public static final String TEMPLATE_URL_PARAM              = "TemplateURLKey";
        public static final String EXPORT_LABELS_PARAM             = "ExportLabelsKey";
        public static final String EXPORT_LABEL_LIST_PARAM         = "ExportLabelListKey";
        public static final String OVERRIDE_WITH_USER_DOMAIN       = "OverrideWithUserDomain";
        
        public static final String EXPORT_OBJECTS                  = "ExportObjects";
        public static final String EXPORT_TYPE                     = "ExportType";
        public static final String PARAM_CONTAINER                 = "ParameterContainer";
        public static final String EXPORT_FOLDERS                  = "ExportFolders";
        public static final String EXPORT_CONTEXT                  = "ExportContext";
        public static final String FOLDER_EXPORT                   = "FolderExport";
        public static final String LICENSE_INFO                    = "LicenseInfo";
        public static final String WORKSPACE_NAME                  = "WorkspaceName";
        public static final String TARGET_WORKSPACE_NAME           = "TargetWorkspaceName";
        public static final String TEMPLATE_UPDATE                 = "TemplateUpdate";
        public static final String TARGET_TEMPLATE_OBJECTID        = "TargetArtifactObjectId";
    }
}
