/*
 * Resolves a reference to a characteristic that sits under a group and a chain of nested subgroups
 * against a HierarchicalTransactionState, where each level may carry an index expression evaluated
 * at runtime. The shared walk is findLeafSubGroup. It evaluates the group index, checks it against
 * the group's array size, and descends one child state for each subgroup except the last. It then
 * returns the state in which that last subgroup is looked up. The other methods build on this walk
 * to fetch the target characteristic, to build a context pair for script evaluation, or to read
 * and write the actual size of the innermost level (the last subgroup, or the group when there is
 * none). Failures are logged through AExceptionManager and surfaced as RuntimeDUException codes
 * that carry a characteristic name, which falls back to "<unknown>" when none is known.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RuntimeCharacteristicContainer implements Serializable
{
	/**
	 * Pairs a resolved characteristic with the transaction state it must be evaluated in; either
	 * field can be null when resolution fails or when the target is a group rather than a
	 * characteristic.
	 */
	static class ContextPair
	{
		final IRuntimeCharacteristic runtimeChar;
		final ITransactionState txState;

		public ContextPair(final IRuntimeCharacteristic charac, final ITransactionState state)
		{
			this.runtimeChar = charac;
			this.txState = state;
		}
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Placeholder name put into error messages when no characteristic name is available.
	 */
	private static final String UNKNOWN = "<unknown>";
	private static final String DU0032 = "DU0032"; //$NON-NLS-1$
	private static final String DU0033 = "DU0033"; //$NON-NLS-1$
	private static final String DU0067 = "DU0067"; //$NON-NLS-1$

	private final IRuntimeGroupCharacteristic groupCharacteristic;
	/**
	 * Expression giving the 1-based index into the group; null means index 1.
	 */
	private final IRuntimeExpression groupIndex;
	/**
	 * Subgroup path from outermost to innermost; the last entry is the target, and the others are
	 * only descended through.
	 */
	private final List<IRuntimeSubgroupCharacteristic> subgroupCharacteristics;
	/**
	 * Optional display names parallel to subgroupCharacteristics, used only to build error
	 * messages; the four-argument constructor leaves this null, so messages fall back to
	 * "<unknown>".
	 */
	private final List<String> subGroupCharacteristicsNames;
	/**
	 * Index expressions parallel to subgroupCharacteristics; a null entry means index 1.
	 */
	private final List<IRuntimeExpression> subgroupIndices;

	public RuntimeCharacteristicContainer(final IRuntimeGroupCharacteristic groupCharacteristic, final IRuntimeExpression groupIndex,
			final List<IRuntimeSubgroupCharacteristic> subgroupCharacteristics, final List<IRuntimeExpression> subgroupIndices)
	{
		this.groupCharacteristic = groupCharacteristic;
		this.groupIndex = groupIndex;
		this.subgroupCharacteristics = subgroupCharacteristics;
		this.subgroupIndices = subgroupIndices;
		this.subGroupCharacteristicsNames = null;
	}

	public RuntimeCharacteristicContainer(final IRuntimeGroupCharacteristic groupCharacteristic, final IRuntimeExpression groupIndex,
			final List<IRuntimeSubgroupCharacteristic> subgroupCharacteristics, final List<String> subGroupCharacteristicsNames, final List<IRuntimeExpression> subgroupIndices)
	{
		this.groupCharacteristic = groupCharacteristic;
		this.groupIndex = groupIndex;
		this.subgroupCharacteristics = subgroupCharacteristics;
		this.subgroupIndices = subgroupIndices;
		this.subGroupCharacteristicsNames = subGroupCharacteristicsNames;
	}

	public IRuntimeCharacteristic getRuntimeCharacteristic(final ITransactionState txState) throws RuntimeDUException
	{
		// The state must be a HierarchicalTransactionState or the cast fails. The returned leaf
		// state is the parent of the last subgroup, so the target is looked up there by that
		// subgroup's id; subgroups are always addressed with LDS id 0.
		final SubGroupLeaf subGroupLeaf = findLeafSubGroup((HierarchicalTransactionState) txState);
		return subGroupLeaf.getHierarchicalTransactionState().getCharacteristic(0,
				this.subgroupCharacteristics.get(subGroupLeaf.getLastSubGroupCharacteristicIndex()).getSubgroupId());
	}

	public ISMValue getLastIndex(final ITransactionState state) throws RuntimeScriptException
	{
		ISMValue indexValue = null;
		// Only the innermost index expression is evaluated, against the given state; when that
		// subgroup has no expression the result is null rather than a default.
		final IRuntimeExpression index = this.subgroupIndices.get(this.subgroupIndices.size() - 1);
		if (index != null)
		{
			indexValue = index.execute(state);
		}
		return indexValue;
	}

	/**
	 * True when the innermost level has an explicit index expression. An index list that is
	 * missing or of a different length counts as no index, so three subgroups with two index
	 * expressions give false.
	 */
	boolean hasLeafIndex()
	{
		if (hasSubGroups())
		{
			final int numSubGroups = this.subgroupCharacteristics.size();
			if (this.subgroupIndices == null || this.subgroupIndices.size() != numSubGroups)
			{
				return false;
			}
			return this.subgroupIndices.get(numSubGroups - 1) != null;
		}
		return this.groupIndex != null;
	}

	public boolean isArray()
	{
		if (hasSubGroups())
		{
			// Any nonzero declared size counts, so a dynamic array, which getRealSizeAndName marks
			// with -1, is treated as an array too.
			return this.subgroupCharacteristics.get(this.subgroupCharacteristics.size() - 1).getArraySize() != 0;
		}
		// Without subgroups the group must both be an array group instance and declare a nonzero
		// size.
		return this.groupCharacteristic instanceof IRuntimeArrayGroupCharacteristic && this.groupCharacteristic.getArrayVersion().getArraySize() != 0;
	}

	private boolean hasSubGroups()
	{
		return this.subgroupCharacteristics != null && !this.subgroupCharacteristics.isEmpty();
	}

	public int getActualArraySize(final ITransactionState txState)
	{
		// Yields 0 when the innermost level is not an array or when resolution fails, because
		// getRealSizeAndName then returns the empty wrapper.
		final NameArraySizeWrapper realSizeAndName = getRealSizeAndName(txState);
		return realSizeAndName.getArraySize();
	}

	private ITransactionState getChildState(final ITransactionState txState) throws RuntimeDUException
	{

		return findLeafSubGroup((HierarchicalTransactionState) txState).getHierarchicalTransactionState();
	}

	private SubGroupLeaf findLeafSubGroup(final HierarchicalTransactionState state) throws RuntimeDUException
	{
		int index = 1;
		String currentSubGroupCharacteristicName = null;
		try
		{
			// The group index is evaluated and validated first; a long value is narrowed to int.
			index = this.groupIndex != null ? (int) this.groupIndex.execute(state).getValueAsLong() : 1;
			final int ldsId = this.groupCharacteristic.getLdsId();
			final int grpId = this.groupCharacteristic.getGroupId();
			// Validation runs before getChild, so an out-of-range index raises DU0067 instead of
			// descending.
			validateArrayIndex(state, ldsId, grpId, index);
			HierarchicalTransactionState childState = state.getChild(ldsId, grpId, index);

			// The loop stops before the last subgroup because callers resolve it themselves in the
			// returned state, as either a characteristic or a nested group. With one subgroup no
			// iteration runs and the group element's state is returned; with none, the index is
			// -1.
			final int lastSubGroupIndex = this.subgroupCharacteristics.size() - 1;
			for (int i = 0; i < lastSubGroupIndex; ++i)
			{
				final IRuntimeSubgroupCharacteristic subGroupChar = this.subgroupCharacteristics.get(i);
				final IRuntimeExpression indexExpr = this.subgroupIndices.get(i);

				// Every subgroup index expression is evaluated against the root state passed in,
				// not against the current child state.
				index = indexExpr != null ? (int) indexExpr.execute(state).getValueAsLong() : 1;
				final int subGrpId = subGroupChar.getSubgroupId();
				// The name is recorded only after this level's index has been evaluated, so a
				// failing index expression is reported under the previous level's name, or null on
				// the first level.
				currentSubGroupCharacteristicName = subGroupCharacteristicsNames == null ? null : subGroupCharacteristicsNames.get(i);
				validateArrayIndex(childState, 0, subGrpId, index);
				childState = childState.getChild(0, subGrpId, index);
			}

			return SubGroupLeafBuilder.builder()
									  .hierarchicalTransactionState(childState)
									  .lastSubGroupCharacteristicIndex(lastSubGroupIndex)
									  .build();
		}
		catch (final RuntimeScriptException e)
		{
			// Reached when an index expression fails to evaluate.
			AExceptionManager.instance().logError(e);

			// We can not find the name,
			// Just pass a default name
			throw new RuntimeDUException(RuntimeCharacteristicContainer.DU0033, Collections.singletonList(UNKNOWN));
		}
		catch (final ValueException e)
		{
			// Reached when an index value cannot be read as a long.
			AExceptionManager.instance().logError(e);

			// We can not find the name,
			// Just pass a default name
			throw new RuntimeDUException(RuntimeCharacteristicContainer.DU0032, Collections.singletonList(UNKNOWN));
		}
		catch (final ValueIOException e)
		{
			AExceptionManager.instance().logError(e);

			// Use the current subgroup name if known, else a default name
			final String characteristicName = getCharacteristicName(currentSubGroupCharacteristicName, index);
			throw new RuntimeDUException(RuntimeCharacteristicContainer.DU0032, Collections.singletonList(characteristicName));
		}
		catch (final RuntimeDUException e)
		{
			// Example: with a first name of "Orders[1]" and a failing index of 4, the message name
			// becomes "Orders[4]"; only the first bracketed number is replaced.
			String characteristicName;
			if(currentSubGroupCharacteristicName == null && subGroupCharacteristicsNames != null && !subGroupCharacteristicsNames.isEmpty())
			{
				// Insert the group index into the first known characteristic name
				characteristicName = subGroupCharacteristicsNames.get(0).replaceFirst("\\[[0-9]+\\]", "[" + index + "]");
			}
			else
			{
				characteristicName = getCharacteristicName(currentSubGroupCharacteristicName, index);
			}
			// The DU0070 exception is only logged, borrowing the original stack trace; the
			// original exception, such as DU0067, is what propagates to the caller.
			final RuntimeDUException rDuE = new RuntimeDUException("DU0070", Collections.singletonList(characteristicName)); //$NON-NLS-1$
			rDuE.setStackTrace(e.getStackTrace());
			AExceptionManager.instance().logError(rDuE.getEnglishMessage(), rDuE);
			throw e;
		}
	}
	
	private void validateArrayIndex(final HierarchicalTransactionState hState, final int ldsId, final int grpId, final int index)
			throws RuntimeDUException, ValueIOException
	{
		// Indices are 1-based: with a group size of 3, the values 1 to 3 pass, while 0 or 4 throws
		// DU0067 carrying [index, size].
		final int grpSize = hState.getGroupArraySize(ldsId, grpId);
		if (index < 1 || index > grpSize)
		{
			throw new RuntimeDUException(DU0067, Arrays.asList(new Integer[] { index, grpSize }));
		}
	}

	ContextPair getExecutionContextPair(final ITransactionState txState) throws RuntimeDUException
	{

		// Without subgroups lastSubGroup is -1, so the pair holds a null characteristic together
		// with the group element's state.
		HierarchicalTransactionState hState = (HierarchicalTransactionState) getChildState(txState);
		final int lastSubGroup = this.subgroupCharacteristics.size() - 1;
		IRuntimeCharacteristic targetCharacteristic;
		if (lastSubGroup >= 0)
		{
			final IRuntimeSubgroupCharacteristic subGroupChar = this.subgroupCharacteristics.get(lastSubGroup);
			targetCharacteristic = hState.getCharacteristic(0, subGroupChar.getSubgroupId());
			// If we can not resolve it it could be a group characteristic and not a leaf characteristic
			if(targetCharacteristic == null)
			{
				// Just go to child and evaluate from there
				hState = getChild(txState, hState, subGroupChar.getSubgroupId(), lastSubGroup);
			}
		}
		else
		{
			targetCharacteristic = null;
		}

		// When the last subgroup turned out to be a nested group, the characteristic stays null
		// and the state is that group element's child, so evaluation continues inside it.
		return new ContextPair(targetCharacteristic, hState);
	}

	/**
	 * Descends one level into the subgroup at subGroupIndex, evaluating its index expression
	 * against rootState with a default of 1. Unlike findLeafSubGroup, it does not check the index
	 * against the array size. Failures become DU0032 naming the subgroup, or null when there is no
	 * names list.
	 */
	private HierarchicalTransactionState getChild(final ITransactionState rootState, final HierarchicalTransactionState txState, final int subGroupID,
			final int subGroupIndex)
			throws RuntimeDUException
	{
		HierarchicalTransactionState hState = txState;
		String subGroupCharName = null;
		try
		{
			final IRuntimeExpression indexExpr = this.subgroupIndices.get(subGroupIndex);
			if (this.subGroupCharacteristicsNames != null)
			{
				subGroupCharName = this.subGroupCharacteristicsNames.get(subGroupIndex);
			}
			int index = 1; // Default value
			if (indexExpr != null)
			{
				index = (int) indexExpr.execute(rootState).getValueAsLong();
			}
			hState = hState.getChild(0, subGroupID, index);
		}
		catch (ValueIOException | RuntimeScriptException | ValueException valEx)
		{
			AExceptionManager.instance().logError(valEx);
			throw new RuntimeDUException(DU0032, Collections.singletonList(subGroupCharName));
		}
		return hState;
	}

	/**
	 * Resizes only the innermost level and only when it is an array; in every other case nothing
	 * changes. A subgroup that resolves to a characteristic is resized through its array version,
	 * otherwise through the group array size held in the state. A top group is resized against the
	 * root state.
	 */
	public void setActualArraySize(final ITransactionState state, final int newArraySize) throws RuntimeDUException
	{
		try
		{
			final int lastSubGroup = this.subgroupCharacteristics.size() - 1;
			if (lastSubGroup >= 0)
			{
				final IRuntimeSubgroupCharacteristic subGroupChar = this.subgroupCharacteristics.get(lastSubGroup);
				if (subGroupChar.isArray())
				{
					final HierarchicalTransactionState hState = (HierarchicalTransactionState) getChildState(state);
					final IRuntimeCharacteristic runtimeChar = hState.getCharacteristic(0, subGroupChar.getSubgroupId());
					if(runtimeChar != null)
					{
						runtimeChar.getArrayVersion().setActualArraySize(hState, newArraySize);
					}
					else
					{
						// Not a characteristic, so it is a group
						hState.setGroupArraySize(0, subGroupChar.getSubgroupId(), newArraySize);
					}					
				}
			}
			else
			{
				if (this.groupCharacteristic.isArray())
				{
					final IRuntimeArrayGroupCharacteristic arrayGroupChar = this.groupCharacteristic.getArrayVersion();
					arrayGroupChar.setActualArraySize(state, newArraySize);
				}
			}
		}
		catch (final RuntimeDUException ex)
		{
			// The exception is logged here and then rethrown unchanged.
			AExceptionManager.instance().logError(ex);
			throw ex;
		}

	}
	
	/**
	 * Example: ("Orders", 2) gives "Orders[2]", while a null name gives "<unknown>" with no index
	 * appended.
	 */
	private static String getCharacteristicName(String subGroupCharName, int arrayIndex)
	{
		StringBuilder sb;
		if (subGroupCharName == null)
		{
			sb = new StringBuilder(UNKNOWN);
		}
		else
		{
			sb = new StringBuilder(subGroupCharName);
			sb.append("["); //$NON-NLS-1$
			sb.append(arrayIndex);
			sb.append("]"); //$NON-NLS-1$
		}
		return sb.toString();
	}
	
	/**
	 * Resolves subgroupCharacteristic inside element elementIndex of the innermost array. The
	 * element index is not validated here. If the innermost level is not an array, both parts of
	 * the pair are null. Resolution errors are logged and swallowed, so callers must check the
	 * pair for nulls instead of catching.
	 */
	ContextPair getExecutionContextPair(final ITransactionState txState, final int elementIndex,
			final IRuntimeSubgroupCharacteristic subgroupCharacteristic) throws RuntimeDUException
	{
		IRuntimeCharacteristic characteristic = null;
		ITransactionState ctxState = null;
		try
		{
			final int lastSubGroup = this.subgroupCharacteristics.size() - 1;
			// Not a top group
			if (lastSubGroup >= 0)
			{
				final IRuntimeSubgroupCharacteristic subGroupChar = this.subgroupCharacteristics.get(lastSubGroup);
				// Array subgroup. Find element context
				if (subGroupChar.isArray())
				{
					final HierarchicalTransactionState hState = (HierarchicalTransactionState) getChildState(txState);
					// Descends into the selected element of the array subgroup, and the
					// characteristic is looked up in that element's state.
					final HierarchicalTransactionState child = hState.getChild(0, subGroupChar.getSubgroupId(), elementIndex);
					characteristic = child.getCharacteristic(0, subgroupCharacteristic.getSubgroupId());
					ctxState = child;
				}
			}
			// Top array group context
			else
			{
				if (this.groupCharacteristic.isArray())
				{
					final IRuntimeArrayGroupCharacteristic arrayGroupChar = this.groupCharacteristic.getArrayVersion();
					final IRuntimeAtomicGroupCharacteristic element = arrayGroupChar.getElement(elementIndex);
					// For a top array group the element resolves the characteristic against the
					// root state, which then serves as the context.
					characteristic = element.getCharacteristic(subgroupCharacteristic, txState);
					ctxState = txState;
				}
			}
		}
		catch (final RuntimeDUException | ValueIOException ex)
		{
			AExceptionManager.instance().logError(ex);
		}
		return new ContextPair(characteristic, ctxState);
	}

	/**
	 * Uses the declared array size unless it is -1, which marks a dynamic array read from the
	 * state. A declared size of 10 is returned without touching the state. When the target is not
	 * an array or an error occurs, the empty wrapper with size 0 and name "" is returned.
	 */
	private NameArraySizeWrapper getRealSizeAndName(final ITransactionState txState )
	{
		IRuntimeCharacteristic characteristic = null;
		int arraySize = 0;
		try
		{
			if (!this.subgroupCharacteristics.isEmpty())
			{
				final int lastSubGroup = this.subgroupCharacteristics.size() - 1;
				final IRuntimeSubgroupCharacteristic subGroupChar = this.subgroupCharacteristics.get(lastSubGroup);
				if (subGroupChar.isArray())
				{
					arraySize = subGroupChar.getArraySize();
					// -1 marks a dynamic array
					if (arraySize == -1)
					{
						final HierarchicalTransactionState hState = (HierarchicalTransactionState) getChildState(txState);
						characteristic = hState.getCharacteristic(0, subGroupChar.getSubgroupId());
						if(characteristic != null)
						{
							// The innermost subgroup is a characteristic array here; when it does
							// not resolve to a characteristic it is treated as a group array and
							// its size is read from the group instead.
							arraySize = hState.getArraySize(0, subGroupChar.getSubgroupId());
						}
						else
						{
							arraySize = hState.getGroupArraySize(0, subGroupChar.getSubgroupId());
						}						
					}
					return WrapperBuilder.builder()
										 .arraySize(arraySize)
										 .characteristicName(subGroupChar.getName())
										 .build();
				}
			}
			else
			{
				if (this.groupCharacteristic.isArray())
				{
					final IRuntimeArrayGroupCharacteristic arrayGroupChar =
							this.groupCharacteristic.getArrayVersion();
					arraySize = arrayGroupChar.getArraySize();

					if (arraySize == -1)
					{
						// A dynamic top group asks its array version for the size in this
						// transaction.
						arraySize = arrayGroupChar.getActualArraySize(txState);
					}

					return WrapperBuilder.builder()
							             .arraySize(arraySize)
							             .characteristicName(arrayGroupChar.getName())
										 .build();
				}
			}
		}
		catch (final RuntimeDUException | ValueIOException ex)
		{
			AExceptionManager.instance().logError(ex);
		}
		return WrapperBuilder.buildEmpty();
	}

	/**
	 * Accepts a bound only in the range 1 to the actual size: with size 5, a bound of 5 passes,
	 * while 6 or 0 throws SS0044 with the bound, function and name. A non-array target has size 0,
	 * so every bound fails. When no exception is thrown the result is always true.
	 */
	public Boolean validateArraySizeWithBoundExpression(final ITransactionState txState, final int boundValue, final String functionName)
			throws RuntimeScriptException
	{
		final NameArraySizeWrapper realSizeAndName = getRealSizeAndName(txState);
		checkIfBoundSizeIsValid(realSizeAndName.arraySize, boundValue, realSizeAndName.getCharacteristicName(), functionName);
		return true;
	}
	
	private void checkIfBoundSizeIsValid(final int arraySize, final int boundValue, final String name, final String functionName) throws RuntimeScriptException
	{
		if (arraySize < boundValue || boundValue < 1)
		{
			throw ScriptExceptionHelper.formatException("SS0044",
					new String[] { Integer.toString(boundValue), functionName, name }); //$NON-NLS-1$
		}
	}
	
	/**
	 * Immutable pair of an array size and the characteristic name used in bound error messages.
	 */
	private static class NameArraySizeWrapper
	{
		private final int arraySize;
		private final String characteristicName;

		NameArraySizeWrapper(final int arraySize, final String name)
		{
			this.arraySize = arraySize;
			this.characteristicName = name;
		}

		int getArraySize()
		{
			return this.arraySize;
		}

		String getCharacteristicName()
		{
			return this.characteristicName;
		}
	}
	
	/**
	 * Its defaults of 0 and "" are exactly what buildEmpty returns for targets that are not arrays
	 * or fail to resolve.
	 */
	private static class WrapperBuilder
	{
		private int arraySize = 0;
		private String characteristicName = ""; //$NON-NLS-1$

		static WrapperBuilder builder()
		{
			return new WrapperBuilder();
		}

		WrapperBuilder arraySize(final int arraySize)
		{
			this.arraySize = arraySize;
			return this;
		}

		WrapperBuilder characteristicName(final String characteristicName)
		{
			this.characteristicName = characteristicName;
			return this;
		}

		NameArraySizeWrapper build()
		{
			return new NameArraySizeWrapper(this.arraySize, this.characteristicName);
		}
		
		static NameArraySizeWrapper buildEmpty()
		{
			return builder().build();
		}
	}

	/**
	 * Result of findLeafSubGroup: the state in which the last subgroup is looked up, and that
	 * subgroup's position in subgroupCharacteristics.
	 */
	private static class SubGroupLeaf
	{
		private HierarchicalTransactionState hierarchicalTransactionState;
		private int lastSubGroupCharacteristicIndex;

		HierarchicalTransactionState getHierarchicalTransactionState()
		{
			return hierarchicalTransactionState;
		}

		void setHierarchicalTransactionState(final HierarchicalTransactionState hierarchicalTransactionState)
		{
			this.hierarchicalTransactionState = hierarchicalTransactionState;
		}

		int getLastSubGroupCharacteristicIndex()
		{
			return lastSubGroupCharacteristicIndex;
		}

		void setLastSubGroupCharacteristicIndex(final int lastSubGroupCharacteristicIndex)
		{
			this.lastSubGroupCharacteristicIndex = lastSubGroupCharacteristicIndex;
		}
	}
	
	private static class SubGroupLeafBuilder
	{
		private HierarchicalTransactionState hierarchicalTransactionState;
		private int lastSubGroupCharacteristicIndex;

		static SubGroupLeafBuilder builder()
		{
			return new SubGroupLeafBuilder();
		}

		SubGroupLeafBuilder hierarchicalTransactionState(final HierarchicalTransactionState hierarchicalTransactionState)
		{
			this.hierarchicalTransactionState = hierarchicalTransactionState;
			return this;
		}

		SubGroupLeafBuilder lastSubGroupCharacteristicIndex(final int lastSubGroupCharacteristicIndex)
		{
			this.lastSubGroupCharacteristicIndex = lastSubGroupCharacteristicIndex;
			return this;
		}

		SubGroupLeaf build()
		{
			final SubGroupLeaf subGroupLeaf = new SubGroupLeaf();
			subGroupLeaf.setHierarchicalTransactionState(this.hierarchicalTransactionState);
			subGroupLeaf.setLastSubGroupCharacteristicIndex(this.lastSubGroupCharacteristicIndex);
			return subGroupLeaf;
		}
	}
}
