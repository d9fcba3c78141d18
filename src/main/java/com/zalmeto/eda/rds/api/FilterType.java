package com.zalmeto.eda.rds.api;

/**
 * Each constant narrows what a stored record query returns. RdsService takes one per queryRecord
 * call, or a set per queryData call.
 */
public enum FilterType {
	// ALL or default - return metadata and entire netmap data.
	// Without this option:
	// If you apply PARSED_MAIN_VIEWER_FILTER, the data returned is
	// minus all of the attribute fields.
	// If you apply APPLICANT_ONLY_FILTER, this still follows the above logic.
	NO_ATTRITBUTES_FILTER,
	// request metadata and netmap data for main viewer
	PARSED_MAIN_VIEWER_FILTER,
	// request enriched data without bureau data
	NO_DATA_FILTER,
	// request parsed data only major nodes (SCOR_REQUEST_AN1, SCORING etc)
	PARSED_DATA_FILTER,
	// request enriched data only major nodes (SCOR_REQUEST_AN1, SCORING etc)
	ENRICHED_DATA_FILTER,
	// request metadata and applicant based node for parsed data
	APPLICANT_ONLY_FILTER,
	// request data for important applicant nodes
	APPLICANT_NAVIGATOR_FILTER

}
