package com.zalmeto.eda.rds.api.model;

import com.zalmeto.eda.rds.api.xmlmodel.EnrichedResultType;

/**
 * The class holding the RDS enriched result data.
 *
 */
public class DefaultEnrichedData extends AbstractCommonData implements EnrichedData {

	private static final long serialVersionUID = 8270399727288127745L;
	/**
	 * The JaxB enriched result type.
	 */
	private EnrichedResultType enrichedResultType;

	@Override
	public EnrichedResultType getEnrichedResultType() {
		return enrichedResultType;
	}

	/**
	 * The object is stored by reference, so later changes made by the caller show through the
	 * getter. Passing null clears the result.
	 */
	public void setEnrichedResultType(final EnrichedResultType enrichedResultType) {
		this.enrichedResultType = enrichedResultType;
	}

}
