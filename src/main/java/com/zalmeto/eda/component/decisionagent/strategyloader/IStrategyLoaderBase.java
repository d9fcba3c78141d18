package com.zalmeto.eda.component.decisionagent.strategyloader;

/**
 * Base Interface for strategy loaders to be used for finding and loading strategy.
 * 
 * {@link StrategyLoaderFactory}
 * 
 * @pubLic
 */
public interface IStrategyLoaderBase {
}
