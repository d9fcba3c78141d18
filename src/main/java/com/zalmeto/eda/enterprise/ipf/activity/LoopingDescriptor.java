package com.zalmeto.eda.enterprise.ipf.activity;

import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.descriptor.LongDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.StringDescriptor;
import org.jbpm.pvm.internal.wire.operation.Operation;
import org.jbpm.pvm.internal.wire.operation.PropertyOperation;

/**
 * Creates {@link LoopingActivity}s for use in jPDL
 * <p/>
 */
public class LoopingDescriptor extends ObjectDescriptor {

    private static final long serialVersionUID = -3273998834138183178L;

    /** Default constructor. */
    public LoopingDescriptor() {
        super(LoopingActivity.class);
    }

    /**
     * Sets a Descriptor for delegating of the execution.
     *
     * @param delegate the delegate to set.
     */
    public void setDelegate(Descriptor delegate) {
        // Each setter queues a property operation. The property names must match the
        // LoopingActivity fields, which are set after the activity is constructed.
        addOperation(toOperation("delegate", delegate));

    }

    /**
     * The number of times to attempt retries.
     *
     * @param loopLimit the number of times to recall the delegate activity
     */
    public void setLoopLimit(Long loopLimit) {
        // Without this operation the activity keeps its default limit of 1.
        addOperation(toOperation("loopLimit", new LongDescriptor(loopLimit)));
    }

    /**
     * @param scriptRoutingParams string parameters to instantiate a scriptRoutingActivity
     */
    public void setTerminatingCondition(String scriptRoutingParams) {

        ObjectDescriptor objectDescriptor = new ObjectDescriptor();

        // The condition object comes from the scriptRoutingActivity expression, with the attribute
        // text injected as its params property.
        objectDescriptor.setExpr("#{scriptRoutingActivity}");

        objectDescriptor.addPropertyInjection("params", new StringDescriptor(scriptRoutingParams));

        addOperation(toOperation("terminatingCondition", objectDescriptor));

    }

    private Operation toOperation(String propertyName, Descriptor valueDescriptor) {

        PropertyOperation operation = new PropertyOperation();

        operation.setPropertyName(propertyName);

        operation.setDescriptor(valueDescriptor);

        return operation;
    }

}
