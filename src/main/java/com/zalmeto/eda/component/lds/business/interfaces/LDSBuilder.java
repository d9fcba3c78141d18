package com.zalmeto.eda.component.lds.business.interfaces;

import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSourceFactory;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBuilder;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;

/**
 * Builds logical data sources.
 *
 */
public final class LDSBuilder {
    /**
     * The suffix is appended with no separator, so an LDS named "Client" gets an LDM named
     * "Clientldm".
     */
    public static final String DEFAULT_LDM_SUFFIX = "ldm";

    private IViewLogicalDataSourceFactory ldsFactory;
    private ILogicalDataSource lds;

    /**
     * The constructor is private, so builders come only from the static lds methods. The factory
     * registered under the LDS component key is cast to IViewLogicalDataSourceFactory. Any other
     * factory type causes ClassCastException.
     */
    private LDSBuilder() {
        IComponentType ldsComponentType = FrameworkRegistry.instance().getComponentType(ILogicalDataSourceDefinitions.COMPONENT_KEY);
        ldsFactory = (IViewLogicalDataSourceFactory)
            FrameworkRegistry.instance().getComponentService (ldsComponentType, IComponentFactory.class);
    }
    
    /**
     * Make a lds with the given name
     * @param ldsName Name of lds, e.g. local view on Client.
     * @return builder for the lds with the given name
     */
    public static LDSBuilder lds(String ldsName) {
        LDSBuilder instance = new LDSBuilder();
        // Each lds(...) call creates a new data source from the factory.
        instance.lds = instance.ldsFactory.makeComponent();
        instance.lds.setName(ldsName);

        return instance;
    }
    
    /**
     * Make a lds with the given name and ldm
     * @param ldsName Name of lds, e.g. local view on Client.
     * @return builder for the lds with the given name and ldm
     */
    public static LDSBuilder lds(String ldsName, ILogicalDataModel ldm) {
        LDSBuilder instance = lds(ldsName);
        instance.lds.setLDM(ldm);
        
        return instance;
    }
    
    /**
     * @param ldsName Name of lds, e.g. local view on ONAPP.
     * @param charNames One or more characteristic names.
     * @return Builder made from the name and characteristics.
     */
    public static LDSBuilder lds (String ldsName, String... charNames) {
        LDSBuilder instance = lds(ldsName);

        // One LDM characteristic is added per name, in the given order. With no names, the LDM has
        // no characteristics.
        LDMBuilder ldmBuilder = LDMBuilder.ldm(ldsName + DEFAULT_LDM_SUFFIX);
        for (String charName : charNames) {
            ldmBuilder = ldmBuilder.characteristic(charName);
        }
        
        instance.lds.setLDM(ldmBuilder.build());
        
        return instance;
    }
    
    /**
     * @param ldm Data model
     * @return lds builder based on the given ldm.
     */
    public LDSBuilder ldm (ILogicalDataModel ldm) {
        lds.setLDM(ldm);
        return this;
    }
    
    public ILogicalDataSource build() {
        // An LDM is required before the root component can be linked.
        if (lds.getLDM() == null) {
            throw new IllegalArgumentException("no LDM set");
        }
        
        // Links the LDM to this LDS as its root component. Calling build() again returns the same
        // instance.
        LDMBuilder.updateRootComponent(lds.getLDM(), lds);
        
        return lds;
    }
}
