/*
 * Extends the validation error with its position inside a collection: the list name, the item
 * index and the property of that item. The constructor hands severity, code and arguments to
 * ValidationError, while the list name stays null until setListName is called.
 */
package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

/**
 * Validation error of one item of a collection: the item index and the property within the item.
 */
@ProviderType
public class ListValidationError extends ValidationError implements IListValidationError {

    private static final long serialVersionUID = 1L;

    private String listName;
    private String propertyName;
    private int index;

    /**
     * The index is stored unchecked, so any int, a negative one included, is accepted.
     */
    public ListValidationError(Severity level, ErrorCode errorCode, int index, String propertyName,
            String... arguments) {
        super(level, errorCode, arguments);
        this.index = index;
        this.propertyName = propertyName;
    }

    @Override
    public String getListName() {
        return listName;
    }

    @Override
    public void setListName(String listName) {
        this.listName = listName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
