package com.zalmeto.eda.ea.api.solution.edd;

import com.zalmeto.eda.ea.api.solution.CharacteristicMappingEntry;
import com.zalmeto.eda.ea.api.solution.GroupCharacteristicMappingEntry;
import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.ArrayExpansionDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * This interface represents a version of an External Data Definition that enables to retrieve data from External Services
 * during a function run.
 */
public interface ExternalDataDefinition {
    /**
     * Gets the identifier of the external data definition.
     *
     * @return The identifier of the external data definition
     */
    @NotNull
    String getId();

    /**
     * Gets the name of the service referenced in the external data definition.
     *
     * @return The name of the service referenced in the external data definition
     */
    @NotNull
    String getServiceName();

    /**
     * Gets the list of copy instructions.
     *
     * @return The list of copy instructions
     */
    @Valid
    @Deprecated
    List<CopyDefinition> getInputCopyDefinitionList();

    /**
     * Gets the list of array expansion instructions.
     *
     * @return The list of array expansion instructions
     */
    @Deprecated
    List<ArrayExpansionDefinition> getArrayExpansionDefinitionList();

    /**
     * Gets the InputDataCopyProcessKey associated with this definition.
     *
     * @return The InputDataCopyProcessKey associated with this definition
     */
    String getInputDataCopyProcessKey();

    /**
     * Gets the index of the request PDS in the list of plausibility data sources.
     *
     * @return The index of the request PDS in the list of plausibility data sources
     */
    int getRequestPdsIndex();

    /**
     * Gets the index of the response PDS in the list of plausibility data sources.
     *
     * @return The index of the response PDS in the list of plausibility data sources
     */
    int getResponsePdsIndex();

    /**
     * Gets the map of string-mapped characteristics to push to the ExternalDataDefinition.
     *
     * @return The map of string-mapped characteristics to push to the ExternalDataDefinition
     */
    Map<String, CharacteristicMappingEntry> getRequestCharacteristicMappingEntryMap();

    /**
     * Gets the map of string-mapped characteristics to pull from the ExternalDataDefinition.
     *
     * @return The map of string-mapped characteristics to pull from the ExternalDataDefinition
     */
    Map<String, CharacteristicMappingEntry> getResponseCharacteristicMappingEntryMap();

    /**
     * Gets the map of string-mapped characteristic groups to push to the ExternalDataDefinition.
     *
     * @return The map of string-mapped characteristic groups to push to the ExternalDataDefinition
     */
    Map<String, GroupCharacteristicMappingEntry> getRequestGroupCharacteristicEntryMap();

    /**
     * Gets the map of string-mapped characteristic groups to pull from the ExternalDataDefinition.
     *
     * @return The map of string-mapped characteristic groups to pull from the ExternalDataDefinition
     */
    Map<String, GroupCharacteristicMappingEntry> getResponseGroupCharacteristicEntryMap();

    /**
     * Gets the data scope definition that specifies which contextual data sources are linked to one or more
     * generic ones.
     *
     * @return The data scope definition
     */
    @Valid
    @NotNull
    DataScopeDefinition getDataScopeDefinition();
}
