/*
 * Builds small solutions around a chain of two enrichment pack nodes and runs two validators on
 * them. The descriptor validator is checked with and without a pack that persists enriched data.
 * The overlap validator is checked with a HED whose targets are renumbered by a data scope,
 * against an external data definition's response index on the next pack. Each validator is called
 * with a null context, so the checks rely only on the solution.
 */
package com.zalmeto.eda.ea.api.solution.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.ea.api.solution.DataSourceDescriptor;
import com.zalmeto.eda.ea.api.solution.DefaultEnrichmentSolution;
import com.zalmeto.eda.ea.api.solution.accessstrategy.DefaultEnrichmentPackNode;
import com.zalmeto.eda.ea.api.solution.accessstrategy.DefaultNativeSource;
import com.zalmeto.eda.ea.api.solution.accessstrategy.Stage;
import com.zalmeto.eda.ea.api.solution.datascope.DefaultDataScopeDefinition;
import com.zalmeto.eda.ea.api.solution.edd.DefaultExternalDataDefinition;
import com.zalmeto.eda.ea.api.solution.hed.ContextualHierarchicalEnrichmentDefinition;
import com.zalmeto.eda.ea.api.solution.hed.DefaultContextualHierarchicalEnrichmentDefinition;
import com.zalmeto.eda.ea.api.solution.hed.DefaultHierarchicalEnrichmentDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The solution model's constraint validators over an access strategy of two enrichment packs.
 */
public class SolutionValidatorsTest {

    @Test
    public void descriptorsAreRequiredOnlyWhenAPackPersistsEnrichedData() {
        DefaultEnrichmentPackNode first = new DefaultEnrichmentPackNode();
        DefaultEnrichmentPackNode second = new DefaultEnrichmentPackNode();
        // The solution holds only the first pack, so a validator must follow setNext to see the
        // second.
        first.setNext(second);
        DefaultEnrichmentSolution solution = new DefaultEnrichmentSolution();
        solution.setAccessStrategyNode(first);
        DataSourceDescriptorNotNullValidator validator = new DataSourceDescriptorNotNullValidator();

        // No pack persists data, so missing descriptors are fine; persisting on the second pack
        // flips the result, which proves the walk goes past the head.
        assertTrue(validator.isValid(solution, null));
        second.setEnrichedDataPersisted(true);
        assertFalse(validator.isValid(solution, null));
        // An empty array is accepted, so the rule is that descriptors are not null, not that any
        // exist.
        solution.setDataSourceDescriptors(new DataSourceDescriptor[0]);
        assertTrue(validator.isValid(solution, null));
    }

    @Test
    public void hedTargetsInTheirDataScopeMustNotMeetEddResponses() {
        DefaultHierarchicalEnrichmentDefinition hed = new DefaultHierarchicalEnrichmentDefinition();
        hed.setId("h1");
        // HED h1 targets data sources 1 and 2; the contextual definition refers to it only by id,
        // and the scope entry applies to those targets.
        hed.setDataSourceIndexSet(new HashSet<>(Arrays.asList(1, 2)));
        DefaultContextualHierarchicalEnrichmentDefinition ched = new DefaultContextualHierarchicalEnrichmentDefinition();
        ched.setHedId("h1");
        DefaultDataScopeDefinition scope = new DefaultDataScopeDefinition();
        scope.addEntry(5, 2);
        ched.setDataScopeDefinition(scope);
        final List<ContextualHierarchicalEnrichmentDefinition> cheds =
                Collections.<ContextualHierarchicalEnrichmentDefinition>singletonList(ched);
        // The stage carries the contextual definition on the first pack, while the native source
        // with the external data definition sits on the second, so the check must span packs.
        Stage stage = new Stage() {
            public String getName() { return "s1"; }
            public List<ContextualHierarchicalEnrichmentDefinition> getContextualHedList() { return cheds; }
        };
        DefaultEnrichmentPackNode first = new DefaultEnrichmentPackNode();
        first.setStageList(Collections.singletonList(stage));
        DefaultEnrichmentPackNode second = new DefaultEnrichmentPackNode();
        first.setNext(second);
        DefaultExternalDataDefinition edd = new DefaultExternalDataDefinition();
        DefaultNativeSource source = new DefaultNativeSource();
        source.setExternalDataDefinition(edd);
        second.addNativeSource(source);
        DefaultEnrichmentSolution solution = new DefaultEnrichmentSolution();
        solution.addHed(hed);
        solution.setAccessStrategyNode(first);
        HedEddOutputNotOverlapValidator validator = new HedEddOutputNotOverlapValidator();

        edd.setResponsePdsIndex(2); // index 2 is written as 5 in the HED's scope
        assertTrue(validator.isValid(solution, null));
        // Index 5 equals the scoped form of the HED's target 2, so the outputs overlap; the raw
        // index 2 passed above does not, which shows the comparison uses the scoped index.
        edd.setResponsePdsIndex(5);
        assertFalse(validator.isValid(solution, null));
    }
}
