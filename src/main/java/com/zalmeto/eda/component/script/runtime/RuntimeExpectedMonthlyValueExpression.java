/*
 * Computes an expected monthly figure from a current extract value plus a history array, over the
 * smaller of a requested period count and the months since opening. execute reads its four
 * parameters by fixed position: months since opened, extract, history and periods. It checks that
 * the period fits the history array, then passes the raw values to calculateExpectedMonthlyValue
 * and rounds that result to a whole number. Data-model and value failures are logged, then
 * rethrown as script exceptions SS0046 and SS0001.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

public class RuntimeExpectedMonthlyValueExpression extends CustomerMgmtRuntimeExpression
{
   private static final long serialVersionUID = 2682536430672560344L;

   private static final String EXPECTEDMONTHLYVALUE = "EXPECTEDMONTHLYVALUE";

   private static final int MONTHS_SINCE_OPENED = 0;

   private static final int EXTRACT = 1;

   private static final int HISTORY = 2;

   private static final int PERIODS = 3;

   @SuppressWarnings("unchecked")
   @Override
   public ISMValue execute(ITransactionState in_transactionState) throws RuntimeScriptException
   {
      assert this.parameters.size() == 4;

      try
      {
         ISMValue extractValue = ((IRuntimeExpression) this.parameters.get(EXTRACT)).execute(in_transactionState);
         ISMValue periodValue = ((IRuntimeExpression) this.parameters.get(PERIODS)).execute(in_transactionState);

         ISMValue monthsSinceOpened = ((IRuntimeCharacteristic) this.parameters.get(MONTHS_SINCE_OPENED))
            .getAtomicVersion().getValue(in_transactionState);

         // The period is the lesser of periods and months since opened; periods 6 with months 4
         // gives 4, and equal values pick monthsSinceOpened.
         ISMValue min = periodValue.lessThan(monthsSinceOpened) ? periodValue : monthsSinceOpened;
         int period = (int) min.getValueAsLong();

         IRuntimeArrayCharacteristic historyCharacs = (IRuntimeArrayCharacteristic) this.parameters.get(HISTORY);

         // A period below 1 or beyond the history array size fails with SS0044, which reports the
         // requested periods value rather than the reduced period.
         if (historyCharacs.getArraySize() < period || period < 1)
         {
            throw ScriptExceptionHelper.formatException("SS0044", new String[] {
               periodValue.toString(), EXPECTEDMONTHLYVALUE, historyCharacs.getName() });
         }

         ISMValue result = calculateExpectedMonthlyValue(
            historyCharacs,
            extractValue,
            periodValue,
            monthsSinceOpened,
            in_transactionState);
         // Math.round on the double gives the nearest long, so 12.5 becomes 13.
         return in_transactionState.getValueFactory().makeNumber(Math.round(result.getValueAsDouble()));
      }
      catch (RuntimeDUException ex)
      {
         AExceptionManager.instance().logError(ex);
         throw ScriptExceptionHelper.formatException("SS0046", new String[] { EXPECTEDMONTHLYVALUE });
      }
      catch (ValueException ex)
      {
         AExceptionManager.instance().logError(ex);
         throw ScriptExceptionHelper.formatException("SS0001", new String[] { EXPECTEDMONTHLYVALUE });
      }
   }

   private ISMValue calculateExpectedMonthlyValue(
      IRuntimeArrayCharacteristic in_historyCharacs,
      ISMValue in_extractValue,
      ISMValue in_periodValue,
      ISMValue in_monthsSinceOpened,
      ITransactionState in_transactionState) throws RuntimeDUException, ValueException
   {

      ISMValue min = in_periodValue.lessThan(in_monthsSinceOpened) ? in_periodValue : in_monthsSinceOpened;

      int period = (int) min.getValueAsLong();

      // highValue starts at zero, so with all values negative it stays zero; lowValue starts at a
      // large ceiling so the first smaller value replaces it.
      ISMValue highValue = in_transactionState.getValueFactory().getZero();
      ISMValue lowValue = in_transactionState.getValueFactory().makeBigDecimal("999999999999999");

      highValue = in_extractValue.greaterThan(highValue) ? in_extractValue : highValue;
      lowValue = in_extractValue.lessThan(lowValue) ? in_extractValue : lowValue;

      // The sum starts from the extract value, which also takes part in the high and low tracking
      // above.
      ISMValue workingVariable = in_transactionState.getValueFactory().getZero().add(in_extractValue);

      // History entries 1 to period-1 are added, so together with the extract value the sum covers
      // period values; period 4 adds entries 1, 2 and 3.
      for(int index = 1; index < period; index++)
      {
         ISMValue historyValue = in_historyCharacs.getValue(in_transactionState, index);

         highValue = historyValue.greaterThan(highValue) ? historyValue : highValue;
         lowValue = historyValue.lessThan(lowValue) ? historyValue : lowValue;

         workingVariable = workingVariable.add(historyValue);
      }

      ISMValue updatedPeriod = in_periodValue.subtract(in_transactionState.getValueFactory().getOne());

      ISMValue returnVal;

      // Compares months since opened with periods minus one; periods 6 and months 4 gives 4 < 5,
      // so the sum is divided by 4.
      if (in_monthsSinceOpened.lessThan(updatedPeriod))
      {
         returnVal = workingVariable.divide(in_monthsSinceOpened);
      }
      else
      {
         // Otherwise the highest and lowest values are dropped and the rest divided by min minus
         // 2; periods 6, months 10, values 10..60 give (210-60-10)/4 = 35.
         ISMValue variable = workingVariable.subtract(highValue).subtract(lowValue);
         returnVal = variable.divide(min.subtract(in_transactionState.getValueFactory().getOne())
            .subtract(in_transactionState.getValueFactory().getOne()));
      }

      return returnVal;
   }
}
