package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class that holds the Static Rule implementation that is executed in a scoring operation. Static
 * rules are the same in all instances.
 */
public final class StaticRule implements IRule,Serializable {
    
	
    private static final long serialVersionUID = 1L;

    /**
     * Fallback weight, converted only when convertedWeight is null; the constructor always assigns
     * convertedWeight.
     */
    private double weightInternal = Double.NaN;
    private ISMValue convertedWeight;

    /**
     * Fallback deviation, converted only when convertedDeviation is null.
     */
    private double deviationInternal = Double.NaN;
    private ISMValue convertedDeviation;
    
    private ISMValue rc = null;

    private ISMValue name = null;

    /**
     * 
     * The constructor for the StaticRule
     * 
     * @param name
     *            the RO name/ID assigned to this rule
     * @param scoreWeight
     *            the weight assigned by the scorecard model
     * @param expectedScore
     *            the Expected Score of this rule
     * @param reasonCode
     *            the reason code to describe the reason for this rule
     * @throws ValueException
     */
    public StaticRule(String name, ISMValue scoreWeight, ISMValue expectedScore,
            String reasonCode) throws ValueException {
        this.name = SMValueFactory.makeCharToken(name);
        convertedWeight = scoreWeight;
        // Deviation is fixed once here as weight minus expected score, for example 20 minus 15
        // gives 5. A null scoreWeight fails on this line.
        convertedDeviation = convertedWeight.subtract(expectedScore);
        rc = SMValueFactory.makeCharToken(reasonCode);
    }

    @Override
    public ISMValue calculateWeight(ITransactionState ts) throws RtScardException {
        // The number is built through the transaction's value factory; on ValueException the error
        // is logged and null is returned instead of thrown.
        if (convertedWeight == null) {
            try {
                convertedWeight = ts.getValueFactory().makeNumber(weightInternal);
            } catch (ValueException ve) {
                AExceptionManager.instance().logError( ve);
            }
        }
        return convertedWeight;
    }
    
    @Override
    public ISMValue calculateWeight(ITransactionState ts, ISMValue score) throws RtScardException {
        // The score-dependent overload always throws, because a static rule's weight does not
        // depend on the score.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ISMValue getDeviation(ISMValue score, ISMValueFactory factory) {
        // The score argument is ignored, since the deviation never varies with the score.
        if (convertedDeviation == null) {
            try {
                convertedDeviation = factory.makeNumber(deviationInternal);
            } catch (ValueException ve) {
                AExceptionManager.instance().logError( ve);
            }
        }
        return convertedDeviation;
    }

    @Override  
    public ISMValue getReasonCode() {
        return rc;
    }
    
    @Override  
    public String getName(){
        return name.getValueAsString();
    }

    @Override
    public ISMValue getSMName() {
        return name;
    }

    // A leading version number precedes the default serialized form
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		// Consumes the int written first by writeObject before the default fields.
		ins.readInt();
		
		ins.defaultReadObject();
	}
	
	private void writeObject(ObjectOutputStream outs) throws IOException {
		        // Version 0 precedes the default fields, and readObject depends on this order.
		        outs.writeInt(0);
			
			 outs.defaultWriteObject();
		}
}
