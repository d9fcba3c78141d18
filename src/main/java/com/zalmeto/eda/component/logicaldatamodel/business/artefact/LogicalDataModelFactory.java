/*
 * Creates data models, characteristics, data types and allowed values, and copies models. A new
 * model gets component metadata and a default characteristic whose name is read from the package's
 * "Bundle" resource for the default locale. Copying rebuilds every characteristic into the target.
 * Embedded models are deep-copied and attached under the target by object ID and root component,
 * while other model types are shared with the source.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModelFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IValidValue;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBusinessException;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.factory.AbstractComponentFactory;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.id.management.api.QualifierFactory;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The Class LogicalDataModelFactory.
 */
@ProviderType
public class LogicalDataModelFactory extends AbstractComponentFactory implements ILogicalDataModelFactory {

    /** The Constant INSTANCE. */
    public static final ILogicalDataModelFactory INSTANCE = new LogicalDataModelFactory();

    /** The Constant LOGGER. */
    private static final ExpLogger LOGGER = new ExpLogger(LogicalDataModelFactory.class);

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.component.logicaldatamodel.business.interfaces.
     * ILogicalDataModelFactory#makeLogicalDataModel()
     */
    @Override
    public ILogicalDataModel makeLogicalDataModel() {
        return makeComponent();
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.component.logicaldatamodel.business.interfaces.
     * ILogicalDataModelFactory#makeCharacteristic(com.zalmeto.eda.
     * component.logicaldatamodel.business.interfaces.ILogicalDataModel)
     */
    @Override
    public ICharacteristic makeCharacteristic(final ILogicalDataModel entity) {
        Characteristic characteristic = new Characteristic();
        characteristic.setLogicalDataModel(entity);
        return characteristic;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.component.logicaldatamodel.business.interfaces.
     * ILogicalDataModelFactory#makeCharacteristic(com.zalmeto.eda.
     * component.logicaldatamodel.business.interfaces.ILogicalDataModel,
     * com.zalmeto.eda.id.management.api.UUIDQualifier)
     */
    @Override
    public ICharacteristic makeCharacteristic(final ILogicalDataModel entity, final UUIDQualifier qualifierId) {
        Characteristic characteristic = new Characteristic(qualifierId);
        characteristic.setLogicalDataModel(entity);
        return characteristic;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.component.logicaldatamodel.business.interfaces.
     * ILogicalDataModelFactory#makeDataType(com.zalmeto.eda.component.
     * logicaldatamodel.business.interfaces.DataTypeName)
     */
    @Override
    public IDataType makeDataType(DataTypeName dataTypeName) {
        // Returns null for LOGICAL_DATA_MODEL, because that kind of data type is a model object
        // itself, as the casts in copyComponent show.
        if (!(DataTypeName.LOGICAL_DATA_MODEL.equals(dataTypeName))) {
            return new DataType(dataTypeName);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.component.logicaldatamodel.business.interfaces.
     * ILogicalDataModelFactory#makeValidValue()
     */
    @Override
    public IValidValue makeValidValue() {
        return new ValidValue();
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.framework.common.business.interfaces.factory.
     * IComponentFactory#makeComponent()
     */
    @Override
    public ILogicalDataModel makeComponent() {
        ILogicalDataModel ldm = new LogicalDataModel();
        buildComponentMeta(ldm);
        try {
            // The bundle is named after this package plus ".Bundle" and is loaded through this
            // class's loader, so it is looked up next to this class.
            ResourceBundle rb = ResourceBundle.getBundle(LogicalDataModelFactory.class.getPackage().getName() + ".Bundle",
                Locale.getDefault(), LogicalDataModelFactory.class.getClassLoader());
            ICharacteristic defaultChar = makeCharacteristic(ldm);
            String defCharcName = rb.getString("defaultCharacteristicName");
            defaultChar.setQualifierName(QualifierFactory.createNameQualifier(defCharcName));
            ldm.addCharacteristic(defaultChar);
        } catch (LDMBusinessException ex) {
            LOGGER.error("Failed to add characteristic", ex);
        }

        return ldm;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zalmeto.eda.framework.common.business.interfaces.factory.IComponentFactory
     * #makeComponentType()
     */
    @Override
    public final IComponentType makeComponentType() {
        return makeComponentType("LogicalDataModel");
    }

    public Class getComponentClass() {
        return ILogicalDataModel.class;
    }

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.component.logicaldatamodel.business.interfaces.
     * ILogicalDataModelFactory#copyComponent(com.zalmeto.eda.component.
     * logicaldatamodel.business.interfaces.ILogicalDataModel)
     */
    @Override
    public ILogicalDataModel copyComponent(ILogicalDataModel ldm) {
        return (ILogicalDataModel) makeComponentCopy(ldm);
    }

    /**
     * Copies the characteristics of the source model into the target model;
     * embedded models are copied as well, referenced models are shared.
     */
    public void copyComponent(IComponent sourceComponent, IComponent targetComponent) {
        ILogicalDataModel origLdm = (ILogicalDataModel) sourceComponent;
        ILogicalDataModel cloneLdm = (ILogicalDataModel) targetComponent;

        // Reading through getCharacteristics also resolves the source model's back-references
        // first.
        List<ICharacteristic> characteristics = origLdm.getCharacteristics();
        List<ICharacteristic> cloneCharacteristics = new ArrayList<>();
        for (ICharacteristic characteristic : characteristics) {
            Characteristic cloneChar;
            // The characteristic is copied and then given the target as its model, so the clone
            // belongs to cloneLdm whatever copyFields carried over.
            if (characteristic instanceof Characteristic && characteristic.getDataType().isPrimitiveType()) {
                cloneChar = new Characteristic();
                cloneChar.copyFields(characteristic);
                cloneChar.setLogicalDataModel(cloneLdm);
            } else if (characteristic instanceof Characteristic && characteristic.getDataType().isEmbeddedLDMType()) {
                cloneChar = new Characteristic();
                cloneChar.copyFields(characteristic);
                cloneChar.setLogicalDataModel(cloneLdm);
                // The embedded model is copied recursively, giving each clone its own embedded
                // model instead of sharing the source's.
                ILogicalDataModel embeddedLdm = copyComponent((ILogicalDataModel) characteristic.getDataType());
                embeddedLdm.setParentObjectID(cloneLdm.getObjectID());
                embeddedLdm.setRootComponent(cloneLdm);
                cloneChar.setDataType(embeddedLdm);
            } else {
                cloneChar = new Characteristic();
                cloneChar.copyFields(characteristic);
                cloneChar.setLogicalDataModel(cloneLdm);
                // Models other than embedded ones are shared: the clone points to the same model
                // object as the source.
                cloneChar.setDataType((ILogicalDataModel) characteristic.getDataType());
            }
            cloneCharacteristics.add(cloneChar);
        }
        // If the source has no characteristics, the target keeps whatever list it already holds.
        if (!cloneCharacteristics.isEmpty()) {
            cloneLdm.setCharacteristics(cloneCharacteristics);
        }

    }
}
