/*
 * Rebuilds group, array and atomic characteristics as new objects, passing 0 in place of the
 * original's second constructor argument. Where a parent exists, everything up to the first dot is
 * removed from the name, and each parent is normalised recursively so the whole chain is rebuilt.
 * Overloads that take interface types pick the concrete overload by class, and unknown atomic and
 * array implementations are returned unchanged. getParameterTransactionState separately takes a
 * value from a transaction state's stack and, if it wraps a child transaction state, returns that
 * state wrapped in its stack-supporting form.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTracingTransactionState;
import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionState;
import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.component.decisionagent.runtime.StackSupportChildTracingTransactionState;
import com.zalmeto.eda.component.decisionagent.runtime.StackSupportChildTransactionState;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

/**
 * Class that handles normalisation of characteristics, resetting the starting
 * array index to zero and stripping parent name prefixes.
 */
public abstract class HierarchicalCharacteristicUtils {
    
    private static final String DOT_SEPARATOR = ".";
    private static final String INDEX_OPEN = "[";
    private static final String INDEX_CLOSE = "]";
    private static final int STACK_NO_INDEX = -1; 


    /**
     * For example, "order.lines[2]" with a parent becomes "order.lines" after the index is cut at
     * the last "[", then "lines" after the prefix is stripped; without a parent it stays
     * "order.lines".
     */
    public static RuntimeAtomicGroupCharacteristic normalise (RuntimeAtomicGroupCharacteristic atomicGrpChar) {
        String grpCharName = atomicGrpChar.getName();
        String cleanedName;
        //Start by removing index if necessary
        if (grpCharName.endsWith(INDEX_CLOSE)) {
            cleanedName = grpCharName.substring(0, grpCharName.lastIndexOf(INDEX_OPEN));                
        }
        else {
            cleanedName = grpCharName;               
        }
        IRuntimeGroupCharacteristic parent = atomicGrpChar.getParent();
        // The array version below normalises its own parent reference again, so the parent chain
        // is rebuilt twice as separate objects.
        String childName = normaliseName(cleanedName, parent == null? false: true);
        IRuntimeGroupCharacteristic normalisedParent = 
            parent == null? null: HierarchicalCharacteristicUtils.normalise(parent);
        IRuntimeArrayGroupCharacteristic arrayGroup = atomicGrpChar.getArrayVersion();
        IRuntimeArrayGroupCharacteristic normalisedArrayGrp = 
            arrayGroup == null?null: (IRuntimeArrayGroupCharacteristic) HierarchicalCharacteristicUtils.normalise(arrayGroup);
        // Group id and array element index are copied from the original, so only the name and the
        // second argument change.
        return new RuntimeAtomicGroupCharacteristic (childName, 0, atomicGrpChar.getGroupId(), 
                atomicGrpChar.getArrayElementIndex(), normalisedParent, normalisedArrayGrp); 
    }

    /**
     * Unlike the atomic group overload, this one removes no "[...]" suffix, only the parent
     * prefix.
     */
    public static RuntimeArrayGroupCharacteristic normalise (RuntimeArrayGroupCharacteristic arrayGrpChar) {
        IRuntimeGroupCharacteristic parent = arrayGrpChar.getParent();
        IRuntimeGroupCharacteristic normalisedParent = 
            parent == null? null: HierarchicalCharacteristicUtils.normalise(parent);
        String cleanedName = normaliseName(arrayGrpChar.getName(), parent == null? false: true);
        return new RuntimeArrayGroupCharacteristic (cleanedName, 0, arrayGrpChar.getGroupId(),
                arrayGrpChar.getArraySize(), normalisedParent); 
    }

    /**
     * A plain atomic characteristic has no parent, so its name is kept exactly.
     */
    public static RuntimeAtomicCharacteristic normalise (RuntimeAtomicCharacteristic atomicChar) {
        return new RuntimeAtomicCharacteristic(atomicChar.getName(), 0, atomicChar.getCharacteristicIndex(), 
                atomicChar.getDataType(), atomicChar.getLogicalDefinition()); 
    }
    
    /**
     * getName returns the flattened name, for example "customer.age", which becomes "age"; the new
     * wrapper then joins it to the normalised parent's name again.
     */
    public static HierarchicalAtomicCharacteristic normalise (HierarchicalAtomicCharacteristic atomicChar) {
        IRuntimeGroupCharacteristic parent = atomicChar.getParent();
        String atomicCharName = atomicChar.getName();
        String charName = normaliseName(atomicCharName, parent == null? false: true);
        IRuntimeAtomicCharacteristic normalisedChar = new RuntimeAtomicCharacteristic(
                charName, 0, atomicChar.getCharacteristicIndex(), 
                atomicChar.getDataType(), atomicChar.getLogicalDefinition());
        // The cast needs the parent to be a RuntimeAtomicGroupCharacteristic, because only that
        // branch of the group overload returns an atomic group.
        IRuntimeAtomicGroupCharacteristic normalisedParent = 
            parent == null ? null: (IRuntimeAtomicGroupCharacteristic) normalise(parent);  
        return new HierarchicalAtomicCharacteristic(normalisedParent, normalisedChar);
    }

    /**
     * Any group that is not a RuntimeAtomicGroupCharacteristic is cast to
     * RuntimeArrayGroupCharacteristic, so any other implementation throws ClassCastException.
     */
    public static IRuntimeGroupCharacteristic normalise (IRuntimeGroupCharacteristic grpChar) {       
        if (grpChar instanceof RuntimeAtomicGroupCharacteristic) {
            return normalise((RuntimeAtomicGroupCharacteristic) grpChar) ;
        }
        else {
            return normalise((RuntimeArrayGroupCharacteristic) grpChar);
        }
    }
    
    public static IRuntimeAtomicCharacteristic normalise (IRuntimeAtomicCharacteristic runtimeChar) {
        if (runtimeChar instanceof RuntimeAtomicCharacteristic) {
            return normalise((RuntimeAtomicCharacteristic) runtimeChar);
        }
        else if (runtimeChar instanceof HierarchicalAtomicCharacteristic) {
            return normalise((HierarchicalAtomicCharacteristic)runtimeChar);
        }
        else {
            // An unrecognised implementation is returned as the same object, not a copy.
            return runtimeChar;
        }
    }

    public static IRuntimeArrayCharacteristic normalise (IRuntimeArrayCharacteristic runtimeChar) {
        if (runtimeChar instanceof RuntimeArrayCharacteristic) {
            return normalise((RuntimeArrayCharacteristic) runtimeChar);
        }
        else if (runtimeChar instanceof HierarchicalArrayCharacteristic) {
            return normalise((HierarchicalArrayCharacteristic)runtimeChar);
        }
        else {
            return runtimeChar;
        }
    }

    /**
     * Name, characteristic index, array size, data type and logical definition are carried over;
     * only the second argument becomes 0.
     */
    public static RuntimeArrayCharacteristic normalise (RuntimeArrayCharacteristic arrayChar) {
        return new RuntimeArrayCharacteristic(arrayChar.getName(), 0, arrayChar.getCharacteristicIndex(), 
                arrayChar.getArraySize(), arrayChar.getDataType(), arrayChar.getLogicalDefinition());         
    }

    public static HierarchicalArrayCharacteristic normalise (HierarchicalArrayCharacteristic arrayChar) {
        IRuntimeGroupCharacteristic parent = arrayChar.getParent();
        String rawCharName = arrayChar.getName();
        String charName = HierarchicalCharacteristicUtils.normaliseName(rawCharName, parent == null? false: true);
        IRuntimeArrayCharacteristic normalisedChar = new RuntimeArrayCharacteristic(charName, 0, 
                arrayChar.getCharacteristicIndex(), arrayChar.getArraySize(), arrayChar.getDataType(), arrayChar.getLogicalDefinition());
        IRuntimeAtomicGroupCharacteristic normalisedParent = 
            parent == null ? null: (IRuntimeAtomicGroupCharacteristic) HierarchicalCharacteristicUtils.normalise(parent);  
        return new HierarchicalArrayCharacteristic(normalisedParent, normalisedChar);
    }
    
    /**
     * Only the first dot counts: "a.b.c" with a parent gives "b.c", a name with no dot is returned
     * whole, and without a parent nothing is removed.
     */
    private static String normaliseName (String rawCharName, boolean hasParent) {
        String charName;
        if (hasParent) {
            int dotPos = rawCharName.indexOf(DOT_SEPARATOR);
            charName = dotPos >= 0? rawCharName.substring(dotPos + 1): rawCharName;
        }
        else {
            charName = rawCharName;
        }
        return charName;
    }

    /**
     * An offset of -1 reads the top of the stack; any other offset is passed to getStackValue with
     * -1 as its second argument.
     */
    public static ITransactionState getParameterTransactionState (ITransactionState rootState, int stackOffset) throws ValueIOException {
        ISMValue stackValue;
        if (stackOffset == STACK_NO_INDEX) {
            stackValue = rootState.stackPeek();
        }
        else {
            stackValue = rootState.getStackValue(stackOffset, STACK_NO_INDEX);
        }
        if (stackValue instanceof ChildTransactionStateWrapper) {
            ITransactionState txState = ((ChildTransactionStateWrapper)stackValue).getTransactionState();
            ITransactionState paramTxState;
            // Each of the two known child state types is wrapped in its stack-supporting form, and
            // any other state found inside the wrapper is returned as it is.
            if (txState instanceof ChildTransactionState) {
                paramTxState = new StackSupportChildTransactionState((ChildTransactionState)txState);
            }
            else if (txState instanceof ChildTracingTransactionState) {
                paramTxState = new StackSupportChildTracingTransactionState((ChildTracingTransactionState)txState);
            }
            else {
                paramTxState = txState;
            }
            return paramTxState;
        }
        else {
            //The stack value does not hold a child transaction state
            throw new ValueIOException("SO0003");
        }
    }


}
