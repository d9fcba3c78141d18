package com.zalmeto.eda.component.lds.business.matching;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;
import com.zalmeto.eda.framework.matching.interfaces.IMatchingOperation;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <b><u>Summary</u></b>
 * <p>
 * <b>Description</b> : Grouping a list of MatchingParameter in order to perform matching between
 * LDS structure & characteristics.
 * </p>
 */
public final class LDSMatchingOperation implements IMatchingOperation<ILDSCharacteristic> {

    /**
     * Serial version generated with date and time.
     */
    private static final long serialVersionUID = 20160121123654L;

    /** Constant defining 1st position. */
    private static final int POSITION_1 = 1;

    /** Constant defining 2nd position. */
    private static final int POSITION_2 = 2;

    /** Constant defining 3rd position. */
    private static final int POSITION_3 = 3;

    /** Constant defining 4th position. */
    private static final int POSITION_4 = 4;

    /** Constant defining 5th position. */
    private static final int POSITION_5 = 5;

    /** charMatchingOperations. */
    private final LDSCharacteristicMatchingOperation charMatchingOperations;

    /** ldmMatchingOperations. */
    private final LDSCharacteristicMatchingOperation ldmMatchingOperations;

    /** internalMappingResult. */
    private List<Map.Entry<ILDSCharacteristic, Object>> internalMappingResult;

    /** internalResultMappingFlag. */
    boolean internalResultMappingFlag;

    /**
     * Method returning true if internal mapping is needed.
     * 
     * @return boolean
     */
    public boolean isInternalMappingNeed() {
        return this.internalResultMappingFlag;
    }

    /**
     * Method set flag value for internal mapping.
     * 
     * @param flag
     *            boolean
     */
    public void setInternalResultMappingFlag(boolean flag) {
        this.internalResultMappingFlag = flag;
    }

    /**
     * Returning the mapping between source and candidate characteristics built by the last compute
     * (filled only when internal mapping is needed).
     * 
     * @return List
     */
    public List<Map.Entry<ILDSCharacteristic, Object>> getInternalMappingResult() {
        // Returns the live list, which the next compute clears, so a caller keeping the result has
        // to copy it first.
        return this.internalMappingResult;
    }

    /**
     * Private Constructor of class LDSMatchingOperation.
     * 
     * @param ldmOpe
     *            Operation on ldm
     * @param ope
     *            Operation on characteristic
     */
    private LDSMatchingOperation(List<MatchingParameter> ldmOpe, List<MatchingParameter> ope) {
        // Characteristic checks come from ope and node-level checks from ldmOpe. Both lists are
        // sorted in place and kept by the wrapped operations.
        this.charMatchingOperations = LDSCharacteristicMatchingOperation
                .newInstanceWithOperations(ope);
        this.ldmMatchingOperations = LDSCharacteristicMatchingOperation
                .newInstanceWithOperations(ldmOpe);
        // Created once per instance. compute clears and reuses this same list on every call.
        if (this.internalMappingResult == null) {
            this.internalMappingResult = new ArrayList<Map.Entry<ILDSCharacteristic, Object>>();
        } else {
            this.internalMappingResult.clear();
        }

    }

    /**
     * Returning operation list. If you want to retrieve the list of node operation list, you should
     * pass "true" as parameter otherwise you have the characteristic operation list.
     * 
     * @param isLdm
     *            is Ldm
     * @return List
     */
    public List getOperationList(boolean isLdm) {
        return isLdm ? ldmMatchingOperations.getOperationList() : charMatchingOperations
                .getOperationList();
    }

    /**
     * * Add a matching parameter. If you want to add a node operation (for a LDM), you should pass
     * "true" as parameter otherwise you have the same method to add a MatchingParameter for
     * characteristic
     * 
     * @param param
     *            MatchingParameter to add.
     * @param isLdm
     *            is LDM
     */
    private void addOperations(MatchingParameter param, boolean isLdm) {
        if (isLdm) {
            ldmMatchingOperations.addOperations(param);
        } else {
            charMatchingOperations.addOperations(param);
        }
    }

    /**
     * Remove all matching parameters. If you want to remove a node operation, you should pass
     * "true" as parameter otherwise you remove operation for a characteristic
     * 
     * @param isLdm
     *            is LDM
     */
    public void removeAllOperations(boolean isLdm) {
        if (isLdm) {
            this.ldmMatchingOperations.removeAllOperations();
        } else {
            this.charMatchingOperations.removeAllOperations();
        }
    }

    /**
     * Remove a given matching parameter. If you want to remove a node operation, you should pass
     * "true" as parameter otherwise you remove operation for a characteristic
     * 
     * @param mp
     *            MatchingParameter to remove.
     * @param isLdm
     *            is LDM
     * @return True if the operation has successfully been removed, false otherwise.
     */
    public boolean removeOperation(MatchingParameter mp, boolean isLdm) {
        return isLdm ? ldmMatchingOperations.removeOperation(mp) : charMatchingOperations
                .removeOperation(mp);
    }

    /**
     * Remove all matching parameters for a given operation. If you want to remove a node operation,
     * you should pass "true" as parameter otherwise you remove operation for a characteristic
     * 
     * @param ope
     *            Operation kind to remove.
     * @param isLdm
     *            is LDM
     * @return true if the operation has successfully been removed, false otherwise.
     */
    public boolean removeOperation(MatchingParameter.Operation ope, boolean isLdm) {
        return isLdm ? ldmMatchingOperations.removeOperation(ope) : charMatchingOperations
                .removeOperation(ope);
    }

    /**
     * Update matching parameters for a given operation. If you want to update a node operation, you
     * should pass "true" as parameter otherwise you update operation for a characteristic
     * 
     * @param ope
     *            Operation kind to update.
     * @param factor
     *            Weight of the operation.
     * @param order
     *            Order of the operation.
     * @param eratio
     *            eratio
     * @param c
     *            MatchingConfiguration
     * @param isLdm
     *            is LDM
     * @return true if the operation has successfully been updated, false otherwise.
     */
    public boolean updateOperation(final MatchingParameter.Operation ope, final Integer factor,
            final Integer order, final Integer eratio, final MatchingConfiguration c,
            boolean isLdm) {
        return isLdm ? ldmMatchingOperations.updateOperation(ope, factor, order, eratio, c)
                : charMatchingOperations.updateOperation(ope, factor, order, eratio, c);
    }

    /**
     * Set a given matching parameter as the 1st operation in the processing order. If you want to
     * set operation order for a node (LDM), you should pass "true" as parameter otherwise you set
     * the 1st operation for a characteristic
     * 
     * @param ope
     *            Operation to set as default.
     * @param isLdm
     *            is LDM
     */
    public void setAsFirstOperation(MatchingParameter.Operation ope, boolean isLdm) {
        if (isLdm) {
            ldmMatchingOperations.setAsFirstOperation(ope);
        } else {
            charMatchingOperations.setAsFirstOperation(ope);
        }
    }

    /**
     * Set a given matching parameter as the last operation in the processing order. If you want to
     * set operation order for a node (LDM), you should pass "true" as parameter otherwise you set
     * the last operation for a characteristic
     * 
     * @param ope
     *            Operation to set as last.
     * @param isLdm
     *            is LDM
     */
    public void setAsLastOperation(MatchingParameter.Operation ope, boolean isLdm) {
        if (isLdm) {
            ldmMatchingOperations.setAsLastOperation(ope);
        } else {
            charMatchingOperations.setAsLastOperation(ope);
        }
    }

    /***
     * Factory method to create object instance with a default list of matching operations on LDM.
     * 
     * @return MatchingOperation object.
     */
    public static LDSMatchingOperation newDefaultInstance() {

        List<MatchingParameter> defaultOperations = new ArrayList<MatchingParameter>();

        List<MatchingParameter> defaultLdmOperations = new ArrayList<MatchingParameter>();
        // Default node-level checks: array size must match exactly, then the name is compared with
        // the default configuration.
        defaultLdmOperations
                .add(new MatchingParameter(MatchingParameter.Operation.CHECK_ARRAY_SIZE,
                        POSITION_1, POSITION_1, 100, MatchingConfiguration
                                .newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));

        defaultLdmOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_NAME,
                POSITION_1, POSITION_2, 0, MatchingConfiguration.newDefaultInstance()));

        // Default checks for primitive children all use EXACT_MATCH.
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_TYPE,
                POSITION_1, POSITION_1, 100, MatchingConfiguration
                        .newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));

        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_NAME,
                POSITION_1, POSITION_2, 100, MatchingConfiguration
                        .newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_LENGTH,
                POSITION_1, POSITION_3, 100, MatchingConfiguration
                        .newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_ARRAY_SIZE,
                POSITION_1, POSITION_4, 100, MatchingConfiguration
                        .newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_SCALE,
                POSITION_1, POSITION_5, 100, MatchingConfiguration
                        .newInstanceWithMatchingTypes(MatchingConfiguration.Type.EXACT_MATCH)));

        // The constructor takes the LDM list first.
        return new LDSMatchingOperation(defaultLdmOperations, defaultOperations);
    }

    /***
     * Factory method to create object instance with a list of matching operations on LDM or genuine
     * characteristics.
     * 
     * @param ldmOperations
     *            List of operations to compare for LDM
     * @param operations
     *            List of operations to compare for characteristic
     * @return MatchingOperation object.
     */
    public static LDSMatchingOperation newInstanceWithOperations(
            List<MatchingParameter> operations, List<MatchingParameter> ldmOperations) {
        // The parameter order is characteristic operations first and LDM operations second, the
        // reverse of the constructor. Both caller lists are reordered in place and kept.
        Collections.sort(operations);
        Collections.sort(ldmOperations);
        return new LDSMatchingOperation(ldmOperations, operations);
    }

    /**
     * * Method used to add operation on LDS operation.
     * 
     * @param cmo
     *            LDSMatchingOperation
     * @param param
     *            MatchingParameter to add.
     * @param isLdm
     *            is LDM
     */
    public static void addOperations(LDSMatchingOperation cmo, MatchingParameter param,
            boolean isLdm) {
        cmo.addOperations(param, isLdm);
    }

    /**
     * Method returning the relevant list for the compare (Depending on if you want to compare
     * element or Array or Object).
     * 
     * @param ldmSource
     *            ILDSCharacteristic
     * @return List ILDSCharacteristic
     */
    private static List<ILDSCharacteristic> initCandidates(ILDSCharacteristic ldmSource) {
        List<ILDSCharacteristic> sList = null;
        // For a container array, the children of the element at index 1 stand for the array's
        // content. The last qualifier is replaced by its indexed copy and that element is looked
        // up from the parent LDS.
        if (ldmSource.isContainerArray()) {
            QualifierPath<UUIDQualifier> path = ldmSource.getQualifierId();
            UUIDQualifier indexedCopy = path.getLast().createIndexedCopy(1);
            QualifierPath<UUIDQualifier> removeLast = path.removeLast();
            QualifierPath<UUIDQualifier> newPath = removeLast.addLast(indexedCopy);
            ILDSCharacteristic tmp = ldmSource.getParentLDS().findLDSCharacteristic(newPath);
            sList = tmp.getChildren(true);
        } else {
            sList = ldmSource.getChildren(true);
        }

        return sList;
    }

    /**
     * Internal method performing compute of two generic ILDSCharacteristic.
     * 
     * @param ldmSource
     *            source characteristic.
     * @param ldmCandidate
     *            candidate characteristic.
     * @param mappingResult
     *            List of mapping between source and candidate
     * @return an integer ranged between 0 and 100 indicating the percentage of similarity (100:
     *         match 0:do not match)
     */
    private int computeInternal(ILDSCharacteristic ldmSource, ILDSCharacteristic ldmCandidate,
            List<Map.Entry<ILDSCharacteristic, Object>> mappingResult) {
        List<ILDSCharacteristic> sLdmList = new ArrayList<ILDSCharacteristic>();
        List<ILDSCharacteristic> cLdmList = new ArrayList<ILDSCharacteristic>();
        List<Map.Entry<ILDSCharacteristic, Object>> bestMappingResult = null;
        int finalResult = 0;
        int totalCheck = 0;
        boolean alreadyRetrieveLDMList = false;

        List<ILDSCharacteristic> sList = initCandidates(ldmSource);
        List<ILDSCharacteristic> cList = initCandidates(ldmCandidate);

        // Both sides without children count as a full match. Children on only one side count as no
        // match.
        if (!sList.isEmpty() && !cList.isEmpty()) {

            // Primitive children are matched immediately. Structured children are set aside and
            // matched after all primitives.
            for (int i = 0; i < sList.size(); i++) {
                // we retrieve the source characteristic for this level

                ILDSCharacteristic source = sList.get(i);

                if (source.getLDMCharacteristic().isPrimitiveType()) {
                    // Starting at -1 means a candidate is picked even with score 0. If no
                    // primitive candidate is left, bestResult stays -1 and the early return below
                    // also avoids remove(-1).
                    int bestResult = -1;
                    int indexResult = -1;
                    for (int j = 0; j < cList.size(); j++) {

                        ILDSCharacteristic destination = cList.get(j);

                        if (destination.getLDMCharacteristic().isPrimitiveType()) {
                            int result = charMatchingOperations.compute(source, destination);
                            if (bestResult < result) {
                                bestResult = result;
                                indexResult = j;
                            }
                            // 100 is the top score, so no later candidate can beat it.
                            if (result == 100) {
                                break;
                            }
                        }
                    }
                    // Every source child needs a positive match. One unmatched child makes the
                    // whole comparison 0, even if mapping entries were already added.
                    if (bestResult <= 0) {
                        return 0;
                    }

                    finalResult += bestResult;
                    totalCheck++;
                    if (mappingResult != null) {
                        mappingResult.add(new AbstractMap.SimpleEntry(source, cList
                                .get(indexResult)));
                    }
                    // Matching is greedy and one-to-one: the chosen candidate can't serve later
                    // source children, so the result depends on the order of sList.
                    cList.remove(indexResult);
                } else {
                    sLdmList.add(source);
                    // Structured candidates are gathered once. Primitive matching removes only
                    // primitive candidates, so this snapshot stays complete.
                    if (alreadyRetrieveLDMList == false) {
                        for (int j = 0; j < cList.size(); j++) {
                            ILDSCharacteristic destination = cList.get(j);
                            if (!destination.getLDMCharacteristic().isPrimitiveType()) {
                                cLdmList.add(destination);
                            }
                        }
                        alreadyRetrieveLDMList = true;
                    }

                }
            }

            for (int i = 0; i < sLdmList.size(); i++) {
                int bestResult = -1;
                int indexResult = -1;
                for (int j = 0; j < cLdmList.size(); j++) {

                    // A fresh list per candidate keeps only the best candidate's sub-mapping.
                    List<Map.Entry<ILDSCharacteristic, Object>> tmpMappingResult = null;
                    if (mappingResult != null) {
                        tmpMappingResult = new ArrayList<Map.Entry<ILDSCharacteristic, Object>>();
                    }
                    // Recursion: computeLdm compares the two nodes and then their children through
                    // computeInternal.
                    int result = computeLdm(sLdmList.get(i), cLdmList.get(j), tmpMappingResult);
                    if (bestResult < result) {
                        bestMappingResult = tmpMappingResult;
                        bestResult = result;
                        indexResult = j;
                    }
                    if (result == 100) {
                        break;
                    }
                }
                if (bestResult <= 0) {
                    return 0;
                }

                finalResult += bestResult;
                totalCheck++;
                if (mappingResult != null && bestMappingResult != null) {
                    // For a structured child the mapping value is a list whose first entry pairs
                    // the two nodes, followed by the mapping of their children. A primitive child
                    // maps straight to its candidate.
                    bestMappingResult.add(0, new AbstractMap.SimpleEntry(sLdmList.get(i), cLdmList
                            .get(indexResult)));
                    mappingResult.add(new AbstractMap.SimpleEntry(sLdmList.get(i),
                            bestMappingResult));

                }
                // The same one-to-one rule as for primitives: a matched structured candidate is
                // not offered to later source children.
                cLdmList.remove(indexResult);
            }
        } else if (sList.isEmpty() && cList.isEmpty()) {
            return 100;
        } else {
            return 0;
        }

        // Plain mean of the best child scores, truncated. For example, 100, 80 and 95 give 275 / 3
        // = 91.
        return totalCheck == 0 ? 0 : (finalResult / totalCheck);
    }

    /**
     * Internal method performing compute of two generic LDS characteristics (with only LDM
     * characteristic NOT NULL).
     * 
     * @param source
     *            source characteristic.
     * @param candidate
     *            candidate characteristic.
     * @param mappingResult
     *            a Map.Entry containing as key the sub level characteristic source and as a value
     *            the candidate(s) characteristic that matches.
     * @return an integer ranged between 0 and 100 indicating the percentage of similarity (100:
     *         match 0:do not match)
     */
    private int computeLdm(ILDSCharacteristic source, ILDSCharacteristic candidate,
            List<Map.Entry<ILDSCharacteristic, Object>> mappingResult) {
        // Only non-null structured characteristics are accepted, so compute throws for a primitive
        // root.
        if (source == null || candidate == null
                || source.getLDMCharacteristic().isPrimitiveType()
                || candidate.getLDMCharacteristic().isPrimitiveType()) {
            throw new IllegalArgumentException(
                    "Invalid parameter. Have to be a LDM and not null");
        }

        // Node-level checks run first, and a 0 here skips comparing the children.
        int ldmResult = ldmMatchingOperations.compute(source, candidate);
        if (ldmResult == 0) {
            return 0;
        }
        int intResult = computeInternal(source, candidate, mappingResult);
        if (intResult == 0) {
            return intResult;
        }
        // Node score and child score have equal weight, so 90 and 70 give 80. A child score of 0
        // returns 0 above instead of being averaged.
        return (ldmResult + intResult) / 2;
    }

    @Override
    public int compute(final ILDSCharacteristic source, final ILDSCharacteristic candidate) {
        // Clearing first means the mapping only reflects this call, including partial entries left
        // by a comparison that ended in 0.
        internalMappingResult.clear();
        if (this.isInternalMappingNeed()) {
            return computeLdm(source, candidate, internalMappingResult);
        } else {
            // A null mapping list turns off all mapping work in computeInternal.
            return computeLdm(source, candidate, null);
        }
    }

}
