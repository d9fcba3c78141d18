/*
 * Binds a segmentation to one rule per outcome: running the segmentation on a transaction picks an
 * outcome, and its index selects the rule. execute returns that rule in a single-entry map keyed
 * by the outcome's unique id, and setMonitoringData later takes that map to append one monitoring
 * result for the element. What goes into that result depends on the element's type code and on up
 * to two trace characteristics. Construction rejects unknown type codes and any outcome index with
 * no rule. Serialization writes a leading int ahead of the default fields, and reading consumes it
 * first.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.component.classset.runtime.RuntimeClassSplit;
import com.zalmeto.eda.component.matrix.runtime.RuntimeMatrixSplit;
import com.zalmeto.eda.component.scorecard.runtime.monitoring.ScorecardMonitoringData;
import com.zalmeto.eda.component.scorecard.runtime.monitoring.ScorecardMonitoringResultsData;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * The element is an runtime object that assoicates a segmentation with a 
 * set of rules that represent each outcome on the segmentation.
 */
public final class Element  implements INamed, ISMNamed, Serializable{
    
    
    private final static long serialVersionUID = 1;

    
    /**
     * Class split
     */
    public final static char CS_ELEMENT_TYPE = 'C';
    /**
     * One of the five type codes accepted by checkElementType; any other char makes the
     * constructor throw.
     */
    public final static char SP_ELEMENT_TYPE = 'S';
    /**
     * Matrix split
     */
    public final static char MX_ELEMENT_TYPE = 'M';
    public final static char TS_ELEMENT_TYPE = 'T';
    public final static char NP_ELEMENT_TYPE = 'N';
    private IRuntimeSegmentation seg;
    //the rules by outcome. the array is sized based on the
    //segmentation size and each element starting from 0 to size-1
    private IRule[] rules;
    //the type from the designators above
    private char type;
    /**
     * Identifier copied into every monitoring result this element records.
     */
    private int id;

    /**
     * Always two slots: index 0 holds charA and index 1 holds charB, and a slot stays null when
     * its characteristic was not given.
     */
    private final IRuntimeAtomicCharacteristic[] traceCharsInternal = new IRuntimeAtomicCharacteristic[2]; 
    
    
    public Element(char elementType, IRuntimeSegmentation segmentation, IRule[] rules, 
            IRuntimeAtomicCharacteristic charA, IRuntimeAtomicCharacteristic charB, int id) {
        if (segmentation == null || rules == null) {
            throw new IllegalArgumentException("segmenatation and rules may not be null on constructor");
        }
        checkElementType(elementType);
        
        // Every index from 0 to numOutcome-1 must hold a rule, so the rules array needs at least
        // that many entries; a shorter array fails with ArrayIndexOutOfBoundsException before the
        // null check.
        int numOutcome = segmentation.getNumberOfOutcomes();
        for (int i = 0 ; i < numOutcome ; i++) {
            if (rules[i] == null) {
                throw new IllegalArgumentException("not all outcomes in the segmentation are mapped in the rules");
            }
        }
        
        this.type = elementType;
        this.seg = segmentation;
        this.rules = Arrays.copyOf(rules, rules.length);
        
        if(charA != null){
            traceCharsInternal[0] = charA;
        }
        if(charB != null){
            traceCharsInternal[1] = charB;
        }
        
        this.id = id;
    }
    
    private void checkElementType(char elementType){
        if (elementType != CS_ELEMENT_TYPE && elementType != SP_ELEMENT_TYPE &&
           elementType != MX_ELEMENT_TYPE && elementType != TS_ELEMENT_TYPE &&
           elementType != NP_ELEMENT_TYPE) {
            throw new IllegalArgumentException("unexpected element type passed in");
        }
    }
    
    /**
     * Get the trace characteristics. Matrix uses two, every other element type one.
     */
    public IRuntimeAtomicCharacteristic[] getTraceChars(){
        // Returns a copy, so callers cannot replace the stored characteristics; unset slots come
        // back as null.
        return Arrays.copyOf(traceCharsInternal, traceCharsInternal.length);
    }
            
    /**
     * Execute the rule for this element.
     * @param state the state of the transaction
     * @param allTrace trace as items execute
     * @return the applied rule keyed by the unique id of the outcome
     */
    public Map<String, IRule> execute(ITransactionState state, boolean allTrace, ScorecardMonitoringData smd, boolean isMonitored) throws RtScardException  {
        try {
            Map<String, IRule> map = new HashMap();
            // The outcome index chosen by the segmentation picks the rule; with three outcomes it
            // is 0, 1 or 2, each checked non-null at construction.
            IRuntimeOutcome outcome = seg.executeSegmentation(state, allTrace);
            
           //Adding the outcome id and updating the map with rule
           IRule rule =  rules[outcome.getOutcomeIndex()];
           
           if(rule == null){
               // Raised as SC0026 with the element's name when the selected slot holds no rule.
               throw new RtScardException("SC0026", Arrays.asList(getName()));
           }
           // The map always holds exactly one entry, the outcome's unique id as a string mapped to
           // its rule, which is the shape setMonitoringData reads.
           map.put(String.valueOf(outcome.getUniqueID()), rule);
                    
            return map;	
	} catch (RuntimeSegmentationException e) {
            AExceptionManager.instance().logError(e);
            // Segmentation failures are logged and rethrown as SC0027 carrying the element's name.
            throw new RtScardException("SC0027", Arrays.asList(getName()), e);
        }	
    }
    
    /**
     * Get the type of element.
     */
    public char getType() {
        return type;
    }
    
    @Override
    public ISMValue getSMName() {
        return seg.getSMName();
    }
            
    @Override
    public String getName() {
        return seg.getName();
    }
    
    private void readObject(java.io.ObjectInputStream ins) throws java.io.IOException, ClassNotFoundException {
        
        ins.readInt();
        ins.defaultReadObject();
    }
    
    private void writeObject(java.io.ObjectOutputStream outs) throws java.io.IOException {
        
        outs.writeInt(0);
        outs.defaultWriteObject();
    }
            
    public void setMonitoringData(Map<String, IRule> map, ScorecardMonitoringData smd,
            ITransactionState state, ISMValue value, boolean isMontioringEnabled) throws RtScardException {
        
        
        try{       
            // Nothing is recorded when monitoring is off, and the map is not read in that case.
            if(isMontioringEnabled){

               Iterator it = map.entrySet().iterator();
               // Reads only the first entry, matching the single entry execute produces; an empty
               // map makes next() throw NoSuchElementException.
               Map.Entry pairs = (Map.Entry)it.next();
               String outcomeId = pairs.getKey().toString();
               IRule rule = (IRule)pairs.getValue();
                
               ScorecardMonitoringResultsData smrdData = new ScorecardMonitoringResultsData();
               smrdData.setOutcomeID(outcomeId);
               smrdData.setId(id);
               
               setDataByElementType(traceCharsInternal, smrdData, state);
                       
               // The scoring function score is only set for a DynamicRule, taken as the string
               // form of the supplied value.
               if(rule instanceof DynamicRule){
                   smrdData.setScoringFunctionScore(value.getValueAsString());
               }
               // Appends to the existing results list and sets it back, so each call adds one
               // record for this element.
               List<ScorecardMonitoringResultsData> smrdList = smd.getResults();
               smrdList.add(smrdData);
               smd.setResults(smrdList);
            }

        }catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
            // Data-unit failures while reading characteristic values are logged and rethrown as
            // SC0027 with the element's name.
            throw new RtScardException("SC0027", Arrays.asList(getName()), e);
        }  
        
    }
    
    private void setDataByElementType(IRuntimeAtomicCharacteristic[] traceCharsInternal, ScorecardMonitoringResultsData smrdData,
            ITransactionState state) throws RuntimeDUException{
        
        // Class-split elements record the first trace characteristic's value if one is set,
        // otherwise the split's own characteristic value; nothing is recorded when the
        // segmentation is not a RuntimeClassSplit.
        if(getType() == CS_ELEMENT_TYPE){
            if(seg instanceof RuntimeClassSplit) {
                        
                RuntimeClassSplit runtimeClassSplit =   (RuntimeClassSplit)seg;
                
                if(traceCharsInternal[0] != null){
                    smrdData.setCharacteristicValue(traceCharsInternal[0].getValue(state).getValueAsString());
                }else{
                    smrdData.setCharacteristicValue(String.valueOf(runtimeClassSplit.getCharacteristicValue(state)));
                }
            }
        }
        else if(getType() == MX_ELEMENT_TYPE){
            
            // The cast assumes a matrix-type element always holds a RuntimeMatrixSplit, and throws
            // ClassCastException if it does not.
            RuntimeMatrixSplit runtimeMatrixSplit =   (RuntimeMatrixSplit)seg;
            if(traceCharsInternal[0] != null){
                // When the first trace characteristic is set, the second is read as well, so both
                // slots must be filled; otherwise the names of the X and Y outcomes are recorded
                // instead.
                smrdData.setMatrix(new String[]{traceCharsInternal[0].getValue(state).getValueAsString(), traceCharsInternal[1].getValue(state).getValueAsString()});
            }else{
                smrdData.setMatrix(new String[]{runtimeMatrixSplit.getIRuntimeOutcomeX().getName(), runtimeMatrixSplit.getIRuntimeOutcomeY().getName()});
            }
            // Matrix results carry their data in the matrix pair, so the single characteristic
            // value is set to null.
            smrdData.setCharacteristicValue(null);
        }
        else if(getType() == SP_ELEMENT_TYPE){
                
            // Split-type elements record the first trace characteristic's value, or null when none
            // was given; the T and N type codes record nothing in this method.
            if(traceCharsInternal[0] != null){
                smrdData.setCharacteristicValue(traceCharsInternal[0].getValue(state).getValueAsString());
            }else{
                smrdData.setCharacteristicValue(null);
            }
        }
    }
}
