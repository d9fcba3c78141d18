/*
 * Keeps an ordered list of matching parameters that subclasses fill and read, and offers ways to
 * insert, remove, update and reorder them. Each call that changes an order value re-sorts the list
 * with MatchingParameter's natural ordering, so readers can rely on list position.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching;

import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractMatchingOperation {

	private static final long serialVersionUID = 20160121114825L;
	protected List<MatchingParameter> operations; 

	/**
	 * Returns the internal list itself, so changes made through it change this object's
	 * operations.
	 */
	public List getOperationList(){
		return this.operations;
	}
	
	/**
	 * Inserts the parameter before the first operation with a higher order.
	 * @param param
	 */
	public void addOperations(MatchingParameter param) {
		// Inserts before the first entry with a strictly greater order, so a new parameter with an
		// order equal to existing ones lands after them; if none is greater it is appended.
		for (int i=0; i<this.operations.size(); i++){
			if (this.operations.get(i).getOrder() > param.getOrder()){
				this.operations.add(i, param);
				return;
			}
		}
		this.operations.add(param);
	}
	
	public void removeAllOperations() {
		this.operations.clear();
	}

	public boolean removeOperation(MatchingParameter mp) {
		return this.operations.remove(mp);
	}

	public boolean removeOperation(MatchingParameter.Operation ope) {
		int size = this.operations.size();
		// Matches are collected first and removed afterwards, because removing inside this index
		// loop would shift the later elements.
		List<MatchingParameter> newList = new ArrayList<>();
		for (int i=0; i< size; i++) {
			MatchingParameter mp = this.operations.get(i);
			if (mp.getOperation() == ope) {
				newList.add(mp);
			}
		}
		
		this.operations.removeAll(newList);
		// True only if at least one parameter with that operation was removed.
		return size != this.operations.size();
	}
	
	public boolean updateOperation(MatchingParameter.Operation ope, Integer factor, Integer order, Integer eRatio, MatchingConfiguration mc) {
		boolean changeOrder = false;
		boolean change = false;
		for (int i=0; i<this.operations.size(); i++) {
			MatchingParameter mp = this.operations.get(i);
			if (mp.getOperation() == ope) {
				change = true;
				
				if (factor!=null){
					mp.setFactor(factor);
				}
				
				// An order is always written, but the list is only re-sorted when some value
				// actually differed.
				if (order != null) {
					if (order.intValue() != mp.getOrder()) {
						changeOrder = true;
					}
						mp.setOrder(order);
				}
				
				if (eRatio!= null) {
					mp.setERatio(eRatio);
				}
				
				if (mc != null) {
					mp.setConfiguration(mc);
				}
				
			}
		}
		if (changeOrder) {
			Collections.sort(this.operations);
		}
		return change;
	}
	
	public void setAsFirstOperation(MatchingParameter.Operation ope) {
		int size = this.operations.size();
		for (int i=0; i<size; i++) {
			MatchingParameter mp = this.operations.get(i);
			if (mp.getOperation() == ope) {
				// The chosen operation gets order 1 and every other one moves up by one, e.g.
				// orders 1,2,3 with the third chosen become 2,3,1 and sort to third, first,
				// second.
				mp.setOrder(1);
			}
			else {
				mp.setOrder(mp.getOrder()+1);
			}
		}
		Collections.sort(this.operations);
	}

	public void setAsLastOperation(MatchingParameter.Operation ope) {
		int size = this.operations.size();
		// Takes the last element's order plus one, which is the highest only while the list is
		// sorted; an empty list makes get(size-1) throw IndexOutOfBoundsException.
		int lastOrder = this.operations.get(size-1).getOrder() + 1;
		for (int i=0; i<size; i++) {
			MatchingParameter mp = this.operations.get(i);
			if (mp.getOperation() == ope) {
				mp.setOrder(lastOrder);
			}
		}
		Collections.sort(this.operations);
	}
	
	
	/**
	 * Static variant delegating to the instance method of the given operation.
	 * @param cmo
	 * @param param
	 */
	public static void addOperations(AbstractMatchingOperation cmo, MatchingParameter param){
		cmo.addOperations(param);
	}
}
