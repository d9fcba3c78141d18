/*
 * Computes the calendar difference between a source date and a target date as years, months and
 * days, then lets a subclass pack those parts into one number. calculate subtracts the target from
 * the source field by field. It borrows a month when the target's day is larger and a year when
 * the target's month is larger. Borrowing changes the source calendar in place. The subclasses
 * differ only in how doCalculate combines the parts.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.util.Calendar;

public abstract class DateDiffStrategy implements IDateDiffStrategy
{
    @Override
    public ISMValue calculate(Calendar srcCalendar,Calendar tgtCalendar,ITransactionState state)throws ValueException{
         int day1=srcCalendar.get(Calendar.DAY_OF_MONTH);
         int month1=srcCalendar.get(Calendar.MONTH);
         int year1=srcCalendar.get(Calendar.YEAR);
         
         int day2=tgtCalendar.get(Calendar.DAY_OF_MONTH);
         int month2=tgtCalendar.get(Calendar.MONTH);
         int year2=tgtCalendar.get(Calendar.YEAR);

         // Calendar.MONTH is 0-based. Worked example in a non-leap year: source 10 Mar, target 15
         // Jan. Since 15 > 10, February is borrowed and day1 becomes 10 + 28 = 38. The result is
         // 38 - 15 = 23 days and 1 - 0 = 1 month.
         if(day2>day1)
         {
           // Borrow a month from the source date.
           month1--;
           // Borrowing from January wraps to December of the previous year.
           if(month1==-1)
           {
               month1=11;
               year1--;
           }
           // The day is set to 1 first, so the calendar holds a valid date in the borrowed month
           // before its length is read.
           srcCalendar.set(Calendar.DAY_OF_MONTH,1);
           srcCalendar.set(Calendar.MONTH,month1);
           srcCalendar.set(Calendar.YEAR,year1);
           // When the source day equals the borrowed month's length, the day part becomes 0. For
           // example, 28 Mar back to 30 Jan in a non-leap year gives 1 month and 0 days.
           if(srcCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)==day1){
               day2=day1;
            }else{
               day1+=srcCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
         }
         
         // Borrows 12 months from the year. For source month Mar (2) and target Nov (10), month1
         // becomes 14 and the month difference is 4.
         if(month2>month1){
            year1--;
            month1+=12;
         }

         day1-=day2;
         month1-=month2;
         year1-=year2;
       
        return doCalculate(year1,month1,day1,state);

    }
    /**
     * Receives the year, month and day differences; the month part is always between 0 and 11.
     */
    abstract protected ISMValue doCalculate(int year,int month,int day,ITransactionState state);

    public static class YearsDiffStrategy extends DateDiffStrategy{

        @Override
        protected ISMValue doCalculate(int year,int month,int day,ITransactionState state){
            // Reports whole years only; the month and day parts are dropped.
            return state.getValueFactory().makeNumber(year);
        }
    }
    public static class MonthsDiffStrategy extends DateDiffStrategy{
        @Override
        protected ISMValue doCalculate(int year,int month,int day,ITransactionState state){
            // Two years and three months give 27.
            month+=year*12;
            return state.getValueFactory().makeNumber(month);
        }
    }        
    public static class YearsAndMonthsDiffStrategy extends DateDiffStrategy{
        @Override
        protected ISMValue doCalculate(int year,int month,int day,ITransactionState state){
            // Two years and three months give 203.
            return state.getValueFactory().makeNumber(year*100+month);
        }
    }
    public static class MonthsAndDaysDiffStrategy extends DateDiffStrategy{
        @Override
        protected ISMValue doCalculate(int year,int month,int day,ITransactionState state){
            month+=year*12;         
            // Twenty-seven months and five days give 2705.
            return state.getValueFactory().makeNumber(100*month+day);
        }
    }
    public static class YearsMonthsAndDaysDiffStrategy extends DateDiffStrategy{
        @Override
        protected ISMValue doCalculate(int year,int month,int day,ITransactionState state){
            // Two years, three months and five days give 20305.
            return state.getValueFactory().makeNumber(10000*year+100*month+day);
        }
    }
}
