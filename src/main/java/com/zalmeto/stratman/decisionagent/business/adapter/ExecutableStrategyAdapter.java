package com.zalmeto.stratman.decisionagent.business.adapter;

import com.zalmeto.stratman.decisionagent.business.IExecutableStrategy;

/**
 * Legacy executable strategy handed out in place of an SMG V3 executable strategy.
 *
 */
public class ExecutableStrategyAdapter implements IExecutableStrategy {





}
