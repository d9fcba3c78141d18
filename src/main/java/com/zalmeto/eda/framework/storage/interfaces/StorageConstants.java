/*
 * Gathers the string names used when reading and writing the object repository: property and key
 * names, node type names in the exp namespace, names defined by the JCR standard, and storage
 * version markers. The class is abstract and holds only static final String fields, so callers use
 * it as StorageConstants.NAME without an instance. Each field has a constant initializer, which
 * makes it a compile-time constant that Java copies into every class referencing it. A changed
 * value therefore reaches those classes only after they are recompiled.
 */
package com.zalmeto.eda.framework.storage.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 *
 * Abstract class cataloging common constants needed for traversing the object repository and converting JCR nodes to client objects. 
 *
 */ 

@ProviderType
public abstract class StorageConstants {

    public static final String IDENTITY_HASH_CODE = "EXPIDENTITYHASHCODE";

    public static final String COMPONENT_KEY = "COMPONENT_KEY";
    public static final String COMPONENT_VERSION = "COMPONENT_VERSION";

    public static final String CLASSNAME_PROPERTY_ID = "EDA_CLASS_NAME";

    public static final String IS_REF_FIELD_ID = "EXPCONTAINEDREF";
    public static final String REF_FIELD_ID = "EXPREFERENCEFIELD";
    public static final String REF_FIELD_OBJECTID = "EXPREFFIELDOBJECTID";
    /**
     * Node type names in the exp namespace. A repository must have these types registered before
     * nodes of them can be created.
     */
    public static final String SHARED_AREA_NT = "exp:sharedarea";
    public static final String USER_AREA_NT = "exp:userarea";
    public static final String DOMAIN_NT = "exp:domain";
    public static final String SYSTEM_NT = "exp:system";
    public static final String DEPLOYMENT_FOLDER_NT = "exp:deploymentfolder";
    public static final String ROOT_FOLDER_NT = "exp:rootfolder";
    public static final String FOLDER_NT = "exp:folder";
    public static final String RULESET_NT = "exp:ruleset";    
    public static final String DEPLOYMENT_OBJECT_NT = "exp:deploymentobject";    
    public static final String ARTIFACT_NT = "exp:artifact";
    public static final String ARTIFACT_USERAREA_NT = "exp:artifactuserarea";
    public static final String EMBEDDED_ARTIFACT_NT = "exp:embeddedartifact";
    public static final String REFERENCE_ARTIFACT_NT = "exp:referencetoArtifact";
    public static final String REFERENCE_FOLDER_NT = "exp:referencetoFolder";

    public static final String PARENT_OBJECTID_FIELD_NAME = "parentObjectID";
    
    /**
     * Property names written in lower camel case, unlike the upper-case keys elsewhere in this
     * class.
     */
    public static final String OBJECTID_PROP_NAME = "objectID";
    public static final String GUID_PROP_NAME = "guid";
    public static final String REVISION_FIELD_NAME = "revision";
    public static final String LOCAL_REVISION_NAME = "LOCAL_REVISION";

    /**
     * The names from here to PRIMARY_TYPE are defined by the JCR standard itself (the jcr, nt and
     * mix prefixes). Their values must match the repository exactly, so they must not change.
     */
    public static final String VERSION_HISTORY_PROPERTY_ID = "jcr:versionHistory";
    public static final String UUID_PROPERTY_ID = "jcr:uuid";
    public static final String FROZEN_NODE_NAME = "jcr:frozenNode";
    public static final String FROZEN_NODE_NT = "nt:frozenNode";
    public static final String FROZEN_UUID_PROPERTY_ID = "jcr:frozenUuid";
    public static final String REFERENCEABLE_MIX = "mix:referenceable";
    public static final String VERSIONABLE_MIX = "mix:versionable";
    public static final String UNSTRUCT_NT = "nt:unstructured";
    public static final String CHILD_VH_PROPERTY_ID = "jcr:childVersionHistory";    
    public static final String FROZEN_PRIMARY_TYPE_PROP_ID = "jcr:frozenPrimaryType";    
    /**
     * Has no leading slash, so it is resolved relative to a node; from the root node it reaches
     * the standard version storage.
     */
    public static final String VERSIONSTORAGE_PATH = "jcr:system/jcr:versionStorage";    
    public static final String PRIMARY_TYPE = "jcr:primaryType";

    public static final String COMP_TYPE_FIELD_NAME = "componentType";
   
	public static final String COMP_TYPE_KEY_FIELD_NAME = "key";
    public static final String COMP_TYPE_HIERARCHY_FIELD_NAME = "hierarchy";

    public static final String REPOSITORY_GUID_ID = "REPOSITORY_GUID";
    public static final String DOMAIN_UUID_PROPERTY_ID = "domain_uuid";
    public static final String SERIALIZED_PROP_NAME = "serializedComponent";
    public static final String RECYCLED_PROPERTY_ID = "recycled";
    
    public static final String STORAGE_VERSION = "STORAGE_VERSION"; 
    /**
     * Compared as plain strings, these sort correctly only while each part is one digit: "10.0.0"
     * sorts before "4.0.0".
     */
    public static final String STORAGE_VERSION_1_1_0 = "1.1.0";
    public static final String STORAGE_VERSION_2_2_0 = "2.2.0";
    public static final String STORAGE_VERSION_3_0_0 = "3.0.0";
    public static final String STORAGE_VERSION_4_0_0 = "4.0.0";
    /**
     * Refers to the 4.0.0 constant rather than repeating its text, so the two always hold the same
     * value.
     */
    public static final String CURRENT_STORAGE_VERSION = STORAGE_VERSION_4_0_0;
    public static final String STORAGE_VERSION_NODE_NAME = "storageVersionNode";
    
    public static final String ENV_REPO_MIGRATION = "com.zalmeto.eda.migration";
    public static final String EMBEDDED_NODE_NAME = "embeddedNode";
    public static final String SCM_VERSION = "exp:SCM_VERSION";
    public static final String VERSION_NODE_NT = "nt:version";
    
    public static final String CROSS_SOLUTION_REFERENCE_ID = "CROSS_SOLUTION_REFERENCE";
    
    public static final String MATCHING_HISTO_NODE = "MATCHING_HISTO_NODE";
    public static final String MATCHING_HISTO_PROPERTY = "MATCHING_HISTO_PROPERTY";

    
}
