package com.zalmeto.eda.ea.api.solution.preenrichment;

import java.io.Serializable;

import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;

/**
 * Only id, condition and action choice are required; both action scripts may be null. The retry
 * count is capped at 10 but has no lower bound here.
 */
public interface Rule extends Serializable {

    /**
     * Retrieve identifier of this Rule.
     * 
     * @return identifier for Rule
     */
    @NotNull
    public String getId();

    /**
     * Retrieve condition associated with this Rule.
     * 
     * @return Condition of the rule
     */
    @NotNull
    public Condition getCondition();

    /**
     * Retrieve action script instance for a condition.
     * 
     * @return ActionScript
     */
    public ActionScript getActionScript();

    /**
     * Retrieve action choice for a condition.
     * 
     * @return ActionChoiceEnum
     */
    @NotNull
    public ActionChoiceEnum getActionChoice();

    /**
     * Retrieve number of allowed max retry count.
     * 
     * @return allowed max retry count
     */
    @Max(10)
    public int getMaxRetryCount();

    /**
     * @return the maxRetryActionScript
     */
    public ActionScript getMaxRetryActionScript();

    /**
     * Retrieve name of the rule.
     * 
     * @return name of the rule
     */
    public String getName();
}
