package com.zalmeto.eda.component.decisionsetter.runtime.monitoring;

import java.util.ArrayList;
import java.util.List;

/**
 * The FiredCategory class which contains all the information about Fired rule
 */

public class FiredCategory {

    /**
     * Holds rule priorities in the order they were added, and duplicates are kept.
     */
    private List<Integer> firedRules;
    private int categoryPriority;

    /**
     * creates new FiredCategory and initializes it's attributes
     */
    public FiredCategory() {
        firedRules = new ArrayList<>();
        // A new category has priority 0 and no fired rules until they are set.
        categoryPriority = 0;
    }

    /**
     * @return the firedRules
     */
    public List<Integer> getFiredRules() {
        return this.firedRules;
    }

    /**
     * @param firedRules the firedRules to set
     */
    public void setFiredRules(List<Integer> firedRules) {
        // The given list is stored as is, so later addFiredRules calls append to the caller's
        // list.
        this.firedRules = firedRules;
    }

    /**
     * @return the categoryPriority
     */
    public int getCategoryPriority() {
        return this.categoryPriority;
    }

    /**
     * @param categoryPriority the categoryPriority to set
     */
    public void setCategoryPriority(int categoryPriority) {
        this.categoryPriority = categoryPriority;
    }

    /**
     * @param rulePriority priority of the fired rule to add
     */
    public void addFiredRules(int rulePriority) {
        this.firedRules.add(rulePriority);
    }
}
