package com.zalmeto.eda.enterprise.da.mapping;

/**
 * Mapping configuration entity.
 */
public class MappingConfig {

  public static enum DataType {
    BIGDECIMAL("bigdecimal"), BOOLEAN("boolean"), DATE("date"), NUMERIC(
        "numeric"), NUMERIC_INT("integer"), STRING("string");

    private String dataType;

    DataType(String dataType) {
      this.dataType = dataType;
    }

    /**
     * Gets the data type object from string.
     *
     * @param dataType string value of the data type.
     * @return Data type object.
     */
    public static DataType fromString(String dataType) {
      // Matching ignores case and compares against the lower-case names above. For example,
      // "Integer" gives NUMERIC_INT, while "numeric_int" or null gives null.
      if (dataType != null) {
        for (DataType dt : DataType.values()) {
          if (dt.dataType.equalsIgnoreCase(dataType)) {
            return dt;
          }
        }
      }

      return null;
    }
  }

  public static enum MappingType {
    /**
     * The input flag marks fields used in the DA call, and the output flag marks those in the
     * transaction output. INPUT_OUTPUT sets both.
     */
    INPUT("input", true, false), OUTPUT("output", false, true), INPUT_OUTPUT(
        "input_output", true, true);

    private String mappingType;

    private boolean input;

    private boolean output;

    MappingType(String mappingType, boolean input, boolean output) {
      this.mappingType = mappingType;
      this.input = input;
      this.output = output;
    }

    /**
     * Whether the mapping is involved in DA call.
     *
     * @return True if it is involved.
     */
    public boolean isInput() {
      return input;
    }

    /**
     * Whether the mapping is involved in transaction output.
     *
     * @return True if it is involved.
     */
    public boolean isOutput() {
      return output;
    }

    private String getMappingType() {
      return mappingType;
    }

    /**
     * Gets mapping type object from string.
     *
     * @param mappingType mapping type string.
     * @return Mapping type object.
     */
    public static MappingType fromString(String mappingType) {
      // "Input_Output" gives INPUT_OUTPUT, while null or an unknown name gives null rather than an
      // exception.
      if (mappingType != null) {
        for (MappingType mt : MappingType.values()) {
          if (mt.getMappingType().equalsIgnoreCase(mappingType)) {
            return mt;
          }
        }
      }

      return null;
    }
  }

  /**
   * Line number.
   */
  private String lineNumber;

  /**
   * Layout name.
   */
  private String layoutName;

  /**
   * External name.
   */
  private String externalName;

  /**
   * Data type.
   */
  private DataType dataType;

  /**
   * Max length.
   */
  private int maxLength;

  /**
   * Data format.
   */
  private String dataFormat;

  /**
   * Mandatory indicator.
   */
  private boolean mandatory;

  /**
   * XPATH expression.
   */
  private String xpathExpression;

  /**
   * Mapping type.
   */
  private MappingType mappingType;

  public String getMapKey() {
    // Use the LAYOUT_NAME.EXTERNAL_NAME as key for data map container
    if (layoutName != null && !layoutName.isEmpty() && externalName != null
        && !externalName.isEmpty()) {
      return layoutName + "." + externalName;
    }

    return null;
  }

  public String getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(String lineNumber) {
    this.lineNumber = lineNumber;
  }

  public String getLayoutName() {
    return layoutName;
  }

  public void setLayoutName(String layoutName) {
    this.layoutName = layoutName;
  }

  public String getExternalName() {
    return externalName;
  }

  public void setExternalName(String externalName) {
    this.externalName = externalName;
  }

  public DataType getDataType() {
    return dataType;
  }

  public void setDataType(DataType dataType) {
    this.dataType = dataType;
  }

  /**
   * maxLength stays 0 and mandatory stays false until they are set.
   */
  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public String getDataFormat() {
    return dataFormat;
  }

  public void setDataFormat(String dataFormat) {
    this.dataFormat = dataFormat;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public String getXpathExpression() {
    return xpathExpression;
  }

  public void setXpathExpression(String xpathExpression) {
    this.xpathExpression = xpathExpression;
  }

  public MappingType getMappingType() {
    return mappingType;
  }

  public void setMappingType(MappingType mappingType) {
    this.mappingType = mappingType;
  }

  /**
   * Checks whether a given value is considered to be empty
   *
   * @param value the value
   * @return true iff the value is <code>null</code> or the value is empty and the data type of the
   *         comparison is *not* <code>DataType.STRING</code>.
   */
  public boolean considerAsEmptyValue(final String value) {
    if (value == null) {
      return true;
    }
    // Only STRING keeps an empty string as a real value. "" counts as empty for DATE or for a null
    // data type, but not for STRING.
    return (value.isEmpty() && getDataType() != DataType.STRING);
  }

}
