package com.zalmeto.eda.ea.api.solution.edd;

import com.zalmeto.eda.ea.api.solution.CharacteristicMappingEntry;
import com.zalmeto.eda.ea.api.solution.GroupCharacteristicMappingEntry;
import com.zalmeto.eda.ea.api.solution.datascope.DataScopeDefinition;
import com.zalmeto.eda.ea.api.solution.datascope.DefaultDataScopeDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.ArrayExpansionDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Declares Serializable itself because the ExternalDataDefinition interface does not extend it.
 */
public class DefaultExternalDataDefinition implements ExternalDataDefinition,
    Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5624462052274342697L;
    /**
     * The identifier of the external data definition.
     */
    private String id = UUID.randomUUID().toString();
    /**
     * The name of the service referenced in the external data definition.
     */
    private String serviceName;
    /**
     * The index of the request PDS in the list of plausibility data sources.
     */
    private int requestPdsIndex;
    /**
     * The index of the response PDS in the list of plausibility data sources.
     */
    private int responsePdsIndex;
    /**
     * The map of string-mapped characteristics to pass to the request data source.
     */
    private Map<String, CharacteristicMappingEntry> requestCharacteristicMappingEntryMap;
    /**
     * The map of string-mapped characteristics to retrieve from the response data source.
     */
    private Map<String, CharacteristicMappingEntry> responseCharacteristicMappingEntryMap;
    /**
     * The map of string-mapped characteristic groups to pass to the request data source.
     */
    private Map<String, GroupCharacteristicMappingEntry> requestGroupCharMappingEntryMap;
    /**
     * The map of string-mapped characteristic groups to retrieve from the response data source.
     */
    private Map<String, GroupCharacteristicMappingEntry> responseGroupCharMappingEntryMap;
    /**
     * The list of copy instructions.
     */
    @Deprecated
    private List<CopyDefinition> inputCopyDefinitionList;
    /**
     * The list of array expansion instructions.
     */
    @Deprecated
    private List<ArrayExpansionDefinition> arrayExpansionDefinitionList;

    private String inputDataCopyProcessKey;

    /**
     * The definition of the data scope for the current external data definition.
     */
    private DataScopeDefinition dataScopeDefinition = new DefaultDataScopeDefinition();

    /**
     * Each new instance gets a fresh random UUID from its field initializer; setId replaces it,
     * and deserialization restores the stored value.
     */
    @Override
    public String getId() {return id;}

    /**
     * This method sets the identifier of the external data definition.
     *
     * @param id The id to set an external data definition
     */
    public void setId(String id) {this.id = id;}

    @Override
    public String getServiceName() {return serviceName;}

    public void setServiceName(String serviceName) {this.serviceName = serviceName;}

    /**
     * Null unless the setter was called; no empty list is supplied.
     */
    @Override
    @Deprecated
    public List<CopyDefinition> getInputCopyDefinitionList() {return inputCopyDefinitionList;}

    @Deprecated
    public void setInputCopyDefinitionList(List<CopyDefinition> inputCopyDefinitionList) {
        this.inputCopyDefinitionList = inputCopyDefinitionList;}

    /**
     * Null unless set, like the copy definition list.
     */
    @Override
    @Deprecated
    public List<ArrayExpansionDefinition> getArrayExpansionDefinitionList() {return arrayExpansionDefinitionList;}

    @Deprecated
    public void setArrayExpansionDefinitionList(List<ArrayExpansionDefinition> arrayExpansionDefinitionList) {
        this.arrayExpansionDefinitionList = arrayExpansionDefinitionList;}

    @Override
    public String getInputDataCopyProcessKey() {return inputDataCopyProcessKey;}

    /**
     * This method sets the InputDataCopyProcess associated with the ExternalDataDefinition.
     *
     * @param inputDataCopyProcessKey The identifier of the InputDataCopyProcess to associate with an external data definition.
     */
    public void setInputDataCopyProcessKey(String inputDataCopyProcessKey) {this.inputDataCopyProcessKey = inputDataCopyProcessKey;}

    /**
     * Defaults to 0, so an unset request index points at the first data source.
     */
    @Override
    public int getRequestPdsIndex() {return requestPdsIndex;}

    /**
     * This method sets the index of the request PDS in the list of plausibility data sources.
     *
     * @param requestPdsIndex The index of the request PDS in the list of plausibility data sources
     */
    public void setRequestPdsIndex(int requestPdsIndex) {this.requestPdsIndex = requestPdsIndex;}

    /**
     * Defaults to 0 as well, so unset request and response indexes are equal.
     */
    @Override
    public int getResponsePdsIndex() {return responsePdsIndex;}

    /**
     * This method sets the index of the response PDS in the list of plausibility data sources.
     *
     * @param responsePdsIndex The index of the response PDS in the list of plausibility data sources
     */
    public void setResponsePdsIndex(int responsePdsIndex) {this.responsePdsIndex = responsePdsIndex;}

    /**
     * This method sets the map of string-mapped characteristics to push to the ExternalDataDefinition.
     *
     * @param requestCharacteristicMappingEntryMap The map of string-mapped characteristics to push to the
     *                                             ExternalDataDefinition
     */
    public void setRequestCharacteristicMappingEntryMap(Map<String, CharacteristicMappingEntry> requestCharacteristicMappingEntryMap) {this.requestCharacteristicMappingEntryMap = requestCharacteristicMappingEntryMap;}

    /**
     * This method sets the map of string-mapped characteristics to pull from the ExternalDataDefinition.
     *
     * @param responseCharacteristicMappingEntryMap The map of string-mapped characteristics to pull from the
     *                                              ExternalDataDefinition
     */
    public void setResponseCharacteristicMappingEntryMap(Map<String, CharacteristicMappingEntry> responseCharacteristicMappingEntryMap) {this.responseCharacteristicMappingEntryMap = responseCharacteristicMappingEntryMap;}

    /**
     * Returns the stored map itself, or null if never set; changes through it alter this
     * definition.
     */
    @Override
    public Map<String, CharacteristicMappingEntry> getRequestCharacteristicMappingEntryMap() {
        return requestCharacteristicMappingEntryMap;}

    /**
     * Same as the request map: stored reference, null until set.
     */
    @Override
    public Map<String, CharacteristicMappingEntry> getResponseCharacteristicMappingEntryMap() {
        return responseCharacteristicMappingEntryMap;}

    /**
     * This method sets the map of string-mapped characteristic groups to push to the ExternalDataDefinition.
     *
     * @param requestGroupCharMappingEntryMap The map of string-mapped characteristic groups to push to the
     *                                        ExternalDataDefinition
     */
    public void setRequestCharacteristicGroupMappingEntryMap(Map<String, GroupCharacteristicMappingEntry> requestGroupCharMappingEntryMap) {
        // The reference is kept as given; this setter pairs with
        // getRequestGroupCharacteristicEntryMap despite the different name, so property-name-based
        // tools treat them as separate properties.
        this.requestGroupCharMappingEntryMap = requestGroupCharMappingEntryMap;}

    /**
     * This method sets the map of string-mapped characteristic groups to pull from the ExternalDataDefinition.
     *
     * @param responseGroupCharMappingEntryMap The map of string-mapped characteristic groups to pull from the
     *                                         ExternalDataDefinition
     */
    public void setResponseCharacteristicGroupMappingEntryMap(Map<String, GroupCharacteristicMappingEntry> responseGroupCharMappingEntryMap) {
        // Pairs with getResponseGroupCharacteristicEntryMap; the names differ in the same way as
        // the request pair.
        this.responseGroupCharMappingEntryMap = responseGroupCharMappingEntryMap;}

    @Override
    public Map<String, GroupCharacteristicMappingEntry> getRequestGroupCharacteristicEntryMap() {
        return requestGroupCharMappingEntryMap;}

    @Override
    public Map<String, GroupCharacteristicMappingEntry> getResponseGroupCharacteristicEntryMap() {
        return responseGroupCharMappingEntryMap;}

    /**
     * Never null on a new instance: an empty DefaultDataScopeDefinition is created with the
     * object.
     */
    @Override
    public DataScopeDefinition getDataScopeDefinition() {
        return dataScopeDefinition;}

    public void setDataScopeDefinition(DataScopeDefinition dataScopeDefinition) {
        // Accepts null, which would then fail the @NotNull constraint the interface declares on
        // the getter.
        this.dataScopeDefinition = dataScopeDefinition;}
}
