package com.zalmeto.eda.rds.api.model;

import java.util.ArrayList;

/**
 * The class holding the RDS enriched stage list.
 * 
 */
@Deprecated
public class DefaultEnrichedStageList extends ArrayList<EnrichedStage> implements EnrichedStageList {

	/**
	 * Keep this value fixed; changing it makes previously serialized lists fail to load.
	 */
	private static final long serialVersionUID = 452529282621668863L;
}
