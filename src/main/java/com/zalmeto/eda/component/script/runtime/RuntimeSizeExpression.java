/*
 * Returns the actual size of an array characteristic for the given transaction as a number built
 * by that transaction's value factory. The value from getActualArraySize is passed through
 * unchanged, including -1, which RuntimeSetSizeExpression turns into a new size of 1.
 * Serialization stores only the characteristic after a zero marker int.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class RuntimeSizeExpression implements IRuntimeExpression
{
	static final long serialVersionUID = 7727275074997852273L;
	
	/**
	 * runtime array characteristic
	 */
	private IRuntimeArrayCharacteristic	runtimeChar;

	public RuntimeSizeExpression( IRuntimeArrayCharacteristic runtimeChar )
	{
		if ( runtimeChar == null )
		{
			throw new IllegalArgumentException( "Characteristic may not be null" );
		}
		this.runtimeChar = runtimeChar;		
	}
		
	@Override
	public ISMValue execute( ITransactionState transactionState )
	throws RuntimeScriptException
	{
		// Nothing is cached; each call reads the size from the current transaction state.
		return ( transactionState.getValueFactory().makeNumber( runtimeChar.getActualArraySize( transactionState )) );	
	}

	@Override
	public String toString()
	{
		// Gives the characteristic's name, not its size.
		return( runtimeChar.getName() );
	}

	   private void writeObject(ObjectOutputStream outs) throws IOException
	   {
	      int v = 0;
	      outs.writeInt(v);
	      outs.writeObject(runtimeChar);
	   }

	   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	   {
	      ins.readInt();
	      runtimeChar = (IRuntimeArrayCharacteristic)ins.readObject();
	   }
	

}
