/*
 * Holds hierarchical data in memory: for each characteristic an array of ISMValue slots, and for
 * each group an array of child nodes built from a template. Nodes made through blankClone share
 * the template's sizes, types and child templates. All of them point at one top node, which alone
 * holds the accessed flag that every value write sets. Reads check bounds and fail with
 * ValueIOException, while writes grow a slot array to fit the highest index. The constructor fills
 * each group up to its template's initial size; getChild then adds children lazily and
 * setChildArraySize adds them eagerly.
 */
package com.zalmeto.eda.ea.api.datasource;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.Serializable;

/**
 * Enrichment data source API.
 *
 */
public class EnrichmentDataSource extends IHierarchicalPhysicalDataSource implements Serializable {

    /**
     * Pieces used to build trace names such as "name.char-2" and indexed child names such as
     * "item[3]".
     */
    public static final String TRACE_SEPARATOR = ".";
    public static final String TRACE_CHAR = "char-";
    public static final String TRACE_BRACKET_OPEN = "[";
    public static final String TRACE_BRACKET_CLOSE = "]";

    private static final long serialVersionUID = -3500057376298391913L;

    /**
     * For array children the name ends in a bracketed index that resolveName rewrites for each
     * clone.
     */
    protected String name;
    /**
     * One slot array per characteristic; lengths start from charArraySizes and grow on writes.
     */
    protected ISMValue[][] values;
    /**
     * Declared slot count per characteristic: zero means a single value, and a negative number
     * means an array that starts empty.
     */
    protected int[] charArraySizes;
    protected DataType[] dataTypes;

    /**
     * Child nodes per group; a slot may stay null until getChild fills it.
     */
    protected EnrichmentDataSource[][] children;
    /**
     * One template per group from which child nodes are cloned; a null entry gives a group without
     * children.
     */
    protected EnrichmentDataSource[] childrenTemplate;

    /**
     * Null on the top node; each node built by blankClone points at the top node of its tree.
     */
    protected EnrichmentDataSource rootDataSource;

    /**
     * Read and written only on the top node; descendants forward to their root.
     */
    private boolean accessed = false;

    /**
     * Number of children a parent creates up front when this node is its template, following the
     * same zero and negative rules as charArraySizes.
     */
    protected int initSize = 0;

    public EnrichmentDataSource() {
    }

    private EnrichmentDataSource(String name, int[] charArraySizes, DataType[] charDataTypes, EnrichmentDataSource[] children, int initSize, EnrichmentDataSource rootDataSource) {
        this.name = name;
        this.initSize = initSize;
        this.charArraySizes = charArraySizes ;
        this.dataTypes = charDataTypes;
        this.rootDataSource  = rootDataSource;

        // Example: charArraySizes {0, 3, -1} gives slot arrays of length 1, 3 and 0.
        int count = charArraySizes.length;
        this.values = new ISMValue[count][];

        for (int i = 0; i < count; i++) {
            int size = charArraySizes[i];
            if(size == 0) {
                size = 1; // this is for it to be treated as an single object
            } else if(size < 0) {
                size = 0;
            }
            this.values[i] = new ISMValue[size];
        }

        int groupSize = children.length;        
        this.children = new EnrichmentDataSource[groupSize][];
        this.childrenTemplate = children;

        // New children are linked to the given root, or to this node when it is itself the top.
        EnrichmentDataSource root = (rootDataSource == null ? this : rootDataSource);

        for (int i = 0; i < groupSize; i++) {
            int size = 0;
            // A group with a null template gets an empty child array.
            if(childrenTemplate[i] != null) {
                size = childrenTemplate[i].getInitialSize();
                if(size == 0) {
                    size = 1; // this is for it to be treated as an single object
                } else if(size < 0) {
                    size = 0;
                }
            }                
            this.children[i] = new EnrichmentDataSource[size];

            // The first child is created outside the loop, so an initial size of zero still yields
            // one child; an initial size of 3 creates children named for indexes 0, 1 and 2.
            if(size > 0) {
                //Create the first instance  
                this.children[i][0] = childrenTemplate[i].blankClone(resolveName(childrenTemplate[i].getName(), 0), root);
                if (childrenTemplate[i] != null) {
                    for (int j = 1; j < childrenTemplate[i].getInitialSize(); j++) {
                        this.children[i][j] = childrenTemplate[i].blankClone(resolveName(childrenTemplate[i].getName(), j), root);
                    }
                }
            }
        }
    }

    /**
     * With no root passed, this node becomes the root of every child it creates.
     */
    protected EnrichmentDataSource(String name, int[] charArraySizes, DataType[] charDataTypes, EnrichmentDataSource[] children, int initSize) {
        this(name, charArraySizes, charDataTypes, children, initSize, null);
    }

    public String getName() {
        return name;
    }

    public int getInitialSize() {
        return initSize;
    }

    @Override
    public IRuntimeCharacteristic getCharacteristic(int characteristic) {
        // Returns a trace characteristic named "char-2" for index 2, or "name.char-2" when the
        // node has a name; returns null for an index at or past the characteristic count.
        if(characteristic < values.length) {
            StringBuilder sb = new StringBuilder();
            if (name != null && !"".equals(name)) {
                sb.append(name).append(TRACE_SEPARATOR);
            }
            sb.append(TRACE_CHAR).append(characteristic);
            return new TraceRuntimeCharacteristic(sb.toString());            
        }
        return null;
    }

    @Override
    public String getTraceString(int characteristic, int index) {
        return null;
    }

    @Override
    public boolean isNull(int characteristic, int index) throws ValueIOException {
        // Any out-of-range position counts as null instead of throwing.
        if(characteristic < 0 || values.length <= characteristic || index < 0 || values[characteristic].length <= index)
            return true;
        return values[characteristic][index] == null;
    }

    @Override
    public boolean isValid(int characteristic, int index) {
        // Any out-of-range position counts as invalid.
        if(characteristic < 0 || values.length <= characteristic || index < 0 || values[characteristic].length <= index)
            return false;        
        return values[characteristic][index] != null;
    }

    @Override
    public ISMValue getValue(int characteristic, int index, ISMValueFactory valueFactory) throws ValueIOException {
        validateCharacteristicIndex(characteristic);
        validateCharacteristicArrayIndex(characteristic, index);
        return values[characteristic][index];
    }

    @Override
    public ISMValue[] getValues(int characteristic, int startIndex, int endIndex, ISMValueFactory valueFactory) throws ValueIOException {
        validateCharacteristicIndex(characteristic);
        validateCharacteristicArrayIndex(characteristic, startIndex);
        validateCharacteristicArrayIndex(characteristic, endIndex);

        // The range is inclusive: startIndex 2 and endIndex 4 return three values, and both ends
        // must lie inside the current slot array.
        ISMValue[] result = new ISMValue[endIndex-startIndex+1];
        for(int i = startIndex; i <= endIndex; i++) {
            int index = i - startIndex;
            result[index] = values[characteristic][i];
        }
        return result;
    }

    @Override
    public void setValue(int characteristic, int index, ISMValue value, ISMValueFactory valueFactory) throws ValueIOException {
        validateCharacteristicIndex(characteristic);
        // An index past the end grows the array to index + 1 and keeps the old values; with length
        // 3 and index 5 the new length is 6 and slots 3 and 4 stay null.
        int length = values[characteristic].length;
        if(length <= index) {
            ISMValue[] newValues = new ISMValue[index+1];
            System.arraycopy(values[characteristic], 0, newValues, 0, length);
            values[characteristic] = newValues;
        }
        values[characteristic][index] = value;

        // Every write marks the whole tree as accessed through its top node.
        setDataSourceAccessed();
    }

    @Override
    public void setValues(int characteristic, int startIndex, int endIndex, ISMValue[] values, ISMValueFactory valueFactory) throws ValueIOException {
        validateCharacteristicIndex(characteristic);
        // The parameter values hides the field, so this.values is the stored data; values[0] goes
        // to startIndex, and the array needs at least endIndex - startIndex + 1 entries.
        int length = this.values[characteristic].length;
        if(length <= endIndex) {
            ISMValue[] newValues = new ISMValue[endIndex+1];
            System.arraycopy(this.values[characteristic], 0, newValues, 0, length);
            this.values[characteristic] = newValues;
        }
        for(int i = startIndex; i <= endIndex; i++) {
            this.values[characteristic][i] = values[i - startIndex]; 
        }

        setDataSourceAccessed();
    }

    @Override
    public void setValues(int characteristic, int startIndex, int endIndex, ISMValue value, ISMValueFactory valueFactory) throws ValueIOException {
        validateCharacteristicIndex(characteristic);
        int length = values[characteristic].length;
        if(length <= endIndex) {
            ISMValue[] newValues = new ISMValue[endIndex+1];
            System.arraycopy(values[characteristic], 0, newValues, 0, length);
            values[characteristic] = newValues;
        }
        // Every slot in the inclusive range receives the same value reference.
        for(int i = startIndex; i <= endIndex; i++) {
            values[characteristic][i] = value;
        }

        setDataSourceAccessed();
    }

    @Override
    public int getArraySize(int characteristic) {
        if (characteristic >= 0 && values.length > characteristic) {
            // A characteristic declared with size zero holds one value but reports an array size
            // of 0.
            if(charArraySizes[characteristic] == 0) {
                return 0;
            }
            return values[characteristic].length;
        }
        return 0;
    }

    public void setArraySize(int charIndex, int newArraySize) {
        // Truncates or pads with nulls; unlike the setters, it does not validate the index or mark
        // the tree accessed.
        ISMValue[] oldValues = values[charIndex];        
        ISMValue[] newValues = new ISMValue[newArraySize];
        System.arraycopy(oldValues, 0, newValues, 0, (newArraySize > oldValues.length ? oldValues.length: newArraySize));
        values[charIndex] = newValues;
    }

    public IRuntimePhysicalDataSource getChild(int groupIndex, int arrayIndex) throws ValueIOException {
        validateGroupIndex(groupIndex);
        // Only negative array indexes are rejected; a larger index grows the group array to fit
        // it.
        validateGroupArrayIndex(groupIndex, arrayIndex);
        int length = children[groupIndex].length;
        if(length <= arrayIndex) {
            EnrichmentDataSource[] newChild = new EnrichmentDataSource[arrayIndex+1];
            System.arraycopy(children[groupIndex], 0, newChild, 0, length);
            children[groupIndex] = newChild;
        }
        // A missing child is created on first access from the group's template, named for its
        // index and linked to the tree's top node; a null template leaves the slot null.
        if(children[groupIndex][arrayIndex] == null) {
            EnrichmentDataSource child = childrenTemplate[groupIndex];
            children[groupIndex][arrayIndex] = (child == null ? null : child.blankClone(resolveName(child.getName(), arrayIndex), rootDataSource == null ? this : rootDataSource));
        }
        return children[groupIndex][arrayIndex];
    }

    public int getChildArraySize(int groupIndex) {
        if (groupIndex >= 0 && children.length > groupIndex) {
            return children[groupIndex].length;
        }
        return 0;
    }

    public void setChildArraySize(int groupIndex, int newArraySize) {
        EnrichmentDataSource[] oldChildren = children[groupIndex];        
        EnrichmentDataSource[] newChildren = new EnrichmentDataSource[newArraySize];
        // Growing fills every new slot at once with blank children, whereas getChild creates them
        // on demand; shrinking drops the trailing children.
        if (newArraySize > oldChildren.length){
            System.arraycopy(oldChildren, 0, newChildren, 0, oldChildren.length);
            EnrichmentDataSource root = (rootDataSource == null ? this : rootDataSource);
            for(int i = oldChildren.length; i < newArraySize; i++) {
                EnrichmentDataSource child = childrenTemplate[groupIndex];
                if (child != null) {
                    newChildren[i] = child.blankClone(resolveName(child.getName(), i), root);
                }
            }
        } else {
            System.arraycopy(oldChildren, 0, newChildren, 0, newArraySize);
        }
        children[groupIndex] = newChildren;
    }

    private void validateCharacteristicIndex(int characteristic) throws ValueIOException {
        if(characteristic < 0 || values.length <= characteristic) {
            throw new ValueIOException("Characteristic index out of bounds:" + characteristic);
        }
    }

    private void validateCharacteristicArrayIndex(int characteristic, int index) throws ValueIOException {
        if(index < 0 || values[characteristic].length <= index) {
            throw new ValueIOException("Array index out of bounds for characteristic[" + characteristic + "]:" + index);
        }
    }

    private void validateGroupIndex(int groupIndex) throws ValueIOException {
        if(groupIndex < 0 || children.length <= groupIndex) {
            throw new ValueIOException("Group index out of bounds:" + groupIndex);
        }
    }

    private void validateGroupArrayIndex(int groupIndex, int arrayIndex) throws ValueIOException {
        if(arrayIndex < 0) {
            throw new ValueIOException("Array index out of bounds for group[" + groupIndex + "]:" + arrayIndex);
        }
    }

    private EnrichmentDataSource blankClone(String name, EnrichmentDataSource root) {
        // The new node shares this node's charArraySizes, dataTypes and childrenTemplate arrays
        // but gets fresh value and child arrays from its own constructor.
        return new EnrichmentDataSource(name, charArraySizes, dataTypes, childrenTemplate, initSize, root);     
    }

    private String resolveName(String name, int arrayIndex) {
        String result;
        // Replaces a trailing bracketed index, so "item[0]" with index 2 gives "item[2]"; a name
        // without a closing bracket is returned unchanged, and every child of that group then
        // shares it.
        if(name.endsWith(TRACE_BRACKET_CLOSE)) {
            int pos = name.lastIndexOf(TRACE_BRACKET_OPEN);
            result = name.substring(0, pos) + TRACE_BRACKET_OPEN + arrayIndex+ TRACE_BRACKET_CLOSE;
        } else {
            result = name;
        }
        return result;
    }

    public boolean isAccessed() {
        // Children report their top node's flag, so checking any node of a tree gives the same
        // answer.
        if (rootDataSource == null) {
            return accessed;
        }
        return rootDataSource.accessed;
    }

    public void setAccessed(boolean accessed) {
        if (rootDataSource == null) {
            this.accessed = accessed;
        } else {
            rootDataSource.accessed = accessed;
        }
    }

    /**
     * Has the same effect as setAccessed(false).
     */
    @Deprecated
    public void resetAccessed() {
        if (rootDataSource == null) {
            this.accessed = false;
        } else {
            rootDataSource.accessed = false;
        }
    }

    private void setDataSourceAccessed() {
        if (rootDataSource == null) {
            this.accessed = true;
        } else {
            rootDataSource.accessed = true;
        }
    }

    protected void setRootDataSource(EnrichmentDataSource rootDataSource) {
        // Changing this on one node does not relink its existing descendants.
        this.rootDataSource = rootDataSource;
    }

    public EnrichmentDataSource getRootDataSource() {
        return rootDataSource;
    }

    protected EnrichmentDataSource[] getChildrenTemplate() {
        // Returns the internal arrays, not copies, so changes made through them affect this node.
        return childrenTemplate;
    }

    protected EnrichmentDataSource[][] getChildren() {
        return children;
    }

}
