package com.zalmeto.eda.component.decisionprocessflow.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implementation of a segmented process mappings object
 *
 */
public class SegmentedProcessMappings extends AbstractSegmentedProcessMappings implements Serializable {

	/**
	 * <code>long serialVersionUID</code> - serial version UID for this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <code>IRuntimeAtomicCharacteristic componentIDMapping</code> - Mapping to save the ID of the component to
	 */
	private IRuntimeAtomicCharacteristic componentIDMapping;

	/**
	 * <code>IRuntimeAtomicCharacteristic componentNameMapping</code> - Mapping to save the name of the component to
	 */
	private IRuntimeAtomicCharacteristic componentNameMapping;

	/**
	 * <code>ISMValue componentID</code> - Holds the IT representation of the components ID
	 */
	private ISMValue componentID;

	/**
	 * <code>ISMValue componentName</code> - Holds the IT representation of the components name
	 */
	private ISMValue componentName;

	/**
	 * Basic constructor for segmentation mappings without components
	 * @param outcomeIDMaping
	 * @param outcomeNameMapping
	 */
	public SegmentedProcessMappings(IRuntimeAtomicCharacteristic outcomeIDMaping,
			IRuntimeAtomicCharacteristic outcomeNameMapping) {

		// With this constructor the component mappings stay null, so map writes only the outcome
		// values.
		super(outcomeIDMaping, outcomeNameMapping);
	}

	/**
	 * Basic constructor for segmentation mappings with components
	 * @param outcomeIDMaping
	 * @param outcomeNameMapping
	 * @param componentIDMapping
	 * @param componentNameMapping
	 */
	public SegmentedProcessMappings(IRuntimeAtomicCharacteristic outcomeIDMaping,
			IRuntimeAtomicCharacteristic outcomeNameMapping,
			IRuntimeAtomicCharacteristic componentIDMapping,
			IRuntimeAtomicCharacteristic componentNameMapping) {
		super(outcomeIDMaping, outcomeNameMapping);
		this.componentIDMapping = componentIDMapping;
		this.componentNameMapping = componentNameMapping;
	}

	/**
	 * Method to allow the component information to be passed in
	 * @param id
	 * @param name
	 */
	public void setComponentInfo(String id, String name) {
		// Until this is called, componentID and componentName are null, and map passes those nulls
		// to any component mapping that is set.
		this.componentID = SMValueFactory.makeCharToken(id);
		this.componentName = SMValueFactory.makeCharToken(name);
	}

	/**
	 * Method that maps the outcome ID and Name to the Characteristics
	 * 
	 * @param state
	 * @param outcome
	 * @throws RuntimeDUException
	 */
    public void map(ITransactionState state, IRuntimeOutcome outcome)
            throws RuntimeDUException {
    	// Outcome values are written first, then the component values, each only when its mapping
    	// is set.
    	super.map(state, outcome);
		//Update component information
		if (componentIDMapping != null) {
			componentIDMapping.setValue(state, componentID);
		}
		if (componentNameMapping != null) {
			componentNameMapping.setValue(state, componentName);
		}
    }

	protected Object[] getImportant() {
		// The component mappings come first, followed by the parent's entries. Any of them may be
		// null.
		ArrayList<Object> stObjects = new ArrayList<Object>();
		stObjects.add(componentIDMapping);
		stObjects.add(componentNameMapping);
		stObjects.addAll(Arrays.asList(super.getImportant()));
		return stObjects.toArray();
	}

	 @Override
	 public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		 // Nulls are dropped, duplicates collapse and the result is unmodifiable. Example: parent
		 // {A, B}, componentIDMapping null and componentNameMapping C give {A, B, C}.
		 return Stream.concat(super.getMappingRuntimeCharacteristics().stream(), Stream.of(componentIDMapping, componentNameMapping))
				 .filter(Objects::nonNull)
				 .collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
	}
	
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// The leading int must stay paired with the readInt in readObject, as in the parent
		// classes.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}

}
