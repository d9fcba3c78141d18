/*
 * Finds the 1-based position of the first element in an array characteristic that satisfies a
 * comparison with a source value, and returns 0 when none does. A nested builder collects the
 * required array and value expression, plus an optional operator expression and an optional bound,
 * and the constructor copies them in. At execution the bound is resolved and checked and the first
 * bound elements are fetched. The source and the operator are then evaluated, and the elements are
 * compared in order until one matches.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Arrays;

public class RuntimeCustomerMgmtFindExpression implements IRuntimeExpression {

    private static final long serialVersionUID = 1L;

    private IRuntimeArrayCharacteristic arrayCharacteristic;

    private IRuntimeExpression valueExpression;

    private IRuntimeExpression conditionExpression;

    private IRuntimeExpression boundExpression;

    public RuntimeCustomerMgmtFindExpression(RuntimeFindExpressionBuilder builder) {
        this.arrayCharacteristic = builder.runtimeArrayCharacteristic();
        this.valueExpression = builder.valueExpression();
        this.conditionExpression = builder.conditionExpression();
        this.boundExpression = builder.boundExpression();
    }

    @Override
    public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
        try {
            // With no bound expression the whole array is searched, and the fetch range 1..bound
            // depends on this value.
            int bound = getBound(state);
            validate(bound, state);
            ISMValue[] array = arrayCharacteristic.getValues(state, 1, bound);
            ISMValue source = valueExpression.execute(state);

            Condition condition = getCondition(state);

            return SMValueFactory.makeNumber(execute(array, source, condition));
        } catch (ValueException e) {
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0001", new String[] {valueExpression.toString()});
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0045", Arrays.asList(arrayCharacteristic.getName()), e);
        }
    }

    private int getBound(ITransactionState state) throws RuntimeScriptException, ValueException {
        // An explicit bound expression overrides the array size and is evaluated again on every
        // call.
        return boundExpression == null ? getArraySize(state) : (int) boundExpression.execute(state).getValueAsLong();
    }

    private void validate(int bound, ITransactionState state) throws ValueException, RuntimeScriptException {
        // Valid bounds run from 1 to the current array size, so an empty array with no bound
        // always fails here with SS0044.
        if (bound > getArraySize(state) || bound < 1) {
            throw ScriptExceptionHelper.formatException("SS0044", new String[] { String.valueOf(bound), "FIND",
                    arrayCharacteristic.getName() });
        }
    }

    private int getArraySize(ITransactionState state) {
        // Arrays built from an expression report their per-transaction size through
        // getActualArraySize, while other characteristics use getArraySize.
        return (arrayCharacteristic instanceof ExpressionRuntimeArrayCharacteristic) ? arrayCharacteristic
                .getActualArraySize(state) : arrayCharacteristic.getArraySize();
    }

    private Condition getCondition(ITransactionState state) throws RuntimeScriptException {
        if (conditionExpression == null) {
            return Condition.EQUAL;
        } else {
            ISMValue value = conditionExpression.execute(state);
            // The operator text is trimmed and must be one of =, <, <=, >, >= or <>. Any other
            // text makes fromName throw IllegalArgumentException, which execute does not catch.
            return Condition.fromName(value.getValueAsString().trim());
        }
    }

    private int execute(ISMValue[] array, ISMValue source, Condition condition) throws ValueException {
        // Positions start at 1 to match the 1-based fetch range. The first match wins even if
        // later elements also match.
        int index = 1;
        for (ISMValue target : array) {
            // The array element is passed first, so the test reads "element op source": with
            // elements 5, 8 and 3 and source 4, > returns 1 and < returns 3.
            if (condition.isMatched(target, source)) {
                return index;
            }
            ++index;
        }
        return 0;
    }

    /**
     * Comparison operators keyed by their script symbol. Each constant implements isMatched by
     * delegating to the matching ISMValue comparison, which may throw ValueException.
     */
    public enum Condition {
        EQUAL("=") {
            @Override
            public boolean isMatched(ISMValue source, ISMValue target) throws ValueException {
                return source.equals(target);
            }
        },

        LESS_THAN("<") {
            @Override
            public boolean isMatched(ISMValue source, ISMValue target) throws ValueException {
                return source.lessThan(target);
            }
        },

        LESS_THAN_OR_EQUAL("<=") {
            @Override
            public boolean isMatched(ISMValue source, ISMValue target) throws ValueException {
                return source.lessThanOrEqual(target);
            }
        },

        GREATER_THAN(">") {
            @Override
            public boolean isMatched(ISMValue source, ISMValue target) throws ValueException {
                return source.greaterThan(target);
            }
        },

        GREATER_THAN_OR_EQUAL(">=") {
            @Override
            public boolean isMatched(ISMValue source, ISMValue target) throws ValueException {
                return source.greaterThanOrEqual(target);
            }
        },

        NOT_EQUAL("<>") {
            @Override
            public boolean isMatched(ISMValue source, ISMValue target) throws ValueException {
                return source.notEquals(target);
            }
        };

        private String name;

        private Condition(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Looks up the symbol by a linear scan over values() using exact, case-sensitive matching.
         * No match throws IllegalArgumentException instead of returning null.
         */
        public static Condition fromName(String name) {
            for (Condition condition : values()) {
                if (condition.getName().equals(name)) {
                    return condition;
                }
            }

            throw new IllegalArgumentException("Condition not found for " + name);
        }

        public abstract boolean isMatched(ISMValue source, ISMValue target) throws ValueException;
    }

    /**
     * Fluent builder in which the array characteristic and value expression are fixed by the
     * constructor. The operator and bound setters are optional, and leaving either null selects
     * EQUAL or the full array size.
     */
    public static class RuntimeFindExpressionBuilder {

        private final IRuntimeArrayCharacteristic arrayCharacteristic;

        private final IRuntimeExpression valueExpression;

        private IRuntimeExpression conditionExpression;

        private IRuntimeExpression boundExpression;

        public RuntimeFindExpressionBuilder(IRuntimeArrayCharacteristic arrayCharacteristic,
                IRuntimeExpression valueExpression) {
            super();
            this.arrayCharacteristic = arrayCharacteristic;
            this.valueExpression = valueExpression;
        }

        public RuntimeFindExpressionBuilder conditionExpression(IRuntimeExpression conditionExpression) {
            this.conditionExpression = conditionExpression;
            return this;
        }

        public RuntimeFindExpressionBuilder boundExpression(IRuntimeExpression boundExpression) {
            this.boundExpression = boundExpression;
            return this;
        }

        /**
         * Each call creates a new expression that copies the builder's current fields, so later
         * setter calls do not affect expressions already built.
         */
        public RuntimeCustomerMgmtFindExpression build() {
            return new RuntimeCustomerMgmtFindExpression(this);
        }

        public IRuntimeArrayCharacteristic runtimeArrayCharacteristic() {
            return arrayCharacteristic;
        }

        public IRuntimeExpression valueExpression() {
            return valueExpression;
        }

        public IRuntimeExpression conditionExpression() {
            return conditionExpression;
        }

        public IRuntimeExpression boundExpression() {
            return boundExpression;
        }
    }

}
