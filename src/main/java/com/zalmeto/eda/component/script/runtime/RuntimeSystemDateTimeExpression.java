package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * Current server date-time, optionally formatted with a pattern produced by an expression.
 */
public class RuntimeSystemDateTimeExpression implements IRuntimeExpression {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Expression that returns the format in which the system date time has to be set
	 */
	private IRuntimeExpression dateTimeExpressionInternal;
	
	// Error Codes
	private static final String INVALID_DATETIME_FORMAT_CODE = "SS0073";
	
	private static final String INVALID_EMPTY_VALUE = "empty value";
	
	private static final String INVALID_NULL_VALUE = "null value";
	/**
	 * Default constructor
	 */
	public RuntimeSystemDateTimeExpression()
	{
		super();
	}
	
	/**
	 * Constructor for system date time expression
	 * @param expression expression
	 */
	public RuntimeSystemDateTimeExpression(IRuntimeExpression expression) {
		super();
		// A null expression is allowed and means default formatting.
		dateTimeExpressionInternal = expression;
	}
	
	/**
	 * Constructs system date time with new value based on optional time_format
	 */
	@Override
	public ISMValue execute(ITransactionState state) throws RuntimeScriptException
	{
		// The time is captured before the pattern is evaluated, so the result reflects when
		// execute started.
		Calendar calendar = Calendar.getInstance();
		
		// Without a pattern, the default time form is used. A variable holding null is rejected
		// with "null value" before it is executed.
		if (dateTimeExpressionInternal == null) 
			return state.getValueFactory().makeTime(calendar.getTime(), true);
		else if(dateTimeExpressionInternal instanceof IRuntimeVariableExpression
				&& ((RuntimeVariableExpression) dateTimeExpressionInternal).isNull(state))
		{
			throw ScriptExceptionHelper.formatException(INVALID_DATETIME_FORMAT_CODE, 
					new String[] { INVALID_NULL_VALUE });
		}
		
		ISMValue value = dateTimeExpressionInternal.execute(state);
		String datetimeFormatPattern = value.getValueAsString();
		
		// Invalid patterns are rejected. An empty pattern is reported as "empty value" so the
		// error argument is never blank.
		if(!DateHelper.isDateFormatValid(datetimeFormatPattern))
		{
			String errorArg = datetimeFormatPattern.isEmpty() ? INVALID_EMPTY_VALUE : datetimeFormatPattern;
			throw ScriptExceptionHelper.formatException(INVALID_DATETIME_FORMAT_CODE, 
					new String[] { errorArg });
		}
		
		return state.getValueFactory().makeTime(calendar.getTime(), datetimeFormatPattern);
	}
	
    private void writeObject(ObjectOutputStream outs) throws IOException
    {
    	// Version 1 of the Object
    	outs.writeInt(1);
    	if(dateTimeExpressionInternal != null)
    	{
    		// Write the expression object
    		outs.writeObject(dateTimeExpressionInternal);
    	}
    	else{
    		// No expression set: fall back to the default field serialization
            outs.defaultWriteObject();
    	}
        
    }
    
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        // Version 1 streams carry the expression as the next object. Any other version uses
        // default field reading.
        int id = ins.readInt();
        if(id == 1)
        {
        	// Read using version 1
        		dateTimeExpressionInternal = (IRuntimeExpression) ins.readObject();

        }
        else
    	{
    		// Other versions use the default field serialization
    		ins.defaultReadObject();
    	}
    }
}
