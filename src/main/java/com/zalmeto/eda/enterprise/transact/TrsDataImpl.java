/*
 * Wraps a TransactData and indexes its characteristics into four insertion-ordered maps: inputs
 * and outputs, each keyed by criterion id and by name. The constructor sorts each characteristic
 * by its mapping, then copies input values onto outputs that share an id, so outputs start from
 * the inputs. The maps hold the same Characteristic objects that TransactData holds, so setters
 * change them in place, and the changes show in getTransactData and toString. Code, description
 * and workflow go straight to TransactData.
 */
package com.zalmeto.eda.enterprise.transact;

import com.zalmeto.eda.enterprise.transact.ws.Characteristic;
import com.zalmeto.eda.enterprise.transact.ws.TransactData;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TrsDataImpl implements TrsData {

    private static final long serialVersionUID = -3338813898747573778L;
    /**
     * Set only by the three-argument constructor, so it stays null otherwise. Shown by toString.
     */
    private String version;
    private String encoding;
    private final TransactData transactData;
    /* Note : The names of the TRS criteria may not be unique so use ids to be safe */
    private final Map<String, Characteristic> inputMapById = new LinkedHashMap<String, Characteristic>();
    /**
     * A later characteristic with the same key replaces the earlier value but keeps the first
     * one's iteration position. The id maps behave the same way for repeated ids.
     */
    private final Map<String, Characteristic> inputMapByName = new LinkedHashMap<String, Characteristic>();
    private final Map<String, Characteristic> outputMapById = new LinkedHashMap<String, Characteristic>();
    private final Map<String, Characteristic> outputMapByName = new LinkedHashMap<String, Characteristic>();

    public TrsDataImpl(final TransactData transactData) {
        this.transactData = transactData;
        for (final Characteristic charac : transactData.getCharacteristic()) {
            // Because case is ignored, both "OUTPUT" and "Output" go to outputs, and every other
            // mapping falls through to inputs.
            if (charac.getMapping().equalsIgnoreCase(TRANSACT_OUTPUT_CHARACTERISTIC)) {
                outputMapById.put(charac.getTrsCritId(), charac);
                outputMapByName.put(charac.getName(), charac);
            }
            else {
                inputMapById.put(charac.getTrsCritId(), charac);
                inputMapByName.put(charac.getName(), charac);
            }
        }
        // Must run after the loop, because an output may come before its matching input in the
        // list. If output id 7 is listed first and input id 7 holds "X", the output receives "X"
        // only here.
        setDefaultOutputs(inputMapById, outputMapById);
    }

    public TrsDataImpl(final TransactData transactData, final String version, final String encoding) {
        this(transactData);
        this.version = version;
        this.encoding = encoding;
    }

    @Override
    public String getCode() {
        return transactData.getCode();
    }

    @Override
    public void setCode(final String code) {
        transactData.setCode(code);
    }

    @Override
    public String getDesc() {
        return transactData.getDesc();
    }

    @Override
    public void setDesc(final String desc) {
        transactData.setDesc(desc);
    }

    @Override
    public Collection<Characteristic> getInputCharacteristics() {
        // Read-only view backed by the id map, with one entry per distinct id. The view rejects
        // add and remove, but its characteristics can still be changed.
        return Collections.unmodifiableCollection(inputMapById.values());
    }

    @Override
    public Collection<Characteristic> getOutputCharacteristics() {
        return Collections.unmodifiableCollection(outputMapById.values());
    }

    @Override
    public String getValueById(final String criteriaId) {
        /* First check the defaulted output criteria,
         * then the input criteria which are implicitly mapped to outputs */
        String value = getValue(outputMapById, criteriaId);
        // Example: output id 7 holds "" and input id 7 holds "5", so the result is "5". An id
        // found in neither map gives "".
        if (value.isEmpty()) {
            value = getValue(inputMapById, criteriaId);
        }
        return value;

    }

    @Override
    public String getValueByName(final String criteriaName) {
        String value = getValue(outputMapByName, criteriaName);
        if (value.isEmpty()) {
            value = getValue(inputMapByName, criteriaName);
        }
        return value;
    }

    private String getValue(final Map<String, Characteristic> map, final String ident) {
        final Characteristic charac = map.get(ident);
        // A missing characteristic and a null or empty value both give "". Callers never receive
        // null, and the fallbacks can rely on isEmpty.
        if (charac == null || !StringUtils.isNotEmpty(charac.getValue())) {
            return "";
        }
        return charac.getValue();
    }

    @Override
    public void setValueById(final String criteriaId, final String value) {
        // Only output ids can be set. For an id with no output characteristic, get returns null
        // and the call throws NullPointerException.
        outputMapById.get(criteriaId).setValue(value);
    }

    @Override
    public void setValueByName(final String criteriaName, final String value) {
        final Characteristic characteristic = outputMapByName.get(criteriaName);
        if (null == characteristic) {
            // Names that exist only among the inputs also land here, because only the output map
            // is consulted.
            throw new NullPointerException(String.format("Characteristic [%1$s] not found, value [%2$s] not set",
                                                         criteriaName, value));
        }
        characteristic.setValue(value);
    }

    @Override
    public String getValueByIdFromInputMap(final String criteriaId) {
        return getValue(inputMapById, criteriaId);
    }

    @Override
    public String getValueByIdFromOutputMap(final String criteriaId) {
        return getValue(outputMapById, criteriaId);
    }

    @Override
    public String getValueByNameFromInputMap(final String criteriaName) {
        return getValue(inputMapByName, criteriaName);
    }

    @Override
    public String getValueByNameFromOutputMap(final String criteriaName) {
        return getValue(outputMapByName, criteriaName);
    }

    public String getEncoding() {
        return encoding;
    }

    public String getVersion() {
        return version;
    }

    public String getWorkflow() {
        return transactData.getWorkflow();
    }

    public TransactData getTransactData() {
        return transactData;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("[Encoding: " + encoding + "] [ Version: " + version + "] [Workflow: ");
        sb.append(transactData.getWorkflow() + "] [Code: " + transactData.getCode() + "] [Desc: ");
        sb.append(transactData.getDesc() + "]");
        // Walks the raw list rather than the maps, so characteristics with repeated ids or names
        // all appear. Values reflect defaulting and later sets.
        for (final Characteristic c : transactData.getCharacteristic()) {
            sb.append("\n[Format: " + c.getFormat() + "] [Length : " + c.getLength() + "] [Mapping : " + c.getMapping());
            sb.append("] [Name : " + c.getName() + "] [TrsCritId : " + c.getTrsCritId() + "] [Type: ");
            sb.append(c.getType() + "] [Value :" + c.getValue() + "]");
        }
        return sb.toString();

    }

    /**
     * Parameters shadow the fields of the same name and are called with them. The input value is
     * copied even when null or empty, replacing whatever the output held.
     */
    private void setDefaultOutputs(final Map<String, Characteristic> inputMapById,
                                   final Map<String, Characteristic> outputMapById) {
        for (final Map.Entry<String, Characteristic> outputEntry : outputMapById.entrySet()) {
            final String idToCheck = outputEntry.getKey();
            final Characteristic inputCharacteristic = inputMapById.get(idToCheck);
            if (inputCharacteristic != null) {
                outputEntry.getValue().setValue(inputCharacteristic.getValue());
            }
        }
    }
}
