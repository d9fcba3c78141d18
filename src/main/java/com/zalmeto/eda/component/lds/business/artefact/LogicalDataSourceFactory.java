/*
 * Builds new logical data sources. Each one is a ViewLogicalDataSource whose component metadata is
 * filled in by the base factory and which owns a freshly made embedded logical data model.
 * makeComponentType registers the type name used by the base factory, and INSTANCE offers one
 * shared factory.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.artefact.viewlds.ViewLogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSourceFactory;
import com.zalmeto.eda.component.lds.business.interfaces.IVirtualLDSFactory;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSource;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModelFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LogicalDataModelHelper;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.factory.AbstractComponentFactory;

/**
 * Provides an implementation of ILogicalDataSourceFactory for the manufacture
 * of ILogicalDataSources.
 *
 * @see IComponentFactory
 */
@ProviderType
public class LogicalDataSourceFactory extends AbstractComponentFactory
                                      implements ILogicalDataSourceFactory, IVirtualLDSFactory
{

    /**
     * Shared factory, exposed only through the ILogicalDataSourceFactory interface.
     */
    public static final ILogicalDataSourceFactory INSTANCE = new LogicalDataSourceFactory();

    /**
     * Creates a ComponentType to be used in constructing the Factory instance.
     *
     * @return a ComponentType describing a ILogicalDataSource's specifics
     */
    @Override
    public IComponentType makeComponentType() {
        // The type name given here is what the base factory uses to describe the components it
        // builds.
        return makeComponentType("LogicalDataSource");
    }

    @Override
    public ILogicalDataSource makeComponent() {
        // Every source created by this factory is a view source, so callers may treat the result
        // as an IViewLogicalDataSource.
        IViewLogicalDataSource viewLDS = new ViewLogicalDataSource();
        ILogicalDataSource lds = viewLDS;

        // Metadata is set on the new source before its embedded model is created with that source
        // as owner.
        this.buildComponentMeta(lds);


        // logical data model.
        ILogicalDataModel ldm = this.makeEmbeddedLdm(lds);
        lds.setLDM(ldm);

        return lds;
    }

    private ILogicalDataModel makeEmbeddedLdm(ILogicalDataSource lds)
    {
        ILogicalDataModelFactory ildmf = LogicalDataModelHelper.getFactory();
        // The model factory is looked up through the helper, and the cast assumes it returns an
        // ILogicalDataModel for an embedded component.
        ILogicalDataModel embeddedLDM = (ILogicalDataModel)ildmf.makeEmbeddedComponent(lds);
        // Every new embedded model gets the same default name, taken from the inherited
        // DEFAULT_LDM_NAME constant.
        embeddedLDM.setName(DEFAULT_LDM_NAME);
        return embeddedLDM;
    }

}
