/*
 * Ties two segmentations into one decision grid. Each call to executeSegmentation runs the X
 * segmentation and then the Y segmentation against the same transaction state, and returns the
 * grid cell at their two outcome indices. The two axis outcomes are kept in fields that are
 * overwritten by every call. The X and Y getters therefore report only the most recent execution,
 * and return null before the first one.
 */
package com.zalmeto.eda.component.matrix.runtime;

import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public final class RuntimeMatrixSplit implements IRuntimeSegmentation, Serializable {

	private static final long serialVersionUID = 1L;

	private ISMValue name = null;

	private int outcomeCount;

	private IRuntimeOutcome[][] grid;

	private IRuntimeSegmentation xSeg, ySeg;
	
	private static final String TRACE_TYPE = TraceHelper.getTraceString("MX_TRACE_TYPE");

	private IRuntimeOutcome xOut, yOut;
	
	public RuntimeMatrixSplit(String name,            
	                          IRuntimeSegmentation xSegmentation, 
	                          IRuntimeSegmentation ySegmentation,
	                          IRuntimeOutcome[][] grid ) { 

		if ( name == null || xSegmentation == null ||
							 ySegmentation == null ||
							 grid == null ) {
		    throw new IllegalArgumentException( "null parameter passed into constructor" );
		}

		// The grid must have a row for each X outcome, and each of those rows must hold each Y
		// outcome; for example, 2 X outcomes and 3 Y outcomes need grid[0] and grid[1] with at
		// least 3 cells, else this throws.
		if ( grid.length < xSegmentation.getNumberOfOutcomes()) {
			throw new IllegalArgumentException( "Grid can't handle all X outcomes" );
		}

		for ( int x = 0; x < xSegmentation.getNumberOfOutcomes(); x++ ) { 

		    if ( grid[ x ].length < ySegmentation.getNumberOfOutcomes()) {
				throw new IllegalArgumentException( "Grid can't handle all Y outcomes" );
			}
		}

		this.name = SMValueFactory.makeCharToken( name );
		xSeg = xSegmentation;
		ySeg = ySegmentation;
		this.grid = grid;

		// Counted once here, from the array reference the caller passed in.
		outcomeCount = getRuntimeOutcomes().length;
	}

	public IRuntimeOutcome executeSegmentation( ITransactionState state, boolean trace )
											throws RuntimeSegmentationException { 

		// X runs before Y, and both see the same state.
		IRuntimeOutcome xAxisOutcome = xSeg.executeSegmentation( state, trace );
		IRuntimeOutcome yAxisOutcome = ySeg.executeSegmentation( state, trace );
		// These are replaced on every call, so concurrent executions on one instance overwrite
		// each other's axis outcomes.
		xOut = xAxisOutcome;
		yOut = yAxisOutcome;

		return grid[ xAxisOutcome.getOutcomeIndex()][ yAxisOutcome.getOutcomeIndex() ];
	}

	public String getName() {
	    return name.getValueAsString();
	}
	
	public ISMValue getSMName() {
		return name;
	}

	/*
	 *  Returns the Trace Type of this object. 
	 */

	public String getTraceObjectType() { 
	    return TRACE_TYPE;
	}

	/**
	 *  Number of distinct outcomes held in the grid
	 *
	 */

	public int getNumberOfOutcomes() {  
		return outcomeCount;
	}

	/**
	 * Scans every cell, including any beyond the axis outcome counts, and collapses duplicates
	 * through the HashSet; for example, {{A,B},{A,C}} gives 3 outcomes in no fixed order.
	 */
	public IRuntimeOutcome[] getRuntimeOutcomes() { 

		Set outcomes = new HashSet();

		for ( int x = 0; x < grid.length; x++ ) { 
		    for ( int y = 0; y < grid[ x ].length; y++ ) {
			  outcomes.add( grid[ x ][ y ] );
			}
		}

		return ( IRuntimeOutcome[] )
				outcomes.toArray( new IRuntimeOutcome[ outcomes.size() ] );
	}

	private void readObject(ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
		 ins.readInt();
		 ins.defaultReadObject();
	}

	/**
	 * Writes an int before the default fields, which readObject must read and discard in the same
	 * order.
	 */
	private void writeObject(ObjectOutputStream outs) throws java.io.IOException {
		 outs.writeInt(0);  
		 outs.defaultWriteObject(); 
	}
	
	public IRuntimeOutcome getIRuntimeOutcomeX(){
		return this.xOut;
	}
	public IRuntimeOutcome getIRuntimeOutcomeY(){
		return this.yOut;
	}
	
}
