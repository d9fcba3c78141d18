/*
 * Caches parsed scripts by their full source text, so each distinct script string is parsed once
 * per adaptor instance. Subclasses supply validation, parsing and evaluation. Both eval and
 * validate validate first and then fetch or parse the script; eval then evaluates the parsed
 * object.
 */
package com.zalmeto.eda.component.scriptmodel.executor.runtime.impl;

import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.IScriptModelAdaptor;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.HashMap;
import java.util.Map;

public abstract class CachedScriptModelAdaptor<E> implements IScriptModelAdaptor {

	/**
	 * Grows by one entry per distinct script text, and nothing removes entries.
	 */
	private final Map<String,E> cacheMap = new HashMap<String, E>();
	
	private E parse(String script) throws StratmanException{
		E value = cacheMap.get(script);
		// A null from parseScript is stored but reads as a miss, so that script is parsed again on
		// every call.
		if(value != null){
			return value;
		}else{
			E parsed = this.parseScript(script);
			cacheMap.put(script, parsed);
			return parsed;
		}
	}
	
	@Override
	public void eval(String script, ITransactionState state,
			Map<String, IRuntimeCharacteristic> dataMap) throws StratmanException {
		// Validation runs on every call, even for cached scripts, so a failure throws before the
		// cache is read.
		this.validateScript(script);
		E parsedObject = this.parse(script);
		this.evalScript(parsedObject, state, dataMap);
	}

	@Override
	public void validate(String script) throws StratmanException {
		this.validateScript(script);
		this.parse(script);
	}

	public abstract void validateScript(String script) throws StratmanException;

	public abstract E parseScript(String script) throws StratmanException;

	public abstract void evalScript(E parsedObject, ITransactionState state,
			Map<String, IRuntimeCharacteristic> dataMap) throws StratmanException;

}
