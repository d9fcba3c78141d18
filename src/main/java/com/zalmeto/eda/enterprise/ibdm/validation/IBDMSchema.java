package com.zalmeto.eda.enterprise.ibdm.validation;

/**
 * Enum type holding IBDM Schema definition. Holder for all IBDM schema
 * versions. If new schema present then it should be reflected in this class.
 *
 */
public enum IBDMSchema {
    
    /**
     * The latest schema
     */
    SCHEMA_VERSION_LATEST("3.6", "ibdm3.6.xsd"), 
    
    /**
     * Old version of schema. Still valid.
     */
    SCHEMA_VERSION_3_5("3.5", "ibdm3.5.xsd"),
    
    /**
     * Old version of schema. Still valid. 
     */
    SCHEMA_VERSION_3_4("3.4", "ibdm3.4.xsd"),
    
    /**
     * The oldest version still valid
     */
    SCHEMA_VERSION_3_2("3.2", "ibdm3.2.xsd");

    /**
     * Compared as a string to decide which schema counts as latest, so each constant needs a
     * distinct value.
     */
    private final String schemaVersion;
    private final String filename;

    /**
     * Constructor for <b>IBDMSchema</b>.
     * 
     * @param schemaVersion
     *            version of the schema
     * @param filename
     *            the {@link String} value representing IBDM schema filename
     */
    IBDMSchema(String schemaVersion, String filename) {
        this.schemaVersion = schemaVersion;
        this.filename = filename;
    }

    /**
     * Retrieve the value for schemaVersion
     * 
     * @return the {@link String} value representing schemaVersion
     */
    public String getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * Retrieve the value for filename
     * 
     * @return the {@link String} value representing IBDM schema filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Retrieve the IBDMSchema based on the IBDM schema filename
     * 
     * @param filename
     *            the representation of IBDM schema file
     * @return the {@link IBDMSchema} based on IBDM schema filename, or
     *         <code>null</code> if none matches
     */
    public static IBDMSchema getIBDMSchemaByFilename(String filename) {
        // Lookup is by filename, not by version: "ibdm3.5.xsd" finds SCHEMA_VERSION_3_5, but "3.5"
        // finds nothing. The first match in declaration order wins.
        for (IBDMSchema ibdmSchema : IBDMSchema.values()) {
            if (ibdmSchema.getFilename().equals(filename)) {
                return ibdmSchema;
            }
        }
        // Reached for any unknown name, including null, since equals never matches null.
        return null;
    }

}
