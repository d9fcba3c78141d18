/*
 * Collects the physical names of elements and attributes whose logical data model node is marked
 * sensitive, and answers lookups for them during masking. Names are stored as lists because arrays
 * compare by identity, while Arrays.asList compares element by element, so a newly built array
 * with the same names matches.
 */
package com.zalmeto.eda.enterprise.parser.xml.handler;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XmlDataMaskingRecorder {
    
    private final Set<List<String>> maskedElements = new HashSet<List<String>>();
    private final Set<List<String>> maskedAttributes = new HashSet<List<String>>();
    private final IbDataModel ibdm;
    
    public XmlDataMaskingRecorder(IbDataModel ibdm) {
        this.ibdm = ibdm;
    }
    
    public void recordElement(String[] logicalName, String[] physicalName) {
        // Names with no node in the data model, or with a node that is not sensitive, are not
        // recorded.
        final IbDataModelNode node = ibdm.getNode(logicalName);
        if (node != null && node.isSensitive()) {
            maskedElements.add(Arrays.asList(physicalName));
        }
    }
    
    public void recordAttribute(String[] logicalName, String[] physicalName) {
        final IbDataModelNode node = ibdm.getNode(logicalName);
        if (node != null && node.isSensitive()) {
            maskedAttributes.add(Arrays.asList(physicalName));
        }
    }

    public boolean isElementSensitive(String[] physicalName) {
        return maskedElements.contains(Arrays.asList(physicalName));
    }
    
    public boolean isAttributeSensitive(String[] physicalName) {
        return maskedAttributes.contains(Arrays.asList(physicalName));
    }
    
    /**
     * True once at least one element or attribute has been recorded.
     */
    public boolean hasMaskedData() {
        return !maskedElements.isEmpty() || !maskedAttributes.isEmpty();
    }
    
}
