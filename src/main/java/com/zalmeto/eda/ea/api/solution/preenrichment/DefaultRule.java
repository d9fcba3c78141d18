/*
 * Mutable bean implementing Rule: setters fill the id, condition, action script, action choice,
 * retry limit and the script for when retries run out, and getters return them unchanged.
 */
package com.zalmeto.eda.ea.api.solution.preenrichment;

public class DefaultRule implements Rule {

    private static final long serialVersionUID = -2623218123696523168L;

    private String id;

    private Condition condition;

    private ActionScript actionScript;

    private ActionChoiceEnum actionChoice;

    private int maxRetryCount;

    private ActionScript maxRetryActionScript;

    public void setId(String id) {
        this.id = id;
    };

    @Override
    public String getId() {
        return id;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public Condition getCondition() {
        return condition;
    }

    public void setActionScript(ActionScript actionScript) {
        this.actionScript = actionScript;
    }

    @Override
    public ActionScript getActionScript() {
        return actionScript;
    }

    public void setActionChoice(ActionChoiceEnum actionChoice) {
        this.actionChoice = actionChoice;
    }

    @Override
    public ActionChoiceEnum getActionChoice() {
        return actionChoice;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryActionScript(ActionScript maxRetryActionScript) {
        this.maxRetryActionScript = maxRetryActionScript;
    }

    @Override
    public ActionScript getMaxRetryActionScript() {
        return maxRetryActionScript;
    }

    /**
     * The name is the condition's string form; %s yields "null" when no condition is set, and for
     * a SegmentationCondition it is the segmentation's name.
     */
    @Override
    public String getName() {
        return String.format("%s", condition);
    }
}
