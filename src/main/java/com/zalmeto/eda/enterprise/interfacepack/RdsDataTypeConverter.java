/*
 * Maps an IbDataModelValueType constant to its lowercase type name, for example DECIMAL to
 * "decimal".
 */
package com.zalmeto.eda.enterprise.interfacepack;

import com.zalmeto.eda.enterprise.ibdm.IbDataModelValueType;

public class RdsDataTypeConverter {
  public String convert(final IbDataModelValueType ibDataModelValueType) {

    // A null argument throws a NullPointerException here, because switching on an enum
    // dereferences it.
    switch (ibDataModelValueType) {
      case STRING:
        return "string";

      case DATE:
        return "date";

      case TIME:
        return "time";

      case INTEGER:
        return "integer";

      case FLOAT:
        return "float";

      case DECIMAL:
        return "decimal";

      case BOOLEAN:
        return "boolean";

      case DURATION:
        return "duration";

      // Any constant without a case gets null, so callers must handle a null name.
      default:
        return null;

    }
  }
}
