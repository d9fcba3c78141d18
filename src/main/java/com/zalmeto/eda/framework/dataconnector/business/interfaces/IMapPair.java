package com.zalmeto.eda.framework.dataconnector.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;
import com.zalmeto.eda.framework.dataconnector.business.impl.DCCharacteristicReference;

/**
 * Class IMapPair provides interface to object holding the physical field -
 * characteristic mapping.
 *
 * WARNING! DataConnector bind to IMapPair interface.
 */
@ProviderType
public interface IMapPair<T extends IMapPair> extends IUIBean<T>, IComponent {

  /**
   * These constant names are the property names that MapPair's setters pass with their change
   * events. Renaming a constant changes the event name.
   */
  public enum PROPERTY {physicalCharacteristic, characteristicReference};

    /**
     *
     * @return Physical Field model
     */
    String getPhysicalCharacteristic();
    
    /**
     * Set Physical Field model
     *
     * @param phisycalChar
     */
    void setPhysicalCharacteristic(String phisycalChar);
    

    /**
     *
     * @return Characteristic Reference object
     */
    DCCharacteristicReference getCharacteristicReference();

    /**
     * Set Characteristic Reference object
     *
     * @param characteristicReference
     */
    void setCharacteristicReference(DCCharacteristicReference characteristicReference);
}
