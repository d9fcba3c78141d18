package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.Arrays;

/**
 * Abstract base implementation of a hierarchical transaction state.
 */
public abstract class HierarchicalTransactionState extends AbstractTransactionState {

	/**
	 * Hierarchy error constant indicating invalid group index for group of given group lookup.
	 */
	private static final String DS0050 = "DS0050";

	/**
	 * Hierarchy error constant indicating invalid group index for group of given group lookup on get group name.
	 */
	private static final String DS0051 = "DS0051";

	/**
	 * The children of this transaction state. The first index is for LDS. The second index contains
	 * child collection of each group in the LDS.
	 */
	protected HierarchicalTransactionState[][][] children;

	/**
	 * Instantiates a new hierarchical transaction state. Without a hierarchical data universe
	 * no child slots are created.
	 * @param dataUniverse data universe
	 * @param factory SMValue factory
	 * @see #HierarchicalTransactionState(IRuntimeDataUniverse, ISMValueFactory, boolean)
	 */
	public HierarchicalTransactionState(IRuntimeDataUniverse dataUniverse, ISMValueFactory factory) {
		super(dataUniverse, factory);
		if (dataUniverse instanceof IHierarchicalDataUniverse) {
			// There is one slot per LDS. Each slot stays null until a subclass fills it with
			// per-group child arrays, so the readers below must handle null slots.
			this.children = new HierarchicalTransactionState[dataUniverse.getLDSCount()][][];
		} else {
			// This is an empty array rather than null, so lookups on a flat universe take the
			// out-of-bounds path and report a DS error code.
			this.children = new HierarchicalTransactionState[0][][];
		}
	}

	/**
	 * Instantiates a new hierarchical transaction state. Without a hierarchical data universe
	 * no child slots are created.
	 * @param dataUniverse data universe
	 * @param factory SMValue factory
	 * @param isRootTxState True if this transaction state is at root level of this hierarchy, otherwise false.
	 */
	public HierarchicalTransactionState(IRuntimeDataUniverse dataUniverse, ISMValueFactory factory,
			boolean isRootTxState) {
		super(dataUniverse, factory, isRootTxState);
		if (dataUniverse instanceof IHierarchicalDataUniverse) {
			this.children = new HierarchicalTransactionState[dataUniverse.getLDSCount()][][];
		} else {
			this.children = new HierarchicalTransactionState[0][][];
		}
	}

	/**
	 * Returns the child transaction state at the given LDS, group and index.
	 * @throws ValueIOException if no such child exists
	 */
	public HierarchicalTransactionState getChild(int ldsId, int groupID, int index) throws ValueIOException {
		try {
			// A null level or an out-of-range index at any of the three levels, including a
			// negative index, is reported as DS0050 with the group id and index.
			return this.children[ldsId][groupID][index];
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			throw new ValueIOException(DS0050, Arrays.asList(new String[] { String.valueOf(groupID),
					String.valueOf(index) }));
		}
	}

	/**
	 * Returns the number of logical data spaces of the data universe.
	 */
	public int getLDSCount() {
		return this.dataUniverse.getLDSCount();
	}

	/**
	 * Returns the number of groups in the given logical data space.
	 */
	public int getGroupCount(int ldsId) {
		// When no child slot is built yet for this LDS, the count comes from the data universe.
		// This way a group count is available before any children exist.
		if (this.hasNoLdsForId(ldsId)) {
			if (this.dataUniverse instanceof IHierarchicalDataUniverse) {
				return generateGroupCountFromHDU((HierarchicalDataUniverse) dataUniverse, ldsId);
			} else {
				return 0;
			}
		} else {
			return this.children[ldsId].length;
		}
	}

	/**
	 * This method is used to check if there are no children for given logical data space id.
	 *
	 * @param ldsId Logical data space id
	 * @return true, if there are no children for the id
	 */
	private boolean hasNoLdsForId(int ldsId) {
		// A negative ldsId passes this check and then throws ArrayIndexOutOfBoundsException at
		// children[ldsId] in getGroupCount.
		return this.children == null || this.children.length <= ldsId || this.children[ldsId] == null;
	}

	/**
	 * Generate group count from hierarchical data universe. As children may not be build from the
	 * start, this works as a proxy for the real number of children.
	 *
	 * @param hierarchicalDataUniverse Hierarchical data universe
	 * @param ldsId Logical Data Space id
	 * @return Group Count
	 */
	private int generateGroupCountFromHDU(IHierarchicalDataUniverse hierarchicalDataUniverse, int ldsId) {
		IHierarchicalDataUniverse[] childDu = hierarchicalDataUniverse.getChildren();
		int biggestGroupIndex = 0;
		boolean hasChild = false;
		for (IHierarchicalDataUniverse cdu : childDu) {
			if (cdu.getLdsId() == ldsId) {
				// The count is the highest groupId among this LDS's child universes plus one, not
				// the number of children. For example, group ids 0 and 3 give 4.
				biggestGroupIndex = cdu.getGroupId() >= biggestGroupIndex ? cdu.getGroupId() : biggestGroupIndex;
				hasChild = true;
			}
		}
		// If this LDS has no child universe, the result is 0 and not 1.
		return hasChild ? ++biggestGroupIndex : 0;
	}

	/**
	 * Returns the name of the group from the characteristic lookup.
	 * @throws ValueIOException if the data universe is not hierarchical or the group is unknown
	 */
	public String getGroupName(int ldsId, int lookupId) throws ValueIOException {
		try {
			// This ValueIOException is not caught by the multi-catch below, so it leaves the
			// method directly as DS0051.
			if (!(this.dataUniverse instanceof IHierarchicalDataUniverse)) {
				throw new ValueIOException(DS0051, Arrays.asList(new String[] { String.valueOf(lookupId) }));
			}
			IHierarchicalDataUniverse hierarchicalDataUniverse = (HierarchicalDataUniverse) this.dataUniverse;
			return hierarchicalDataUniverse.getCharacteristicLookup().getName(ldsId, lookupId);
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			// A missing characteristic lookup or an out-of-range id is also reported as DS0051,
			// with only the lookup id.
			throw new ValueIOException(DS0051, Arrays.asList(new String[] { String.valueOf(lookupId) }));
		}
	}

	/**
	 * Returns the array size of the group, one less than the length of its children array.
	 * @throws ValueIOException if the group is unknown
	 */
	public int getGroupArraySize(int ldsId, int lookupId) throws ValueIOException {
		try {
			// The last slot is not counted. A children array of length 4 gives 3, and an empty
			// array gives -1. A null group or an out-of-range index becomes DS0052.
			return this.children[ldsId][lookupId].length - 1;
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			throw new ValueIOException("DS0052", Arrays.asList(new String[] { String.valueOf(lookupId) }));
		}
	}

	/**
	 * Does not support this operation.
	 * @param ldsId Logical Data Model id of the characteristic
	 * @param charId Characteristic Id
	 * @param newSize The new desired size.
	 * @throws UnsupportedOperationException when calling this non supported operation.
	 */
	public void setArraySize(int ldsId, int charId, int newSize) {
		final String error = this.getClass() + " does not support changing characteristic's array size";
		throw new UnsupportedOperationException(error);
	}

	/**
	 * Does not support this operation.
	 * @param ldsId Logical Data Model id of the characteristic
	 * @param lookupId Lookup Id
	 * @param newSize The new desired size.
	 * @throws UnsupportedOperationException when calling this non supported operation.
	 */
	public void setGroupArraySize(int ldsId, int lookupId, int newSize) {
		String error = this.getClass() + " does not support changing group's array size";
		throw new UnsupportedOperationException(error);
	}

	/**
	 * Returns the characteristic found by name through the characteristic lookup.
	 */
	public IRuntimeCharacteristic getCharacteristic(int ldsId, int charId) {
		// There is no instanceof check here. A non-hierarchical universe throws ClassCastException
		// instead of the ValueIOException that getGroupName reports.
		IHierarchicalDataUniverse hierarchicalDataUniverse = (IHierarchicalDataUniverse) this.dataUniverse;
		// The id is resolved to a name first, and the characteristic is then fetched by that name
		// from the universe.
		String charName = hierarchicalDataUniverse.getCharacteristicLookup().getName(ldsId, charId);
		return hierarchicalDataUniverse.getCharacteristic(charName);
	}
}
