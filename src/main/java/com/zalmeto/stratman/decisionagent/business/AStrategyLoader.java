package com.zalmeto.stratman.decisionagent.business;

import com.zalmeto.eda.component.decisionagent.JSEMException;
import com.zalmeto.stratman.decisionagent.business.adapter.SMG3LegacyAdapters;

/**
 * Class <code>AStrategyLoader</code> is responsible for loading
 * <code>IExecutableStrategies</code> by alias,
 * then return them in a state ready to execute.
 * 
 * @see IRuntimeProperties
 * @see JSEMBridgeRouter
 * @deprecated Uses strategy alias further documentation to be found in
 * {@link com.zalmeto.eda.component.decisionagent.AStrategyLoader}
 */
@Deprecated
public class AStrategyLoader {
	
	/**
	 * Each loader owns a separate core loader, created when this object is constructed.
	 */
	private com.zalmeto.eda.component.decisionagent.AStrategyLoader nonLegacyStrategyLoader =
		new com.zalmeto.eda.component.decisionagent.AStrategyLoader();
    
    /**
     * Loads the executable strategy for the alias and adapts it to the legacy type.
     * 
     * @param alias is the alias of the strategy.
     * @return the legacy executable strategy.
     * @throws JSEMException if the strategy cannot be loaded.
     */
    public IExecutableStrategy loadExecutableStrategy(final String alias) throws JSEMException  {
    	// SMG3LegacyAdapters wraps the core strategy so callers receive the legacy
    	// IExecutableStrategy type. A JSEMException from the core loader passes through unchanged.
    	return SMG3LegacyAdapters.toLegacy(nonLegacyStrategyLoader.loadExecutableStrategy(alias));
    }
    
}
