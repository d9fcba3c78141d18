/*
 * Supplies the two concrete manipulators that the abstract base re-exposes as constants, one for
 * ObjectDefinition and one for ByteArrayDefinition. An object definition hands out its runtime
 * characteristic list directly, while a byte array definition wraps each characteristic in a
 * characteristic def, so its manipulator builds a positional list that keeps null slots. Both
 * re-index by setting the LDS index on the definition and on each atomic or array characteristic,
 * and both pass removal by position to the definition itself.
 */
package com.zalmeto.eda.component.decisionagent.strategyloader.merger;

import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.pdm.threads.ByteArrayDefinition;
import com.zalmeto.eda.component.pdm.threads.DefaultCharacteristicDef;
import com.zalmeto.eda.component.pdm.threads.ICharacteristicDef;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

final class RuntimeCharacteristicsManipulators {

    /**
     * Throwing also stops instantiation through reflection; the class only holds the two shared
     * instances.
     */
    private RuntimeCharacteristicsManipulators() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Neither nested manipulator has fields, so one instance of each can be shared by every
     * caller.
     */
    static final RuntimeCharacteristicsManipulator FOR_JAVA_OBJECT = new ObjectDefinitionRCManipulator();

    static final RuntimeCharacteristicsManipulator FOR_BYTE_ARRAY = new ByteArrayDefinitionRCManipulator();


    private static final class ObjectDefinitionRCManipulator extends RuntimeCharacteristicsManipulator<ObjectDefinition> {
        @Override
        public List<IRuntimeCharacteristic> extractRuntimeCharacteristics(ObjectDefinition objectDefinition) {
            // No copy is made here; the caller receives the list exactly as the definition returns
            // it.
            return objectDefinition.getRuntimeCharacteristics();
        }

        @Override
        public void replaceRuntimeCharacteristics(ObjectDefinition objectDefinition,
                int newLdsIndex) {
            // update the LDS Index in the object definition
            objectDefinition.setLdsIndex(newLdsIndex);
            // update the LDS Index of each runtime characteristic with the provided one
            for (IRuntimeCharacteristic rc : objectDefinition.getRuntimeCharacteristics()) {
                // Only atomic and array characteristics get the new index; any other
                // implementation is left with its old LDS index.
                if (rc instanceof RuntimeAtomicCharacteristic) {
                    ((RuntimeAtomicCharacteristic) rc).setLdsIndex(newLdsIndex);
                } else if (rc instanceof RuntimeArrayCharacteristic) {
                    ((RuntimeArrayCharacteristic) rc).setLdsIndex(newLdsIndex);
                }
            }
        }

        @Override
        public void removeRuntimeCharacteristic(ObjectDefinition objectDefinition, int index) {
            // The index is a position in the list returned by extractRuntimeCharacteristics for
            // the same definition.
            objectDefinition.removeCharacteristic(index);
        }
    }

    private static final class ByteArrayDefinitionRCManipulator extends RuntimeCharacteristicsManipulator<ByteArrayDefinition> {
        @Override
        public List<IRuntimeCharacteristic> extractRuntimeCharacteristics(
                ByteArrayDefinition byteArrayDefinition) {
            // A new list is built, and a null def adds a null entry, so entry i always corresponds
            // to def i; removeRuntimeCharacteristic relies on that alignment when given i.
            List<IRuntimeCharacteristic> rcList = new ArrayList<>();
            for (ICharacteristicDef charDef : byteArrayDefinition.getCharacteristicDefs()) {
                rcList.add(charDef == null ? null : charDef.getCharacteristic());
            }
            return rcList;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void replaceRuntimeCharacteristics(
                ByteArrayDefinition byteArrayDefinition, int newLdsIndex) {
            // update the LDS Index in the byte array definition
            byteArrayDefinition.setLdsIndex(newLdsIndex);

            // Precondition: every non-null def must be a DefaultCharacteristicDef, since the
            // unchecked cast through the raw List only checks the type when each element is
            // assigned.
            List<DefaultCharacteristicDef> charDefList = (List<DefaultCharacteristicDef>) (List) byteArrayDefinition.getCharacteristicDefs();
            for (int i = 0; i < charDefList.size(); i++) {
                DefaultCharacteristicDef charDef = charDefList.get(i);
                // Null defs are skipped, matching the null entries produced during extraction.
                if (charDef != null) {
                    IRuntimeCharacteristic rc = charDef.getCharacteristic();
                    if (rc instanceof RuntimeAtomicCharacteristic) {
                        ((RuntimeAtomicCharacteristic) rc).setLdsIndex(newLdsIndex);
                    } else if (rc instanceof RuntimeArrayCharacteristic) {
                        ((RuntimeArrayCharacteristic) rc).setLdsIndex(newLdsIndex);
                    }
                }
            }
        }

        @Override
        public void removeRuntimeCharacteristic(ByteArrayDefinition byteArrayDefinition, int index) {
            // As with extraction, the index counts null defs, so it matches positions in the
            // definition's def list.
            byteArrayDefinition.removeCharacteristic(index);
        }
    }

}
