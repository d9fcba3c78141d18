/*
 * Carries the data-model characteristics into which the elements of a scorecard result are
 * written, with one field per element. It is a plain mutable holder with no logic. Every field
 * starts null, each setter replaces the reference, and each getter returns it unchanged, so a
 * caller must check for null before writing through a mapping it did not set. Four fields are
 * atomic characteristics (score, id, name and index) and the other eleven are array
 * characteristics.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;

/**
 * This class holds mappings from elements in the result to characteristics in the data model.
 */
public class ScorecardResultMapping {
    /**
     * One of only four atomic targets, together with idMapping, nameMapping and indexMapping. The
     * remaining fields use the array characteristic type.
     */
    private IRuntimeAtomicCharacteristic scoreMapping;
    private IRuntimeAtomicCharacteristic idMapping;
    private IRuntimeAtomicCharacteristic nameMapping;
    /**
     * The array targets start here. adverseReasonMapping and adverseReasonCodeMapping are separate
     * fields, so either can be set without the other, and nothing here checks that both are
     * present.
     */
    private IRuntimeArrayCharacteristic adverseReasonMapping;
    private IRuntimeArrayCharacteristic resultMapping;
    private IRuntimeArrayCharacteristic rankedSDTMapping;
    /**
     * Atomic even though it sits among the array fields. The order of declaration has no effect on
     * behavior.
     */
    private IRuntimeAtomicCharacteristic indexMapping;
    private IRuntimeArrayCharacteristic typeMapping;
    private IRuntimeArrayCharacteristic adverseReasonCodeMapping;
    private IRuntimeArrayCharacteristic elementMapping;
    private IRuntimeArrayCharacteristic outcomeMapping;
    private IRuntimeArrayCharacteristic scoreValueMapping;
    private IRuntimeArrayCharacteristic deviationScoreMapping;
    /**
     * value1Mapping and value2Mapping are independent, and this class places no constraint linking
     * them.
     */
    private IRuntimeArrayCharacteristic value1Mapping;
    private IRuntimeArrayCharacteristic value2Mapping;
    
    public IRuntimeAtomicCharacteristic getScoreMapping() {
        // Getters return the stored reference itself, not a copy, so anything written through it
        // reaches the same characteristic that every other holder of it sees.
        return scoreMapping;
    }

    public void setScoreMapping(IRuntimeAtomicCharacteristic scoreMapping) {
        // No validation is done: null is accepted and clears the mapping, and a second call
        // silently replaces the first.
        this.scoreMapping = scoreMapping;
    }

    public IRuntimeAtomicCharacteristic getIdMapping() {
        return idMapping;
    }
    
    public void setIdMapping(IRuntimeAtomicCharacteristic idMapping) {
        this.idMapping = idMapping;
    }

    public IRuntimeAtomicCharacteristic getNameMapping() {
        return nameMapping;
    }
  
    public void setNameMapping( IRuntimeAtomicCharacteristic nameMapping) {
        this.nameMapping = nameMapping;
    }

    public IRuntimeArrayCharacteristic getAdverseReasonMapping() {
        return adverseReasonMapping;
    }

    public void setAdverseReasonMapping(IRuntimeArrayCharacteristic adverseReasonMapping) {
        this.adverseReasonMapping = adverseReasonMapping;
    }

    public IRuntimeArrayCharacteristic getResultMapping() {
        return resultMapping;
    }

    public void setResultMapping(IRuntimeArrayCharacteristic resultMapping) {
        this.resultMapping = resultMapping;
    }

    public IRuntimeArrayCharacteristic getRankedSDTMapping() {
        return rankedSDTMapping;
    }

    public void setRankedSDTMapping(IRuntimeArrayCharacteristic rankedSDTMapping) {
        this.rankedSDTMapping = rankedSDTMapping;
    }

    public IRuntimeAtomicCharacteristic getIndexMapping() {
        return indexMapping;
    }

    public void setIndexMapping(IRuntimeAtomicCharacteristic indexMapping) {
        this.indexMapping = indexMapping;
    }

    public IRuntimeArrayCharacteristic getTypeMapping() {
        return typeMapping;
    }

    public void setTypeMapping(IRuntimeArrayCharacteristic typeMapping) {
        this.typeMapping = typeMapping;
    }

    public IRuntimeArrayCharacteristic getAdverseReasonCodeMapping() {
        return adverseReasonCodeMapping;
    }

    public void setAdverseReasonCodeMapping( IRuntimeArrayCharacteristic adverseReasonCodeMapping) {
        this.adverseReasonCodeMapping = adverseReasonCodeMapping;
    }

    public IRuntimeArrayCharacteristic getElementMapping() {
        return elementMapping;
    }

    public void setElementMapping(IRuntimeArrayCharacteristic elementMapping) {
        this.elementMapping = elementMapping;
    }

    public IRuntimeArrayCharacteristic getOutcomeMapping() {
        return outcomeMapping;
    }
    
    public void setOutcomeMapping(IRuntimeArrayCharacteristic outcomeMapping) {
        this.outcomeMapping = outcomeMapping;   
    }

    public IRuntimeArrayCharacteristic getScoreValueMapping() {
        return scoreValueMapping;
    }
    
    public void setScoreValueMapping(IRuntimeArrayCharacteristic scoreValueMapping) {
        this.scoreValueMapping = scoreValueMapping;
    }

    public IRuntimeArrayCharacteristic getDeviationScoreMapping() {
        return deviationScoreMapping;
    }

    public void setDeviationScoreMapping(IRuntimeArrayCharacteristic deviationScoreMapping) {
        this.deviationScoreMapping =  deviationScoreMapping;
    }

    public IRuntimeArrayCharacteristic getValue1Mapping() {
        return value1Mapping;
    }

    public void setValue1Mapping( IRuntimeArrayCharacteristic value1Mapping) {
        this.value1Mapping = value1Mapping;
    }

    public IRuntimeArrayCharacteristic getValue2Mapping() {
        return value2Mapping;
    }

    public void setValue2Mapping(IRuntimeArrayCharacteristic value2Mapping) {
        this.value2Mapping = value2Mapping;        
    }
    
}
