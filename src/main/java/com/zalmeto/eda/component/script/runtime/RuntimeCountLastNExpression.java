/*
 * Counts how many recent values equal a constant: the current extract value plus earlier history
 * entries. The window is limited by both the months since opening and a requested period count.
 * The five parameters are taken by fixed position, and value or data-unit failures are logged and
 * rethrown as script errors that carry the COUNTLASTN name.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/**
 * This class is responsible for executing COUNTLASTN
 *  operation with Customer Management 
 */
public class RuntimeCountLastNExpression extends CustomerMgmtRuntimeExpression {
	private static final long serialVersionUID = -9070624623897283712L;
	
	private static final String COUNTLASTN = "COUNTLASTN";
	private static final int MONTHS_SINCE_OPENED = 0;
	private static final int EXTRACT = 1;
	private static final int HISTORY = 2;
	private static final int CONSTANT_VALUE = 3;
	private static final int PERIODS = 4;
	
	
	@Override
	public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
		assert(parameters.size() == 5);
		
		try {
		    ISMValue one = state.getValueFactory().getOne();
			ISMValue result = state.getValueFactory().getZero();
		    ISMValue monthSinceOpened = ((IRuntimeAtomicCharacteristic)parameters.get(MONTHS_SINCE_OPENED)).getAtomicVersion().getValue(state);
		    ISMValue extract = ((IRuntimeExpression)parameters.get(EXTRACT)).execute(state);
		    ISMValue periodValue = ((IRuntimeExpression)parameters.get(PERIODS)).execute(state);
		    ISMValue constantValue = ((IRuntimeExpression)parameters.get(CONSTANT_VALUE)).execute(state);
		    if (constantValue.equals(extract)) {
				result = result.add(one);
		    }
		    
		    // The window is the smaller of the two values: 3 months since opened and 6 periods
		    // give 3.
		    ISMValue min = (monthSinceOpened.lessThan(periodValue)) ? monthSinceOpened : periodValue;
		    int period = (int)min.getValueAsLong();
		    IRuntimeArrayCharacteristic historyCharac = (IRuntimeArrayCharacteristic)parameters.get(HISTORY);
		    // A window below 1 or wider than the history array is rejected with SS0044, which
		    // reports the window value, the operation name and the characteristic name.
		    if((historyCharac.getArraySize() < period) || (period < 1)){
		        throw ScriptExceptionHelper.formatException("SS0044", new String[]{min.toString(), COUNTLASTN, historyCharac.getName()});
		    }
		    // The loop reads history indexes 1 to period minus 1, so period 3 with an equal
		    // extract, an equal index 1 and a different index 2 gives 2.
		    for(int index=1; index<period; index++) {
		        if (constantValue.equals(historyCharac.getValue(state, index))){
		            result = result.add(one);
		        }
		    }
	        return result;
		} catch (ValueException ex) {
		    AExceptionManager.instance().logError(ex);
		    throw ScriptExceptionHelper.formatException("SS0001", new String[]{COUNTLASTN});
		} catch (RuntimeDUException ex) {
		    AExceptionManager.instance().logError(ex);
		    throw ScriptExceptionHelper.formatException("SS0046", new String[]{COUNTLASTN});
		}
	}

}
