/*
 * Turns an iteration type into a new accumulator: elements are fed to it one at a time through
 * process, and the total is read back through the Result it hands out. ITERATION_TYPE maps each
 * constant to a new function instance. The builder adds the search value and condition that only
 * FIND uses, and checks them in build. Min and Max keep a running value, Mean and Sum store every
 * element and combine them only when the result is asked for, and Find records the index of the
 * first match. Each Result reads its function's fields when called, so it reflects every element
 * processed up to then.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class IterationFunctionBuilder {

    /**
     * Each constant overrides getFunction to return a new instance, so two iterations of the same
     * type never share accumulated state.
     */
    public static enum ITERATION_TYPE {

        MAX {
            @Override
            public IterationFunction getFunction() {
                return new MaxIterationFunction();
            }
        },
        MIN {
            @Override
            public IterationFunction getFunction() {
                return new MinIterationFunction();
            }
        },
        FIND {
            @Override
            public IterationFunction getFunction() {
                return new FindIterationFunction();
            }
        },
        MEAN {
            @Override
            public IterationFunction getFunction() {
                return new MeanIterationFunction();
            }
        },
        SUM {
            @Override
            public IterationFunction getFunction() {
                return new SumIterationFunction();
            }
        };

        public abstract IterationFunction getFunction();
    }
    private final ITERATION_TYPE iterationType;
    /**
     * Only build reads these two search fields, and only for FIND; other types ignore them even
     * when they are set.
     */
    private ISMValue searchValue;
    private RuntimeFindExpression.Condition searchCondition;

    public IterationFunctionBuilder(ITERATION_TYPE iterationType) {
        this.iterationType = iterationType;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * IterationFunctionBuilder(FIND).addSearchValue(v).addCondition(c).build().
     */
    public IterationFunctionBuilder addSearchValue(ISMValue searchValue) {
        this.searchValue = searchValue;
        return this;
    }

    public IterationFunctionBuilder addCondition(RuntimeFindExpression.Condition searchCondition) {
        this.searchCondition = searchCondition;
        return this;
    }

    public IterationFunction build() {
        IterationFunction function = createFunction(iterationType);

        // FIND needs both a value and a condition before build returns, because
        // FindIterationFunction.process calls the condition on every element; a missing one fails
        // here instead of during the scan.
        if (iterationType == ITERATION_TYPE.FIND) {
            if (searchValue != null && searchCondition != null) {
                ((FindIterationFunction) function).setSearchConditions(searchValue, searchCondition);
            } else {
                throw new IllegalArgumentException("FIND conditions not valid");
            }
        }
        return function;
    }

    /**
     * Package-visible shortcut that skips the FIND check in build, so a FIND function obtained
     * here has no search condition set.
     */
    static IterationFunction createFunction(ITERATION_TYPE functionType) {
        return functionType.getFunction();
    }

    private static final class MinIterationFunction implements IterationFunction {

        private ISMValue currentMin = null;

        @Override
        public boolean process(ITransactionState txState, ISMValue indexValue, int index) throws ValueException {
            // A null first element leaves currentMin null, so the next element takes its place;
            // after that, nulls are skipped. E.g. null, 7, 3 ends with min(7, 3), and all-null or
            // empty input leaves null.
            if (currentMin == null) {
                currentMin = indexValue;
            } else {
                if (indexValue != null) {
                    currentMin = currentMin.min(indexValue);
                }
            }
            // Always true; only Find ever returns false from process.
            return true;
        }

        @Override
        public Result getResult() {
            return new Result() {
                @Override
                public ISMValue getResultValue(ISMValueFactory valueFactory) throws ValueException {
                    return currentMin;
                }
            };
        }

        @Override
        public String toString() {
            return "Min";
        }
    }

    private static final class MaxIterationFunction implements IterationFunction {

        private ISMValue currentMax = null;

        @Override
        public boolean process(ITransactionState txState, ISMValue indexValue, int index) throws ValueException {
            // Same null handling as MinIterationFunction, but using ISMValue.max.
            if (currentMax == null) {
                currentMax = indexValue;
            } else {
                if (indexValue != null) {
                    currentMax = currentMax.max(indexValue);
                }
            }
            return true;
        }

        @Override
        public Result getResult() {
            return new Result() {

                @Override
                public ISMValue getResultValue(ISMValueFactory valueFactory) throws ValueException {
                    return currentMax;
                }
            };
        }

        @Override
        public String toString() {
            return "Max";
        }
    }

    private static final class MeanIterationFunction implements IterationFunction {

        /**
         * Every element is kept, nulls included, and summed only in getResultValue, where the
         * factory needed for the zero and for the divisor is available.
         */
        private List<ISMValue> values = new ArrayList<>();

        @Override
        public boolean process(ITransactionState txState, ISMValue indexValue, int index) throws ValueException {
            values.add(indexValue);
            return true;
        }

        @Override
        public Result getResult() {
            return new Result() {
                @Override
                public ISMValue getResultValue(ISMValueFactory valueFactory) throws ValueException {
                    ListIterator<ISMValue> listIterator = values.listIterator();
                    // Starts from the factory's zero rather than the first element; e.g. 2, 4, 9
                    // gives 0+2+4+9 = 15, then 15 / 3 = 5.
                    ISMValue currentValue = valueFactory.getZero();
                    int valueCount = 0;
                    while (listIterator.hasNext()) {
                        currentValue = currentValue.add(listIterator.next());
                        valueCount++;
                    }
                    // With no elements, no division is attempted and null is returned instead.
                    if (valueCount == 0) {
                        return null;
                    }
                    return currentValue.divide(valueFactory.makeNumber(valueCount));
                }
            };
        }

        @Override
        public String toString() {
            return "Mean";
        }
    }

    private static final class SumIterationFunction implements IterationFunction {

        private List<ISMValue> values = new ArrayList<>();

        @Override
        public boolean process(ITransactionState txState, ISMValue indexValue, int index) throws ValueException {
            values.add(indexValue);
            return true;
        }

        @Override
        public Result getResult() {
            return new Result() {
                @Override
                public ISMValue getResultValue(ISMValueFactory valueFactory) throws ValueException {
                    ListIterator<ISMValue> listIterator = values.listIterator();
                    // Seeded with the first element instead of a zero, so Sum needs no factory
                    // value and an empty list returns null, not zero; e.g. 2, 4, 9 gives 2+4 = 6,
                    // then 6+9 = 15.
                    ISMValue currentValue = null;
                    while (listIterator.hasNext()) {
                        if (currentValue == null) {
                            currentValue = listIterator.next();
                        } else {
                            currentValue = currentValue.add(listIterator.next());
                        }
                    }
                    return currentValue;
                }
            };
        }

        @Override
        public String toString() {
            return "Sum";
        }
    }

    private static final class FindIterationFunction implements IterationFunction {

        private ISMValue searchValue;
        private RuntimeFindExpression.Condition searchCondition;
        /**
         * Stays 0 when no element matches, and the result then reports 0.
         */
        private int foundIndex = 0;

        @Override
        public boolean process(ITransactionState txState, ISMValue indexValue, int index) throws ValueException {
            // The arguments go element first and search value second, with the transaction's
            // collator. The first match stores its index and returns false, which is the only
            // place any function here returns false.
            if (searchCondition.isMatched(indexValue, searchValue, txState.getCollator())) {
                foundIndex = index;
                return false;
            }
            return true;
        }

        @Override
        public Result getResult() {
            return new Result() {

                @Override
                public ISMValue getResultValue(ISMValueFactory valueFactory) throws ValueException {
                    return valueFactory.makeNumber(foundIndex);
                }
            };
        }

        /**
         * Called by build; without it searchCondition stays null and process would fail on its
         * first element.
         */
        public void setSearchConditions(ISMValue searchValue, RuntimeFindExpression.Condition searchCondition) {
            this.searchValue = searchValue;
            this.searchCondition = searchCondition;
        }

        @Override
        public String toString() {
            return "Find";
        }
    }
}
