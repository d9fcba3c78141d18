package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

/**
 * {@code ILogicalRoundingStrategy} interface defines the interface that a logical rounding
 * strategy must implement.  It's used by {@link RuntimeArrayCharacteristic} to enforce the
 * logical attribute of the characteristic, such as precision of numeric values.
 */
public interface ILogicalRoundingStrategy {
   
   /**
    * Rounds the value to the logical rounding based on the attributes specified in the
    * logical definition.
    * 
    * @param logDef the definition to round against
    * @param value the value to round
    * @return the value rounded in accordance to the logical definition.
    * @throws ValueException if the value cannot be rounded
    */
   public ISMValue roundToLogical(RuntimeCharacteristicLogicalDefinition logDef, ISMValue value) throws ValueException;

}
