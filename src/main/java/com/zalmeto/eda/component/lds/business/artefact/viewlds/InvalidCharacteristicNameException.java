/*
 * Signals that some view entities carry invalid characteristic names and carries those entities.
 * The getter returns a read-only view of the list. toString joins each entity's text, each one
 * followed by " | ".
 */
package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;

import java.util.Collections;
import java.util.List;

/**
 * An exception to indicate characteristics with invalid names
 */
public final class InvalidCharacteristicNameException extends Exception {
    private static final long serialVersionUID = 804590572920L;

    private final List<IViewLDSEntity> entitiesWithInvalidName;

    /**
     * Constructs an InvalidCharacteristicNameException with the entities whose characteristic names are invalid
     */
    public InvalidCharacteristicNameException(List<IViewLDSEntity> entitiesWithInvalidName) {
        // The list is kept as given, so later changes the caller makes to it are visible here.
        this.entitiesWithInvalidName = entitiesWithInvalidName;
    }

    public List<IViewLDSEntity> getEntitiesWithInvalidName() {
        return Collections.unmodifiableList(entitiesWithInvalidName);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Characteristics with invalid names: ");
        for (IViewLDSEntity entity : entitiesWithInvalidName) {
            // Every entry is followed by the separator, the last one included. An empty list
            // prints only the prefix.
            builder.append(entity.toString()).append(" | ");
        }
        return builder.toString();
    }
}
