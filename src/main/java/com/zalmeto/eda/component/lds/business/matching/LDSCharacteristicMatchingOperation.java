/*
 * Scores how alike two LDS characteristics are by running an ordered list of matching parameters,
 * each comparing one attribute (type, array size, name, qualifier path, length or scale) through
 * MatchingHelper. The factories build or sort that list, and the constructor fills in any missing
 * configuration, so compute can read each parameter's configuration without a null check. compute
 * sums each parameter's weighted ratio and its factor, then divides the two. It returns 0 at once
 * when a parameter sets a positive eRatio that its own ratio misses. The path check briefly adds
 * options to the parameter's shared configuration and then takes back only the ones it added.
 */
package com.zalmeto.eda.component.lds.business.matching;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.matching.AbstractMatchingOperation;
import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;
import com.zalmeto.eda.framework.matching.interfaces.IMatchingOperation;
import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration;
import com.zalmeto.eda.framework.matching.utils.MatchingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <b><u>Summary</u></b>
 * <p>
 * <b>Description</b> : Group a list of MatchingParameter in order to perform matching
 * between LDS characteristics.
 * </p>
 */
public final class LDSCharacteristicMatchingOperation extends AbstractMatchingOperation
        implements IMatchingOperation<ILDSCharacteristic> {

    /**
     * Serial version generated with date and time.
     */
    private static final long serialVersionUID = 20160121122654L;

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

    /** Constant defining 6th position. */
    private static final int POSITION_6 = 6;

    /**
     * Private Constructor of class LDSCharacteristicMatchingOperation.
     * 
     * @param operations
     *            A list of MatchingParameter.
     */

    private LDSCharacteristicMatchingOperation(List<MatchingParameter> operations) {
        // Each parameter lacking a configuration gets a fresh default one; the parameter objects
        // are changed in place, so the caller's objects see it too.
        for (int i = 0; i < operations.size(); i++) {
            if (operations.get(i).getConfiguration() == null) {
                operations.get(i).setConfiguration(MatchingConfiguration.newDefaultInstance());
            }
        }
        // The list itself is kept, not copied, so later changes the caller makes to it reach this
        // instance.
        this.operations = operations;
    }

    /***
     * Factory method to create object instance with a default list of matching operations.
     * 
     * @return MatchingOperation object.
     */

    public static LDSCharacteristicMatchingOperation newDefaultInstance() {
        // The second argument is POSITION_1 for every default parameter, while the third runs from
        // 1 to 6 in the order the list is built; only path matching starts with
        // IGNORE_LEAF_NODE_MATCH.
        List<MatchingParameter> defaultOperations = new ArrayList<MatchingParameter>();
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_TYPE,
                POSITION_1, POSITION_1, 0, MatchingConfiguration.newDefaultInstance()));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_ARRAY_SIZE,
                POSITION_1, POSITION_2, 0, MatchingConfiguration.newDefaultInstance()));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_NAME,
                POSITION_1, POSITION_3, 0, MatchingConfiguration.newDefaultInstance()));
        defaultOperations
                .add(new MatchingParameter(MatchingParameter.Operation.CHECK_PATH_NAME, POSITION_1,
                        POSITION_4, 0, MatchingConfiguration
                                .newInstanceWithMatchingOptions(MatchingConfiguration.Type.IGNORE_LEAF_NODE_MATCH)));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_LENGTH,
                POSITION_1, POSITION_5, 0, MatchingConfiguration.newDefaultInstance()));
        defaultOperations.add(new MatchingParameter(MatchingParameter.Operation.CHECK_SCALE,
                POSITION_1, POSITION_6, 0, MatchingConfiguration.newDefaultInstance()));

        return new LDSCharacteristicMatchingOperation(defaultOperations);
    }

    /***
     * Factory method to create object instance with a list of matching operations.
     * 
     * @param operations
     *            array of operations to compare
     * @return MatchingOperation object.
     */

    public static LDSCharacteristicMatchingOperation newInstanceWithOperations(
            MatchingParameter... operations) {
        // Copying the elements into a new ArrayList gives a growable list whose structure is
        // independent of the caller's array, unlike the fixed-size view Arrays.asList returns.
        List<MatchingParameter> operationsList = Arrays.asList(operations);
        Iterator<MatchingParameter> iter = operationsList.iterator();

        List<MatchingParameter> temp = new ArrayList<MatchingParameter>();
        while (iter.hasNext()) {
            MatchingParameter mp = iter.next();
            temp.add(mp);
        }
        // Sorted in MatchingParameter's natural order, which is the order compute visits the
        // parameters in.
        Collections.sort(temp);
        return new LDSCharacteristicMatchingOperation(temp);
    }

    /***
     * Factory method to create object instance with a list of matching operations.
     * 
     * @param operations
     *            List of operations to compare.
     * @return MatchingOperation object.
     */

    public static LDSCharacteristicMatchingOperation newInstanceWithOperations(
            List<MatchingParameter> operations) {
        // Unlike the varargs overload, the caller's list is sorted in place and then kept as the
        // operations list.
        Collections.sort(operations);
        return new LDSCharacteristicMatchingOperation(operations);
    }

    @Override
    public int compute(final ILDSCharacteristic source, final ILDSCharacteristic candidate) {
        // finalRatio collects each operation's weighted ratio, and finalFactor collects the sum of
        // the weights that divide it.
        int finalRatio = 0;
        int finalFactor = 0;

        if (source == null) {
            throw new IllegalArgumentException("Argument \"source\" cannot be null.");
        }
        if (candidate == null) {
            throw new IllegalArgumentException("Argument \"candidate\" cannot be null.");
        }

        // Operations run in list order, so one whose eRatio check fails ends the loop before later
        // ones are computed.
        for (int i = 0; i < operations.size(); i++) {
            int ratio = 0;
            MatchingParameter param = operations.get(i);

            MatchingParameter.Operation ope = param.getOperation();
            // A zero or negative weight throws instead of being skipped.
            int factor = param.getFactor();
            if (factor <= 0) {
                throw new IllegalArgumentException("factor cannot be null.");
            }

            // Name and type compare strings, path compares qualifier paths, and length, scale and
            // array size compare integers; each helper receives the factor, and the check below
            // treats ratio divided by factor as the unweighted score.
            switch (ope) {
                case CHECK_NAME:
                    ratio += MatchingHelper.getStringSimilarityRatio(source.getLDMCharacteristic()
                            .getName(), candidate.getLDMCharacteristic().getName(), factor, param
                            .getConfiguration());
                    break;
                case CHECK_PATH_NAME:
                    // ratio is still 0 here; checkPathName adds its path result to that value and
                    // returns the sum.
                    ratio += checkPathName(source, candidate, ratio, param, factor);
                    break;
                case CHECK_TYPE:
                    ratio += MatchingHelper.getStringSimilarityRatio(source.getLDMCharacteristic()
                            .getDataType().getTypeName().getName(), candidate
                            .getLDMCharacteristic().getDataType().getTypeName().getName(), factor,
                            param.getConfiguration());
                    break;
                case CHECK_LENGTH:
                    ratio += MatchingHelper.getIntegerSimilarityRatio(source
                            .getLDMCharacteristic().getLength(), candidate.getLDMCharacteristic()
                            .getLength(), factor, param.getConfiguration());
                    break;
                case CHECK_SCALE:
                    ratio += MatchingHelper.getIntegerSimilarityRatio(source
                            .getLDMCharacteristic().getScale(), candidate.getLDMCharacteristic()
                            .getScale(), factor, param.getConfiguration());
                    break;
                case CHECK_ARRAY_SIZE:
                    ratio += MatchingHelper.getIntegerSimilarityRatio(source
                            .getLDMCharacteristic().getArraySize(), candidate
                            .getLDMCharacteristic().getArraySize(), factor, param.getConfiguration());
                    break;
                // Any other Operation value rejects the whole computation.
                default:
                    throw new IllegalArgumentException("Illegal argument type.");
            }

            // A positive eRatio acts as a minimum. With factor 2, a ratio of 150 gives 75, so an
            // eRatio of 80 returns 0 for the whole pair. Integer division truncates, so 159 / 2 =
            // 79 also fails it.
            if (param.getERatio() > 0 && ratio / factor < param.getERatio()) {
                return 0;
            }
            finalRatio += ratio;
            finalFactor += factor;
        }

        // Weighted average with integer division: factors 1 and 2 with ratios 80 and 180 give 260
        // / 3 = 86. An empty operation list leaves finalFactor at 0, and this division throws
        // ArithmeticException.
        return finalRatio / finalFactor;
    }

    /**
     * This method is checking the differences in names of paths.
     * 
     * @param source
     *            source characteristic
     * @param candidate
     *            candidate characteristic
     * @param ratio
     *            int
     * @param param
     *            {@link MatchingParameter}
     * @param factor
     *            int
     * @return int
     */
    private int checkPathName(final ILDSCharacteristic source,
            final ILDSCharacteristic candidate, int ratio, final MatchingParameter param, final int factor) {
        // Bit flags record which options this call adds: POSITION_1 (1) marks
        // IGNORE_LEAF_NODE_MATCH and POSITION_2 (2) marks EXACT_BRANCH_NODE_MATCH.
        int toRemove = 0;
        MatchingConfiguration config = param.getConfiguration();
        // The configuration belongs to the parameter and is reused by every compute call, so an
        // option is added, and later removed, only when it was not already present.
        if (!config
                .isStringMatchingOptionsDefined(MatchingConfiguration.Type.IGNORE_LEAF_NODE_MATCH)) {
            toRemove |= POSITION_1;
            config.addStringMatchingOptions(MatchingConfiguration.Type.IGNORE_LEAF_NODE_MATCH);
        }
        // When EXACT_MATCH is set, branch nodes are also forced to match exactly for the duration
        // of this call.
        if (config.isStringMatchingOptionsDefined(MatchingConfiguration.Type.EXACT_MATCH)
                && !config
                        .isStringMatchingOptionsDefined(MatchingConfiguration.Type.EXACT_BRANCH_NODE_MATCH)) {
            toRemove |= POSITION_2;
            config.addStringMatchingOptions(MatchingConfiguration.Type.EXACT_BRANCH_NODE_MATCH);
        }

        // Compares the full qualifier names of both characteristics as lists.
        ratio += MatchingHelper.getPathSimilarityRatio(source.getFullQualifierName().asList(),
                candidate.getFullQualifierName().asList(), factor, param.getConfiguration());

        // Only flagged options are removed, which leaves the configuration as it was on entry; if
        // the helper throws, these removals are skipped and the added options stay set.
        if ((toRemove & POSITION_1) > 0) {
            config.removeStringMatchingOptions(MatchingConfiguration.Type.IGNORE_LEAF_NODE_MATCH);
        }
        if ((toRemove & POSITION_2) > 0) {
            config.removeStringMatchingOptions(MatchingConfiguration.Type.EXACT_BRANCH_NODE_MATCH);
        }
        return ratio;
    }
}
