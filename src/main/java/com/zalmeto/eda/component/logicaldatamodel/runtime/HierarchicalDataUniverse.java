package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.AbstractDataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link IHierarchicalDataUniverse} implementation that wraps an existing {@link IRuntimeDataUniverse}
 * to expose a get-recursive-collection method (getAllCharacteristics) and a get-sub-group characteristics list
 * (via getChild).
 * 
 * The recursive get-all method provides concrete 'Array' and 'AtomicGroup' characteristics rather than placeholders.
 * 
 */
public class HierarchicalDataUniverse implements IHierarchicalDataUniverse, Serializable {

    /**
     * Changing this value breaks reading previously serialised data universes.
     */
    private static final long serialVersionUID = 1L;
    
    private int ldsId;
    private int groupId;
    private IRuntimeDataUniverse du;
    private IHierarchicalDataUniverse children[];
    
    //For fast access children are also sorted into a map using ldsId/groupId as the indexes.
    private List<IHierarchicalDataUniverse>[] childByLdsIdAndGroupId;
    private ICharacteristicLookup lookup;
    private Map<String, Integer> ldsNameIndexMap;
    
    //Pre-built order of characteristics supplied on construction
    private int[][] characteristicOrder;
    
    /**
     * Each child's ldsId must be below du.getLDSCount(), or the lookup array throws. A later child
     * with the same lds and group id replaces an earlier one.
     */
    public HierarchicalDataUniverse(int ldsId, int groupId, IRuntimeDataUniverse du, IHierarchicalDataUniverse children[], ICharacteristicLookup lookup) {
        this.ldsId = ldsId;
        this.groupId = groupId;
        this.du = du;
        this.children = children;
        //Add the children to the look up hierarchy
        if (children != null) {
            //One slot per LDS in the data universe
            childByLdsIdAndGroupId = new List[du.getLDSCount()];
            for (IHierarchicalDataUniverse child : children) {
                //Skip null children
                if (child != null) {
                    int childLdsId = child.getLdsId(); 
                    int childGroupId = child.getGroupId();
                    List<IHierarchicalDataUniverse> childByGroupId = childByLdsIdAndGroupId[childLdsId];
                    if (childByGroupId == null) {
                        childByGroupId = new ArrayList<IHierarchicalDataUniverse>();
                        childByLdsIdAndGroupId[childLdsId] = childByGroupId;
                    }
                    //Pad the list so the group id is a valid position
                    while (childByGroupId.size() <= childGroupId) {
                        childByGroupId.add(null);
                    }
                    childByGroupId.set(childGroupId, child);
                }
            }
        }
        // The lookup must be assigned before the name index map is built from it.
        this.lookup = lookup;
        updateLdsNameIndexMap();
    }

    public HierarchicalDataUniverse(int ldsId, int groupId, IRuntimeDataUniverse du, IHierarchicalDataUniverse children[], ICharacteristicLookup lookup, int[][] characteristicOrder) {
        this(ldsId, groupId, du, children, lookup);
        // Only this constructor sets an order. The other leaves it null.
        this.characteristicOrder = characteristicOrder;
    }

    /**
     * @return the characteristic object based on flattened name.
     */
    public IRuntimeCharacteristic getCharacteristic(String name) {
        return du.getCharacteristic(name);
    }

    /**
     * @return the number of LDS objects.
     */
    public int getLDSCount() {
        return du.getLDSCount();        
    }
    
    /**
     * @return the index of the supplied LDS name.
     */
    public int getLdsIndex(String name) {
    	// Rebuilt on demand if the map is absent.
    	if (ldsNameIndexMap == null) {
    		updateLdsNameIndexMap();
    	}
    	Integer ldsIndex = ldsNameIndexMap.get(name);
    	// -1 means the name is not an LDS prefix in the lookup.
    	return ldsIndex == null? -1: ldsIndex.intValue();
    }
    
    /**
     * @return a collection of concrete characteristic objects.
     */
    public Collection getAllCharacteristics() {
        try {
            //Materialises the entire recursive structure in one go
            return expandSubDU(null, this, null);
        }
        catch (RuntimeDUException e) {
            // The checked exceptions are wrapped because this signature declares none.
            throw new RuntimeException(e);
        }
        catch (ValueIOException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * @return a collection of concrete characteristic objects for the complete recursive tree.
     */
    public Collection getAllCharacteristics(IHierarchicalPhysicalDataSource pds[]) {
        try {
            return expandSubDU(null, this, pds);
        }
        catch (RuntimeDUException e) {
            throw new RuntimeException(e);
        }
        catch (ValueIOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * @return top level characteristic collection (place holders).
     */
    public Collection getCharacteristics() {
        return du.getCharacteristics();
    }
    /**
     * 
     * @return the datatype of the supplied lds and characteristic indices.
     */
    public AbstractDataType getDataType(int ldsIndex, int charIndex) {
    	return du.getDataType(ldsIndex, charIndex);
    }
    
    /**
     * Set cache information against this data universe.
     */
    public void setCacheInfo(CacheSize cacheInfo[]) {
        du.setCacheInfo(cacheInfo);
    }
    
    /**
     * @return template cache array of the wrapped data universe.
     */
    public byte[][][] getTemplateCache() {
        return du.getTemplateCache();
    }

    /**
     * @return root lds id.
     */
    public int getLdsId() {
        return ldsId;
    }
    
    /**
     * @return root group in lds.
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * @return lds/groupId specific child hierarchical du (null if finds nothing).
     */
    public IHierarchicalDataUniverse getChild(int childLdsId, int childGroupId) {
        if (childByLdsIdAndGroupId != null) {
            // Ids beyond the table, and padding slots, give null. Negative ids throw.
            if (childByLdsIdAndGroupId.length > childLdsId) {
                List<IHierarchicalDataUniverse> childByGroupId = childByLdsIdAndGroupId[childLdsId];
                if (childByGroupId != null && childByGroupId.size() > childGroupId) {
                    return childByGroupId.get(childGroupId);
                }
            }
        } 
        else {
        	//Linear search when no lookup array is available
        	if (children != null) {
        		for (IHierarchicalDataUniverse childDu: children) {
        			if (childDu.getLdsId() == childLdsId && childDu.getGroupId() == childGroupId) {
        				return childDu;
        			}
        		}
        	}
        }
        return null;
    }
        
    /**
     * @return child array of hierarchical du objects.
     */
    public IHierarchicalDataUniverse[] getChildren() {
        return children;
    }
    
    /**
     * @return lookup object
     */
    public ICharacteristicLookup getCharacteristicLookup() {
    	return lookup;
    }

    /**
     * @return characteristic order array
     */
    public int[][] getCharacteristicsOrder() {
    	return characteristicOrder;
    }
    
    /**
     * Virtual expansion of sub-hdus to allow subList concrete characteristics to added to the parent overview tree.
     */
    private List<IRuntimeHierarchicalCharacteristic> expandSubDU (IRuntimeAtomicGroupCharacteristic parentGroup, 
            IHierarchicalDataUniverse hdu, IHierarchicalPhysicalDataSource pds[]) throws RuntimeDUException, ValueIOException  {
        
        List<IRuntimeHierarchicalCharacteristic> resultList = new ArrayList<IRuntimeHierarchicalCharacteristic>();
        
        ICharacteristicLookup chLookup = hdu.getCharacteristicLookup();
        //Add in all concrete characteristics at this level 
        for (Object obj: hdu.getCharacteristics()) {
            IRuntimeCharacteristic ch = (IRuntimeCharacteristic) obj;
            if (ch.isArray()) {
                resultList.add(new HierarchicalArrayCharacteristic(parentGroup, ch.getArrayVersion()));                
            }
            else {
                resultList.add(new HierarchicalAtomicCharacteristic(parentGroup, ch.getAtomicVersion()));                
            }
        }
        //Now recursively expand each group like implicit subDU
        if (hdu.getChildren() == null) {
            return resultList;
        }
        for (IHierarchicalDataUniverse childDu: hdu.getChildren()) {
            //Skip null children
            if (childDu == null) {
                continue;
            }

            List<IRuntimeHierarchicalCharacteristic> childResultList = getChildDUCharacteristics(parentGroup, pds, 
                    chLookup, childDu);

            resultList.addAll(childResultList);
        }
        return resultList;
    }

    private List<IRuntimeHierarchicalCharacteristic> getChildDUCharacteristics(IRuntimeAtomicGroupCharacteristic parentGroup,
            IHierarchicalPhysicalDataSource[] pds, ICharacteristicLookup chLookup, IHierarchicalDataUniverse childDu)
            throws RuntimeDUException, ValueIOException {
        List<IRuntimeHierarchicalCharacteristic> resultList = new ArrayList<IRuntimeHierarchicalCharacteristic>();
        int childLdsId = childDu.getLdsId();
        int childGroupId = childDu.getGroupId();
        String groupName = chLookup.getName(childLdsId, childGroupId);
        int groupArraySize = chLookup.getArraySize(childLdsId, childGroupId);
        // A negative size from the lookup marks a dynamic array. Its size comes from the data
        // source, if one exists for that LDS.
        boolean isDynamicArray = groupArraySize < 0;
        if (isDynamicArray) {
            //Take the dynamic array size from the pds
            if (pds != null && pds[childLdsId] != null) {
                groupArraySize = pds[childLdsId].getChildArraySize(childGroupId);
            }
        }            
        //Don't expand if not initialised
        if (groupArraySize >= 0) {
            // Dynamic groups keep -1 as their defined size even after the actual size is resolved.
            int definedArraySize = isDynamicArray ? -1 : groupArraySize;
            IRuntimeArrayGroupCharacteristic group;
            // Nested groups are reached through the parent element. Top-level groups are created
            // directly with their LDS id.
            if (parentGroup != null) {
                RuntimeSubgroupCharacteristic subgroup =
                    new RuntimeSubgroupCharacteristic(groupName, childGroupId, definedArraySize, true);
                group = parentGroup.getChild(subgroup).getArrayVersion();
            }
            else {
                group = new RuntimeArrayGroupCharacteristic(groupName, childLdsId, childGroupId, definedArraySize);
            }
            // Holds the child's own data source in slot 0. It is reused per element, since each
            // recursive call finishes before the slot is overwritten.
            IHierarchicalPhysicalDataSource childPds[]  = new IHierarchicalPhysicalDataSource [1];
            //Get the PDS member that matches
            if (groupArraySize == 0 && !isDynamicArray) {
                childPds[0] = getChildPDSElement(pds, childLdsId, childGroupId, 0);
                resultList.addAll(expandSubDU(group.getElement(0), childDu, childPds));    
            }
            else {
                // Elements are 1-based while data source children are 0-based. For example,
                // element 1 maps to data source index 0.
                for (int index = 1; index <= groupArraySize; index++) {
                    IRuntimeAtomicGroupCharacteristic element = group.getElement(index);
                    
                    childPds[0] = getChildPDSElement(pds, childLdsId, childGroupId, element.getArrayElementIndex() - 1);
                    
                    resultList.addAll(expandSubDU(element, childDu, childPds));                
                }
            }
        }
        return resultList;
    }
    
    /**
     * @return the matching child pds element, or null if there is none
     * @throws ValueIOException
     */
    private IHierarchicalPhysicalDataSource getChildPDSElement (IHierarchicalPhysicalDataSource[] pds, int childLdsId, int childGroupId, int pdsArrayIndex) throws ValueIOException {
        IHierarchicalPhysicalDataSource childPDSElement = null;
        // With no data source for the LDS the result is null, and the sub-universe is still
        // expanded without one.
        if (pds != null && pds[childLdsId] != null) {
            childPDSElement = (IHierarchicalPhysicalDataSource) pds[childLdsId].getChild(childGroupId, pdsArrayIndex);                
        }

        return childPDSElement;
    }
    
    private void updateLdsNameIndexMap() {
    	ldsNameIndexMap = new HashMap<String, Integer>();
    	if (lookup == null) {
    		return;
    	}
    	// Only group 0 of each LDS is read. Its name up to the first dot is the LDS name, e.g.
    	// "Applicant.Details" gives "Applicant". Names without a dot are not mapped, and a
    	// repeated prefix keeps the higher index.
    	for (int i = 0; i < getLDSCount(); i++ ) {
    		String fullName = lookup.getName(i, 0);
    		if (fullName != null) {
	    		int pos = fullName.indexOf('.');
	    		if (pos != -1) {
	    			String ldsName = fullName.substring(0, pos);
					ldsNameIndexMap.put(ldsName, i);  
	    		}
    		}
    	}
    }
    
    /**
     * Custom serialisation logic: writes a leading marker before the default fields.
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
    	// The leading int must stay paired with the read in readObject, or existing streams will
    	// not read back.
    	outs.writeInt(0);
    	outs.defaultWriteObject();
    }	

    /**
     * Custom deserialisation logic: reads the leading marker, then the default fields.
     */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    	// The leading value is read only to keep the stream aligned. It is discarded.
    	ins.readInt();
    	ins.defaultReadObject();
    }	
}
