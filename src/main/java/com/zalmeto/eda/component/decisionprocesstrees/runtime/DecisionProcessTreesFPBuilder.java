package com.zalmeto.eda.component.decisionprocesstrees.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for creating instances of {@link DecisionProcessTreesFP}
 *
 */

public class DecisionProcessTreesFPBuilder {

	private String name;
	private AbstractSegmentedProcess segmentedProcess;
	private IProcess nextProcess;
	private ISMValue processUuid;
	/**
	 * This defaults to false unless withMonitored is called.
	 */
	private boolean isMonitored;
	private List<IRuntimeCharacteristic> monitoredChars;
	private String componentName;

	/**
	 * The getters are package-private, so only DecisionProcessTreesFP's constructor in this
	 * package reads them.
	 */
	String getName() {
		return name;
	}
	/**
	 * Set the name of the process
	 * 
	 * @param val
	 * @return the builder
	 */

	public DecisionProcessTreesFPBuilder withName(String val) {
		this.name = val;
		return this;

	}

	AbstractSegmentedProcess getSegmentedProcess() {
		return segmentedProcess;
	}
	/**
	 * Set the SegmentedProcess 
	 * @param val
	 * @return the builder
	 */

	public DecisionProcessTreesFPBuilder withSegmentedProcess(AbstractSegmentedProcess val) {
		this.segmentedProcess = val;
		return this;
	}

	IProcess getNextProcess() {
		return nextProcess;
	}
	/**
	 * Set the next process
	 * @param val
	 * @return the builder
	 */

	public DecisionProcessTreesFPBuilder withNextProcess(IProcess val) {
		this.nextProcess = val;
		return this;
	}

	ISMValue getProcessUuid() {
		return processUuid;
	}
	/**
	 * Set the process UUID
	 * @param val
	 * @return the builder
	 */

	public DecisionProcessTreesFPBuilder withProcessUuid(ISMValue val) {
		this.processUuid = val;
		return this;
	}

	boolean isMonitored() {
		return isMonitored;
	}
	/**
	 * Set isMonitored flag
	 * @param val
	 * @return the builder
	 */

	public DecisionProcessTreesFPBuilder withMonitored(boolean val) {
		this.isMonitored = val;
		return this;
	}

	/**
	 * This stays null unless withMonitoredChars is called. That setter throws NullPointerException
	 * on a null list, because ArrayList's copy constructor does.
	 */
	List<IRuntimeCharacteristic> getMonitoredChars() {
		return monitoredChars;
	}
	/**
	 * Set the list of runtime characteristic
	 * @param val must not be null
	 * @return the builder
	 */

	public DecisionProcessTreesFPBuilder withMonitoredChars(List<IRuntimeCharacteristic> val) {
		//Take a copy to ensure no updates to the list happen after the model object has been constructed
		this.monitoredChars = new ArrayList<>(val);
		return this;
	}

	String getComponentName() {
		return componentName;
	}
	/**
	 * set the component name
	 * @param val
	 * @return the builder
	 */

	public DecisionProcessTreesFPBuilder withComponentName(String val) {
		this.componentName = val;
		return this;
	}
	/**
	 * Builds the DecisionProcessTreesFP instance.
	 * @return the built process
	 */

	public DecisionProcessTreesFP build() {
		// No field is checked before building. Each call makes a new instance, but all instances
		// from this builder share its monitoredChars list.
		return new DecisionProcessTreesFP(this);
	}

}
