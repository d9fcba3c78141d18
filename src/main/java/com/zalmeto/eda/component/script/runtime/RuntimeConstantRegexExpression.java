/*
 * Tests whether the text of a wrapped expression's value fully matches a compiled regular
 * expression, giving a boolean result. The operand is evaluated anew on each execute call, while
 * the pattern stays fixed after construction. Custom serialization writes a version int, then the
 * operand and then the pattern.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

public final class RuntimeConstantRegexExpression implements IRuntimeBooleanExpression {
    private static final long serialVersionUID = 20141001122038L;

    private IRuntimeExpression expressionInternal;
    private Pattern pattern;

    public RuntimeConstantRegexExpression(IRuntimeExpression expression, Pattern regexPattern) {
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }

        if (regexPattern == null) {
            throw new IllegalArgumentException("regular expression pattern may not be null");
        }

        expressionInternal = expression;
        pattern = regexPattern;
    }

    @Override
    public boolean execute(ITransactionState lookup) throws RuntimeScriptException {
        ISMValue first = expressionInternal.execute(lookup);
        // matches() requires the whole string to match, not a substring, so pattern A\d accepts A1
        // but rejects A12 and xA1.
        return pattern.matcher(first.getValueAsString()).matches();
    }

    /**
     * After the leading version int, the field order here must mirror the order readObject reads
     * them back.
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(pattern);
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        @SuppressWarnings("unused")
        int theVersionNumber = ins.readInt();
        expressionInternal = (IRuntimeExpression) ins.readObject();
        pattern = (Pattern) ins.readObject();
    }
}
