/*
 * Models an array group of a hierarchical data universe and finds the nested transaction state
 * that holds it. getOperationalTransactionState walks the parent chain from the root down,
 * stepping into one child state for each atomic (element) group, and returns the state where this
 * array lives. Results are cached on a root TransactionState under a per-instance key drawn from a
 * static sequence. The actual array size is read and written through that resolved state.
 * getElement and getElements create RuntimeAtomicGroupCharacteristic objects that point back to
 * this array, so they can resolve their own states through it.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.decisionagent.runtime.TransactionState;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class RuntimeArrayGroupCharacteristic implements IRuntimeArrayGroupCharacteristic {
	private static final long serialVersionUID = 1L;
	private String name;
	private String providedName;
	private int definedArraySize;
	private int lds;
	private int groupId;
	private IRuntimeGroupCharacteristic parent;

	/**
	 * Assigned lazily on the first lookup against a root TransactionState. Because it is
	 * transient, a deserialized copy starts with null and receives a fresh key.
	 */
	private transient Integer cacheKey = null;

	public Integer getCacheKey() {
		return this.cacheKey;
	}

	/**
	 * Shared by every instance; getAndIncrement hands out distinct keys starting at 1, so two
	 * array groups never share a cache slot on the same root state.
	 */
	static private AtomicInteger cacheKeySequence = new AtomicInteger(1);

	public RuntimeArrayGroupCharacteristic(String name, int lds, int groupId, int definedArraySize) {
		this(name, lds, groupId, definedArraySize, null);
	}

	protected RuntimeArrayGroupCharacteristic(String name, int lds, int groupId, int definedArraySize,
			IRuntimeGroupCharacteristic parent) {
		this.name = name;
		this.lds = lds;
		this.groupId = groupId;
		this.definedArraySize = definedArraySize;
		this.parent = parent;
		// The full name is built once, here, from the parent's name at construction time. For
		// example, parent "order" and name "items" give "order.items".
		this.providedName = computeName();
	}

	@Override
	public String getName() {
		return this.providedName;
	}

	private String computeName() {
		if (this.parent == null) {
			return this.name;
		} else {
			return this.parent.getName() + "." + this.name;
		}
	}

	@Override
	public int getLdsId() {
		return this.lds;
	}

	@Override
	public int getGroupId() {
		return this.groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public IRuntimeGroupCharacteristic getParent() {
		return this.parent;
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public IRuntimeArrayGroupCharacteristic getArrayVersion() {
		return this;
	}

	@Override
	public IRuntimeAtomicGroupCharacteristic getAtomicVersion() {
		throw new UnsupportedOperationException("Not an atomic characteristic");
	}

	@Override
	public int getArraySize() {
		return this.definedArraySize;
	}

	@Override
	public int getActualArraySize(ITransactionState txState) {
		// Returns 0 when the resolved state is not hierarchical or when resolving it raises
		// ValueIOException.
		int arraySize = 0;
		try {
			ITransactionState state = getOperationalTransactionState(txState);
			if (state instanceof HierarchicalTransactionState) {
				arraySize = ((HierarchicalTransactionState) state).getGroupArraySize(lds, groupId);
			}
		} catch (ValueIOException e) {
			arraySize = 0;
		}
		return arraySize;
	}

	@Override
	public void setActualArraySize(ITransactionState txState, int newArraySize) throws RuntimeDUException {
		// Only arrays whose defined size is -1 can be resized; any fixed size fails with DU0069,
		// which carries this group's full name.
		if (!hasDynamicArraySize()) {
			throw new RuntimeDUException("DU0069", Arrays.asList(this.getName()));
		}

		try {
			ITransactionState state = getOperationalTransactionState(txState);
			if (state instanceof HierarchicalTransactionState) {
				((HierarchicalTransactionState) state).setGroupArraySize(lds, groupId, newArraySize);
			} else {
				throw new RuntimeException("Cannot set actual array size when using non-hierarchical TransactionState");
			}
		} catch (ValueIOException e) {
			throw new RuntimeException("Cannot set actual array size when using non-hierarchical TransactionState", e);
		}
	}

	private boolean hasDynamicArraySize() {
		// A defined size of -1 marks an array whose size is only known at run time.
		return (getArraySize() == -1);
	}

	@Override
	public IRuntimeAtomicGroupCharacteristic getElement(int index) throws RuntimeDUException {
		return new RuntimeAtomicGroupCharacteristic(name, lds, groupId, index,
				parent, this);
	}

	@Override
	public IRuntimeAtomicGroupCharacteristic[] getElements() throws RuntimeDUException {
		if (definedArraySize == 0) {
			// -- A defined size of 0 is handled as a size 1 array with a single unindexed element
			IRuntimeAtomicGroupCharacteristic[] chars = new IRuntimeAtomicGroupCharacteristic[1];
			chars[0] = getElement(0);
			return chars;
		} else if (definedArraySize > 0) {
			IRuntimeAtomicGroupCharacteristic[] chars = new IRuntimeAtomicGroupCharacteristic[definedArraySize];
			for (int i = 0; i < definedArraySize; ++i) {
				chars[i] = getElement(i + 1);
			}
			return chars;
		} else {
			return null;
		}
	}

	@Override
	public ITransactionState getOperationalTransactionState(ITransactionState txState) throws ValueIOException {
		// A non-hierarchical state has no nested levels, so it is returned unchanged.
		if (!(txState instanceof HierarchicalTransactionState))
			return txState;

		ITransactionState operationalTxState;
		// Only a root TransactionState carries the cache. Other hierarchical states are resolved
		// again on every call.
		if (txState instanceof TransactionState) {
			if (cacheKey == null) {
				cacheKey = cacheKeySequence.getAndIncrement();
			}

			TransactionState rootTx = (TransactionState) txState;
			operationalTxState = rootTx.getOperationalTransactionStateCache(cacheKey);
			if (operationalTxState == null) {
				operationalTxState = extractOperationalTransactionState(txState);
				rootTx.setOperationalTransactionStateCache(cacheKey, (TransactionState) operationalTxState);
			}
		} else {
			operationalTxState = extractOperationalTransactionState(txState);
		}
		return operationalTxState;
	}

	@Override
	public String toString() {
		return this.name + "[]";
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// A leading int is written before the default fields, and readObject reads and discards
		// it, so the two methods must stay in step.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
		// The name is rebuilt from the deserialized name and parent.
		this.providedName = computeName();
	}

	private HierarchicalTransactionState extractOperationalTransactionState(ITransactionState txState)
			throws ValueIOException {
		// Parents are pushed from nearest to root, so popping the stack descends from the root
		// downward.
		Stack<IRuntimeGroupCharacteristic> groupStack = new Stack<IRuntimeGroupCharacteristic>();
		IRuntimeGroupCharacteristic group = this.parent;
		while (null != group) {
			groupStack.push(group);
			group = group.getParent();
		}

		HierarchicalTransactionState hstate = (HierarchicalTransactionState) txState;
		while (!groupStack.isEmpty()) {
			group = groupStack.pop();
			// Array groups add no level of their own; only their atomic elements select a child
			// state. An index below 1, such as the unindexed element 0, maps to child 1.
			if (!group.isArray()) {
				int arrayIndex = group.getAtomicVersion().getArrayElementIndex();
				hstate = hstate.getChild(group.getLdsId(), group.getGroupId(), arrayIndex < 1 ? 1 : arrayIndex);
			}
		}
		return hstate;
	}
}
