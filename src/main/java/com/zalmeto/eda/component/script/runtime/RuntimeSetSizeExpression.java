/*
 * Sets the actual size of an array characteristic within a transaction. The new size is the value
 * of an optional size expression or, when none is given, one more than the current size. Failures
 * from the data layer or from value handling are logged and reported as SS0064, which names the
 * characteristic and keeps the cause. Every normal return from execute is null, and toString gives
 * the characteristic's name.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public final class RuntimeSetSizeExpression implements IRuntimeExpression
{
	static final long serialVersionUID = 7727275074997852273L;
	
	/**
	 * runtime array characteristic
	 */
	private IRuntimeArrayCharacteristic	runtimeChar;

	/**
	 * Zero value 
	 */
	private final static ISMValue ZERO = SMValueFactory.makeNumber( 0L );
	
	/**
	 * optional expression for setting array size
	 */
	private IRuntimeExpression runtimeArraySize;
	
	public RuntimeSetSizeExpression( IRuntimeArrayCharacteristic runtimeChar )
	{
		if ( runtimeChar == null )
		{
			throw new IllegalArgumentException( "Characteristic may not be null" );
		}
			
		this.runtimeChar = runtimeChar;	
		this.runtimeArraySize = null;
	}

	public RuntimeSetSizeExpression( IRuntimeArrayCharacteristic runtimeChar, 
									 IRuntimeExpression runtimeArraySize )
	{
		// Delegating first keeps the null check on the characteristic; a null size expression
		// passed here has the same effect as the one-argument constructor.
		this( runtimeChar );
		this.runtimeArraySize = runtimeArraySize;
	}
	
	/**
	 * Sets the array size from the size expression, or grows the array by one
	 * when no size expression is given.
	 */
	@Override
	public ISMValue execute( ITransactionState transactionState )
	throws RuntimeScriptException
	{
		// Stays 0 unless the evaluated size is greater than ZERO, so a zero or negative size
		// expression sets the array size to 0.
		int newArraySize = 0;
		
		try
		{	
			if ( runtimeArraySize != null )
			{	
				ISMValue arrSize = runtimeArraySize.execute( transactionState );
				// Only a compareTo result of exactly 1 takes this branch; for example, 5 gives a
				// new size of 5, while 0 or -3 leave it at 0.
				if ( arrSize.compareTo( ZERO ) == 1 )
				{
					// The long is narrowed to int by a plain cast.
					newArraySize = (int) arrSize.getValueAsLong();
				}
			} else
			{
				newArraySize = runtimeChar.getActualArraySize( transactionState );
				// A current size of -1 becomes 1, and any other size n becomes n+1; for example, 3
				// becomes 4 and 0 becomes 1.
				newArraySize = (newArraySize == -1) ? 1 : (newArraySize + 1); 
			}
			
			// Both branches end here, so a computed size of 0 is still written.
			runtimeChar.setActualArraySize( transactionState, newArraySize ); 
		}
		catch ( RuntimeDUException ex )
		{
			AExceptionManager.instance().logError( ex );
			throw new RuntimeScriptException( "SS0064", Arrays.asList( new String[]{ runtimeChar.getName() }), ex );
		}
		catch ( ValueException valEx )
		{
			AExceptionManager.instance().logError( valEx );
			throw new RuntimeScriptException( "SS0064", Arrays.asList( new String[]{ runtimeChar.getName() }), valEx );
		}
		
		return null;
	}

	
	//**************************************************************************
	// Private methods
	
	   private void writeObject(ObjectOutputStream outs) throws IOException
	   {
	      int v = 0;
	      outs.writeInt(v);
	      outs.writeObject(runtimeChar);
	      // Writes null when no size expression was given; readObject restores that null as it is.
	      outs.writeObject(runtimeArraySize);
	   }

	   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	   {
	      ins.readInt();
	      runtimeChar = (IRuntimeArrayCharacteristic)ins.readObject();
	      runtimeArraySize = (IRuntimeExpression)ins.readObject();
	   }
	
	@Override
	public String toString()
	{
		return( runtimeChar.getName() );
	}
}
