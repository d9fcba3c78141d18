package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

/**
 * This class returns the value of an avgLastN customer management calculation as applied
 * to the supplied integer period value applied to the provided history.
 */
public class RuntimeAvgLastNExpression extends CustomerMgmtRuntimeExpression 
{
	/**
	 * Serial UID.
	 */
	private static final long serialVersionUID = 2459357890636029013L;

	/** AvgLastN Function Name. */
	  private static final String AVGLASTN="AVGLASTN";
	  
	/** Parameter location of the months since opened.
	 * 
	 */
  private static final int MONTHS_SINCE_OPENED = 0;
  /** Extract universe.
   * 
   */
  private static final int EXTRACT = 1;
  /** Parameter location of the history array.
   * 
   */
  private static final int HISTORY = 2;
  /** Final parameter location representing number of periods to sample.
   * 
   */
  private static final int PERIODS = 3;
	
  /** 
	 * Execute the expression.  The history passed in will be sampled by the number
	 * specified by the nth parameter to return the appropriate value.
	 * 
	 * @param state Container for variable values.
	 * @return Samples amount specified.
	 * @exception RuntimeScriptException An error occurred while
	 *        executing the expression.
	 */
	public ISMValue execute(final ITransactionState state) 
		throws RuntimeScriptException 
	{
	  // Parameters come in a fixed order: months since opened, extract, history, periods. The
	  // assert is checked only when assertions are enabled.
	  assert parameters.size() == 4;
	  
	  try
	  {
		  //Get monthsOpened as decimal
		  ISMValue monthSinceOpened = ((IRuntimeAtomicCharacteristic)parameters.get(MONTHS_SINCE_OPENED)).getAtomicVersion().getValue(state);
		  //Get Extract value
		  ISMValue result = ((IRuntimeExpression)parameters.get(EXTRACT)).execute(state);
          //Get history
		  IRuntimeArrayCharacteristic historyCharac=(IRuntimeArrayCharacteristic)parameters.get(HISTORY);
		  //Get number of periods
		  ISMValue periodValue=((IRuntimeExpression)parameters.get(PERIODS)).execute(state);
		  // The smaller of months since opened and requested periods is used. For example, 4
		  // months opened with 6 periods averages over 4. On a tie, periodValue is taken.
		  ISMValue min = monthSinceOpened.lessThan(periodValue) ? monthSinceOpened : periodValue;
		  // The int form drives the bounds check and the loop, while the divisor stays the
		  // ISMValue min.
		  int period=(int)min.getValueAsLong();
		  
		  // The period must be from 1 to the history size, otherwise SS0044 reports min, the
		  // function name and the history name. This check also keeps zero from reaching the
		  // divide.
		  if ((historyCharac.getArraySize() < period) || (period<1))
		  {
			  //Throw exception - invalid number of remaining periods(maxExceededPeriods) for AvgLastN(history, s)
			  throw ScriptExceptionHelper.formatException("SS0044",
			  new String [] {min.toString(), AVGLASTN, historyCharac.getName()});
		  }
		  
	      // The extract value counts as one of the averaged terms, so only history positions 1 to
	      // period-1 are added. For example, period 3 gives (extract + history[1] + history[2]) /
	      // 3.
	      for (int index=1;index < period; index++)
	      {
	        result=result.add(historyCharac.getValue(state,index));
	      }
	      return result.divide(min);
	  } catch (ValueException ex)
	  {
		  AExceptionManager.instance().logError(ex);
		  throw ScriptExceptionHelper.formatException("SS0001", new String[]{AVGLASTN});
	  } catch (RuntimeDUException ex)
	  {
		  // A failure reading a characteristic value is reported as SS0046 with the function name.
		  AExceptionManager.instance().logError(ex);
		  throw ScriptExceptionHelper.formatException("SS0046", new String[]{AVGLASTN});
	  }
	}
}
