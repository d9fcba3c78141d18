/*
 * Collects one data-capture message, which Jackson serialises to JSON with a fixed order of
 * version, message-id, header, tags and components, plus one property per characteristic snapshot
 * through the any-getter. Package-level setters replace parts of the immutable header.
 * addProcessData turns a hierarchical data item and its children into a ProcessData tree at once.
 * Snapshots are stored flat and only become nested maps at serialisation. Dotted characteristic
 * names turn into nested objects by sorting them with AlphaNumericComparator and passing them to
 * TreeFromMap.
 */
package com.zalmeto.eda.framework.da.monitoring.dataobservation;

import com.zalmeto.eda.common.utils.comparator.AlphaNumericComparator;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.AbstractDataObservationHierarchicalData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.capturestore.CharacteristicSnapshotDataObservationData;
import com.zalmeto.eda.framework.runtime.common.logging.Logger;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

@JsonPropertyOrder({"version", "message-id", "header", "tags", "components"})
public class JsonDataCaptureStoreFacade {

    // A new random UUID per facade instance, so each message carries its own id.
    @JsonProperty("message-id")
    private String messageId = UUID.randomUUID().toString();

    @JsonProperty("version")
    private int version = 1;

    @JsonProperty("header")
    private Header header = new Header();

    @JsonProperty("tags")
    private List<String> tags = new LinkedList<>();

    // Stays null until the first addProcessData call, so with NON_NULL the components key is left
    // out of messages that have none.
    @JsonProperty("components")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private List<ProcessData> componentList = null;

    //Snapshot name to its flat map of characteristic name to value.
    private Map<String, Map<String, Object>> snapshotList = new LinkedHashMap<>();

    // Header fields are final, so each of the three setters builds a new Header that copies the
    // other two parts; calls can come in any order and the last call for a part wins.
    void setHeaderStrategyID(String alias, int editionNumber, long deploymentTimestamp) {
        StrategyID newStrategyID = new StrategyID(alias, editionNumber, deploymentTimestamp);
        header = new Header(newStrategyID, header.tranSeg, header.controlBlock);
    }

    void setHeaderTranSeg(String businessKey, long transactionTimestamp) {
        TranSeg newTranSeg = new TranSeg(businessKey, transactionTimestamp);
        header = new Header(header.strategyID, newTranSeg, header.controlBlock);
    }

    void setHeaderControlBlock(String nextStrategy, int editionNumber, int errorCount, List<String> errorCodes) {
        ControlBlock newControlBlock = new ControlBlock(nextStrategy, editionNumber, errorCount, errorCodes);
        header = new Header(header.strategyID, header.tranSeg, newControlBlock);
    }

    // Collected into a TreeMap, so snapshots are written sorted by name; for example snapshot s1
    // holding a.b=1 and a.c=2 is written as s1 with a nested object a containing b and c.
    @JsonAnyGetter
    public Map<String, Map<String, Object>> getCharacteristicSnapshotMap() {
        //Each snapshot is written as a top-level property, its characteristic names split on '.' into nested maps.
        return snapshotList.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> treeFromMapSplittingNamesOnDot(entry.getValue()), (oldValue, newValue) -> newValue, TreeMap::new));
    }

    void addProcessData(AbstractDataObservationHierarchicalData data) {
        if (componentList == null) {
            componentList = new LinkedList<>();
        }
        componentList.add(new ProcessData(data));
    }

    // Keyed by snapshot name, so adding a second snapshot with the same name replaces the first.
    void addCharacteristicSnapshotData(CharacteristicSnapshotDataObservationData data) {
        snapshotList.put(data.getSnapshotName(), data.getCharacteristicSnapshotMap());
    }

    // Sorting first fixes the key order, and because TreeFromMap inserts into LinkedHashMaps the
    // nested output keeps that order; the delimiter is passed as a regex, hence the escaped dot.
    private static Map<String, Object> treeFromMapSplittingNamesOnDot(Map<String, Object> characteristicNameToValueMap) {
        SortedMap<String, Object> stringObjectSortedMap = new TreeMap<>(new AlphaNumericComparator());
        stringObjectSortedMap.putAll(characteristicNameToValueMap);
        return new TreeFromMap().apply(stringObjectSortedMap, "\\.");
    }

    // JSON form of one hierarchical data item, built recursively so the nesting follows its child
    // components.
    @JsonPropertyOrder({"process-id", "timestamp", "component-type", "component-name", "loop", "input", "output", "components"})
    private class ProcessData {
        @JsonProperty("process-id")
        private String processIdIdentifier;
        @JsonProperty("timestamp")
        private long timestamp;
        @JsonProperty("component-type")
        private String componentType;
        @JsonProperty("component-name")
        private String componentName;
        // NON_DEFAULT drops the loop property when the iteration is 0.
        @JsonProperty("loop")
        @JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
        private int iteration;
        @JsonProperty("input") //Characteristic names split on '.' into nested maps.
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        Map<String, Object> inputCharacteristics;
        @JsonProperty("output") //Characteristic names split on '.' into nested maps.
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        Map<String, Object> outputCharacteristics;
        // Empty for leaf items, and NON_EMPTY then leaves the components key out.
        @JsonProperty("components")
        @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
        List<ProcessData> childComponents = new LinkedList<>();

        private ProcessData(AbstractDataObservationHierarchicalData data) {
            this.processIdIdentifier = data.getProcessIdIdentifier();
            this.timestamp = data.getTimestamp();
            this.inputCharacteristics = treeFromMapSplittingNamesOnDot(data.getInputCharacteristics());
            this.outputCharacteristics = treeFromMapSplittingNamesOnDot(data.getOutputCharacteristics());
            this.componentType = data.getComponentType();
            this.componentName = data.getComponentName();
            this.iteration = data.getIteration();

            // Children that are not hierarchical data, including null, are skipped with a warning,
            // so the JSON tree can hold fewer children than the source.
            for (IMonitoringData childComponent : data.getChildComponents()) {
                if (childComponent instanceof AbstractDataObservationHierarchicalData) {
                    this.childComponents.add(new ProcessData((AbstractDataObservationHierarchicalData) childComponent));
                } else {
                    Logger.instance().warn(this, LoggerUtilities.getMessage("Data capture class {0} cannot be parsed to JSON", new Object[]{getMonitoringDataClass(childComponent)}));
                }
            }
        }

        // A null child cannot pass the instanceof check above, so it reaches the warning and is
        // named here as null.
        private String getMonitoringDataClass(IMonitoringData data) {
            return data != null ? data.getClass().toString() : "null";
        }
    }

    @JsonPropertyOrder({"strategy-id", "transaction-segment", "control-block"})
    private class Header {
        @JsonProperty("strategy-id")
        private final StrategyID strategyID;
        @JsonProperty("transaction-segment")
        private final TranSeg tranSeg;
        @JsonProperty("control-block")
        private final ControlBlock controlBlock;

        Header(StrategyID strategyID, TranSeg transSeg, ControlBlock controlBlock) {
            this.strategyID = strategyID;
            this.tranSeg = transSeg;
            this.controlBlock = controlBlock;
        }

        // Used until the setters run, so every part of the header is present in the JSON even if a
        // setter is never called.
        Header() {
            this(new StrategyID(), new TranSeg(), new ControlBlock());
        }
    }

    @JsonPropertyOrder({"alias", "edition-number", "deployment-timestamp"})
    private class StrategyID {
        @JsonProperty("alias")
        private final String alias;
        @JsonProperty("edition-number")
        private final int editionNumber;
        @JsonProperty("deployment-timestamp")
        private final long deploymentTimestamp;

        StrategyID(String alias, int editionNumber, long deploymentTimestamp) {
            this.alias = alias;
            this.editionNumber = editionNumber;
            this.deploymentTimestamp = deploymentTimestamp;
        }

        // Defaults used until setHeaderStrategyID is called: alias testAlias, edition 1 and the
        // current time.
        StrategyID() {
            this("testAlias", 1, new Date().getTime());
        }
    }

    @JsonPropertyOrder({"business-key", "transaction-timestamp"})
    private class TranSeg {
        @JsonProperty("business-key")
        private final String businessKey;
        @JsonProperty("transaction-timestamp")
        private final long transactionTimestamp;

        TranSeg(String businessKey, long transactionTimestamp) {
            this.businessKey = businessKey;
            this.transactionTimestamp = transactionTimestamp;
        }

        // Default transaction segment has no business key and the current time, so business-key is
        // written as null until setHeaderTranSeg is called.
        TranSeg() {
            this(null, new Date().getTime());
        }
    }

    @JsonPropertyOrder({"next-strategy", "edition-number", "error-count", "error-codes"})
    private class ControlBlock {
        @JsonProperty("next-strategy")
        private final String nextStrategy;
        @JsonProperty("edition-number")
        private final int editionNumber;
        @JsonProperty("error-count")
        private final int errorCount;
        @JsonProperty("error-codes")
        private final List<String> errorCodes;

        // The error code list is kept as given, not copied here.
        ControlBlock(String nextStrategy, int editionNumber, int errorCount, List<String> errorCodes) {
            this.nextStrategy = nextStrategy;
            this.editionNumber = editionNumber;
            this.errorCount = errorCount;
            this.errorCodes = errorCodes;
        }

        // Default control block: empty next strategy, edition 1, no errors and an empty error code
        // list.
        ControlBlock() {
            this("", 1, 0, new LinkedList<>());
        }
    }
}
