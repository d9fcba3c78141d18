package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.component.userscriptfunction.runtime.RuntimeUserDefinedFunctionFP;
import com.zalmeto.eda.component.userscriptfunction.runtime.RuntimeUserScriptFunction;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.IExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.Serializable;
import java.util.Arrays;

/**
 *
 * Weight derived from the score of a rule on the scorecard.
 */
public class FXFormRule implements IRule, Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private RuntimeUserScriptFunction weight = null;
    private double expected = 0.0;
    private ISMValue convertedExpected;
    private ISMValue rc = null;
    private ISMValue name; 
    
    private final static ISMValue[] EMPTY = new ISMValue[0];
    private IRuntimeCharacteristic[] runtimeChars = null;

    /**
     * Same preconditions as DynamicRule: scoreWeight must be non-null, and expectedScore must not
     * be null and its text must parse as a double. The characteristics array is copied, so the
     * caller's array can change freely afterwards.
     */
    public FXFormRule(String name, RuntimeUserScriptFunction scoreWeight, IRuntimeCharacteristic[] runtimeChars, ISMValue expectedScore, String reasonCode) {
        
        if (scoreWeight == null) {
            throw new IllegalArgumentException("scoreWeight param may not be null on the constructor");
        }
        
        this.name = SMValueFactory.makeCharToken(name);
        this.weight = scoreWeight;
        if(runtimeChars != null){
            this.runtimeChars = Arrays.copyOf(runtimeChars, runtimeChars.length);
        }
        //store the expected score
        expected = Double.parseDouble(expectedScore.toString());
        convertedExpected = expectedScore;
        rc = SMValueFactory.makeCharToken(reasonCode);
    }
    
     /**
     * Calulate the applicable weight for this rule.
     * @param state the state of the transaction
     * @param score the score passed to the scoring function
     * @return the weight calculated by the scoring function
     */
    @Override
    public ISMValue calculateWeight(ITransactionState state, ISMValue score) throws RtScardException {
        
        try{    
            ISMValue[] values;
            // Without characteristics the function runs with no arguments, so the score is not
            // passed at all.
            if(runtimeChars == null){
                return weight.execute(EMPTY, state);
            }else{
                // Slot 0 holds a numeric default for the return, slot 1 holds the score, and
                // characteristic i goes to slot i+2. Three characteristics give five slots.
                values = new ISMValue[runtimeChars.length + 2];//store number of arguments for weight
                ISMValueFactory factory = state.getValueFactory();
                ISMValue returnPlaceHolder = factory.getDefaultValue(DataType.NUMERIC); 

                values[0] = returnPlaceHolder;
                values[1] = score;

                int i = 0;
                for(; i < runtimeChars.length; i++){
                    values[i+2] = RuntimeUserDefinedFunctionFP.getValuePlaceholder(runtimeChars[i], state, true);
                }
                return weight.execute(values, state); //this will use all the arguments
            }
            
        } catch (RuntimeScriptException e) {
            // Script failures and data failures are both logged and rethrown as SC0013 with an
            // unknown-name argument.
            IExceptionManager mgr = AExceptionManager.instance();
            mgr.logError(e);
            throw new RtScardException("SC0013", Arrays.asList("<unknown>"), e);
        }catch (RuntimeDUException ex) {
            IExceptionManager mgr = AExceptionManager.instance();
            mgr.logError(ex);
            throw new RtScardException("SC0013", Arrays.asList("<unknown>"), ex);            
        }
    }
    
    
    /**
     * The parsed double is turned into a value only while convertedExpected is null. A factory
     * failure is logged and null is returned.
     */
    private ISMValue getExpected(ISMValueFactory factory) {
        if (convertedExpected == null) {
            try {
                convertedExpected = factory.makeNumber(expected);
            } catch (ValueException ve) {
                AExceptionManager.instance().logError(ve);
            }
        }
        return convertedExpected;
    }

    /**
     * This method will calculate the diviation from the expected weight value.
     * The deviation is the difference from the actual weight found when the rule was evaluated 
     * from the expected weight value that is stored in the rule.
     * @param weight with this rule
     * @return the deviation (can be positive and negative)
     */
    @Override
    public ISMValue getDeviation(ISMValue weight, ISMValueFactory factory) throws ValueException {
        // Example: weight 12 with expected 10 gives 2, and weight 7 gives -3.
        ISMValue deviation = weight.subtract(getExpected(factory));
        return deviation;
    }

    /**
     * get the reason code.
     * @return reason code
     */
    @Override
    public ISMValue getReasonCode() {
        return rc;
    }
    
    @Override
    public ISMValue getSMName() {
        return name;
    }
    
    @Override
    public String getName() {
        return name.getValueAsString();
    }
    
    public String getWeightName(){
        return weight.getName();
    }
    
    /**
     * The leading int written by writeObject must be read before the default fields, in the same
     * order.
     */
    private void readObject(java.io.ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
        ins.readInt();
        ins.defaultReadObject();
    }
    
    private void writeObject(java.io.ObjectOutputStream outs) throws java.io.IOException {
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    @Override
    public ISMValue calculateWeight(ITransactionState state) throws RtScardException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
