package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

/**
 *
 * Rule on the scorecard.
 */
public interface IRule extends INamed, ISMNamed {
    
    /**
     * Calulate the applicable weight for this rule.
     * @param state the state of the transaction
     * @return the applicable weight
     */
    public ISMValue calculateWeight(ITransactionState state) throws RtScardException;
    
    /**
     * This variant passes a score to the scoring function. FXFormRule implements this form and
     * DynamicRule implements the one without a score. Each throws UnsupportedOperationException
     * from the other form.
     */
    public ISMValue calculateWeight(ITransactionState state, ISMValue score) throws RtScardException;
    
    
    /**
     * This method will calculate the diviation from the expected weight value.
     * The deviation is the difference from the actual weight found when the rule was evaluated 
     * from the expected weight value that is stored in the rule.
     * @param weight with this rule
     * @return the deviation (can be positive and negative)
     */
    public ISMValue getDeviation(ISMValue weight, ISMValueFactory factory) throws ValueException;
    /**
     * get the reason code.
     * @return reason code
     */
    public ISMValue getReasonCode();
    
}
