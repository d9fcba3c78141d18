package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

/**
 * Component service that reports a component's input (primary and decision) and result
 * characteristics. It also replaces a characteristic throughout a component. Replacement runs the
 * listed steps in order, from finding the mapped LDS characteristic to swapping the characteristic
 * reference. Old-to-new mappings and logs come from the given IReplaceCharacteristicSupport. A
 * failed replacement is reported as ReplaceCharacteristicException.
 */
@ConsumerType
public interface ILDSCharacteristicService extends IComponentService {
    /**
     * Method to get all the primary characteristics and decision characteristics used in a given component
     * <code> Usage Example: 
     *        ILDSCharacteristicsService service = (ILDSCharacteristicService) getComponentservice(componentToBeReplaced, IModelDefinitions.MODEL_CHARACTERISTICS_SERVICE);
     *        ILDSCharchteristic[] primCharacteristic = service.getInputCharacteristics(strategy);
     * <code>                   
     * @param component Component for which we need the primary and decision characteristics
     * @return Array of all the primary and decision characteristics loaded from the component 
     */
    ILDSCharacteristic[] getInputCharacteristics(IComponent component);

    
    /**
     * Method to get all the result characteristic used in a given component
     * <code> Usage Example: 
     *        ILDSCharacteristicsService service = (ILDSCharacteristicService) getComponentservice(componentToBeReplaced, IModelDefinitions.MODEL_CHARACTERISTICS_SERVICE);
     *        ILDSCharchteristic[] resultCharacteristic = service.getResultCharacteristics(strategy);
     * <code>     
     *           
     * @param component Component for which we need the result characteristics                   
     * @return Array of all the result characteristics loaded from the component
     */
     ILDSCharacteristic[] getResultCharacteristics(IComponent component);

    /**
     * For replacing an existing characteristic in the component with newly mapped characteristic. It will update the entire tree with the modifed local LDS characteristic tree.
     * It will execute the steps below till the final validation is done.
     * a. retrieve local model characteristic
     * b. find mapped LDS characteristic
     * c. find local LDS characteristic tree
     * d. Modify the local characteristic tree with new target characteristic
     * e. Create and replace the Characteristic Reference
     * @param component Component where new characteristic needs to be updated.
     * @param replaceCharacteristicSupport Support for replacing characteristic. Will have the old and new characteristic info
     * @throws ReplaceCharacteristicException exception to be thrown in case the successful replacement failed.
     */
    void replaceCharacteristic(IComponent component, IReplaceCharacteristicSupport replaceCharacteristicSupport) throws ReplaceCharacteristicException;
   
}
