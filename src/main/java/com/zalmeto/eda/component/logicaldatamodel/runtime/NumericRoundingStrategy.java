package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;

/**
 * Rounding strategy to enforce the logical definition on numeric (including integer and
 * big decimal) based characteristics.
 */
final class NumericRoundingStrategy implements ILogicalRoundingStrategy {

   @Override
   public ISMValue roundToLogical(final RuntimeCharacteristicLogicalDefinition logDef, final ISMValue value) throws ValueException {
      ISMValue roundedValue = value;
      // A null value passes through unchanged. Anything else is rounded to the scale set by the
      // logical definition's digits after the decimal place.
      if (roundedValue != null) {
         roundedValue = value.roundToScale(logDef.getNumberDigitsAfterDecimalPlace());
      }
      return roundedValue;
   }

}
