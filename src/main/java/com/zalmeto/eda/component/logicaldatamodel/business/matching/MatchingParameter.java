/*
 * Holds one configurable matching check: which Operation to run, its weight factor, its position
 * in an ordered run, an error ratio, and a MatchingConfiguration with string-matching settings.
 * The setters clamp factor, order and error ratio into their allowed ranges, but the full
 * constructor stores whatever it is given. compareTo looks only at order, so sorting a list of
 * parameters puts lower orders first. equals and hashCode cover all five fields.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.matching;

import com.zalmeto.eda.framework.matching.utils.MatchingConfiguration;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Create a specific matching operation.
 * MatchingConfiguration => specialized configuration for each operation.
 */
public final class MatchingParameter implements Comparable<MatchingParameter>{

    /**
     * Each constant carries an int equal to its declared position, from 0 for CHECK_NAME to 5 for
     * CHECK_ARRAY_SIZE, and getValue returns it.
     */
    public enum Operation {
        CHECK_NAME(0),
        CHECK_PATH_NAME(1),
        CHECK_TYPE(2),
        CHECK_LENGTH(3),
        CHECK_SCALE(4),
        CHECK_ARRAY_SIZE(5);

        int value;

        Operation(int initial) {
            value = initial;
        }

        public int getValue() {
            return value;
        }
    }
    
    /**
     * Counts the Operation constants, which is 6 as declared.
     */
    public static final int MAX_OPERATION = Operation.class.getEnumConstants().length;
    public static final int NO_ERATIO = 0;
    public static final int DEFAULT_FACTOR = 1;
    /**
     * Scores and error ratios share the range MIN_SCORE to MAX_SCORE, 0 to 100; setERatio clamps
     * into it.
     */
    public static final int MAX_SCORE = 100;
    public static final int MIN_SCORE = 0;
    public static final int MIN_ORDER = 1;

    private Operation ope;
    private int factor;
    private int order;
    private int eRatio;
    private MatchingConfiguration configuration;

    public MatchingParameter() {
        this.ope = Operation.CHECK_NAME;
        this.factor = DEFAULT_FACTOR;
        this.order = MIN_ORDER;
        this.eRatio = NO_ERATIO;
        this.configuration = MatchingConfiguration.newDefaultInstance();
    }

    /**
     * No clamping happens here, so a factor of 0 or an order of -1 is kept as given, unlike with
     * setFactor and setOrder.
     */
    public MatchingParameter(Operation ope, int factor, int order, int eRatio, MatchingConfiguration conf) {
        this.ope = ope;
        this.factor = factor;
        this.order = order;
        this.eRatio = eRatio;
        this.configuration = conf;
    }

    public Operation getOperation() {
        return ope;
    }

    public void setOperation(Operation ope) {
        this.ope = ope;
    }

    public int getFactor() {
        return factor;
    }

    /**
     * Values below 1 become 1: setFactor(0) or setFactor(-3) store 1, while setFactor(5) stores 5.
     */
    public void setFactor(int factor) {
        if (factor < DEFAULT_FACTOR) {
            this.factor = DEFAULT_FACTOR;
        } else {
            this.factor = factor;
        }
    }

    public int getOrder() {
        return order;
    }

    /**
     * Orders below 1 become MIN_ORDER, so setOrder(0) stores 1.
     */
    public void setOrder(int order) {
        if (order < MIN_ORDER) {
            this.order = MIN_ORDER;
        } else {
            this.order = order;
        }
    }

    public int getERatio() {
        return eRatio;
    }

    /**
     * Clamps into 0..100: -10 stores 0, 150 stores 100, and 40 stays 40.
     */
    public void setERatio(int ratio) {
        if (ratio < MIN_SCORE) {
            this.eRatio = NO_ERATIO;
        } else if (ratio > MAX_SCORE) {
            this.eRatio = MAX_SCORE;
        } else {
            this.eRatio = ratio;
        }
    }

    public MatchingConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(MatchingConfiguration conf) {
        this.configuration = conf;
    }

    /**
     * Creates a default configuration when none is set, then clears the map returned by
     * getSimilarityStringOperations before adding the algorithm.
     */
    public void setCharacteristicStringMatchingAlgorithm(MatchingConfiguration.StringOperation algorithm) {
        if (this.configuration == null) {
            this.configuration = MatchingConfiguration.newDefaultInstance();
        }
        this.configuration.getSimilarityStringOperations().clear();
        this.configuration.addStringMatchingAlgorithms(algorithm); 
    }

    /**
     * Returns the key of the first entry the map's iterator yields, or null when the configuration
     * or map is null or empty; which entry is first depends on the map's iteration order.
     */
    public MatchingConfiguration.StringOperation getCharacteristicStringMatchingAlgorithm() {
        if (this.configuration == null) {
            return null;
        }
        final Map<MatchingConfiguration.StringOperation, Integer> myMap = this.configuration.getSimilarityStringOperations();
        if ((myMap != null) && !myMap.isEmpty()) {
            final Iterator it = myMap.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<MatchingConfiguration.StringOperation, Integer> entry = (Map.Entry) it.next();
                return entry.getKey();
            }
        }
        return null;
    }
    
    /**
     * A null configuration is replaced by a default one before the options are added.
     */
    public void addCharacteristicStringMatchingOptions(MatchingConfiguration.Type... options) {
        if (this.configuration == null) {
            this.configuration = MatchingConfiguration.newDefaultInstance();
        }
        this.configuration.addStringMatchingOptions(options);
    }

    public Set<MatchingConfiguration.Type> getCharacteristicStringMatchingOptions() {
        return (this.configuration == null) ? null : this.configuration.getMatchingTypes();
    }

    /**
     * Only order is compared, so two parameters with different operations and the same order
     * compare as 0 even though equals returns false for them.
     */
    @Override
    public int compareTo(MatchingParameter o) {
        return Integer.compare(this.getOrder(), o.getOrder());
    }

    /**
     * Combines the same five fields that equals checks, so equal parameters produce equal hashes.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 29 * hash + Objects.hashCode(this.ope);
        hash = 29 * hash + this.factor;
        hash = 29 * hash + this.order;
        hash = 29 * hash + this.eRatio;
        hash = 29 * hash + Objects.hashCode(this.configuration);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MatchingParameter other = (MatchingParameter) obj;
        if (this.ope != other.ope) {
            return false;
        }
        if (this.factor != other.factor) {
            return false;
        }
        if (this.order != other.order) {
            return false;
        }
        if (this.eRatio != other.eRatio) {
            return false;
        }
        if (!Objects.equals(this.configuration, other.configuration)) {
            return false;
        }
        return true;
    }

}
