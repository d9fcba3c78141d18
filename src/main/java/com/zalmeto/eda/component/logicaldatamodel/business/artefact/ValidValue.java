/*
 * Holds a mutable pair of name and value strings, both null until set. The copy constructor and
 * clone copy both fields into a new instance.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IValidValue;

/**
 * One valid value of a characteristic: a display name and the value itself.
 */
@ProviderType
public class ValidValue implements IValidValue {

    private static final long serialVersionUID = 1L;

    private String name;

    private String value;

    public ValidValue() {
        super();
    }

    /**
     * Copy constructor.
     */
    public ValidValue(ValidValue that) {
        super();
        this.name = that.name;
        this.value = that.value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    @Deprecated
    public IValidValue clone() {
        // Builds the copy through the copy constructor instead of Object.clone, so no
        // CloneNotSupportedException can arise; both string references are shared with the
        // original.
        return new ValidValue(this);
    }
}
