package com.zalmeto.eda.component.logicaldatamodel.business.matching;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.framework.matching.interfaces.IMatchingOperation;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Scores how well a candidate LDM characteristic matches a source one. It uses two operation sets:
 * LDM operations for the LDM characteristics themselves, and characteristic operations for the
 * primitive characteristics they contain.
 */
public final class LogicalDataModelMatchingOperation implements IMatchingOperation<ICharacteristic> {
    
    /**
     * Mapping recorded by the latest compute call when the flag is set. Each value is either the
     * matched candidate characteristic or, for a nested LDM, a list of entries headed by the
     * source/candidate LDM pair, hence Object.
     */
    List<Map.Entry<ICharacteristic, Object>> internalMappingResult;
       /**
        * When true, compute fills internalMappingResult; otherwise only the score is computed.
        */
       boolean internalResultMappingFlag;

    public boolean isInternalMappingNeed() {
        return internalResultMappingFlag;
    }

    public void setInternalResultMappingFlag(boolean internalMappingFlag) {

        this.internalResultMappingFlag = internalMappingFlag;

    }

    public List<Map.Entry<ICharacteristic, Object>> getInternalMappingResult() {
        return internalMappingResult;
    }
    
    private final CharacteristicMatchingOperation charMatchingOperations;
    private final CharacteristicMatchingOperation ldmMatchingOperations;

    /**
     * The first list holds the LDM operations, the second the characteristic operations.
     */
    private LogicalDataModelMatchingOperation(List<MatchingParameter> ldmOpe, List<MatchingParameter> ope) {
        charMatchingOperations = CharacteristicMatchingOperation.newInstanceWithOperations(ope);
        ldmMatchingOperations = CharacteristicMatchingOperation.newInstanceWithOperations(ldmOpe);
        if( internalMappingResult == null)
        {
           
            internalMappingResult = new ArrayList<>();
        }else{
              internalMappingResult.clear();
        }
    }
    public List getOperationList(boolean isLdm) {
        return isLdm ? ldmMatchingOperations.getOperationList() : charMatchingOperations.getOperationList();
    }

    
    /*
     * Add an operation with a custom factor for score calculation.
     */
    private void addOperations(MatchingParameter param, boolean isLdm) {
        if (isLdm) {
            ldmMatchingOperations.addOperations(param);
        } else {
            charMatchingOperations.addOperations(param);
        }
    }

    public void removeAllOperations(boolean isLdm) {
        if (isLdm) {
            ldmMatchingOperations.removeAllOperations();
        } else {
            charMatchingOperations.removeAllOperations();
        }
    }

    /**
     * Remove an operation for current matching operations
     *
     * @param mp Custom operation operation
     * @param isLdm true for the LDM operations, false for the characteristic operations
     * @return true if operation was present.
     */
    public boolean removeOperation(MatchingParameter mp, boolean isLdm) {
        return (isLdm ? ldmMatchingOperations.removeOperation(mp) : charMatchingOperations.removeOperation(mp));
    }

    /**
     * Remove an operation for current matching operations
     *
     * @param ope type of operation
     * @param isLdm true for the LDM operations, false for the characteristic operations
     * @return true if operation was present.
     */
    public boolean removeOperation(MatchingParameter.Operation ope, boolean isLdm) {
        return (isLdm ? ldmMatchingOperations.removeOperation(ope) : charMatchingOperations.removeOperation(ope));
    }

    /**
     * Update factor for selected operation in List
     * Update order for selected operation in List
     * Update error ratio for selected operation in List
     * Update configuration for selected operation in List
     * @param ope
     * @param factor
     * @param order
     * @param eRatio
     * @param mc
     * @param isLdm true for the LDM operations, false for the characteristic operations
     * @return true if updated.
     */
    public boolean updateOperation(MatchingParameter.Operation ope, Integer factor, Integer order, Integer eRatio, MatchingConfiguration mc, boolean isLdm) {
        return (isLdm ? ldmMatchingOperations.updateOperation(ope, factor, order, eRatio, mc) : charMatchingOperations.updateOperation(ope, factor, order, eRatio, mc));
    }

    public void setAsFirstOperation(MatchingParameter.Operation ope, boolean isLdm) {
        if (isLdm) {
            ldmMatchingOperations.setAsFirstOperation(ope);
        } else {
            charMatchingOperations.setAsFirstOperation(ope);
        }
    }

    public void setAsLastOperation(MatchingParameter.Operation ope, boolean isLdm) {
        if (isLdm) {
            ldmMatchingOperations.setAsLastOperation(ope);
        } else {
            charMatchingOperations.setAsLastOperation(ope);
        }
    }

    /**
     * The lists are built with their order values already ascending (LDM: array size, name;
     * characteristic: type, name, length, array size, scale), so no sort is needed here.
     */
    public static LogicalDataModelMatchingOperation newDefaultInstance() {
        List<MatchingParameter> defaultOperations = new ArrayList<>();
        List<MatchingParameter> defaultLdmOperations = new ArrayList<>();
        
        defaultLdmOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_ARRAY_SIZE, 1, 1, MatchingParameter.MAX_SCORE, MatchingConfiguration.newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultLdmOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_NAME, 1, 2, MatchingParameter.NO_ERATIO, MatchingConfiguration.newDefaultInstance()));
        
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_TYPE, 1, 1, MatchingParameter.MAX_SCORE, MatchingConfiguration.newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_NAME, 1, 2, MatchingParameter.MAX_SCORE, MatchingConfiguration.newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_LENGTH, 1, 3, MatchingParameter.MAX_SCORE, MatchingConfiguration.newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_ARRAY_SIZE, 1, 4, MatchingParameter.MAX_SCORE, MatchingConfiguration.newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_SCALE, 1, 5, MatchingParameter.MAX_SCORE, MatchingConfiguration.newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));

        return new LogicalDataModelMatchingOperation(defaultLdmOperations, defaultOperations);
    }

    /**
     * Sorts the caller's lists in place by order. Collections.sort is stable, so equal orders keep
     * their relative position.
     */
    public static LogicalDataModelMatchingOperation newInstanceWithOperations(List<MatchingParameter> operations, List<MatchingParameter> ldmOperations) {
        // For sorted list
        Collections.sort(operations);
        Collections.sort(ldmOperations);
        return new LogicalDataModelMatchingOperation(ldmOperations, operations);
    }

    public static void addOperations(LogicalDataModelMatchingOperation cmo, MatchingParameter param, boolean isLdm) {
        cmo.addOperations(param, isLdm);
    }

    /*
     * Specific LDM Calculation using Characteristic calculation operation.
     * If mappingResult == null then compute result only. Else compute final result + mapping detail.
     */
    private int computeInternal(ICharacteristic ldmSource, ICharacteristic ldmCandidate, List<Map.Entry<ICharacteristic, Object>> mappingResult) {
        List<ICharacteristic> sList = ((ILogicalDataModel) ldmSource.getDataType()).getCharacteristics();
        // Copied because matched candidates are removed from it; sList is only read.
        List<ICharacteristic> cList = new ArrayList<>(((ILogicalDataModel) ldmCandidate.getDataType()).getCharacteristics());
        List<ICharacteristic> sLdmList = new ArrayList<>();
        List<ICharacteristic> cLdmList = new ArrayList<>();
        List<Map.Entry<ICharacteristic, Object>> bestMappingResult = null;
        int finalResult = 0;
        int totalCheck = 0;
        boolean alreadyRetrieveLDMList = false;
        int result;
        int bestResult;
        int indexResult;
        int i, j;
    
        if (!sList.isEmpty() && !cList.isEmpty()) {
            // Process all source characteristic
            for (i = 0; i < sList.size(); ++i) {
                ICharacteristic source = sList.get(i);
                // Check primitive type
                if (source.isPrimitiveType()) {
                    // Primitive type -> Search best similarity for source in destination
                    bestResult = -1;
                    indexResult = -1;

                    // Search best similarity base on destination elements
                    for (j = 0; j < cList.size(); ++j) {
                        ICharacteristic destination = cList.get(j);
                        if (destination.isPrimitiveType()) {
                            // compute using Characteristic matching
                            result = charMatchingOperations.compute(source, destination);
                            // Strict comparison keeps the first candidate on ties.
                            if (bestResult < result) {
                                bestResult = result;
                                indexResult = j;
                            }
                            if (result == MatchingParameter.MAX_SCORE) {
                                break; // Best score found -> process the next characteristic
                            }
                        }
                    }

                    // Also covers the case of no primitive candidate left: bestResult stays -1, so
                    // indexResult -1 never reaches get or remove.
                    if (bestResult <= MatchingParameter.MIN_SCORE) {
                        return 0; // No matching found.
                    }

                    // Character best result found
                    finalResult = finalResult + bestResult;
                    totalCheck++;

                    if (mappingResult != null) {
                        mappingResult.add(new AbstractMap.SimpleEntry<>(source, cList.get(indexResult)));
                    }

                    // Remove found candidate to reduce search space in destination
                    cList.remove(indexResult);
                } else {
                    // Retrieve LDM for processing at the end and create cLdmList for extra search
                    sLdmList.add(source);
                    // Built once: only primitives are ever removed from cList, so the
                    // non-primitive candidates are the same whenever this snapshot is taken.
                    if (alreadyRetrieveLDMList == false) {
                        for (j = 0; j < cList.size(); ++j) {
                            ICharacteristic destination = cList.get(j);
                            if (destination.isPrimitiveType() == false) {
                                cLdmList.add(destination);
                            }
                        }
                        alreadyRetrieveLDMList = true;
                    }
                }
            }

            // Process LDM for source in destination
            for (i = 0; i < sLdmList.size(); ++i) {
                // Search for best result base on computed result
                bestResult = -1;
                indexResult = -1;

                // Search best similarity based on destination elements
                for (j = 0; j < cLdmList.size(); ++j) {
                    // A fresh list per candidate, so only the winning candidate's nested mapping
                    // is kept.
                    List<Map.Entry<ICharacteristic, Object>> tmpMappingResult;

                    if (mappingResult != null) {
                        tmpMappingResult = new ArrayList<>();
                    }else {
                        tmpMappingResult = null;
                    }

                    // compute using LDM matching
                    result = computeLdm(sLdmList.get(i), cLdmList.get(j), tmpMappingResult);

                    if (bestResult < result) {
                        bestMappingResult = tmpMappingResult;
                        bestResult = result;
                        indexResult = j;
                    }
                    if (result == MatchingParameter.MAX_SCORE) {
                        break; // Best score found -> process the next characteristic
                    }
                }

                // Check best result.
                if (bestResult <= MatchingParameter.MIN_SCORE) {
                    return 0; // No matching found.
                }

                finalResult = finalResult + bestResult; // Add best result
                totalCheck++; // One more check done

                // Save mapping of the nested LDM
                if ((mappingResult != null) && (bestMappingResult != null)) {
                    // Put original source/candidate mapping first
                    bestMappingResult.add(0, new AbstractMap.SimpleEntry<>(sLdmList.get(i), cLdmList.get(indexResult)));
                    // Save internal/classical model result
                    mappingResult.add(new AbstractMap.SimpleEntry<>(sLdmList.get(i), bestMappingResult));
                }

                // Remove found candidate to reduce search space in destination
                cLdmList.remove(indexResult);
            }

            // totalCheck is above zero here, since every source either increments it or returns
            // earlier; integer division truncates.
            return ((totalCheck == 0) ? 0 : (finalResult / totalCheck));
        } else if (sList.isEmpty() && cList.isEmpty()) {
            // Two empty LDMs match fully; if only one is empty there is no match.
            return MatchingParameter.MAX_SCORE; // Same LDM
        } else {
            return 0; // No match
        }
    }

    /**
     * Score of two LDM characteristics: the integer mean of the LDM-level score and the
     * contained-characteristics score, e.g. (100 + 75) / 2 = 87. Nested LDMs recurse through
     * computeInternal. Pass a null mappingResult to skip recording.
     */
    public int computeLdm(ICharacteristic source, ICharacteristic candidate, List<Map.Entry<ICharacteristic, Object>> mappingResult) {
        if ( (source == null) || (candidate == null) || source.isPrimitiveType() || candidate.isPrimitiveType() ) {
            throw new IllegalArgumentException("Invalid parameter. Have to be a LDM and not null");
        }

        // Specific LDM processing logic for characteristics + characteristic
        // Compute characteristic using provided operations.
        int ldmResult = ldmMatchingOperations.compute(source, candidate);
    
        // Skips the recursive comparison of contained characteristics when the LDM itself does not
        // match.
        if (ldmResult == MatchingParameter.MIN_SCORE) {
            return MatchingParameter.MIN_SCORE;
        }

        // Compute result using characteristic calculation of characteristics inside LDM
        int intResult = computeInternal(source, candidate, mappingResult);
        if (intResult == MatchingParameter.MIN_SCORE) {
            return MatchingParameter.MIN_SCORE;
        }

        // Return mean of computed results
        return ((ldmResult + intResult) / 2);
    }

    @Override
    public int compute(ICharacteristic source, ICharacteristic candidate) {
        // Clearing first leaves only this call's mapping, so it must be read before the next
        // compute.
        internalMappingResult.clear();
         if (isInternalMappingNeed()) {
            return computeLdm(source, candidate, internalMappingResult);
        } else {
           
             return computeLdm(source, candidate,null);
            
        } 
    }
  
}
