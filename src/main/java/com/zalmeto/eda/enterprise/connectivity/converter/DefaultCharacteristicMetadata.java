package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import java.util.Map;

/**
 * Default implementation of CharacteristicMetadata interface.
 * It retrieves characteristic metadata info from a map.
 */
public class DefaultCharacteristicMetadata implements CharacteristicMetadata {

    /**
     * Two-digit day, two-digit month and four-digit year, with no separators.
     */
    private static final String DEFAULT_DATE_FORMAT = "ddMMyyyy";

    /**
     * Read keys are "data type", "length" and "scale". Their values must be String, Integer and
     * Integer, or the casts throw ClassCastException.
     */
    private Map<String, Object> characteristicMetadataMap = null;
    private String characteristicName;
    /**
     * Defaults to false. Only the package-level setMandatory changes it.
     */
    private boolean isMandatory = false;

    public DefaultCharacteristicMetadata(String characteristicName, Map<String, Object> characteristicMetadataMap) {
        this.characteristicName = characteristicName;
        this.characteristicMetadataMap = characteristicMetadataMap;
    }

    /**
     * Returns the date format for the characteristic metadata.
     * @return String format of date characteristic values.
     */
    public String getDataFormat() throws ValidationException {
        // getDataType throws when the type is absent, so this throws rather than returning null in
        // that case. Non-Date types return null.
        String dataType = getDataType();
        if (dataType != null && dataType.equals("Date")) {
            return DEFAULT_DATE_FORMAT;
        }
        return null;
    }

    /**
     * Determines whether the characteristic value is mandatory.
     * @return true if mandatory, false otherwise
     */
    public boolean isMandatory() {
        return isMandatory;
    }

    /**
     * Convenience method for getting the characteristic full name.
     * @return characteristic full name.
     */
    public String getCharacteristicName() {
        return characteristicName;
    }

    /**
     * Returns the data type of the characteristic.
     * @return the data type
     * @throws ValidationException
     */
    public String getDataType() throws ValidationException {
        String dataType = (String)characteristicMetadataMap.get("data type");
        if (dataType == null){
            throw new ValidationException("29012", characteristicName);
        }
        return dataType;
    }

    /**
     * Returns the length of the characteristic.
     * @return the length
     * @throws ValidationException
     */
    public int getLength() throws ValidationException {
        Integer length = (Integer)characteristicMetadataMap.get("length");
        if(length == null){
            throw new ValidationException("29013", characteristicName);
        }
        // Zero and negative lengths are rejected.
        if(length <= 0){
            throw new ValidationException("29032", characteristicName, String.valueOf(length));
        }
        return length;
    }

    /**
     * Returns the scale of the characteristic.
     * @return the scale
     * @throws ValidationException
     */
    public int getScale() throws ValidationException {
        Integer scale = (Integer)characteristicMetadataMap.get("scale");
        if(scale == null){
            throw new ValidationException("29014", characteristicName);
        }
        // A scale of zero is allowed. The scale is not compared with the length here.
        if(scale < 0){
            throw new ValidationException("29033", characteristicName, String.valueOf(scale));
        }
        return scale;
    }

    /**
     * Set whether the characteristic value is mandatory or optional.
     * @param isMandatory the mandatory flag
     */
    void setMandatory(boolean isMandatory){
        this.isMandatory = isMandatory;
    }
}
