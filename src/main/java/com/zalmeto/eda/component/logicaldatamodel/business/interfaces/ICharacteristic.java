package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.business.interfaces.binding.IUIBean;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Characteristic represents an element of the {@linkplain ILogicalDataModel LDM} which has concrete position and data
 * type values.
 * </p>
 * <p>
 * Characteristic belongs to {@linkplain ILogicalDataModel}. The latter can be either embedded or referenced. Referenced LDMs can be used as
 * standalone components assigned to processors, results or other destinations. They should be saved as separate files.
 * Embedded LDMs are stored in the same XML file as its parent LDM.
 * </p>
 * <p>ICharacteristic has following properties:</p>
 * <ul>
 * <li>name - unique identifier within given LDM;</li>
 * <li>dataType:</li>
 * <ul>
 * <li>{@link DataTypeName#TEXT} - text;</li>
 * <li>{@link DataTypeName#NUMERIC} - numeric data;</li>
 * <li>{@link DataTypeName#FLOAT} - signed float value;</li>
 * <li>{@link DataTypeName#DECIMAL} - signed decimal value;</li>
 * <li>{@link DataTypeName#DATE} - date value.</li>
 * <li>{@link ILogicalDataModel} - an embedded LDM.</li>
 * </ul>
 * <li>length (not required for dataType Date and LDM);</li>
 * <li>scale - # of decimal places (if float or decimal dataType);</li>
 * <li>arraySize to support arrays of non-fixed, limited and unlimited size:</li>
 * <ul>
 * <li>{@linkplain #DYNAMIC_ARRAY_STORAGE Bound Array}, size information is stored as "currently used data length" paired with characteristic data;</li>
 * <li>{@linkplain #DYNAMIC_ARRAY_SYMBOL Dynamic Array}, size is unlimited;</li>
 * <li>a positive size to support non-dynamic array of limited size.</li>
 * </ul>
 * <li>defaultValue - the default value for the given characteristic;</li>
 * <li>validValues - the list of valid values for the given characteristic;</li>
 * <li>remarks.</li>
 * </ul>
 *
 */
@ConsumerType
public interface ICharacteristic extends Serializable, Cloneable, IUIBean {

    /**
     * The symbol used to represent dynamic array in order to be displayed properly for a characteristic element in the
     * tree. It indicates that array size is unlimited.
     */
    String DYNAMIC_ARRAY_SYMBOL = "*";

    /**
     * The negative number in order to indicate that array is dynamic and size information is bound
     * to {@linkplain ICharacteristic}.
     *
     * @see #isDynamicArray()
     */
    int DYNAMIC_ARRAY_STORAGE = -1;

    /**
     * The separator between names in a full qualifier name.
     */
    String FULL_NAME_SEPARATOR = ".";

    /**
     * Returns LogicalDataModel.
     *
     * @return LogicalDataModel logicalDataModel.
     */
    ILogicalDataModel getLogicalDataModel();

    /**
     * Sets LogicalDataModel.
     *
     * @param dataModel
     *            logicalDataModel
     */
    void setLogicalDataModel(ILogicalDataModel dataModel);

    /**
     * Returns DataType. See {@link IDataType}
     *
     * @return IDataType dataType
     */
    IDataType getDataType();

    /**
     * Sets DataType. See {@link IDataType}
     *
     * @param dataType
     *            the dataType to set.
     */
    void setDataType(IDataType dataType);

    /**
     * Returns Qualifier UUID for the Characteristic. See {@link UUIDQualifier}
     *
     * @return UUIDQualifier qualifierId.
     */
    UUIDQualifier getQualifierId();

    /**
     * Returns Name.
     *
     * @return String name.
     */
    String getName();

    /**
     * Returns qualifier name. See {@link NameQualifier}
     * @return NameQualifier qualifierName.
     */
    NameQualifier getQualifierName();

    /**
     * Set the name of the characteristic.
     *
     * @param name
     *            name of a characteristic to set.
     */
    void setName(String name);

    /**
     * Sets qualifier name. See {@link NameQualifier}
     * @param qualifierName qualifierName to set.
     */
    void setQualifierName(NameQualifier qualifierName);

    /**
     * Returns qualifier name with full qualifier path that includes embedded characteristic names. See {@link QualifierPath}
     * @return NameQualifier qualifierName.
     */
    QualifierPath<NameQualifier> getFullQualifierName();

    /**
     * Returns length of the Characteristic. See {@link ICharacteristic}
     *
     * @return int length.
     */
    int getLength();

    /**
     * Set the length of the characteristic.
     *
     * @param length
     *            length of a characteristic to set.
     */
    void setLength(int length);

    /**
     * Returns scale of the Characteristic. See {@link ICharacteristic}
     *
     * @return int scale.
     */
    int getScale();

    /**
     * Set the scale of the characteristic.
     *
     * @param scale
     *            scale of a characteristic to set.
     */
    void setScale(int scale);

    /**
     * Returns array size of the Characteristic. See {@link ICharacteristic}
     * <ul>
     * <li>{@link #DYNAMIC_ARRAY_STORAGE Bound Array constant}, assuming information about size is stored as "currently
     * used data length" paired with characteristic data;</li>
     * <li>{@link #DYNAMIC_ARRAY_SYMBOL Dynamic Array symbolic constant}, size is unlimited</li>
     * <li>a positive size to support non-dynamic array of limited size</li>
     * </ul>
     *
     * @return int arraySize.
     */
    int getArraySize();

    /**
     * Set the array size of the characteristic.
     *
     * @param arraySize
     *            array size of a characteristic to set. See {@link #getArraySize()}
     */
    void setArraySize(int arraySize);

    /**
     * Returns {@linkplain #getArraySize()} by display name.
     *
     * @return array size of the characteristic to display
     */
    String getArraySizeByDisplayName();

    /**
     * Sets the array size by given display name.
     *
     * @param arraySizeDisplayName
     *            to set array size of the characteristic by display name. See {@link #getArraySizeByDisplayName()}.
     */
    void setArraySizeByDisplayName(String arraySizeDisplayName);

    /**
     * Returns true if the Characteristic is Dynamic Array. See {@link ICharacteristic#getArraySize()}
     * @return true if Dynamic Array, otherwise false
     */
    boolean isDynamicArray();

    /**
     * Returns true if the Characteristic is Bound Array. See {@link ICharacteristic#getArraySize()}
     * @return true if Bound Array, otherwise false
     */
    boolean isBoundArray();

    /**
     * Returns true if current characteristic is not an Array
     * @return false if Array is present, otherwise true
     */
    boolean isNotArray();

    /**
     * Returns the Default Value of the Characteristic. See {@link ICharacteristic}
     *
     * @return String defaultValue.
     */
    String getDefaultValue();

    /**
     * Set the default value of the characteristic.
     *
     * @param defaultValue
     *            default value of a characteristic to set.
     */
    void setDefaultValue(String defaultValue);

    /**
     * Returns the List of Valid Values. See {@link IValidValue}
     *
     * @return list of validValues.
     */
    List<IValidValue> getValidValues();

    /**
     * Set the list of validValues.
     *
     * @param validValues
     *            list of validValues.
     */
    void setValidValues(List<IValidValue> validValues);

    /**
     * Adds the Valid Value. See {@link IValidValue}
     *
     * @param validValue
     *            validValue to add.
     */
    void addValidValue(IValidValue validValue);

    /**
     * Removes the Valid Value. See {@link IValidValue}
     *
     * @param validValue
     *            validValue to Remove.
     */
    void removeValidValue(IValidValue validValue);

    /**
     * Returns the Remarks of the Characteristic. See {@link ICharacteristic}
     *
     * @return String remarks.
     */
    String getRemarks();

    /**
     * Set the remarks of the characteristic.
     *
     * @param remarks
     *            remarks to set.
     */
    void setRemarks(String remarks);

    /**
     * @return a clone of current ICharacteristic
     */
    @Deprecated
    ICharacteristic clone();

    /**
     * Returns Process Data Model of the Characteristic.
     *
     * @return String processDataModel.
     */
    String getProcessDataModel();

    /**
     * Set the processDataModel value of the characteristic.
     *
     * @param processDataModel
     *            processDataModel value of a characteristic to set.
     */
    void setProcessDataModel(String processDataModel);

    /**
     * Returns Data Model of the Characteristic.
     *
     * @return String dataModel.
     */
    String getDataModel();

    /**
     * Set the dataModel value of the characteristic.
     *
     * @param dataModel
     *            dataModel value of a characteristic to set.
     */
    void setDataModel(String dataModel);

    /**
     * Returns true if the characteristic can be edited.
     *
     * @return false if the characteristic can not be edited otherwise true.
     */
    boolean isEditable();

    /**
     * Returns true if this Characteristic's data type is not <code>LOGICAL_DATA_MODEL</code>
     *
     * @return <code>true</code> if this Characteristic is {@link IDataType#isPrimitiveType() primitive type},
     * <code>false</code> otherwise
     */
    boolean isPrimitiveType();

    /**
     * Updates Characteristic fields according to old Version.
     *
     * @param oldVersion
     *            old EdaVersion to read.
     * @param currentVersion
     *            current EdaVersion to update.
     */
    void update(EdaVersion oldVersion, EdaVersion currentVersion);
}
