package com.zalmeto.eda.rds.api.model;

import java.util.List;

/**
 * The interface for the list of enriched stage data.
 *
 */
@Deprecated
public interface EnrichedStageList extends List<EnrichedStage> {

}
