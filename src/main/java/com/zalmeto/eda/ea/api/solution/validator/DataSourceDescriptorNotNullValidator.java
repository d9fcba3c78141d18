/*
 * Bean Validation check on an EnrichmentSolution. It walks the access-strategy tree, collecting
 * the persisted-data flag of each enrichment pack the walker visits. It rejects the solution only
 * when the data source descriptors are null while some pack persists enriched data. A null
 * solution passes.
 */
package com.zalmeto.eda.ea.api.solution.validator;

import com.zalmeto.eda.ea.api.solution.DataSourceDescriptor;
import com.zalmeto.eda.ea.api.solution.EnrichmentSolution;
import com.zalmeto.eda.ea.api.solution.accessstrategy.AccessStrategyNode;
import com.zalmeto.eda.ea.api.solution.accessstrategy.EnrichmentPackNode;
import com.zalmeto.eda.ea.api.solution.accessstrategy.SimpleAccessStrategyNodeWalker;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class DataSourceDescriptorNotNullValidator implements
        ConstraintValidator<DataSourceDescriptorNotNull, EnrichmentSolution> {

    @Override
    public void initialize(DataSourceDescriptorNotNull dataSourceDescriptorNotNull) {

    }

    @Override
    public boolean isValid(EnrichmentSolution enrichmentSolution,
            ConstraintValidatorContext cvc) {
        if (enrichmentSolution == null)
            return true;

        // A fresh walker is needed for each call, because its flag list accumulates across walks
        // and is never cleared.
        AccessStrategyNodeWalker walker = new AccessStrategyNodeWalker();
        List<Boolean> enrichedList = walker.getStorageIndicatorList(enrichmentSolution
                .getAccessStrategyNode());
        DataSourceDescriptor[] dsd = enrichmentSolution.getDataSourceDescriptors();
        // Descriptors are needed only if some pack persists data; for example, flags [false, true]
        // with null descriptors fail, while [false, false] pass. An empty, non-null array is not
        // examined here.
        if (dsd == null) {
            for (Boolean enriched : enrichedList) {
                if (enriched) {
                    return false;
                }
            }
        }

        return true;
    }

    private static class AccessStrategyNodeWalker extends SimpleAccessStrategyNodeWalker {

        ArrayList<Boolean> storageIndicator = new ArrayList();

        /**
         * Returns the same list that the handle callbacks filled during the walk.
         */
        public List<Boolean> getStorageIndicatorList(AccessStrategyNode rootNode) {
            super.walk(rootNode);
            return storageIndicator;
        }

        @Override
        protected void handle(EnrichmentPackNode node) {
            if (node != null) {
                storageIndicator.add(node.isEnrichedDataPersisted());
            }
        }

    }
}
