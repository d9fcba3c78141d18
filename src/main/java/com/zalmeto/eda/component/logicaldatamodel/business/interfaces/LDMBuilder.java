package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;

import java.util.List;

/**
 * Utility class to build LDM
 * 
 */
public final class LDMBuilder {

    /**
     * Resolved once per builder through the framework registry; the cast assumes the service
     * registered for "LogicalDataModel" implements ILogicalDataModelFactory, otherwise
     * construction throws ClassCastException.
     */
    private ILogicalDataModelFactory ldmFactory;

    /** The LDM instance constructed. */
    ILogicalDataModel ldm;

    /** Constructor */
    private LDMBuilder() {
        IComponentType ldmComponentType = FrameworkRegistry.instance().getComponentType("LogicalDataModel");

        ldmFactory = (ILogicalDataModelFactory) FrameworkRegistry.instance().getComponentService(ldmComponentType, IComponentFactory.class);
    }

    /**
     * Static factory method to get the instance of this builder.
     * 
     * @param ldmName the name of ldm to build.
     * @return LDM entity
     */
    public static LDMBuilder ldm(String ldmName) {
        // Only entry point, since the constructor is private; every call makes a new builder and a
        // new model.
        LDMBuilder instance = new LDMBuilder();
        // The factory-made model must hold at least one characteristic: the removal below takes
        // element 0 unconditionally and throws if the list is empty.
        instance.ldm = instance.ldmFactory.makeComponent();
        instance.ldm.setName(ldmName);

        // Need to remove first default characteristic added.
        instance.ldm.removeCharacteristic(instance.ldm.getCharacteristics().get(0));

        return instance;
    }

    /**
     * Adds a characteristic with the supplied parameters to the data model.
     * 
     * @param characteristicName the name of the characteristic
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName) {
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName).build();
        // addCharacteristic's checked LDMBusinessException is rethrown as
        // IllegalArgumentException, so chained calls need no try block; the other overloads do the
        // same.
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the supplied parameters to the data model.
     * 
     * @param characteristicName the name of the characteristic @param dataTypeName The supplied data type name to the
     *            characteristic @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, DataTypeName dataTypeName) {
        // Only the data type is set here; length and scale keep whatever defaults
        // CharacteristicBuilder applies.
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName).dataType(dataTypeName).build();
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the supplied parameters to the data model.
     * 
     * @param characteristicName the name of the characteristic
     * @param dataTypeName The supplied data type name to the characteristic      
     * @param length The supplied length of the characteristic   
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, DataTypeName dataTypeName, int length) {
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName).dataType(dataTypeName).length(length).build();
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the supplied parameters to the data model.
     * 
     * @param characteristicName the name of the characteristic
     * @param dataTypeName The supplied data type name to the characteristic     
     * @param length The supplied length of the characteristic  
     * @param scale The supplied scale of this characteristic     
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, DataTypeName dataTypeName, int length, int scale) {
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName).dataType(dataTypeName).length(length).scale(scale).build();
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the supplied parameters to the data model.
     * 
     * @param characteristicName the name of the characteristic
     * @param dataTypeName The supplied data type name to the characteristic  
     * @param length The supplied length of the characteristic 
     * @param scale The supplied scale of this characteristic
     * @param arraySize The supplied array size for this characteristic
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, DataTypeName dataTypeName, int length, int scale, int arraySize) {
        // Every numeric attribute is passed straight to the builder; range checks, if any, happen
        // in build() or addCharacteristic.
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName)
                .dataType(dataTypeName)
                .length(length)
                .scale(scale)
                .arraySize(arraySize).build();
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the given LDM entity type.
     * 
     * @param characteristicName the name of the characteristic 
     * @param embeddedLDM The supplied LDM entity of this characteristic  
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, ILogicalDataModel embeddedLDM) {
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName).embeddedLDM(embeddedLDM).build();
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the supplied data type, length and array size.
     * 
     * @param characteristicName the name of the characteristic 
     * @param length The supplied length of the characteristic 
     * @param arraySize The supplied array size of the characteristic
     * @param dataTypeName The supplied data type name of this characteristic      
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, int length, int arraySize, DataTypeName dataTypeName) {
        // The parameter order (length, arraySize, type) differs from the five-argument overload,
        // and no scale is set.
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName)
            .dataType(dataTypeName)
            .length(length)
            .arraySize(arraySize).build();
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the given LDM entity and arraySize.
     * 
     * @param characteristicName the name of the characteristic 
     * @param arraySize The supplied array size of the characteristic
     * @param embeddedLDM The supplied entity of this characteristic     
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, int arraySize, ILogicalDataModel embeddedLDM) {
        // An array of embedded models: the embedded model is the data type, and arraySize sets the
        // element count.
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName).embeddedLDM(embeddedLDM).arraySize(arraySize).build();
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Adds a characteristic with the validValues.
     * 
     * @param characteristicName the name of the characteristic 
     * @param validValues The supplied validValue list of the characteristic
     *      
     * @return this LDMBuilder to allow method chaining
     */
    public LDMBuilder characteristic(String characteristicName, List<IValidValue> validValues) {
        // Valid values are set on the built characteristic before it is added, so
        // addCharacteristic sees them.
        ICharacteristic characteristic = CharacteristicBuilder.characteristic(ldm, characteristicName).build();
        characteristic.setValidValues(validValues);
        try {
            ldm.addCharacteristic(characteristic);
        } catch (LDMBusinessException ex) {
            throw new IllegalArgumentException(ex);
        }

        return this;
    }

    /**
     * Flag to mark this LDM as embedded.
     * 
     * @return This builder instance.
     */
    public LDMBuilder embeddedLdm() {
        // Must be called before build(), because build() reads this flag to decide whether root
        // components are assigned.
        ldm.setEmbedded(true);
        return this;
    }

    /**
     * 
     * @return the ldm instance.
     */
    public ILogicalDataModel build() {
        // Because ldm() removed the default characteristic, a builder with no characteristic()
        // calls always fails here.
        if (ldm.getCharacteristics().isEmpty()) {
            throw new IllegalArgumentException("no characteristic added to LDM");
        }
        // Only a top-level model becomes the root of its embedded descendants; an embedded model
        // waits for updateRootComponent with its eventual root.
        if (!ldm.isEmbedded()) {
            updateRootComponentForChildren(ldm, ldm);
        }
        return ldm;
    }

    /**
     * Utility to update the root component of this ldm and all its children.
     * 
     * @param ldmToUpdate LDM instance to be updated
     * @param newRoot new root component
     */
    public static void updateRootComponent(ILogicalDataModel ldmToUpdate, IComponent newRoot) {
        // Does nothing for a non-embedded model, whose own root is left unchanged.
        if (ldmToUpdate.isEmbedded()) {
            ldmToUpdate.setRootComponent(newRoot);
            updateRootComponentForChildren(ldmToUpdate, newRoot);
        }
    }

    private static void updateRootComponentForChildren(ILogicalDataModel ldmToUpdate, IComponent newRoot) {
        // Descent stops at non-embedded child models, so they and their subtrees keep their
        // existing root component.
        for (ICharacteristic childChar: ldmToUpdate.getCharacteristics()) {
            if (childChar.getDataType() instanceof ILogicalDataModel) {
                ILogicalDataModel childCharLdm = (ILogicalDataModel) childChar.getDataType();
                if (childCharLdm.isEmbedded()) {
                    childCharLdm.setRootComponent(newRoot);
                    updateRootComponentForChildren(childCharLdm, newRoot);
                }
            }
        }
    }
}
