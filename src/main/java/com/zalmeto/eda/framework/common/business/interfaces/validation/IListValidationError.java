package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

/**
 * Collection validation error
 * 
 *
 */
@ProviderType
public interface IListValidationError extends IValidationError {

    /**
     * Get the name of the collection.
     * 
     * @return a String
     */
    String getListName();

    /**
     * Set the name of the collection property.
     * 
     * @param listName
     *            a String
     */
    void setListName(String listName);

    /**
     * Get the name of the property within the collection item.
     * 
     * @return a String
     */
    String getPropertyName();

    /**
     * Set the name of the property within the collection item.
     * 
     * @param propertyName
     *            a String
     */
    void setPropertyName(String propertyName);

    /**
     * Get the index of the item within the collection.
     * 
     * @return an int
     */
    int getIndex();

    /**
     * Set the index of the item within the collection.
     * 
     * @param index
     *            an int
     */
    void setIndex(int index);
}
