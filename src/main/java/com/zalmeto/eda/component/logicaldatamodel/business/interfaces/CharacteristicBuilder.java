package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;

/**
 * Fluent builder for characteristics. Call characteristic(), then set the type before length() or
 * scale(), and finish with build().
 */
final class CharacteristicBuilder {
    private ILogicalDataModelFactory ldmFactory;
    private ICharacteristic characteristic;

    /**
     * Each builder looks up the LDM factory from FrameworkRegistry under the LDM component key.
     */
    private CharacteristicBuilder() {
        final IComponentType ldmComponentType = FrameworkRegistry.instance().getComponentType(
                ILogicalDataModelDefinitions.COMPONENT_KEY);
        ldmFactory = (ILogicalDataModelFactory) FrameworkRegistry.instance().getComponentService(ldmComponentType,
                IComponentFactory.class);
    }

    /**
     * Creates instance of {@link CharacteristicBuilder} to start with characteristic construction.
     *
     * @param ldm
     *            the {@link ILogicalDataModel} this {@link ICharacteristic} belongs to
     * @param characteristicName
     *            the {@link ICharacteristic} name
     * @return the instance of {@link CharacteristicBuilder} to continue with characteristic construction
     */
    public static CharacteristicBuilder characteristic(final ILogicalDataModel ldm, final String characteristicName) {
        final CharacteristicBuilder instance = new CharacteristicBuilder();
        // The factory creates the characteristic already bound to ldm. The name is applied
        // afterwards.
        instance.characteristic = instance.ldmFactory.makeCharacteristic(ldm);
        instance.characteristic.setName(characteristicName);
        return instance;
    }

    /**
     * Creates {@link IDataType} of {@link ICharacteristic} for futher specification
     *
     * @param dataTypeName
     *            the {@link DataTypeName} of primitive data type
     * @return the instance of {@link CharacteristicBuilder} to continue with characteristic construction
     */
    public CharacteristicBuilder dataType(final DataTypeName dataTypeName) {
        characteristic.setDataType(ldmFactory.makeDataType(dataTypeName));
        return this;
    }

    /**
     * Specifies length of {@link ICharacteristic} with in case of primitive {@link IDataType}
     *
     * @param length
     *            the length in default storage unit
     * @return the instance of {@link CharacteristicBuilder} to continue with characteristic construction
     */
    public CharacteristicBuilder length(final int length) {
        // Reads the data type, so dataType() or embeddedLDM() must have been called first.
        if (characteristic.getDataType().getTypeName() == DataTypeName.DATE) {
            throw new IllegalArgumentException("DATE data type should not have length");
        }
        characteristic.setLength(length);
        return this;
    }

    /**
     * Specifies additional #scale field for {@link DataTypeName#DECIMAL} and {@link DataTypeName#FLOAT}
     *
     * @param length
     *            the scale to set
     * @return the instance of {@link CharacteristicBuilder} to continue with characteristic construction
     */
    public CharacteristicBuilder scale(final int length) {
        // Scale is accepted only for DECIMAL and FLOAT.
        if (characteristic.getDataType().getTypeName() != DataTypeName.DECIMAL && characteristic.getDataType().getTypeName() != DataTypeName.FLOAT) {
            throw new IllegalArgumentException("only DECIMAL and FLOAT data type should have scale");
        }
        characteristic.setScale(length);
        return this;
    }

    /**
     * Specifies array size of {@link ICharacteristic}, see {@link ICharacteristic#getArraySize()}
     *
     * @param arraySize
     *            the supported value of an array size
     * @return the instance of {@link CharacteristicBuilder} to continue with characteristic construction
     */
    public CharacteristicBuilder arraySize(final int arraySize) {
        characteristic.setArraySize(arraySize);
        return this;
    }

    /**
     * Specifies {@link ILogicalDataModel} as {@link IDataType} of {@link ICharacteristic}
     *
     * @param embeddedLDM
     *            the {@link ILogicalDataModel} to be embedded
     * @return the instance of {@link CharacteristicBuilder} to continue with characteristic construction
     */
    public CharacteristicBuilder embeddedLDM(ILogicalDataModel embeddedLDM) {
        // Links both ways: the characteristic's type is the LDM, and the LDM's parent is this
        // characteristic.
        characteristic.setDataType(embeddedLDM);
        embeddedLDM.setCharacteristicParent(characteristic);
        return this;
    }

    /**
     * Creates {@link ICharacteristic} after it has been constructed
     *
     * @return the new instance of {@link ICharacteristic} with all given properties
     */
    public ICharacteristic build() {
        if (characteristic.getDataType() == null) {
            throw new IllegalArgumentException("data type is not set");
        }

        // A length of 0 counts as unset and is rejected for every type except DATE and
        // embedded LDM types.
        if (!(characteristic.getDataType() instanceof ILogicalDataModel)
                && characteristic.getDataType().getTypeName() != DataTypeName.DATE && characteristic.getLength() == 0) {
            throw new IllegalArgumentException("length is not set");
        }
        // Returns the same instance the builder holds, not a copy.
        return characteristic;
    }
}
