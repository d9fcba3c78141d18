package com.zalmeto.eda.rds.api.model;

import com.zalmeto.eda.rds.api.xmlmodel.EnrichedResultType;

/**
 * The interface holding the RDS enriched result data.
 *
 */
public interface EnrichedData extends CommonData {
	/**
	 * @return The JaxB enriched result type.
	 */
	EnrichedResultType getEnrichedResultType();
}
