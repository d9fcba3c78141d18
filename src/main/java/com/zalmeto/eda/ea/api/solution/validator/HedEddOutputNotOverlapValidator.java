/*
 * Checks that no data-source index in an EnrichmentSolution is produced by more than one output.
 * Two walkers over the access-strategy tree gather the contextual HED entries from the stages of
 * the packs they visit, and the EDDs from those packs' native sources. Each HED's data-source
 * indices are remapped through its entry's data scope, and each EDD contributes its response
 * index. Every index is appended to a list and added to a set, and the solution is valid only when
 * both sizes agree, meaning no index repeats.
 */
package com.zalmeto.eda.ea.api.solution.validator;

import com.zalmeto.eda.ea.api.solution.EnrichmentSolution;
import com.zalmeto.eda.ea.api.solution.accessstrategy.AccessStrategyNode;
import com.zalmeto.eda.ea.api.solution.accessstrategy.EnrichmentPackNode;
import com.zalmeto.eda.ea.api.solution.accessstrategy.NativeSource;
import com.zalmeto.eda.ea.api.solution.accessstrategy.SimpleAccessStrategyNodeWalker;
import com.zalmeto.eda.ea.api.solution.accessstrategy.Stage;
import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinition;
import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinitionEntry;
import com.zalmeto.eda.ea.api.solution.edd.ExternalDataDefinition;
import com.zalmeto.eda.ea.api.solution.hed.ContextualHierarchicalEnrichmentDefinition;
import com.zalmeto.eda.ea.api.solution.hed.HierarchicalEnrichmentDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Validate that HED and EDD request targets do not overlap
 * 
 */
@Deprecated
public class HedEddOutputNotOverlapValidator implements ConstraintValidator<HedEddOutputNotOverlap, EnrichmentSolution> {

    @Override
    public void initialize(HedEddOutputNotOverlap hedEddOutputNotOverlap) {

    }

    @Override
    public boolean isValid(EnrichmentSolution enrichmentSolution, ConstraintValidatorContext cvc) {
        // A null solution counts as valid, and so does one with no access-strategy root, since
        // both leave the collections empty.
        if (enrichmentSolution == null)
            return true;
        
        // The list keeps duplicates and the set drops them, so any size difference means some
        // index was claimed twice; for example, usages 2, 5, 2 give sizes 3 and 2, which is
        // invalid.
        List<Integer> actualUsage = new ArrayList();
        Set<Integer> uniqueUsage = new HashSet();
        
        Map<String, HierarchicalEnrichmentDefinition> hedMap = enrichmentSolution.getHedMap();
        
        AccessStrategyNode rootNode = enrichmentSolution.getAccessStrategyNode();
        if (rootNode != null) {
            List<ContextualHierarchicalEnrichmentDefinition> chedList = new ContextualHedCollector().getCHedList(rootNode);
            
            for(ContextualHierarchicalEnrichmentDefinition ched:chedList) {
                // Maps generic to contextual indices, rebuilt for each contextual HED because each
                // one carries its own data scope.
                Map<Integer, Integer> pdsSwapMap = convertToMap(ched.getDataScopeDefinition());
                HierarchicalEnrichmentDefinition hed = hedMap.get(ched.getHedId());
                
                // Indices that have a mapping are recorded under their contextual value and the
                // rest unchanged; for example, with map {1→4}, HED indices {1, 3} record 4 and 3.
                for(Integer pdsIndex:hed.getDataSourceIndexSet()) {
                    if (pdsSwapMap.containsKey(pdsIndex)) {      
                        Integer contextualPdsIndex = pdsSwapMap.get(pdsIndex);
                        actualUsage.add(contextualPdsIndex);
                        uniqueUsage.add(contextualPdsIndex);
                    } else {
                        actualUsage.add(pdsIndex);
                        uniqueUsage.add(pdsIndex);
                    }
                }
            }

            // EDD
            List<ExternalDataDefinition> edds = new EddCollector().getEddList(rootNode);
            // Each EDD contributes its response index, which can collide with a HED index or with
            // another EDD's.
            for(ExternalDataDefinition edd:edds) {
                actualUsage.add(edd.getResponsePdsIndex()); 
                uniqueUsage.add(edd.getResponsePdsIndex());
            }
        }
         
        return actualUsage.size() == uniqueUsage.size();
    }
    
    /**
     * Builds the generic-to-contextual index map from the entries; if two entries share a generic
     * index, the later one wins.
     */
    private Map<Integer, Integer> convertToMap(DataScopeDefinition dataScopeDefinition) {
        Map<Integer, Integer> pdsSwapMap = new HashMap();
        for (DataScopeDefinitionEntry entry : dataScopeDefinition.getDataScopeDefinitionEntryList()) {
            pdsSwapMap.put(entry.getGenericDataSourceIndex(), entry.getContextualDataSourceIndex());
        }
        return pdsSwapMap;
    }
             
    /**
     * Walker that gathers the contextual HED definitions from every stage of each enrichment pack
     * it visits, skipping null packs, stage lists and HED lists.
     */
    private class ContextualHedCollector extends SimpleAccessStrategyNodeWalker {
        
        private List<ContextualHierarchicalEnrichmentDefinition> chedList = new ArrayList();
        
        public List<ContextualHierarchicalEnrichmentDefinition> getCHedList(AccessStrategyNode root) {
            super.walk(root);
            return chedList;
        }
        
        @Override
        protected void handle(EnrichmentPackNode node) {
            if (node == null)
                return;

            List<Stage> stageList = node.getStageList();
            if (stageList != null) {
                for (Stage stage : stageList) {
                    List<ContextualHierarchicalEnrichmentDefinition> list = stage.getContextualHedList();
                    if (list != null)
                        chedList.addAll(list);
                }
            }                
        }
    }
    
    /**
     * Walker that gathers the non-null EDD of each native source in each pack it visits.
     */
    private class EddCollector extends SimpleAccessStrategyNodeWalker {
        
        private List<ExternalDataDefinition> eddList = new ArrayList();
        
        public List<ExternalDataDefinition> getEddList(AccessStrategyNode root) {
            super.walk(root);
            return eddList;
        }
        
        @Override
        protected void handle(EnrichmentPackNode node) {
            if (node == null)
                return;

            List<NativeSource> nativeSourceList = node.getNativeSourceList();
            if (nativeSourceList != null) {
                for (NativeSource nativeSource : nativeSourceList) {
                    ExternalDataDefinition edd = nativeSource.getExternalDataDefinition();
                    if (edd != null) {
                        eddList.add(edd);
                    }
                }
            }
        }
    }
}
