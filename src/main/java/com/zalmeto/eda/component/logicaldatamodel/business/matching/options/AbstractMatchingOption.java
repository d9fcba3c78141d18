/*
 * Holds the settings shared by every matching option: an active flag, an exact-match flag, an
 * integer factor, an escape ratio and an order. Each subclass passes its own defaults through the
 * protected constructor, names the MatchingParameter operation it stands for, and copies these
 * values to and from a java.util.prefs.Preferences node. Sorting, equality and hashing all depend
 * on the order value alone. As a result, a sorted collection of options follows their order
 * numbers, and two options sharing an order count as equal.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching.options;

import com.zalmeto.eda.component.logicaldatamodel.business.matching.MatchingParameter;

import java.util.prefs.Preferences;

public abstract class AbstractMatchingOption implements Comparable<AbstractMatchingOption> {

    private static final long serialVersionUID = 20151222094019L;

    private boolean active;
    private boolean exactMatch;
    private int factor;
    private int escapeRatio;
    private int order;

    /**
     * Only stores the values and does no range checks, so any int is accepted for factor, escape
     * ratio and order.
     */
    protected AbstractMatchingOption(final boolean active, final boolean exactMatch, final int factor,
                                     final int escapeRatio, final int order) {
        this.active = active;
        this.exactMatch = exactMatch;
        this.factor = factor;
        this.escapeRatio = escapeRatio;
        this.order = order;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isExactMatch() {
        return exactMatch;
    }

    public void setExactMatch(final boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(final int factor) {
        this.factor = factor;
    }

    public int getEscapeRatio() {
        return escapeRatio;
    }

    public void setEscapeRatio(final int escapeRatio) {
        this.escapeRatio = escapeRatio;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(final int order) {
        this.order = order;
    }

    /**
     * Gets property operation.
     *
     * @return property operation
     */
    public abstract MatchingParameter.Operation getPropertyOperation();

    /**
     * Integer.compare cannot overflow the way a subtraction could. For example, order 1 against
     * order 2 gives a negative result, so the option with order 1 sorts first.
     */
    @Override
    public int compareTo(final AbstractMatchingOption o) {
        return Integer.compare(getOrder(), o.getOrder());
    }

    /**
     * Only order is compared, which keeps equals consistent with compareTo and hashCode. Because
     * instanceof accepts any subclass, a NameMatchingOption and a TypeMatchingOption with the same
     * order are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        if (o instanceof AbstractMatchingOption) {
            final AbstractMatchingOption amo = (AbstractMatchingOption) o;
            return getOrder() == amo.getOrder();
        }

        return false;
    }

    /**
     * The result is 53 * 5 + order, so order 3 gives 268. Equal orders always give equal hashes,
     * as equals requires.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + this.order;
        return hash;
    }

    /**
     * Implementations read every setting from the node and fall back to their own defaults for
     * missing keys; savePreferences writes the same keys back.
     */
    public abstract void loadPreferences(Preferences preferences);

    public abstract void savePreferences(Preferences preferences);

}
