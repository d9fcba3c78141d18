/*
 * Returns executable strategies per tenant and alias, serving them from a MultiTenantStrategyCache
 * where possible and otherwise deserializing them from a stream supplied by an
 * IMultiTenantStrategyLoader, then caching the result. The public load is synchronized, so on one
 * instance the cache check, read and cache insert of one call finish before another call starts.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.decisionagent.strategyloader.IMultiTenantStrategyLoader;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

/**
 * Loads executable strategies.
 */
public class AMultiTenantStrategyLoader {
	private final IMultiTenantStrategyLoader multiTenantStrategyLoader;
	private final MultiTenantStrategyCache multiTenantStrategyCache;
	
	public AMultiTenantStrategyLoader(final MultiTenantStrategyCache multitenantStrategyCache, final IMultiTenantStrategyLoader multitenantStrategyLoader) {
		this.multiTenantStrategyCache = multitenantStrategyCache;
		this.multiTenantStrategyLoader = multitenantStrategyLoader;
	}
	
	public MultiTenantStrategyCache getStrategyCache() {		
		return multiTenantStrategyCache;
	}

	/**
	 * Loads a strategy deserializing the strategy binary object.
	 * 
	 * @param tenantId  used when searching in the strategy cache, unique identifier of a tenant
	 * @param alias  alias of the strategy is needed when searching is strategy cache and to locate strategy binary
	 * @return IExecutableStrategy
	 * @throws JSEMException 		
	 */
	public synchronized IExecutableStrategy loadExecutableStrategy(final String tenantId, final String alias) throws JSEMException {

		IExecutableStrategy theStrategy = multiTenantStrategyCache.getExecutableStrategyForTenant(tenantId, alias);

		if (theStrategy == null) {			
			// The binary is looked up under alias plus ".ser". An IOException from opening or
			// closing the stream is logged and rethrown as JS0003 with the alias, while a
			// JSEMException from the inner load passes through unchanged.
			try (InputStream strategyInputStream = multiTenantStrategyLoader.getStream(tenantId, alias + ".ser");) {
				theStrategy = loadExecutableStrategy(tenantId, alias, strategyInputStream);
			} catch (IOException ex) {
				AExceptionManager.instance().logError(ex);
				throw new JSEMException("JS0003", Arrays.asList(new String[] {alias}), ex);
			}
		}
		
		return theStrategy;
	}

	private IExecutableStrategy loadExecutableStrategy(final String tenantId, final String alias, final InputStream strategyParamInputStream) throws JSEMException {
		
		// A null stream, meaning the loader supplied nothing for the alias, becomes JS0003 without
		// a cause. The caller's try-with-resources accepts a null resource, so this check is what
		// reports it.
		if (strategyParamInputStream == null) {
			throw new JSEMException("JS0003", Arrays.asList(new String[] {alias}));
		}

		IExecutableStrategy theStrategy = null;
		
		try {
			try (ObjectInputStream ois = new ObjectInputStream(strategyParamInputStream);) {
				theStrategy = (IExecutableStrategy) ois.readObject();
				// The strategy is cached only after readObject succeeds, so a failed read leaves
				// no entry and the next call reads the stream again.
				multiTenantStrategyCache.addToCache(tenantId, alias, theStrategy);
			} catch (IOException ioe) {
				throw new JSEMException("JS0001", Arrays.asList(new String[] {alias}), ioe);
			} catch (ClassNotFoundException cnfe) {
				throw new JSEMException("JS0002", Arrays.asList(new String[] {cnfe.getMessage(), alias}), cnfe);
			}
		 }  finally {
			// Closes the stream even when building the ObjectInputStream fails. A close failure is
			// only logged, so it never replaces the result or an earlier exception.
			try {
				strategyParamInputStream.close();
			} catch (IOException ioe) {
				AExceptionManager.instance().logError(ioe);
			}
		}
		
		return theStrategy;
	}
}
