/*
 * Scores how well a candidate characteristic matches a source one by running an ordered list of
 * checks (type, array size, name, path name, length, scale). Each check gets a ratio from
 * MatchingHelper weighted by its factor. The overall result is the integer factor-weighted
 * average. Any check with a positive eRatio whose per-factor score falls below it ends the run
 * with 0. Instances come only from the static factories, which sort the list first and let the
 * constructor fill in any missing configuration.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter.Operation;
import com.zalmeto.eda.framework.matching.interfaces.IMatchingOperation;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration.Type;
import com.zalmeto.eda.framework.matching.utils.MatchingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CharacteristicMatchingOperation extends AbstractMatchingOperation implements IMatchingOperation<ICharacteristic>{
	
	/**
	 * Private constructor; parameters without configuration get the default one.
	 */
	private CharacteristicMatchingOperation(List<MatchingParameter> myList) {
		// Fills in missing configurations on the given list in place, and keeps that list itself
		// as the operations.
		for (int i=0; i<myList.size(); i++){
			if (myList.get(i).getConfiguration() == null) {
				myList.get(i).setConfiguration(MatchingConfiguration.newDefaultInstance());
			}
		}
		this.operations = myList;
	}
	
	
	/**
	 * Returns an instance with the default set of operations.
	 * @return CharacteristicMatchingOperation
	 */
	public static CharacteristicMatchingOperation newDefaultInstance() {
		List<MatchingParameter> defaultMyList = new ArrayList<>();
		
		// Each default check has factor 1 and eRatio 0, so none can force a 0 result; the orders 1
		// to 6 fix the evaluation order.
		defaultMyList.add(new MatchingParameter(Operation.CHECK_TYPE,1, 1, 0, MatchingConfiguration.newDefaultInstance()));
		defaultMyList.add(new MatchingParameter(Operation.CHECK_ARRAY_SIZE,1, 2, 0, MatchingConfiguration.newDefaultInstance()));
		defaultMyList.add(new MatchingParameter(Operation.CHECK_NAME,1,  3, 0,MatchingConfiguration.newDefaultInstance()));
		
		// The path-name check ignores the leaf node by default, so only the branch part of the
		// qualified name is compared.
		MatchingConfiguration pathNameConfig = MatchingConfiguration.newInstanceWithMatchingOptions(MatchingConfiguration.Type.IGNORE_LEAF_NODE_MATCH);
		defaultMyList.add(new MatchingParameter(Operation.CHECK_PATH_NAME,1, 4, 0, pathNameConfig));
		defaultMyList.add(new MatchingParameter(Operation.CHECK_LENGTH,1, 5, 0, MatchingConfiguration.newDefaultInstance()));
		defaultMyList.add(new MatchingParameter(Operation.CHECK_SCALE,1, 6, 0, MatchingConfiguration.newDefaultInstance()));
		
		return new CharacteristicMatchingOperation(defaultMyList);
	}
	
	
	/**
	 * Passes a Matching Parameter Array.
	 * @param operations
	 * @return
	 */
	public static CharacteristicMatchingOperation newInstanceWithOperations(MatchingParameter... operations) {
	    // Arrays.asList is fixed-size, so the parameters are copied into an ArrayList that later
	    // add and remove calls can change.
	    List<MatchingParameter> operationsList=Arrays.asList(operations);
	    Iterator<MatchingParameter> iter = operationsList.iterator();
	    List<MatchingParameter> temp = new ArrayList<>();
	    while(iter.hasNext()){
	    	MatchingParameter mp = iter.next();
	    	temp.add(mp);
	    }
	    Collections.sort(temp);
		return new CharacteristicMatchingOperation(temp);
	}
	
	
	/**
	 * Passes a List object
	 * @param operations
	 * @return
	 */
	public static CharacteristicMatchingOperation newInstanceWithOperations(List<MatchingParameter> operations) {
		// Sorts the caller's list in place and keeps it as this object's list, so later changes on
		// either side are shared.
		Collections.sort(operations);
		return new CharacteristicMatchingOperation(operations);
	}

	
	/**
	 * The compute method checks the source and the candidate and returns their factor-weighted matching ratio
	 * @param source
	 * @param candidate
	 * @return the weighted ratio, or 0 if an operation falls below its eRatio
	 */	
	@Override
	public int compute(ICharacteristic source,  ICharacteristic candidate) {
		
		int finalRatio = 0;
		int finalFactor = 0;
		if (source == null) {
			throw new IllegalArgumentException("Argument \"source\" cannot be null.");
		}
		if (candidate == null) {
			throw new IllegalArgumentException("Argument \"candidate\" cannot be null.");
		}
		for (int i = 0; i<this.operations.size(); i++) {
			int ratio = 0;
			MatchingParameter param = this.operations.get(i);
			Operation ope = param.getOperation();
			int factor = param.getFactor();
			
			// The factor must be positive because it is both a divisor below and the weight in the
			// final average.
			if (factor <= 0) {
				throw new IllegalArgumentException("factor cannot be null.");
			}
			
			switch(ope) {
				
				case CHECK_NAME:
					ratio += MatchingHelper.getStringSimilarityRatio(source.getName(), candidate.getName(), factor, param.getConfiguration());
					break;
					
				case CHECK_PATH_NAME:
					// The helper takes the candidate first and the source second, the reverse of
					// the other cases.
					ratio += computePathNameRatioIncrement(candidate, source, param, factor);
					break;
					
				case CHECK_TYPE:
					ratio += MatchingHelper.getStringSimilarityRatio(source.getDataType().getTypeName().getName(), candidate.getDataType().getTypeName().getName(), factor, param.getConfiguration());
					break;
					
				case CHECK_LENGTH:
					ratio += MatchingHelper.getIntegerSimilarityRatio(source.getLength(), candidate.getLength(), factor, param.getConfiguration());
					break;
					
				case CHECK_SCALE:
					ratio += MatchingHelper.getIntegerSimilarityRatio(source.getScale(), candidate.getScale(), factor, param.getConfiguration());
					break;
					
				case CHECK_ARRAY_SIZE:
					ratio += MatchingHelper.getIntegerSimilarityRatio(source.getArraySize(), candidate.getArraySize(), factor, param.getConfiguration());
					break;
					
                default:
                    throw new IllegalArgumentException("Illegal argument type.");	
			}
			
			if (param.getERatio()>0) {
				// Integer division: with factor 2 and ratio 150 the per-factor score is 75, so an
				// eRatio of 80 returns 0 at once.
				if ( (ratio/factor) < param.getERatio() ) {
					return 0;
				}
			}
			finalRatio += ratio;
			finalFactor += factor;
		}
		// Weighted average by integer division, e.g. factors 1 and 3 giving ratios 80 and 270
		// yield 350/4 = 87; with no operations finalFactor stays 0 and this throws
		// ArithmeticException.
		return (finalRatio/finalFactor);
	}


    /**
     * Calculates the ratio increment for the CHECK_PATH_NAME operation.
     *
     * IGNORE_LEAF_NODE_MATCH is added to the configuration if it is not set, and
     * EXACT_BRANCH_NODE_MATCH is added if EXACT_MATCH is set without it. Options added here
     * are removed again after the comparison, so previously set options are kept.
     *
     * @param candidate
     * @param source
     * @param param
     * @param factor
     * @return ratioIncrement
     */
    private int computePathNameRatioIncrement(ICharacteristic candidate, ICharacteristic source,
            MatchingParameter param, int factor) {
        // Bit flags record which options this call adds to the shared configuration, so only those
        // are taken off again afterwards.
        int toRemove = 0;
        int ratioIncrement = 0;
        MatchingConfiguration config = param.getConfiguration();      
        
        if( !config.isStringMatchingOptionsDefined(Type.IGNORE_LEAF_NODE_MATCH) ){
            toRemove |= 0b00000001;
            config.addStringMatchingOptions(Type.IGNORE_LEAF_NODE_MATCH);
        }
            
        // With EXACT_MATCH set, the branch nodes are also required to match exactly for this
        // comparison.
        if( config.isStringMatchingOptionsDefined(Type.EXACT_MATCH) && !config.isStringMatchingOptionsDefined(Type.EXACT_BRANCH_NODE_MATCH) ){
            toRemove |= 0b00000010;
            config.addStringMatchingOptions(Type.EXACT_BRANCH_NODE_MATCH);
        }              
        
        // param.getConfiguration() is the same object as config, so the options added above apply
        // here.
        ratioIncrement += MatchingHelper.getPathSimilarityRatio(
                source.getFullQualifierName().asList(), candidate.getFullQualifierName().asList(), factor, param.getConfiguration());
        
        // Restores the configuration so the temporary options do not carry over to later compute
        // calls that use the same parameter.
        if( (toRemove & 0b00000001) > 0 ){
            config.removeStringMatchingOptions(Type.IGNORE_LEAF_NODE_MATCH);
        }
        if( (toRemove & 0b00000010) > 0 ){
            config.removeStringMatchingOptions(Type.EXACT_BRANCH_NODE_MATCH);
        }
        
        return ratioIncrement;
    }
}
