/*
 * Represents one element of a group, or the single unindexed instance when the index is 0. The
 * element locates its data by first asking its owning array group for the operational transaction
 * state, then stepping into the child at (lds, groupId, index), with indices below 1 treated as 1.
 * From that element state it builds subgroup children, always with lds 0 and itself as parent. It
 * also wraps subgroup characteristics in hierarchical atomic or array views bound to itself. Names
 * include "[index]" only when the index is positive.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeAtomicGroupCharacteristic implements IRuntimeAtomicGroupCharacteristic {
	private static final long serialVersionUID = 1L;
	private String name;
	private String providedName;
	private int lds;
	private int groupId;
	private int index;
	private IRuntimeGroupCharacteristic parent;
	/**
	 * getOperationalTransactionState starts from this array group, so it must be set before that
	 * method is called. The public four-argument constructor leaves it null.
	 */
	private IRuntimeArrayGroupCharacteristic arrayGroup;

	public RuntimeAtomicGroupCharacteristic(String name, int lds, int groupId, int index) {
		this(name, lds, groupId, index, null, null);
	}

	protected RuntimeAtomicGroupCharacteristic(String name, int lds, int groupId, int index,
			IRuntimeGroupCharacteristic parent, IRuntimeArrayGroupCharacteristic arrayGroup) {
		this.name = name;
		this.lds = lds;
		this.groupId = groupId;
		this.index = index;
		this.parent = parent;
		this.arrayGroup = arrayGroup;
		this.providedName = computeName();
	}
	
	@Override
	public String getName() {
		return this.providedName;
	}

	private String computeName() {
		String nameIndex = name;
		// Index 0 means unindexed. "items" with index 2 becomes "items[2]", and with parent
		// "order" the result is "order.items[2]".
		if ( index > 0 ) {
			nameIndex += "[" + index + "]";
		}
		if ( parent == null ) {
			return nameIndex;
		}
		else {
			return parent.getName() + "." + nameIndex;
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
	
	public void setGroupId( int groupId ) {
		this.groupId = groupId;
	}

	@Override
	public int getArrayElementIndex() {
		return this.index;
	}

	@Override
	public IRuntimeGroupCharacteristic getParent() {
		return parent;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public IRuntimeArrayGroupCharacteristic getArrayVersion() {
		return arrayGroup;
	}

	@Override
	public IRuntimeAtomicGroupCharacteristic getAtomicVersion() {
		return this;
	}

	@Override
	public IRuntimeCharacteristic getCharacteristic( IRuntimeSubgroupCharacteristic sub, ITransactionState txState ) {
		try {
			ITransactionState state = getOperationalTransactionState(txState);
			// The state is cast to HierarchicalTransactionState, and the subgroup is looked up at
			// lds 0 within this element's own state. A ValueIOException while resolving makes the
			// method return null.
			IRuntimeCharacteristic ch = ((HierarchicalTransactionState) state).getCharacteristic(0, sub.getSubgroupId());
			if ( ch.isArray() ) {
				return new HierarchicalArrayCharacteristic(this, ch.getArrayVersion());
			}
			else {
				return new HierarchicalAtomicCharacteristic(this, ch.getAtomicVersion());
			}
		} catch (ValueIOException e) {
			return null;
		}
	}
	
	@Override
	public IRuntimeCharacteristic getCharacteristic( IRuntimeSubgroupCharacteristic sub, IHierarchicalDataUniverse hdu ) {
		// Resolves the subgroup by its name through the universe's lookup, rather than through a
		// transaction state.
		String charName = hdu.getCharacteristicLookup().getName(0, sub.getSubgroupId());
		IRuntimeCharacteristic ch = hdu.getCharacteristic(charName);
		if ( ch.isArray() ) {
			return new HierarchicalArrayCharacteristic(this, ch.getArrayVersion());
		}
		else {
			return new HierarchicalAtomicCharacteristic(this, ch.getAtomicVersion());
		}
	}

	@Override
	public IRuntimeGroupCharacteristic getChild( IRuntimeSubgroupCharacteristic sub ) throws RuntimeDUException {
		if ( sub.isArray() ) {
			// Subgroups always use lds 0 and this element as parent. An atomic child gets index 0
			// and no array group.
			return new RuntimeArrayGroupCharacteristic( sub.getName(), 0, sub.getSubgroupId(), sub.getArraySize(), this );
		}
		else {
			return new RuntimeAtomicGroupCharacteristic( sub.getName(), 0, sub.getSubgroupId(), 0, this, null );
		}
	}

	@Override
	public ITransactionState getOperationalTransactionState(ITransactionState txState) throws ValueIOException {
		ITransactionState state = arrayGroup.getOperationalTransactionState(txState);
		if (state instanceof HierarchicalTransactionState) {
			// Index 0 selects child 1, the same clamp that the array group's parent walk applies.
			state = ((HierarchicalTransactionState) state).getChild(lds, groupId, index < 1 ? 1 : index);
		}
		return state;
	}

	@Override
	public String toString() {
		if ( index > 0 ) {
			return name + "[" + index + "]";
		}
		else {
			return name;
		}
	}
	
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// Writes a leading int that readObject discards, so the two methods must stay in step.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
		this.providedName = computeName();
	}
}
