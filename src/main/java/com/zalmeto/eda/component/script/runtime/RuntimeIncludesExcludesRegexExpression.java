package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Abstract representation of an in expression that evaluates
 * to true or false.
 */
public class RuntimeIncludesExcludesRegexExpression implements IRuntimeBooleanExpression {

	private static final long serialVersionUID = 20141017122013L;
	private boolean resultFound;
	private IRuntimeArrayCharacteristic variableInternal;
	private IRuntimeExpression comparisonInternal;
	private Pattern pattern;

	/**
	 * Ctor
	 * 
	 * @param variable
	 *            - the variable that is being checked, may not be null
	 * @param expression
	 *            - the expression that it will be checked, may not be null
	 * @param compiledPattern
	 *            - the compiled regular expression to check
	 * @param returnIfFound
	 *            - the boolean value this returns if a matching element is found
	 */
	public RuntimeIncludesExcludesRegexExpression(IRuntimeArrayCharacteristic variable,
			IRuntimeExpression expression, Pattern compiledPattern, boolean returnIfFound) {
		super();
		if (variable == null) {
			throw new IllegalArgumentException("characteristic may not be null");
		}
		if (expression == null) {
			throw new IllegalArgumentException("expression may not be null");
		}

		this.variableInternal = variable;
		this.comparisonInternal = expression;
		// A null pattern makes execute use the evaluated expression as the pattern for each
		// element.
		this.pattern = compiledPattern;
		this.resultFound = returnIfFound;
	}

	/**
	 * Ctor
	 * 
	 * @param variable
	 *            - the variable that is being checked, may not be null
	 * @param expression
	 *            - the expression that it will be checked, may not be null
	 * @param returnIfFound
	 *            - the boolean value this returns if a matching element is found
	 */
	public RuntimeIncludesExcludesRegexExpression(IRuntimeArrayCharacteristic variable,
			IRuntimeExpression expression,  boolean returnIfFound) {
		super();
		if (variable == null) {
			throw new IllegalArgumentException("characteristic may not be null");
		}
		if (expression == null) {
			throw new IllegalArgumentException("expression may not be null");
		}

		this.variableInternal = variable;
		this.comparisonInternal = expression;
		// Pattern stays null, so matching always goes through RegexExecutor with the evaluated
		// value.
		this.resultFound = returnIfFound;
	}

	@Override
	public final boolean execute(ITransactionState lookup) throws RuntimeScriptException {

		// Evaluated even when a precompiled pattern is set, though only the RegexExecutor branch
		// uses it.
		ISMValue value = this.comparisonInternal.execute(lookup);
		// Plus one so indices 1..arraySize are visited inclusive.
		int size = ArrayHelper.getArraySize(variableInternal, lookup) + 1;
		boolean matches;

		try {
			for (int i = 1; i < size; i++) {
				ISMValue arrayVal = variableInternal.getValue(lookup, i);
				// Matching needs the whole element string to fit, not just a substring.
				if (pattern != null)
					matches = pattern.matcher(arrayVal.getValueAsString()).matches();
				else
					matches = RegexExecutor.match(value.getValueAsString(), arrayVal.getValueAsString());

				if (matches)
					return resultFound;
			}
			// An empty array or no match yields the opposite of resultFound.
			return (!resultFound);
		} catch (RuntimeDUException rdue) {
			AExceptionManager.instance().logError(rdue);
			throw new RuntimeScriptException("SS0045", Arrays.asList(new String[] { variableInternal.getName() }),
					rdue);
		} catch (PatternSyntaxException pse) {
			AExceptionManager.instance().logError(pse);
			throw ScriptExceptionHelper.formatException("SS0072", new String[] { variableInternal.toString(),
					comparisonInternal.toString() });
		}
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {

		// version
		outs.writeInt(0);
		outs.writeObject(variableInternal);
		outs.writeObject(comparisonInternal);
		outs.writeBoolean(resultFound);
		// Pattern is written last, after the boolean; a null pattern is written and read back as
		// null.
		outs.writeObject(pattern);

	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt(); // nVersion

		variableInternal = (IRuntimeArrayCharacteristic) ins.readObject();
		comparisonInternal = (IRuntimeExpression) ins.readObject();
		resultFound = ins.readBoolean();
		pattern = (Pattern) ins.readObject();

	}
}
