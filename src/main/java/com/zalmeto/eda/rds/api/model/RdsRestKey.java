/*
 * Holds the key strings for RDS REST API record fields as constants; the private constructor keeps
 * the class from being created, so callers only read the static keys.
 */
package com.zalmeto.eda.rds.api.model;

/**
 * <p>This class represent a RDS REST API Key.</p>
*/
public class RdsRestKey {

	public static final String CREATION_TIMESTAMP = "creationTimestamp";
	public static final String ENRICHMENT_ID = "enrichmentId";
	public static final String ENRICHMENT_NODE_LABEL = "enrichmentNodeLabel";
	public static final String DATA_STATE = "state";
	/**
	 * The key text is interfaceBrokerId, not the constant's own name; this is the same name as the
	 * interfaceBrokerId field and accessor on the raw, parsed and error data records.
	 */
	public static final String INTERFACE_PACK_ID = "interfaceBrokerId";
	public static final String DATA_SOURCE_NAME = "dataSourceName";		
	public static final String APPLICATION_ID = "applicationId";
	public static final String APPLICATION_TIMESTAMP = "applicationTimestamp";
	public static final String APPLICANT_IDENTIFIER = "applicantIdentifier";
	public static final String CLIENT_ID = "clientId";
	public static final String OID = "oid";
	public static final String STEP = "step";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String USER_ID = "userId";

	/**
	 * Hidden constructor
	 */
	private RdsRestKey() {}
}
