package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalRuntimeArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalRuntimeArrayIndexCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalRuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeCharacteristicContainer;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeGroupCharacteristicAdaptor;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeSubgroupCharacteristic;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.da.common.util.CharacteristicFullnameUtilities;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeHierarchicalCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The <tt>SMValueStoreTransactionState</tt> class represents the state of a
 * single transaction in successive execution of the screening model run in it's
 * own thread.
 * 
 */
public class SMValueStoreTransactionState extends TransactionState {
    
    private static final String OPEN_ARRAY = "["; //$NON-NLS-1$
    private static final String CLOSE_ARRAY = "]"; //$NON-NLS-1$
    private static final String SEPARATOR = "\\."; //$NON-NLS-1$
    
    /**
     * The collection of all the characteristics defined in the DU.
     */
    private final Collection allChars = new ArrayList();
    
    /**
     * The handle to the underlying transaction state.
     */
    private final ITransactionState state;
    
    /**
     * If this is a hierarchical DDM.
     */
    private final boolean isHierarchical;

    /**
     * Creates an instance of <tt>SMValueStoreTransactionState</tt> class based
     * on the <tt>TransactionState</tt> instance passed in.
     *
     * @param state_ the <tt>TransactionState</tt> instance
     */
    public SMValueStoreTransactionState(final ITransactionState state_) {
        super(state_.getDataUniverse(), state_.getValueFactory());
        // Only a TransactionState exposes pdsList, so only then are hierarchical lookups enabled.
        // Otherwise allChars stays empty and every lookup goes to the superclass.
        if (state_ instanceof TransactionState) {
            this.isHierarchical = true;
            // This shares the wrapped state's array rather than copying it. It must be set before
            // initialiseInstance reads it.
            this.pdsList = ((TransactionState)state_).pdsList;
            initialiseInstance();
        } else {
            this.isHierarchical = false;
        }
        
        // Value reads and writes go to this wrapped state, not to the superclass store.
        this.state = state_;
    }

    private void initialiseInstance() {
        final IHierarchicalPhysicalDataSource[] hPDSList = new IHierarchicalPhysicalDataSource[
                                                                this.pdsList.length];
        for (int i = 0; i < this.pdsList.length; i++) {
            // Every physical data source must be hierarchical; any other type fails this cast with
            // ClassCastException.
            hPDSList[i] = (IHierarchicalPhysicalDataSource)this.pdsList[i];
        }
        // The data universe must be hierarchical here; the cast fails otherwise.
        this.allChars.addAll(((IHierarchicalDataUniverse)this.dataUniverse).getAllCharacteristics(hPDSList));
    }

    /**
     * Gets the runtime characteristic for the specified characteristic name and
     * index in the DU. If the characteristic does not exist, then
     * <code>null</code> is returned.
     * 
     * @param charName_ the characteristic name
     * @return the runtime characteristic representing the characteristic with
     *         the given name and index in the DU, <code>null</code> if the
     *         characteristic does not exist
     */
    @Override
    public IRuntimeCharacteristic findCharacteristic(final String charName_) {
        if (this.isHierarchical) {
            IRuntimeCharacteristic runtimeChar = null;
            // Null when no characteristic name matches the query.
            final IRuntimeHierarchicalCharacteristic hierarchicalCharacteristic = findHierarchicalCharacteristic(charName_);
            if (hierarchicalCharacteristic != null) {
                runtimeChar = makeRuntimeCharacteristic(hierarchicalCharacteristic, charName_);
            }
            return runtimeChar;
        }
        return super.findCharacteristic(charName_);
    }
    
    /**
     * Finds the hierarchical characteristic in the all characteristics.
     * 
     * @param name_ The characteristic name to find.
     * @return the hierarchical characteristic.
     */
    IRuntimeHierarchicalCharacteristic findHierarchicalCharacteristic(
            final String name_) {
        IRuntimeHierarchicalCharacteristic runtimeChar = null;
        final String[] searchTokens = tokeniseCharName(name_);
            
        final Iterator iter = this.allChars.iterator();
        while (iter.hasNext()) {
            final Object charac = iter.next();
            final String[] tokenisedName = tokeniseCharName(charac.toString());
            // Arrays.copyOfRange pads with nulls when the query has more parts than this
            // characteristic, so a characteristic with a shorter name than the query never
            // matches. Only leading name parts are compared, and array indices are ignored on both
            // sides.
            final String[] namePath = Arrays.copyOfRange(tokenisedName, 0, searchTokens.length);
            
            if (!Arrays.equals(namePath, searchTokens)) {
                continue;
            }

            // A longer characteristic name means the query names one of its ancestor groups, so
            // that ancestor is resolved instead. The first characteristic in allChars whose
            // leading parts match decides the result.
            if (searchTokens.length < tokenisedName.length) {
                runtimeChar = getRequiredParent((IRuntimeHierarchicalCharacteristic)charac, searchTokens,
                                                name_);
            } else {
                runtimeChar = (IRuntimeHierarchicalCharacteristic)charac;
            }
            break;
        }
        return runtimeChar;
    }
    
    private IRuntimeHierarchicalCharacteristic getRequiredParent(
            final IRuntimeHierarchicalCharacteristic child,
            final String[] searchTokens, final String name) {
        IRuntimeHierarchicalCharacteristic runtimeChar;
        IRuntimeGroupCharacteristic parent = child.getParent();
        String charName = parent.getName();
        String[] parentNameTokens = tokeniseCharName(charName);
        // The name comparison runs before the null check. When the walk passes the root,
        // parentNameTokens keep the last ancestor's tokens and the loop ends on parent == null.
        // getRequiredParent then returns null.
        while (!Arrays.equals(searchTokens, parentNameTokens)
                && (parent != null)) {
            parent = parent.getParent();
            if (parent != null) {
                charName = parent.getName();
                parentNameTokens = tokeniseCharName(charName);
            }
        }

        // Array handling only applies when a matching ancestor was found.
        if (parent != null) {
            if (CharacteristicFullnameUtilities.isArrayType(charName)) {
                parent = extractGroupCharacteristic(name, charName,
                                                    parent);
            } else {
                final IRuntimeArrayGroupCharacteristic groupArray = parent.getArrayVersion();
                // A size of -1 is the same value this class passes as the size of a dynamic array.
                // Only then is a non-array ancestor replaced by its array form or element;
                // otherwise the plain group is returned.
                if (groupArray != null && groupArray.getArraySize() == -1) {
                    parent = extractGroupCharacteristic(name, charName,
                                                        parent);
                }
            }
        }
        runtimeChar = parent;
        return runtimeChar;
    }

    /**
     * Extracts the Group characteristic from the hierarchical characteristic.
     * The group characteristic can be a regular non-array group or an array
     * group. In case the group is an array group then the runtime group
     * characteristic is returned with the right index position.
     * 
     * @param requiredName_ The name of the requested characteristic.
     * @param foundName_ The name of the characteristic found.
     * @param foundGroup_ the characteristic found.
     * @return the runtime group characteristic extracted from the group.
     */
    private IRuntimeGroupCharacteristic extractGroupCharacteristic(
                                                       final String requiredName_,
                                                       final String foundName_,
                                                       final IRuntimeGroupCharacteristic foundGroup_) {
        final IRuntimeGroupCharacteristic group;
        // An indexed request selects one element. An unindexed one returns the whole array form of
        // the group.
        if (CharacteristicFullnameUtilities.isArrayType(requiredName_)) {
            group = getArrayElement(requiredName_, foundName_,
                                    foundGroup_);
        } else {
            group = foundGroup_.getArrayVersion();
        }
        return group;
    }

    /**
     * Retrieves the array element from the <code>parent_</code> parent. If the
     * parent is not the type of array element then based on the requested array
     * index finds the array element from <code>parent_</code> parent.
     * 
     * @param requiredName_ full name of the required characteristic.
     * @param foundName_ Found characteristic in the search.
     * @param parent_ the parent group characteristic.
     * @return the element of the array group.
     */
    private IRuntimeGroupCharacteristic getArrayElement(
                                               final String requiredName_,
                                               final String foundName_,
                                               final IRuntimeGroupCharacteristic parent_) {
        IRuntimeGroupCharacteristic groupElement = null;
        final int requiredIndex = CharacteristicFullnameUtilities.getArrayIndexFromName(requiredName_);
        final int gotIndex = CharacteristicFullnameUtilities.getArrayIndexFromName(foundName_);
        // When the requested index differs from the found one, the element is looked up in the
        // array form. A RuntimeDUException from that lookup gives null rather than propagating.
        if (requiredIndex != gotIndex) {
            final IRuntimeArrayGroupCharacteristic array = parent_.getArrayVersion();
            try {
                groupElement = array.getElement(requiredIndex);
            } catch (RuntimeDUException ex) {
                groupElement = null;
            }
        } else {
            groupElement = parent_;
        }
        return groupElement;
    }

    /**
     * Tokenises the characteristic name and strips the array index from each
     * token.
     * 
     * @param charName_ the characteristic name.
     * @return an array of qualified names of characteristic.
     */
    private String[] tokeniseCharName(final String charName_) {
        // SEPARATOR is a regular expression. An unescaped "." would match every character and
        // split the name into empty parts.
        final String[] nameParts = charName_.split(SEPARATOR);
        for (int i = 0; i < nameParts.length; i++) {
            final String qualifiedName = nameParts[i];
            final int arrayIndexPos = qualifiedName.indexOf(OPEN_ARRAY);
            // Requiring a position above 0 leaves a part that starts with "[" unchanged.
            // "A[1].B[0]" tokenises to ["A", "B"].
            if (arrayIndexPos > 0) {
                nameParts[i] = qualifiedName.substring(0,
                                                       arrayIndexPos);
            }
        }
        return nameParts;
    }
    
    /**
     * Makes the runtime characteristic from the hierarchical characteristic
     * representing the characteristic with the given name and index in the DU.
     * Depending on the name the correct characteristic is extracted from the
     * hierarchical characteristic.
     * 
     * @param hChar_ the hierarchical characteristic.
     * @param fullName_ the full name of the characteristic.
     * @return the runtime characteristic.
     */
    private IRuntimeCharacteristic makeRuntimeCharacteristic(
            final IRuntimeHierarchicalCharacteristic hChar_,
            final String fullName_) {

        final IRuntimeCharacteristic runtimeChar;
        if (hChar_ instanceof IRuntimeGroupCharacteristic) {
            runtimeChar = makeRuntimeGroupCharacteristic((IRuntimeGroupCharacteristic)hChar_,
                                                         fullName_);
        } else {
            runtimeChar = makeRuntimeLeafCharacteristic(hChar_,
                                                        fullName_);
        }
        return runtimeChar;
    }

    @SuppressWarnings("unchecked")
    private IRuntimeCharacteristic makeRuntimeGroupCharacteristic(
            final IRuntimeGroupCharacteristic groupChar_, final String fullName_) {
        // The starting characteristic is a group, so it is converted the same way as its
        // ancestors.
        final ICharacteristicConverter converter = new GroupCharacteristicConverter();
        final RuntimeCharacteristicContainer charContainer = buildRuntimeContainer(converter,
                                                                                   groupChar_,
                                                                                   fullName_,
                                                                                   new ArrayList());
        final IRuntimeCharacteristic runtimeChar;
        // A group with a parent is checked through its container. A root group is checked against
        // its own array form.
        if (groupChar_.getParent() != null) {
            runtimeChar = makeValidRuntimeCharDefinition(groupChar_,
                                                         charContainer);
        } else {
            runtimeChar = makeValidRuntimeCharDefinitionWithoutParentGroup(groupChar_,
                                                                           charContainer);
        }
        return runtimeChar;
    }
    
    private IRuntimeCharacteristic makeValidRuntimeCharDefinition(
            final IRuntimeGroupCharacteristic groupChar_,
            final RuntimeCharacteristicContainer charContainer_) {
        IRuntimeCharacteristic runtimeChar;
        runtimeChar = new RuntimeGroupCharacteristicAdaptor(groupChar_,
                                                            charContainer_);
        
        // Indexing that does not fit the hierarchy yields null without touching transaction data.
        if (charContainer_.isValidIndexing()) {
            try {
                final ITransactionState childState = charContainer_.getChildState(this);
                // A null child state means this transaction holds nothing on this path, so no
                // characteristic is returned.
                if (childState == null) {
                    runtimeChar = null;
                } else {
                    if (!groupChar_.isArray()) {
                        final int arraySize = charContainer_.getActualArraySize(this);
                        // A characteristic is dropped only when the actual size is strictly below
                        // the element index. With an actual size of 2, index 2 is kept and index 3
                        // gives null.
                        if (arraySize < groupChar_.getAtomicVersion()
                                          .getArrayElementIndex()) {
                            runtimeChar = null;
                        }
                    }
                }
            } catch (RuntimeDUException duEx) {
                //Should return a null characteristic.
                runtimeChar = null;
            }
        } else {
            runtimeChar = null;
        }
        return runtimeChar;
    }

    private IRuntimeCharacteristic makeValidRuntimeCharDefinitionWithoutParentGroup(
            final IRuntimeGroupCharacteristic groupChar_,
            final RuntimeCharacteristicContainer charContainer_) {
        IRuntimeCharacteristic runtimeChar;
        runtimeChar = new RuntimeGroupCharacteristicAdaptor(groupChar_,
                                                            charContainer_);
        // Array groups are returned as they are. Only an element of an array is checked against
        // the size.
        if (!groupChar_.isArray()) {
            final IRuntimeArrayGroupCharacteristic groupArray = groupChar_.getArrayVersion();
            if (groupArray != null) {
                final int arrayElement = groupChar_.getAtomicVersion()
                                             .getArrayElementIndex();
                // A defined size of 0 accepts only element 0. Any other defined size is checked
                // against the actual size in this transaction.
                if (groupArray.getArraySize() == 0) {
                    if (arrayElement != 0) {
                        runtimeChar = null;
                    }
                } else {
                    final int arraySize = groupArray.getActualArraySize(this);
                    if (arraySize < arrayElement) {
                        runtimeChar = null;
                    }
                }
            }
        }
        return runtimeChar;
    }

    @SuppressWarnings("unchecked")
    private IRuntimeCharacteristic makeRuntimeLeafCharacteristic(
            final IRuntimeHierarchicalCharacteristic leafChar_,
            final String fullName_) {
        IRuntimeCharacteristic runtimeChar;
        
        final IRuntimeGroupCharacteristic parentGrpChar = leafChar_.getParent();
        // Leaves below a group need container-based index checks. A root leaf is used directly.
        if (parentGrpChar != null) {
            runtimeChar = makeValidRuntimeLeafCharDefinition(leafChar_,
                                                             fullName_);
        } else {
            runtimeChar = (IRuntimeCharacteristic)leafChar_;
            // Only a root-level dynamic array leaf is wrapped. Fixed arrays already report a
            // correct size.
            final boolean isDynamicArrayLeafCharacteristic = isDynamicArray(runtimeChar);
            if (isDynamicArrayLeafCharacteristic
                    && runtimeChar instanceof HierarchicalArrayCharacteristic) {
                final HierarchicalArrayCharacteristic hierarchicalArrayCharacteristic = HierarchicalArrayCharacteristic.class
                                                                          .cast(runtimeChar);
                // The array form is fetched before wrapping, so getArraySize queries the original
                // characteristic, not the wrapper.
                final IRuntimeArrayCharacteristic arrayVersion = runtimeChar.getArrayVersion();
                // Report the actual size of the dynamic array in this transaction
                runtimeChar = new HierarchicalArrayCharacteristic(
                                                                  hierarchicalArrayCharacteristic) {
                    @Override
                    public int getArraySize() {
                        return arrayVersion.getActualArraySize(SMValueStoreTransactionState.this);
                    }
                };
            }
        }
        return runtimeChar;
    }

    @SuppressWarnings("unchecked")
    private IRuntimeCharacteristic makeValidRuntimeLeafCharDefinition(
            final IRuntimeHierarchicalCharacteristic leafChar_,
            final String fullName_) {
        IRuntimeCharacteristic runtimeChar = (IRuntimeCharacteristic)leafChar_;
        final ICharacteristicConverter converter = new LeafCharacteristicConverter();
        // buildRuntimeContainer fills this list. It must start empty so that the last entry is the
        // leaf's own index.
        final List indices = new ArrayList();
        
        final RuntimeCharacteristicContainer charContainer = buildRuntimeContainer(converter,
                                                                                   leafChar_,
                                                                                   fullName_, indices);
        
        if (charContainer.isValidIndexing()) {
            if (runtimeChar.isArray()) {
                // The last collected index belongs to the leaf's own name part. It is null when
                // that part has no [n], and the whole array is then returned.
                final Integer index = (Integer)indices.get(indices.size() -  1);
                runtimeChar = makeValidRuntimeArrayCharacteristic(runtimeChar,
                                                                  charContainer,
                                                                  fullName_, index);
            } else {
                runtimeChar = new HierarchicalRuntimeAtomicCharacteristic(
                                                                          runtimeChar,
                                                                          charContainer,
                                                                          fullName_);
            }
            // Even a validly indexed characteristic is discarded when its execution context cannot
            // be resolved for this transaction, or when resolving it throws.
            try {
                final RuntimeCharacteristicContainer.ContextPair ctx = charContainer.getExecutionContextPair(this);
                if (ctx.getRuntimeChar() == null) {
                    runtimeChar = null;
                }
            } catch (RuntimeDUException duEx) {
                //Should return a null characteristic.
                runtimeChar = null;
            }
        } else {
            runtimeChar = null;
        }
        return runtimeChar;
    }

    private IRuntimeCharacteristic makeValidRuntimeArrayCharacteristic(
            final IRuntimeCharacteristic arrayChar_,
            final RuntimeCharacteristicContainer charContainer_,
            final String fullName_, final Integer index_) {
        IRuntimeCharacteristic runtimeChar = arrayChar_;
        if (index_ == null) {
            final IRuntimeArrayCharacteristic arrayVersion = runtimeChar.getArrayVersion();
            // Dynamic arrays get a size of -1 instead of their defined size. Their real length
            // differs per transaction.
            final int size = isDynamicArray(runtimeChar) ? -1 : arrayVersion.getArraySize();
            runtimeChar = new HierarchicalRuntimeArrayCharacteristic(
                                                                     runtimeChar,
                                                                     charContainer_,
                                                                     fullName_,
                                                                     size);
        } else {
            final int actualArraySize = charContainer_.getActualArraySize(this);
            // The same strict comparison as for groups applies. An index equal to the actual size
            // is accepted.
            if (actualArraySize < index_.intValue()) {
                runtimeChar = null;
            } else {
                runtimeChar = new HierarchicalRuntimeArrayIndexCharacteristic(
                        runtimeChar, charContainer_, fullName_, index_);
            }
        }
        return runtimeChar;
    }

    /**
     * Builds the runtime container for the characteristic.
     * 
     * @param charConverter_ the characteristic converter.
     * @param hierarchicalChar_ the characteristic.
     * @param fullName_ the fully qualified name of the characteristic.
     * @param indices_ receives the indices of the name parts after the first.
     * @return the runtime container.
     */
    @SuppressWarnings("unchecked")
    private RuntimeCharacteristicContainer buildRuntimeContainer(
            final ICharacteristicConverter charConverter_,
            final IRuntimeHierarchicalCharacteristic hierarchicalChar_,
            final String fullName_, final List indices_) {
        IRuntimeGroupCharacteristic parentGrpChar = hierarchicalChar_
                .getParent();
        final List<IRuntimeSubgroupCharacteristic> grpChars = new ArrayList<IRuntimeSubgroupCharacteristic>();
        // Each item is inserted at the front, so the list runs from the root down to this
        // characteristic. For Root.Sub.Leaf it becomes [Root, Sub, Leaf]. The root goes into the
        // container separately and the rest become the subgroup list [Sub, Leaf].
        grpChars.add(0, charConverter_
                .convertCharacteristic(hierarchicalChar_));
        
        // With no parent, groupChar stays null and the subgroup list is empty after the root is
        // dropped.
        IRuntimeGroupCharacteristic groupChar = parentGrpChar;
        while (parentGrpChar != null) {
            groupChar = parentGrpChar;
            final IRuntimeSubgroupCharacteristic subGrp = convertGroupCharacteristic(groupChar);
            grpChars.add(0, subGrp);
            
            parentGrpChar = parentGrpChar.getParent();
        }

        final List<IRuntimeSubgroupCharacteristic> subGroupChars = new ArrayList<IRuntimeSubgroupCharacteristic>();
        subGroupChars.addAll(grpChars.subList(1, grpChars.size()));
        
        // For "A[1].B[2].C[5]", getIndices gives [1, 2, 5], so groupIndex is 1 and indices_
        // receives [2, 5].
        final List indexParts = getIndices(fullName_);
        indices_.addAll(indexParts.subList(1, indexParts.size()));
        final Integer groupIndex = (Integer) indexParts.get(0);
        return new RuntimeCharacteristicContainer(groupChar,
                                                  groupIndex,
                                                  subGroupChars, indices_);
    }

    /**
     * Converts the group characteristic to a RuntimeSubgroupCharacteristic.
     * 
     * @param groupChar_ the group characteristic.
     * @return the converted subgroup characteristic.
     */
    private static IRuntimeSubgroupCharacteristic convertGroupCharacteristic(
            final IRuntimeGroupCharacteristic groupChar_) {
        final String name = groupChar_.getName();
        final int subGrpID = groupChar_.getGroupId();
        final boolean isArray = groupChar_.isArray();
        // A group without an array form keeps a defined size of 0.
        int definedArraySize = 0;
        final IRuntimeArrayGroupCharacteristic groupArray = groupChar_.getArrayVersion();
        if (groupArray != null) {
            definedArraySize = groupArray.getArraySize();
        }

        return new RuntimeSubgroupCharacteristic(
                                                                                  name,
                                                                                  subGrpID,
                                                                                  definedArraySize,
                                                                                  isArray);
    }
    
    private static IRuntimeSubgroupCharacteristic convertCharacteristic(
            final IRuntimeHierarchicalCharacteristic hChar_) {
        final IRuntimeCharacteristic runtimeChar = (IRuntimeCharacteristic)hChar_;
        
        final String name = runtimeChar.getName();
        // Leaves must implement IndexedCharacteristic. Their characteristic index serves as the
        // subgroup id.
        final int subGrpID = ((IndexedCharacteristic)hChar_).getCharacteristicIndex();
        final boolean isArray = runtimeChar.isArray();
        // Non-array leaves keep a defined size of 0.
        int definedArraySize = 0;
        if (isArray) {
            definedArraySize = runtimeChar.getArrayVersion().getArraySize();
        }

        return new RuntimeSubgroupCharacteristic(
                                                                                  name,
                                                                                  subGrpID,
                                                                                  definedArraySize,
                                                                                  isArray);
    }

    /**
     * Gets the indices of all the characteristic parts in the full name.
     * For an array type part of the characteristic the index would
     * be an integer, otherwise the index would be null.
     * 
     * @param fullName_ the fully qualified name of the characteristic.
     * @return the list of indices.
     */
    private List getIndices(final String fullName_) {
        final String[] nameParts = fullName_.split(SEPARATOR);
        final List indexParts = new ArrayList();
        // The first position holds the root's index, and the rest line up with the subgroups
        // after the root.
        for (int i = 0; i < nameParts.length; i++) {
            Integer partIndex = null;
            final String partName = nameParts[i];
            final int arrayOpenPos = partName.indexOf(OPEN_ARRAY);
            if (arrayOpenPos > 0) {
                final int arrayClosePos = partName.indexOf(CLOSE_ARRAY,
                                                           arrayOpenPos);
                if (arrayClosePos > 0) {
                    // Text between the brackets that is not an integer throws
                    // NumberFormatException. A part with "[" but no matching "]" yields a null
                    // index.
                    partIndex = Integer.parseInt(partName
                            .substring(arrayOpenPos + 1, arrayClosePos));
                }
            }
            indexParts.add(partIndex);
        }
        return indexParts;
    }
    
    /**
     * Determine whether the Runtime Characteristic is of Dynamic Array type.
     * 
     * @param runtimeChar_
     *            RuntimeCharacteristic to determine the type.
     * @return true if it is Dynamic Array type.
     */
    private static boolean isDynamicArray(final IRuntimeCharacteristic runtimeChar_) {
        // Short-circuiting keeps getArrayVersion from being called on a non-array characteristic.
        return runtimeChar_.isArray() && runtimeChar_.getArrayVersion().isDynamic();
    }
    
    /**
     * The interface for converter of the characteristic objects.
     *
     */
    private interface ICharacteristicConverter {
        /**
         * This lets buildRuntimeContainer convert the starting characteristic as either a group or
         * a leaf. All its ancestors are always converted as groups.
         */
        IRuntimeSubgroupCharacteristic convertCharacteristic(IRuntimeHierarchicalCharacteristic hChar_);
    }
    
    /**
     * Converts group characteristics to subgroup characteristics.
     *
     */
    private static class GroupCharacteristicConverter implements ICharacteristicConverter {
        
        public IRuntimeSubgroupCharacteristic convertCharacteristic(
                                            final IRuntimeHierarchicalCharacteristic hChar_) {
            return SMValueStoreTransactionState.convertGroupCharacteristic((IRuntimeGroupCharacteristic)hChar_);
        }
    }
    
    /**
     * Converts leaf characteristics to subgroup characteristics.
     *
     */
    private static class LeafCharacteristicConverter implements ICharacteristicConverter {
                        
        public IRuntimeSubgroupCharacteristic convertCharacteristic(
                                            final IRuntimeHierarchicalCharacteristic hChar_) {
            return SMValueStoreTransactionState.convertCharacteristic(hChar_);
        }
    }
        
    //Delegate other methods of transaction state to the original.
    
    @Override
    public ISMValue getValue(final int lds_, final int characteristic_,
            final int index_) throws ValueIOException {
        // Values are stored and read by numeric ids, so they are served from the wrapped
        // transaction. Only characteristic lookup differs from the wrapped state.
        return this.state.getValue(lds_, characteristic_, index_);
    }


    @Override
    public ISMValue[] getValues(final int lds_, final int characteristic_,
            final int startIndex_, final int endIndex_)
            throws ValueIOException {
        return this.state.getValues(lds_, characteristic_, startIndex_,
                                    endIndex_);
    }


    @Override
    public void setValue(final int lds_, final int characteristic_,
            final int index_, final ISMValue value_) throws ValueIOException {
        this.state.setValue(lds_, characteristic_, index_, value_);
    }


    @Override
    public void setValues(final int lds_, final int characteristic_,
            final int startIndex_, final int endIndex_,
            final ISMValue[] values_) throws ValueIOException {
        this.state.setValues(lds_, characteristic_, startIndex_,
                             endIndex_, values_);
    }


    @Override
    public void setValues(final int lds_, final int characteristic_,
            final int startIndex_, final int endIndex_,
            final ISMValue value_) throws ValueIOException {
        this.state.setValues(lds_, characteristic_, startIndex_,
                             endIndex_, value_);
    }

    
}
