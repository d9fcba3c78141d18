package com.zalmeto.eda.component.lds.business.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategy;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyLookup;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyLookupFactory;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config.StrategyConfig;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;

/*
 * package private helper class for supporting instantiation of
 * IConfigurableStrategyLookup with the registered lookupFactory. It provides an instance method
 * getLookup() to obtain the appropriate IConfigurableStrategyLookup.
 */
final class LDSCacheHelper
{
    /**
     * Created lazily and guarded only by the synchronized getInstance.
     */
    private static LDSCacheHelper instance = null;

    final private IConfigurableStrategyLookupFactory lookupFactory;

    /**
     * The registry is consulted once per instance. If the service is unregistered or the lookup
     * throws, lookupFactory stays null for the helper's lifetime. LDS initialisation still
     * continues.
     */
    private LDSCacheHelper()
    {
        // We must allow the LDS to initialise if the service cannot be found
        // initialise the cache factory
        IConfigurableStrategyLookupFactory factory = null;
        try
        {
            IFrameworkRegistry registry = FrameworkRegistry.instance();
            Class<IConfigurableStrategyLookupFactory> factoryClass = IConfigurableStrategyLookupFactory.class;
            if( registry.isFrameworkServiceRegistered( factoryClass) )
            {
                factory = registry.getFrameworkService( factoryClass );
            }
        }
        catch( Exception e )
        {
            // Have to carry on, this is for helping initialise the LDS
            new ExpLogger( getClass() ).info( "Problem initialising lookup", e );
        }
        this.lookupFactory = factory;
    }

    /**
     * Synchronized so concurrent first calls build a single instance.
     */
    synchronized public static LDSCacheHelper getInstance()
    {
        if( instance == null )
        {
            instance = new LDSCacheHelper();
        }
        return instance;
    }

    /*
     * Creates and returns an IConfigurableStrategyLookup, configured with the supplied
     * flushingStrategy.
     */
    public IConfigurableStrategyLookup getLookup( IConfigurableStrategy flushingStrategy )
    {
        // Returns null whenever no factory was found, so callers must handle a null lookup.
        IConfigurableStrategyLookup strategyLookup = null;
        if( lookupFactory != null )
        {
            // Every call creates a new lookup; nothing is cached between calls.
            strategyLookup = lookupFactory.createStrategyLookup().registerStrategy( StrategyConfig.Type.LDS_DO_FLUSH_CACHE,
                    flushingStrategy );
        }
        return strategyLookup;
    }
}
