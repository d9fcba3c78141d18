/*
 * Root of an LDSNode tree: named "root", with no characteristic and no root reference of its own,
 * it owns the list to which LDSNode.copyCharacteristic appends each copied leaf characteristic.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;

import java.util.ArrayList;
import java.util.List;

@ProviderType
public class LDSRootNode extends LDSNode {

    private List<ILDSCharacteristic> allExpandedCharacteristics;

    public LDSRootNode() {
        super(null, "root", null);
        allExpandedCharacteristics = new ArrayList<ILDSCharacteristic>();
    }

    /**
     * A supplied list is kept by reference, so leaves added while copying show up in the caller's
     * list; null gets a new empty list.
     */
    public LDSRootNode(final List<ILDSCharacteristic> allExpandedCharacteristics) {
        super(null, "root", null);
        if (allExpandedCharacteristics != null) {
            this.allExpandedCharacteristics = allExpandedCharacteristics;
        } else {
            this.allExpandedCharacteristics = new ArrayList<ILDSCharacteristic>();
        }
    }

    /**
     * Replaces the list by reference; later leaf copies go into the new list only.
     */
    public void setAllExpandedCharacteristics(final List<ILDSCharacteristic> allExpandedCharacteristics) {
        this.allExpandedCharacteristics = allExpandedCharacteristics;
    }

    public List<ILDSCharacteristic> getAllExpandedCharacteristics() {
        return allExpandedCharacteristics;
    }
}
