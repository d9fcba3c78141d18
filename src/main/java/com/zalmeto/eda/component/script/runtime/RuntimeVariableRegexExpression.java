package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.PatternSyntaxException;

/**
 * Special form of regex execution to use through a regex parser token in an expression,
 * executed at runtime with a variable as the expression.
 */
public final class RuntimeVariableRegexExpression implements IRuntimeBooleanExpression {
    /**
     * serialVersionUID for use by serialisation.
     */
    private static final long serialVersionUID = 20141001122013L;

    /** Delegate expression to process. */
    private IRuntimeExpression expressionInternal;

    /** Regex to compare with the expression. */
    private IRuntimeExpression comparisonInternal;

    /**
     * Construct a new instance of this class with the following paramaters.
     * @param expression Delegate expression to process
     * @param comparison Regex to compare with the expression.
     */
    public RuntimeVariableRegexExpression(final IRuntimeExpression expression, final IRuntimeExpression comparison) {
        // Both operands are checked here so execute can dereference them without null tests.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (comparison == null) {
            throw new IllegalArgumentException("regular comparison may not be null");
        }
        expressionInternal = expression;
        comparisonInternal = comparison;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ITransactionState lookup)
            throws RuntimeScriptException {
        // Both sides are evaluated before any matching, so side effects of both happen even when
        // the pattern later proves invalid.
        ISMValue first = expressionInternal.execute(lookup);
        ISMValue second = comparisonInternal.execute(lookup);
        try {
            // The comparison supplies the pattern and is trimmed; the subject value is not. For
            // example, a pattern " a.c " is used as "a.c", while a subject " abc" keeps its
            // leading space.
            return RegexExecutor.match(second.getValueAsString().trim(), first.getValueAsString());
        } catch (PatternSyntaxException e) {
            handleException(e);
            // Never reached because handleException always throws; this return only satisfies the
            // compiler.
            return false;
        }
    }

    /**
     * Logs the syntax error, then always throws SS0018 carrying the text of both expressions; it
     * never returns normally.
     */
    private void handleException(final PatternSyntaxException e) throws RuntimeScriptException {
        AExceptionManager.instance().logError(e);
        throw ScriptExceptionHelper.formatException(
            "SS0018",
            new String[] {expressionInternal.toString(), comparisonInternal.toString()});
    }

    /**
     * Stream layout is an int, then the expression, then the comparison; readObject must read the
     * same items in the same order.
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(comparisonInternal);
    }

    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Reads the leading int written by writeObject and discards it.
        ins.readInt();
        expressionInternal = (IRuntimeExpression) ins.readObject();
        comparisonInternal = (IRuntimeExpression) ins.readObject();
    }
}
