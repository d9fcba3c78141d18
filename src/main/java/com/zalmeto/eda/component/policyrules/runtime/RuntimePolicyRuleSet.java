/*
 * Runs a policy rule set. Starting from a root SequenceNode, it walks the node chain with a
 * SequenceNodeExecutor, collects fired rules per category for monitoring, and passes the sorted
 * satisfied category and reason-code pairs to the mappings. The mode taken from the mappings
 * decides whether the walk starts at the root or at the root's true branch. In FALLBACK mode the
 * root itself runs when no rule was satisfied. Monitoring data is added to the transaction state
 * only when the mappings report monitoring on. The rule set serializes with a leading int version.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.decisionsetter.runtime.monitoring.DecisionSetterMonitoringData;
import com.zalmeto.eda.component.decisionsetter.runtime.monitoring.FiredCategory;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class RuntimePolicyRuleSet implements INamed, ISMNamed, Serializable {
    private static final long serialVersionUID = 1;

    private ISMValue name = null;
    /**
     * id and uuid stay null when the two-argument constructor is used. In that case execute passes
     * a null id to the mappings and labels its monitoring data "tempID".
     */
    private ISMValue id = null;
    private ISMValue uuid = null;
    private SequenceNode rootNode=null;
    
    private static final String TRACE_TYPE = TraceHelper.getTraceString("CATEGORY_NODE_TRACE_OBJECT_TYPE");
	private static final String DECISION_TRACE_TYPE = TraceHelper.getTraceString("PRS_TRACE_OBJECT_TYPE");
    
    public RuntimePolicyRuleSet(String aName, SequenceNode rootNode) {
        if (aName == null || rootNode == null)
            throw new IllegalArgumentException(
                "null parameter passed into constructor");
        this.name = SMValueFactory.makeCharToken(aName);
        this.rootNode = rootNode;
    }

    public RuntimePolicyRuleSet(String aName, SequenceNode rootNode, ISMValue id, ISMValue uuid) {
        if (aName == null || rootNode == null)
            throw new IllegalArgumentException(
                "null parameter passed into constructor");
        this.name = SMValueFactory.makeCharToken(aName);
        this.rootNode = rootNode;
        this.id = id;
        this.uuid=uuid;
    }    
    
	public void execute(ITransactionState state,  PolicyRuleSetMappings mappings, boolean trace) throws RuntimePolicyRulesException, RuntimeDUException {
		if( trace ) {
			Trace.instance().logStandardTrace(true, getName(), TRACE_TYPE);
		}
		
		// The uuid's toString form identifies the monitoring data. A rule set without a uuid uses
		// the fixed id "tempID" instead.
		ISMValue mid = getUuid();
		DecisionSetterMonitoringData data = new DecisionSetterMonitoringData();
		if (mid != null) {
			data.setMonitoringID(mid.toString());
		} else {
			data.setMonitoringID("tempID");
		}
		PolicyRuleSetMappings.DS_MODE mode = mappings.getDecisionSetterMode();
		boolean monitored = mappings.isMonitored();		
		// In DEFAULT mode the walk starts at the root. Any other mode starts at the root's true
		// node, and if that node is null the loop below runs no node at all.
		SequenceNode startNode = rootNode.getStartingNode(mode);
		SequenceNode nextNode = startNode;
		// Decides only for the first node whether its fired category is recorded: it is not
		// recorded in DEFAULT mode and is recorded in any other mode. Every later node is always
		// recorded.
		boolean keepFireCategory = (mode != PolicyRuleSetMappings.DS_MODE.DEFAULT);
		SequenceNodeExecutor executor = new SequenceNodeExecutor(state, trace);
		List<FiredCategory> firedCategories = new ArrayList<>();
		// The walk ends when the executor returns null as the next node. The executor, not this
		// loop, chooses the branch.
		while (nextNode != null) {
			// only the first node's fired category depends on the mode
			nextNode = executeNode(nextNode, firedCategories, trace, executor, keepFireCategory);
			keepFireCategory = true;
		}
		String categoryName = rootNode.getCategory().getName();
		// The root runs again only when all three conditions hold: the executor saw no satisfied
		// rule, the mode is FALLBACK, and the root category has a non-empty name. That extra run
		// passes false, so it never adds a fired category to the monitoring results.
		if (executor.isAllRulesUnsatisfied() && PolicyRuleSetMappings.DS_MODE.FALLBACK == mode && categoryName != null && !categoryName.isEmpty()) {
			executeNode(rootNode, firedCategories, trace, executor, false);
		}
		if (trace) {
			executor.printSatisfiedRulesSummaryTrace();
		}
		// Results are set before the monitored check, so the data object is complete whether or
		// not it is stored.
		data.setResults(firedCategories);
		if (monitored) {
		try {
			state.addMonitoringData(data);
		} catch (IOException ex) {
			// An IOException while storing monitoring data is logged at SEVERE and not rethrown,
			// so execution still goes on to the mappings.
			Logger.getLogger(RuntimePolicyRuleSet.class.getName()).log(Level.SEVERE, null, ex);
		}
		}
		
		// The satisfied pairs are copied into a new list and sorted before mapping. The mappings
		// receive the id as a string, or null when there is no id, together with the rule set
		// name.
		CategoryAndReasonCodeList hits = new CategoryAndReasonCodeList();
		for (CategoryAndReasonCode crc : executor.getAllSatisfiedCategoriesAndReasonCodes()) {
			hits.add(crc);
		}
		hits.sort();
		mappings.map(state, hits, (null != this.getId() ? this.getId().getValueAsString() : null), this.getName());
		
		if( trace ) {
			Trace.instance().logStandardTrace(false, getName(), TRACE_TYPE);
		}
	}

	private SequenceNode executeNode(SequenceNode node, List<FiredCategory> firedCategories, boolean trace, SequenceNodeExecutor executor, boolean keepFireCategory) throws RuntimePolicyRulesException {
		SequenceNode nextNode;
		RuntimeDecisionCategory category = node.getCategory();
		// When nothing is kept, null is passed to the executor, so no fired-rule record is built
		// for this node.
		FiredCategory firedCategory = keepFireCategory?new FiredCategory():null;
		String nodeName = null;
		
		if( trace ) {
			// The node name is looked up only when tracing, and the same value is used for both
			// the start and end records.
			nodeName = node.getName();
			Trace.instance().logStandardTrace(true, nodeName, DECISION_TRACE_TYPE);
		}
		
		nextNode = executor.execute(node, firedCategory);
		
		if( trace ) {
			Trace.instance().logStandardTrace(false, nodeName, DECISION_TRACE_TYPE);
		}
		
		if (firedCategory != null) {
			// A category enters the monitoring results only if at least one of its rules fired.
			// Its priority is then copied from the node's category.
			if (firedCategory.getFiredRules().size() > 0) {
				firedCategory.setCategoryPriority(category.getPriority());
				firedCategories.add(firedCategory);
			}
		}	
		return nextNode;
	}

	public ISMValue getUuid() {
		return uuid;
	}

	public ISMValue getId() {
		return id;
	}

	public String getName() {
		return name.getValueAsString();
	}

	public ISMValue getSMName() {
		return name;
	}

    private void readObject(ObjectInputStream ins) throws IOException,
            ClassNotFoundException {
        // The version number is read but ignored for now.
        ins.readInt();
        ins.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Change this if this class must change versions
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

}
