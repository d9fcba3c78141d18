package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * This class represents a runtime expression to determine the day of the week.	 
 */
public class RuntimeDayOfWeekExpression implements IRuntimeExpression {
    
    /**
     * Version UID for serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The expression to perform the operation on.
     */
    private IRuntimeExpression expressionInternal;
    
    /**
     * This is the constructor for the day of week expression.
     * @param expression The date for which the day of the week is returned. 
     */
    public RuntimeDayOfWeekExpression(final IRuntimeExpression expression) {
        // The operand is checked here, so execute can use it without a null test.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        
        this.expressionInternal = expression;
    }

    @Override
    public ISMValue execute(final ITransactionState lookup)
	        throws RuntimeScriptException {
		
		try {
			// The calendar comes from the transaction state, so its first day of the week decides
			// the numbering below.
			Calendar cal = DateHelper.getCalendar(this.expressionInternal.execute(lookup), lookup);

			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
			int dow = cal.get(Calendar.DAY_OF_WEEK);
			
			// day number relative to the calendar's first day of the week, starting at 1
			dow = (dow - cal.getFirstDayOfWeek() + 7) % 7 + 1;
			
			// Example: with Monday first (2) and a Wednesday (4), (4 - 2 + 7) % 7 + 1 = 3, and a
			// Sunday (1) gives 7. The +7 keeps the dividend non-negative before the modulo.
			return lookup.getValueFactory().makeNumber(dow);
		} catch (ValueException ve) {
			// A value that cannot be read as a date becomes SS0038, naming the operand expression.
			AExceptionManager.instance().logError(ve);
			throw ScriptExceptionHelper.formatException("SS0038",
	                new String[] {this.expressionInternal.toString()});
		} 
	}
    
    /**
     * Allows the expression to be serialized correctly.
     * 
     * @param outs  object output stream
     * @throws IOException  if serialization possibility
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        // The leading int marks the stream layout and must match readObject.
        outs.writeInt(0); // version
        outs.writeObject(this.expressionInternal);
    }

    /**
     * Allows the expression to be de-serialized correctly.
     * 
     * @param ins  object input stream
     * @throws IOException  incorrect version number
     * @throws ClassNotFoundException  wrong class type
     */
    private void readObject(ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        ins.readInt(); // version
        this.expressionInternal = (IRuntimeExpression)ins.readObject();
    }
}
