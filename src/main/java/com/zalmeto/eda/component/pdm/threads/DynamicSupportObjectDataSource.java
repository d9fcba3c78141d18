/*
 * Wraps an object data source so that each characteristic or child group can be static,
 * semi-dynamic or dynamic, with dynamic sizes read from and written to a shared IHData store keyed
 * by dotted full names. setChildren must run first: deriveChildren sorts each group by its first
 * child's model type, keeps static groups for the superclass, and fills childOrCharsTypeFlags,
 * which the value, size and child accessors consult to route each call. Dynamic child groups keep
 * a prototype at list index 0, and the child for array index n is created lazily at list index n+1
 * by blank-cloning that prototype. Semi-dynamic groups are fixed arrays indexed directly, while
 * static groups and non-dynamic characteristics go to AbstractObjectDataSource. Full names are
 * built by walking parent links and then cached, so names and parents must be set before the first
 * lookup.
 */
package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.component.pdm.runtime.RuntimeDataSourceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.dynamic.IHData;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DynamicSupportObjectDataSource extends AbstractObjectDataSource {

        /**
         * Message code used for every out-of-range error raised in this class, whether for a
         * characteristic index, a dynamic child or a semi-dynamic child.
         */
        private static final String DS0050 = "DS0050";
    
        private static final long serialVersionUID = -2225978200373636110L;
    
        /**
         * Store that holds the current size of each dynamic characteristic or group, keyed by
         * dotted full name; it is passed unchanged to every blank clone.
         */
        private final IHData data;
        
        private final ModelType modelType;
        
        /**
         * Link used by generateFullName to prefix this source's name with its ancestors' names; a
         * blank clone starts with no parent.
         */
        private DynamicSupportObjectDataSource parent;
        
        /**
         * One slot per characteristic or group index. For a dynamic child group the list holds the
         * prototype at index 0 and lazily created children after it; for a dynamic characteristic
         * it is a list whose size serves only for bounds checks.
         */
        private List<DynamicSupportObjectDataSource>[] dynamicChildren;
        
        /**
         * Fixed child arrays of semi-dynamic groups, indexed directly with no prototype slot; null
         * for other indexes.
         */
        private DynamicSupportObjectDataSource[][] semiChildren;
        
        /**
         * Per-index model type shared by characteristics and child groups, so one index selects
         * both the characteristic and the group routing.
         */
        private ModelType[] childOrCharsTypeFlags;
        
        /**
         * Full name computed on the first getFullName call and returned unchanged afterwards.
         */
        private String nameCache;
        
        /**
         * Per-characteristic full external names, computed on first use and used as keys into
         * data.
         */
        private String[] externalNamesCache;
    
        /**
         * Dedicated SEPARATOR for current object.
         */
        private static final String SEPARATOR = ".";
        
        /**
         * Builds a source with no children yet; childOrCharsTypeFlags, dynamicChildren and
         * semiChildren stay null until setChildren is called with a non-null array, and the
         * accessors index those arrays.
         */
        public DynamicSupportObjectDataSource(String name, String[] externalNames, IRuntimeCharacteristic[] characteristics, IHData data,
            ModelType modelType) {

            super(name, externalNames, characteristics, data,
                (AbstractObjectDataSource[][]) null);
            this.externalNamesCache = new String[externalNames.length];
            this.data = data;
            this.modelType = modelType;
        }
        
        /**
         * Used only by blankClone to install already cloned dynamic and semi-dynamic children
         * together with the original's static children and type flags; the flags array is stored
         * as given, so the clone shares it with its source.
         */
        private DynamicSupportObjectDataSource(String name, String[] externalNames, IRuntimeCharacteristic[] characteristics, IHData data,
                List<DynamicSupportObjectDataSource>[] dynamicChildren, DynamicSupportObjectDataSource[][] semiChildren, AbstractObjectDataSource[][] children,
                ModelType modelType, ModelType[] childOrCharsTypeFlags) {

                super(name, externalNames, characteristics, data, children);
                this.externalNamesCache = new String[externalNames.length];
                this.data = data;
                this.dynamicChildren = dynamicChildren;
                this.semiChildren = semiChildren;
                this.modelType = modelType;
                this.childOrCharsTypeFlags = childOrCharsTypeFlags;
            }

        @Override
        public ISMValue getValue(int characteristic, int index, ISMValueFactory factory)
            throws ValueIOException {

            // For a dynamic characteristic the index is checked against the list built by
            // getDynamicCharacteristicList before the superclass reads the value; other
            // characteristics go straight to the superclass.
            if (childOrCharsTypeFlags[characteristic] == ModelType.DYNAMIC) {
                
                validateDynamicCharIndex(characteristic, index);
            }
            return super.getValue(characteristic, index, factory);
        }

        @Override
        public ISMValue[] getValues(int characteristic, int startIndex, int endIndex,
            ISMValueFactory factory) throws ValueIOException {

            // Only the range ends are checked, start against zero and end against the dynamic list
            // size, before delegating.
            if (childOrCharsTypeFlags[characteristic] == ModelType.DYNAMIC) {
                
                validateDynamicCharRange(characteristic, startIndex, endIndex);
                
            }
            return super.getValues(characteristic, startIndex, endIndex, factory);
        }

        @Override
        public void setValue(int characteristic, int index, ISMValue value, ISMValueFactory factory)
            throws ValueIOException {

            // Writes to a dynamic characteristic are bounded by the same list size as reads, so a
            // write past that size throws and does not grow the array.
            if (childOrCharsTypeFlags[characteristic] == ModelType.DYNAMIC) {
                
                validateDynamicCharIndex(characteristic, index);
                
            }
            super.setValue(characteristic, index, value, factory);
        }

        @Override
        public void setValues(int characteristic, int startIndex, int endIndex, ISMValue value,
            ISMValueFactory factory) throws ValueIOException {

            if (childOrCharsTypeFlags[characteristic] == ModelType.DYNAMIC) {
                
                validateDynamicCharRange(characteristic, startIndex, endIndex);
                
            }
            super.setValues(characteristic, startIndex, endIndex, value, factory);
        }

        @Override
        public void setValues(int characteristic, int startIndex, int endIndex, ISMValue[] values,
            ISMValueFactory factory) throws ValueIOException {

            if (childOrCharsTypeFlags[characteristic] == ModelType.DYNAMIC) {
                
                validateDynamicCharRange(characteristic, startIndex, endIndex);
                
            }
            super.setValues(characteristic, startIndex, endIndex, values, factory);
        }

        /**
         * The null test is bounded for dynamic characteristics in the same way as reads.
         */
        @Override
        public boolean isNull(int characteristic, int index) throws ValueIOException {

            if (childOrCharsTypeFlags[characteristic] == ModelType.DYNAMIC) {
                
                validateDynamicCharIndex(characteristic, index);

            }
            return super.isNull(characteristic, index);
        }
        
        /**
         * Throws DS0050 with the characteristic index and the current list size. For example, with
         * a list size of 3, indexes 0 to 2 pass, while 3 and -1 throw.
         */
        private void validateDynamicCharIndex(int characteristic, int index) throws ValueIOException {
            List<DynamicSupportObjectDataSource> charList = getDynamicCharacteristicList(characteristic);
            
            if (!(index >= 0 && index < charList.size())) {
                throw new ValueIOException(DS0050, Arrays.asList(String.valueOf(characteristic), String.valueOf(charList.size())));
            }
            
        }
        
        /**
         * With size 4, the range 1 to 3 passes and 0 to 4 throws; the message carries the
         * characteristic index and the size, not the failing bounds.
         */
        private void validateDynamicCharRange(int characteristic, int startIndex, int endIndex) throws ValueIOException {
            List<DynamicSupportObjectDataSource> charList = getDynamicCharacteristicList(characteristic);
            
            int size = charList.size();
            if (!(startIndex >= 0 && endIndex < size)) {
                throw new ValueIOException(DS0050, Arrays.asList(String.valueOf(characteristic), String.valueOf(size)));
            }
            
        }

        @Override
        public int getArraySize(int characteristic) {

            // The size of a dynamic characteristic is read from data under its full external name
            // on every call, not from the cached list.
            if (childOrCharsTypeFlags[characteristic] == ModelType.DYNAMIC) {
                
                return data.getSize(getExternalName(characteristic));
                
            }
            return super.getArraySize(characteristic);
        }

        @Override
        public int getChildArraySize(int groupIndex) {

            // Semi-dynamic groups report their fixed array length, and dynamic groups report the
            // size stored in data, which excludes the prototype slot.
            switch (childOrCharsTypeFlags[groupIndex]) {
            case DYNAMIC:
                return getDynamicChildArraySize(groupIndex);
            case SEMI_DYNAMIC:
                return semiChildren[groupIndex].length;
            case STATIC:
            default:
                return super.getChildArraySize(groupIndex);
            }

        }

        /**
         * The size key is the prototype's full name, so the prototype at list index 0 must exist
         * before this is called.
         */
        private int getDynamicChildArraySize(int groupIndex) {
            
            String childName = dynamicChildren[groupIndex].get(0).getFullName();

            return data.getSize(childName);
        }

        @Override
        public IRuntimePhysicalDataSource getChild(int groupIndex, int arrayIndex)
            throws ValueIOException {

            
            switch (childOrCharsTypeFlags[groupIndex]) {
            case DYNAMIC:
                return getDynamicChild(groupIndex, arrayIndex);
            case SEMI_DYNAMIC:
                return getSemiDynamic(groupIndex, arrayIndex);
            case STATIC:
            default:
                return super.getChild(groupIndex, arrayIndex);
            }
            
        }

        /**
         * The list holds the prototype at index 0, so array index n lives at list index n+1. When
         * that slot is beyond the list, the size is re-read from data plus one for the prototype
         * and ArrayHelper.expand is asked to grow the list to it. For example, arrayIndex 2 gives
         * realArrayIndex 3; with a data size of 5 the bound becomes 6 and slot 3 is valid, but
         * with a data size of 2 the bound is 3 and DS0050 is thrown. An arrayIndex of -1 maps to 0
         * and is rejected, which protects the prototype.
         */
        private IRuntimePhysicalDataSource getDynamicChild(int groupIndex, int arrayIndex) throws ValueIOException {
            
            List<DynamicSupportObjectDataSource> list = dynamicChildren[groupIndex];
            int size = list.size();
            int realArrayIndex = arrayIndex + 1;
            
            if (realArrayIndex >= size) {
                
                size = getDynamicChildArraySize(groupIndex) + 1;
                
                ArrayHelper.expand(list, size);
            }
         
            if (realArrayIndex < 1 || realArrayIndex >= size) {

                throw new ValueIOException(DS0050, Arrays.asList(String.valueOf(groupIndex), String.valueOf(arrayIndex), String.valueOf(size)));
            }
           
            // An empty slot is filled once with a blank clone of the prototype. The clone has no
            // parent, so its name is built from the prototype's full name, for example a prototype
            // path of "order.item" with index 3 passed to makeArrayName, and getFullName on the
            // clone then returns that name as is.
            DynamicSupportObjectDataSource dDS = list.get(realArrayIndex); 
            if (dDS == null) {
                DynamicSupportObjectDataSource prototype = list.get(0);
                dDS = prototype.blankClone();
                String dynamicName = prototype.getFullName();
                dDS.setName(RuntimeDataSourceHelper.makeArrayName(dynamicName, realArrayIndex));
                list.set(realArrayIndex, dDS);
            }
            
            return dDS;
            
            
        }
        
        /**
         * Array indexes map straight to the fixed array with no prototype offset; the error
         * reports the group and array index but not the length.
         */
        private IRuntimePhysicalDataSource getSemiDynamic(int groupIndex, int arrayIndex) throws ValueIOException {
            
            IRuntimePhysicalDataSource[] semiDS = semiChildren[groupIndex];
            if (arrayIndex >= 0 && arrayIndex < semiDS.length) {
                return semiDS[arrayIndex];
            }
            throw new ValueIOException(DS0050, Arrays.asList(String.valueOf(groupIndex), String.valueOf(arrayIndex)));
            
        }

        @Override
        public void setArraySize(int charIndex, int newArraySize) {

            // For a dynamic characteristic, the bounds list and the size in data are both set to
            // newArraySize, with no prototype slot, so later index checks and getArraySize agree.
            if (childOrCharsTypeFlags[charIndex] == ModelType.DYNAMIC) {
                
                List<DynamicSupportObjectDataSource> charList = dynamicChildren[charIndex];
                
                if (charList == null) {
                    charList = new ArrayList<>();
                }
                
                ArrayHelper.resizeList(charList, newArraySize);
                
                String key = getExternalName(charIndex);
                data.setSize(key, newArraySize);
                dynamicChildren[charIndex] = charList;
                
            } else {
                super.setArraySize(charIndex, newArraySize);
            }
        }

        @Override
        public void setChildArraySize(int groupIndex, int newArraySize) {

            // The list keeps one extra slot for the prototype while data stores the plain count;
            // for example, newArraySize 4 resizes the list to 5 and stores 4 under the prototype's
            // full name.
            if (childOrCharsTypeFlags[groupIndex] == ModelType.DYNAMIC) {
                int realNewArraySize = newArraySize + 1;
                List<DynamicSupportObjectDataSource> dList = dynamicChildren[groupIndex];
                String childName = dList.get(0).getFullName();
                
                ArrayHelper.resizeList(dList, realNewArraySize);
                
                data.setSize(childName, newArraySize);
            } else {
                super.setChildArraySize(groupIndex, newArraySize);
            }
        }

        @Override
        protected String getExternalName(int characteristicIndex) {

            // The first call builds the key from this source's path plus the external name; for
            // example, with name "item", parent "order" and external name "qty" the result is
            // "order.item.qty".
            if (externalNamesCache[characteristicIndex] == null) {
                
                externalNamesCache[characteristicIndex] = generateFullName(this, this.externalNames[characteristicIndex]);
            }

            return externalNamesCache[characteristicIndex];
        }

        @Override
        public ModelType getModelType() {
            
            return modelType;
        }

        /**
         * Allocates the per-index tables before deriveChildren fills them, since deriveChildren
         * writes into them; a null argument leaves all of them unchanged.
         */
        public void setChildren(AbstractObjectDataSource[][] children) {

            if (children != null) {
                this.childOrCharsTypeFlags = new ModelType[children.length];
                this.dynamicChildren = new List[children.length];
                this.semiChildren = new DynamicSupportObjectDataSource[children.length][];
                this.children = deriveChildren(children);
            }
                
        }
        
        
        /**
         * The first child of each group decides the type for the whole group, and each element of
         * a dynamic or semi-dynamic group must be a DynamicSupportObjectDataSource for the casts
         * further on. Only static groups are placed in the returned array, so the superclass sees
         * null for dynamic and semi-dynamic groups.
         */
        private AbstractObjectDataSource[][] deriveChildren(AbstractObjectDataSource[][] children) {
            
            AbstractObjectDataSource[][] staticChildren = new AbstractObjectDataSource[children.length][];

            for (int index = 0; index< children.length; index++) {
                
                AbstractObjectDataSource[] childrenArray = children[index];
                
                if (childrenArray != null) {

                    AbstractObjectDataSource firstChild = childrenArray[0];

                    ModelType childType = firstChild.getModelType();
                    childOrCharsTypeFlags[index] = childType;
                    
                    switch (childType) {
                        case DYNAMIC:
                            semiChildren[index] = null;
                            staticChildren[index] = null;
                            fillInDynamicChildren(index, childrenArray);
                            break;
                        case SEMI_DYNAMIC:
                            dynamicChildren[index] = null;
                            staticChildren[index] = null;
                            fillInSemiChildren(index, childrenArray);
                            break;
                        case STATIC:
                            dynamicChildren[index] = null;
                            semiChildren[index] = null;
                            staticChildren[index] = children[index];
                            break;
    
                        default:
                            break;
                    }

                }else {
                    // A null group marks a plain characteristic slot, flagged DYNAMIC only when
                    // its characteristic is a dynamic array, so the value accessors route it
                    // through the dynamic checks.
                    if (isCharacteristicDynamic(this.getCharacteristic(index))) {
                        childOrCharsTypeFlags[index] = ModelType.DYNAMIC;
                    } else {
                        childOrCharsTypeFlags[index] = ModelType.STATIC;
                    }
                }

            }
                return staticChildren;
            }

            /**
             * Children are added in array order, so the group's first element becomes the
             * prototype at list index 0; each one gets this source as parent so its full name
             * includes this path.
             */
            private void fillInDynamicChildren(int index, AbstractObjectDataSource[] childrenArray) {
                
                dynamicChildren[index] = new ArrayList<>();

                for (AbstractObjectDataSource childElement : childrenArray) {
                    
                    DynamicSupportObjectDataSource dynChildElement = (DynamicSupportObjectDataSource) childElement;
                    
                    dynChildElement.setParent(this);
                    
                    dynamicChildren[index].add(dynChildElement);
                }
                
            }
            
            /**
             * The fixed array has the same length as the input group, and each element gets this
             * source as parent.
             */
            private void fillInSemiChildren(int index, AbstractObjectDataSource[] childrenArray) {
                
                this.semiChildren[index] = new DynamicSupportObjectDataSource[childrenArray.length];
                
                for (int childIndex = 0; childIndex < childrenArray.length; childIndex++ ){
                    
                    DynamicSupportObjectDataSource semiChildElement = (DynamicSupportObjectDataSource) childrenArray[childIndex];
                    
                    semiChildElement.setParent(this);
                    
                    semiChildren[index][childIndex] = semiChildElement;
                }

            
            }
            
            // An array size of -1 marks a dynamic array.
            private static boolean isCharacteristicDynamic(
                IRuntimeCharacteristic rtCharacteristic) {
              // A null characteristic or a non-array characteristic is never dynamic.
              return (rtCharacteristic != null)
                  && (rtCharacteristic.isArray())
                  && (rtCharacteristic.getArrayVersion().getArraySize() == -1);
            }
            
        /**
         * Get full name for current data source.
         * 
         * @return The full name for current data source.
         */
        public String getFullName() {

            // The cache is not cleared by setName or setParent, so both must be set before the
            // first call.
            if (nameCache == null) {
                nameCache = generateFullName(this, "");
            }
            return nameCache;
        }
        
        /**
         * Generate the prefixed full name string for the input data source.
         * 
         * @param ds
         *            The input data source.
         * @param oriString
         *            user define name.
         * @return The generated full name, which by default use SEPARATOR to
         *         represent the full name.
         */
        private static String generateFullName(DynamicSupportObjectDataSource ds, String oriString) {

            // Builds the name from the innermost source outward, adding each non-null name in
            // front with a separator. For example, with oriString "amount", this source named
            // "item" and its parent named "order", the result grows from "amount" to "item.amount"
            // to "order.item.amount". With an empty oriString the first name is appended without a
            // separator, giving "order.item".
            StringBuilder sb = new StringBuilder(64).append(oriString);
            DynamicSupportObjectDataSource stateDS = ds; // just use variable
            // naming for easy
            // understand.
            do {
                String stateName = stateDS.getName();

                if (stateName != null) {
                    if (sb.length() == 0) {
                        sb.append(stateName);
                    } else {
                        sb.insert(0, stateName + SEPARATOR);
                    }
                }
                stateDS = stateDS.getParent();
            }
            while (stateDS != null);

            return sb.toString();

        }

        /**
         * Create a new object of data source which is cloned referring to
         * current ObjectDataSource, with all children recursively cloned into new
         * object.
         * 
         * 
         * @return the blank clone copy of current DynamicSupportObjectDataSource with all
         *         children ds cloned.
         * 
         */
        public DynamicSupportObjectDataSource blankClone() {

            // Dynamic and semi-dynamic children are cloned recursively, and null entries in a
            // dynamic list stay null, so each cloned list keeps the length of the original. Name,
            // external names, characteristics, data, the static children array and the type flags
            // are passed to the clone as the same references.
            List<DynamicSupportObjectDataSource>[] cloneDChildren = new List[dynamicChildren.length];
            DynamicSupportObjectDataSource[][] cloneSChildren = new DynamicSupportObjectDataSource[semiChildren.length][];
            
            for (int i = 0; i < dynamicChildren.length; i++) {

                List<DynamicSupportObjectDataSource> dChild = dynamicChildren[i];
                DynamicSupportObjectDataSource[] sChild = semiChildren[i];

                if (dChild == null) {
                    cloneDChildren[i] = null;
                } else {
                    List<DynamicSupportObjectDataSource> list = new ArrayList<>();
                        for (DynamicSupportObjectDataSource subChild : dChild) {
                            list.add(subChild == null ? null : subChild.blankClone());
                        }
                        cloneDChildren[i] = list;
                }
                if (sChild == null) {
                    cloneSChildren[i] = null;
                } else {
                    DynamicSupportObjectDataSource[] sArray = new DynamicSupportObjectDataSource[sChild.length];
                    for (int j = 0; j < sChild.length; j++) {
                        sArray[j] = sChild[j].blankClone();
                    }
                    cloneSChildren[i] = sArray;
                }
                
            }
            
            DynamicSupportObjectDataSource cloneInstance = new DynamicSupportObjectDataSource(name, externalNames, characteristics, data,
                cloneDChildren, cloneSChildren, children, modelType, childOrCharsTypeFlags);            

            //Bond ObjectDataSource group with current ds. 
            setParentForClonedChildrens(cloneInstance, cloneDChildren, cloneSChildren);
            
            return cloneInstance;
        }

        /**
         * Points each cloned child at the new parent so that its full name is built under the
         * clone; null entries in dynamic lists are skipped.
         */
        private void setParentForClonedChildrens(DynamicSupportObjectDataSource parent, List<DynamicSupportObjectDataSource>[] dynamicChildren, DynamicSupportObjectDataSource[][] semiChildren) {
            
            for (List<DynamicSupportObjectDataSource> cloneDChild : dynamicChildren) {
                if (cloneDChild != null) {
                    for (DynamicSupportObjectDataSource atomic : cloneDChild) {
                        if (atomic != null) {
                            atomic.setParent(parent);
                        }
                    }
                }

            }
            for (DynamicSupportObjectDataSource[] cloneSChild : semiChildren) {
                if (cloneSChild != null) {
                    for (DynamicSupportObjectDataSource atomic : cloneSChild) {
                        atomic.setParent(parent);
                    }
                }

            }
            
        }

        /**
         * Builds the bounds list on first use with its size read from data under the external
         * name; after that the stored list is returned without re-reading data, so later size
         * changes reach it only through setArraySize.
         */
        private List<DynamicSupportObjectDataSource> getDynamicCharacteristicList(int characteristic) {
            
            List<DynamicSupportObjectDataSource> charList = dynamicChildren[characteristic];
            
            if (charList == null) {
                
                int dynamicCharSize = data.getSize(getExternalName(characteristic));

                charList = new ArrayList<>();
                
                ArrayHelper.resizeList(charList, dynamicCharSize);
                
                dynamicChildren[characteristic] = charList;
                
            }
            
            return charList;
        }
        
        public DynamicSupportObjectDataSource getParent() {
            
            return parent;
        }
        
        public String getName() {
            
            return this.name;
            
        }
        
        /**
         * The new name affects getFullName and external names only if they have not been cached
         * yet.
         */
        public void setName(String name) {
            this.name = name;
        }
        
        public void setParent(DynamicSupportObjectDataSource parent) {
            
            this.parent = parent;
        }
        
}
