package com.zalmeto.eda.framework.runtime.common.cdv;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;

/**
 * The values a transaction state returns for characteristics that hold no value, one per data
 * type. A new instance holds the value factory's defaults: empty string, zero and the zero date.
 */
public class CustomDefaultValue
{
   public ISMValue getDefaultStringValue()
   {
      return SMValueFactory.getDefaultValue(DataType.STRING);
   }

   public ISMValue getDefaultIntegerValue()
   {
      return SMValueFactory.getDefaultValue(DataType.NUMERIC_INT);
   }

   public ISMValue getDefaultDoubleValue()
   {
      return SMValueFactory.getDefaultValue(DataType.NUMERIC);
   }

   public ISMValue getDefaultDecimalValue()
   {
      return SMValueFactory.getDefaultValue(DataType.BIGDECIMAL);
   }

   public ISMValue getDefaultDateValue()
   {
      return SMValueFactory.getDefaultValue(DataType.DATE);
   }
}
