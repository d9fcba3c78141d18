package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Traverser utility to traverse the LDM.
 * 
 * This traverse tree by depth-first using pre-order mode. Basically the {@link ILDMVisitor} will be invoked using this
 * logic
 * 
 * <pre>
 * PrimitiveAtomic - {@link ILDMVisitor#visitLeafAtomic(ICharacteristic)}
 * PrimitiveArray - {@link ILDMVisitor#visitLeafArray(ICharacteristic)}
 * GroupAtomic - 
 *      {@link ILDMVisitor#visitGroupAtomic(ICharacteristic)} 
 *      traversing its children
 *      {@link ILDMVisitor#finishGroup(ICharacteristic)}
 * GroupArray - 
 *      {@link ILDMVisitor#visitGroupArray(ICharacteristic)}
 *      traversing its children 
 *      {@link ILDMVisitor#finishGroup(ICharacteristic)}
 * </pre>
 * 
 */
public final class LDMTraverser {

    /**
     * Initiate LDM traversal.
     * 
     * @param dataModel LDM to traverse
     * @param visitor visitor.
     */
    public void traverse(ILogicalDataModel dataModel, ILDMVisitor visitor) {
        // Iterates a copy, so a visitor that changes the model's characteristic list does not
        // disturb this loop.
        List<ICharacteristic> ldmChars = new ArrayList<ICharacteristic>();
        ldmChars.addAll(dataModel.getCharacteristics());

        for (ICharacteristic ldmChar : ldmChars) {
            // handle primitive
            if (ldmChar.isPrimitiveType()) {
                handlePrimitive(ldmChar, visitor);
            } else {
                handleGroup(ldmChar, visitor);
            }
        }
    }

    /**
     * isNotArray alone decides between the atomic and array callbacks.
     */
    private void handlePrimitive(ICharacteristic ldmChar, ILDMVisitor visitor) {
        if (ldmChar.isNotArray()) {
            visitor.visitLeafAtomic(ldmChar);
        } else {
            visitor.visitLeafArray(ldmChar);
        }
    }

    private void handleGroup(ICharacteristic ldmChar, ILDMVisitor visitor) {
        // visit group
        if (ldmChar.isNotArray()) {
            visitor.visitGroupAtomic(ldmChar);
        } else {
            visitor.visitGroupArray(ldmChar);
        }

        // Every non-primitive characteristic must have an ILogicalDataModel data type, or this
        // throws ClassCastException. Groups are descended into whether embedded or not.
        ILogicalDataModel ldm = (ILogicalDataModel) ldmChar.getDataType();
        traverse(ldm, visitor);

        // finish group once the traverse is finished.
        visitor.finishGroup(ldmChar);
    }

}
