/*
 * Runs a segmentation against the transaction state, passing false as the second argument of
 * executeSegmentation, and returns the SM name of the result. A RuntimeSegmentationException is
 * wrapped as script error SS0037, which names the segmentation and keeps the original as its
 * cause. The constructor stores its argument without a null check.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class RuntimeSegmentationExpression implements IRuntimeExpression {

	//**************************************************************************
	//	Attributes
	//**************************************************************************
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Segmentation run on every execute; it also supplies the name used in the SS0037 message.
	 */
	private IRuntimeSegmentation segmentationInternal;

	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeSegmentationExpression(IRuntimeSegmentation segmentation) {
		segmentationInternal = segmentation;
	}

	//**************************************************************************
	//	Public Methods
	//**************************************************************************
	
	@Override
	public ISMValue execute(ITransactionState lookup)
			throws RuntimeScriptException
	{
		try
		{
			// The value comes from getSMName on the returned result, so the expression yields a
			// name rather than the result object.
			return segmentationInternal.executeSegmentation(lookup, false).getSMName();
		}
		catch(RuntimeSegmentationException rse)
		{
			throw new RuntimeScriptException("SS0037",Arrays.asList(new String[] {segmentationInternal.getName()}), rse);
		}
	}

	//**************************************************************************
	//	Private Methods
	//**************************************************************************

	   private void writeObject(ObjectOutputStream outs) throws IOException
	   {
	      int v = 0;
	      outs.writeInt(v);
	      // The segmentation is written only when its runtime class implements Serializable.
	      if(segmentationInternal instanceof Serializable)
	         outs.writeObject(segmentationInternal);
	   }

	   private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
	   {
	      // The marker int is read and discarded before the segmentation object is read.
	      ins.readInt();
	      segmentationInternal = (IRuntimeSegmentation)ins.readObject();
	   }
}
