/*
 * Storable bean pairing a physical characteristic name with a DCCharacteristicReference. Both
 * fields are persisted through StorableProperty, and each setter stores the new value before
 * announcing the change with its old and new values.
 */
package com.zalmeto.eda.framework.dataconnector.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponent;
import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMapPair;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

import java.io.Serializable;

@StorableArtifact(artifactType="MapPair", artifactVersion="1.0")
@ProviderType
public class MapPair extends AbstractComponent implements IMapPair, Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @StorableProperty
    private String phChar;

    @StorableProperty
    private DCCharacteristicReference charReference;

    @Override
    public String getPhysicalCharacteristic() {
        return phChar;
    }

    @Override
    public void setPhysicalCharacteristic(String phisycalChar) {
        String oldPhChar = phChar;
        this.phChar = phisycalChar;
        // The event is fired after the assignment, so listeners that read the getter inside their
        // handler see the new value.
        firePropertyChange(IMapPair.PROPERTY.physicalCharacteristic.name(), oldPhChar, phChar);
    }

    @Override
    public DCCharacteristicReference getCharacteristicReference() {
        return charReference;
    }

    @Override
    public void setCharacteristicReference(DCCharacteristicReference characteristicReference) {
        DCCharacteristicReference oldCharReference = this.charReference;
        this.charReference = characteristicReference;
        firePropertyChange(IMapPair.PROPERTY.characteristicReference.name(), oldCharReference, charReference);        
    }

    /**
     * The inherited change support may be null, in which case setters still store their value but
     * notify no one.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public IUIBean deepCopy() {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reports the interface this bean is bound through, independent of the concrete class.
     */
    public Class<IMapPair> getInterface() {
        return IMapPair.class;
    }

    @Override
    public String getName() {
        // Every instance returns the same fixed display name, so the name does not distinguish one
        // pair from another.
        return "Map Pair";
    }
    
}
