package com.zalmeto.eda.component.segmentation;

import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class that encapsulates a bucket.
 *
 * 
 */
public class RuntimeBasicOutcome implements IRuntimeOutcome, Serializable {

    private static final long serialVersionUID = 1L;

    // index of the outcome
    private int index;

    // unique ID
    private final long id;

    // could cache the SMValue to avoid any object creation
    @Deprecated
    private boolean idObjInitialised = false;
    private ISMValue idObj;

    // could cache the SMValue to avoid any object creation
    private ISMValue name;

    /**
     * TRUE and FALSE use ids 1 and 2 and indexes 0 and 1; any other outcome built with id 1 or 2
     * compares equal to them.
     */
    public static final IRuntimeOutcome TRUE = new RuntimeBasicOutcome(
            1L,
            TraceHelper.getTraceString("True"),
            0);

    public static final IRuntimeOutcome FALSE = new RuntimeBasicOutcome(
            2L,
            TraceHelper.getTraceString("False"),
            1);

    /**
     * Constructor to create the bucket.
     *
     * @param uniqueID a unique id for that bucket
     * @param name bucket name
     * @param index the index of that bucket within its attribute
     */
    public RuntimeBasicOutcome(long uniqueID, String name, int index) {
        this.id = uniqueID;
        this.name = SMValueFactory.makeCharToken(name);
        this.index = index;
    }

    @Override
    public long getUniqueID() {
        return id;
    }

    @Override
    public ISMValue getSMUniqueID(ISMValueFactory fact) {
        // Built from the first factory passed in; later calls return that value whichever factory
        // they pass.
        if (idObj == null) {
            idObj = fact.makeNumber(id);
        }

        return idObj;
    }

    @Override
    public String getName() {
        return name.getValueAsString();
    }

    @Override
    public ISMValue getSMName() {
        return name;
    }

    @Override
    public int getOutcomeIndex() {
        return index;
    }

    @Override
    public String toString() {
        return name.toString();
    };

    // implementation needed because we are persisting these objects in a data structure
    @Override
    public final int hashCode() {
        // Uses the low 32 bits of the id, so ids 1 and 4294967297 both hash to 1 yet stay unequal.
        return (int) id;
    }

    /**
     * Equality rests on the unique id alone; name and index are ignored.
     */
    @Override
    public final boolean equals(Object obj) {
        // Rather obvious shortcut:
        if (this == obj) {
            return true;
        }
        // instanceof handles nulls as well:
        if (!(obj instanceof IRuntimeOutcome)) {
            return false;
        }
        // Now for actual equality, based on the id:
        if (obj instanceof RuntimeBasicOutcome) {
            RuntimeBasicOutcome outcomeObj = (RuntimeBasicOutcome) obj;
            if (this.id != outcomeObj.id) {
                return false;
            }
        } else {
            IRuntimeOutcome outcomeObj = (IRuntimeOutcome) obj;
            if (this.id != outcomeObj.getUniqueID()) {
                return false;
            }
        }

        return true;
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The version int comes before the default fields and is read and discarded here; this
        // order must match writeObject.
        int ver = ins.readInt();
        ins.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Always writes version 0.
        int ver = 0;

        // Write the exe version number
        outs.writeInt(ver);

        outs.defaultWriteObject();
    }
}
