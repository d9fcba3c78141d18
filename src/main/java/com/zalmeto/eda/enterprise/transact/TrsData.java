/*
 * Defines a transaction record: a code, a description, and characteristics split into inputs and
 * outputs, each reachable by criterion id or by name. In TrsDataImpl the combined getters read the
 * output side first and fall back to the input side. The setters write output values, and the
 * single-map getters read one side only.
 */
package com.zalmeto.eda.enterprise.transact;

import com.zalmeto.eda.enterprise.transact.ws.Characteristic;

import java.io.Serializable;
import java.util.Collection;

public interface TrsData extends Serializable {

    /**
     * Mapping value that, compared ignoring case, puts a characteristic among the outputs. Any
     * other mapping makes it an input.
     */
    public static final String TRANSACT_OUTPUT_CHARACTERISTIC = "output";

    String getCode();

    void setCode(final String code);

    String getDesc();

    void setDesc(final String desc);

    Collection<Characteristic> getInputCharacteristics();

    Collection<Characteristic> getOutputCharacteristics();

    String getValueById(final String criteriaId);

    String getValueByName(final String criteriaName);

    void setValueById(final String criteriaId, final String value);

    void setValueByName(final String criteriaName, final String value);

    /* Methods that read a single map, without falling back from output to input */
    String getValueByIdFromInputMap(final String criteriaId);

    String getValueByIdFromOutputMap(final String criteriaId);

    String getValueByNameFromInputMap(final String criteriaName);

    String getValueByNameFromOutputMap(final String criteriaName);

}
