package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Factory that knows how to make a concrete data source.
 */
@ProviderType
public interface ILogicalDataSourceFactory extends IComponentFactory {
    
    /** Name of the LDM to be created.*/
    String DEFAULT_LDM_NAME = ResourceBundle.getBundle(ILogicalDataSourceFactory.class.getPackage().getName() + ".Bundle", 
            Locale.getDefault(), ILogicalDataSourceFactory.class.getClassLoader()).getString("default.ldm.name");

    /**
     * Make a new concrete logical data source.
     */
    @Override
    ILogicalDataSource makeComponent();
}
