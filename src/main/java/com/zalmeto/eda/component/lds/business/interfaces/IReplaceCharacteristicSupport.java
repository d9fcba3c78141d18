package com.zalmeto.eda.component.lds.business.interfaces;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;

import java.util.List;
import java.util.Map;

/**
 * This object acts as an support object when a characteristic replacement has been initiated in the model/components.
 * <br><br>Example usage: 
 * <br><br>ILDSCharacteristicService lds = (ILDSCharacteristicService) getComponentservice(auditable, "Characteristic.Service");
 * <br>lds.replaceCharacteristic(auditable, iReplaceCharacteristicSupportImpl);
 */
public interface IReplaceCharacteristicSupport {

    /**
     * @param barId ID of the Business Area Rule
     * @param sourceChar LDS characteristic which has to be replaced.
     * @return Target LDS characteristic. Returns null if mapping doesnt exist
     */
    ILDSCharacteristic getTargetLDSChar(IComponent barId, ILDSCharacteristic sourceChar);
    
    /**
     * @param barId ID of the Business Area Rule
     * @param reference ILDSCharacteristicReference which has to be replaced.
     */
    void replaceCharacteristic(IComponent barId, ILDSCharacteristicReference reference);
    
    /**
     * <p>Get the List of all validation errors which have been reported while replace characteristic operation.
     * 
     * @return List of validation errors
     */
    List<IValidationError> getLogs();
    
    /**
     * <p>Get the List of all validation errors which have been reported while replace characteristic operation for a given component.
     * 
     * @param comp Component for which validation errors have to be got
     * @return      List of validation errors for the component
     */
    List<IValidationError> getLogs(IComponent comp);
    
    /**
     * <p>Add the validation errors which have been reported while replace characteristic operation.
     * 
     * @param comp Component for which we are adding the errors.
     * @param message IValidationError which has to be added.
     */
    void addLog(IComponent comp, IValidationError message);
    
    /**
     * <p>Add the validation errors to map log which have been reported while adding characteristics.
     * Delegates to addLog().
     * 
     * @param comp Component for which we are adding the errors.
     * @param message IValidationError which has to be added.
     */
    default void addToMapLog(IComponent comp,IValidationError message) {
        // By default, errors logged while adding mappings go to the same log as replacement
        // errors. They are therefore returned by getLogs() and getLogs(comp) with no separation.
        // An implementation that must tell them apart overrides this method.
        addLog(comp, message);
    }

    /**
     * Log a successful replacement.
     * @param comp Component for which we are adding the errors.
     * @param source ILDSCharacteristic which we are referenceing
     * @param target ILDSCharacteristic which will other have a new reference to
     */
    void addSuccessLog(IComponent comp,ILDSCharacteristic source,ILDSCharacteristic target);
    
    /**
     * Log a no source to map error message.
     * @param comp Component for which we are adding the errors.
     */
    void addNoSourceToMapLog(IComponent comp);
    
    /**
     * Add more info to the mapping.
     * @param mapInfo Maps of source and target characteristics
     */
    void addMappingInfo(Map<ILDSCharacteristic, ILDSCharacteristic> mapInfo);
    
    /**
     * Function to add mapping information. This function only accepts non-null value
     * to be source and target characteristic. Source and target characteristic needs to be 
     * valid lds characteristic. It is done to avoid CNT[].* and OBJ_CNT[].* and so on.
     * @param source Source ldsCharacteristic
     * @param target Target ldsCharacteristic
     */
    void addMappingInfo(ILDSCharacteristic source, ILDSCharacteristic target);
}
