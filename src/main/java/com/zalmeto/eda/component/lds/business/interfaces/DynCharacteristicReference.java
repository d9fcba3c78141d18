package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.Qualifier;
import com.zalmeto.eda.id.management.api.QualifierFactory;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;
import com.zalmeto.eda.id.management.api.UUIDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * DynCharacteristicReference references LDSCharacteristics, including
 * characteristics found beneath dynamic index arrays.
 *
 */
@ProviderType
@StorableArtifact
public class DynCharacteristicReference extends AbstractComponent implements ILDSCharacteristicReference, Comparable {

	private static final long serialVersionUID = 1L;

	/**
	 * @deprecated Required for storage migration.
	 */
	@Deprecated
	@StorableProperty
	private String fullName;

	/**
	 * The type represents the instance level data type of the characteristic at
	 * the time that the reference was created. If the type changes after this
	 * has been set on the instance (due to a change in the parent LDS) then the
	 * type returned by this characteristic reference is not accurate. The
	 * LDSCharacteristic should be used as the definitive source if type is
	 * critical.
	 *
	 */
	@StorableProperty
	private DataTypeName type;

	/**
	 * The length represents the instance level length of the characteristic at
	 * the time that the reference was created. If the length changes after this
	 * has been set on the instance (due to a change in the parent LDS) then the
	 * length returned by this characteristic reference is not accurate. The
	 * LDSCharacteristic should be used as the definitive source if length is
	 * critical.
	 *
	 */
	@StorableProperty
	private int length;

	/**
	 * The scale represents the instance level scale of the characteristic at
	 * the time that the reference was created. If the scale changes after this
	 * has been set on the instance (due to a change in the parent LDS) then the
	 * scale returned by this characteristic reference is not accurate. The
	 * LDSCharacteristic should be used as the definitive source if scale is
	 * critical.
	 *
	 */
	@StorableProperty
	private int scale;

	/**
	 * Legacy string form of the characteristic id, converted into fullIDPath
	 * when first accessed.
	 *
	 * @deprecated Required for storage migration.
	 */

	@Deprecated
	@Archived
	@StorableProperty
	protected String id;

	/**
	 * The arrayIndices represents the index of any parent dynamic index arrays,
	 * keyed by the GUID of the characteristic. Legacy form, converted into
	 * arrayIndexMap when first accessed.
	 */
	@StorableProperty
	protected Map<String, Integer> arrayIndices;

	/**
	 * The dynamicArrayElements represents a list of the GUIDs of parent characteristics
	 * that are defined as a dynamic array. Legacy form, converted into
	 * dynamicArrayElementIDList when first accessed.
	 */
	@StorableProperty
	protected List<String> dynamicArrayElements;

	/**
	 * The LDS represents the original logical data source that this
	 * characteristic is from it is used to identify the original hierarchical
	 * top from which the LDS characteristic originates and used to resolve the
	 * logical data model characteristic.
	 *
	 */
	@ArtifactReference
	protected ILogicalDataSource lds;

	/**
	 * The fullNamePath contains the fully qualified name for this characteristic reference.
	 */
	@StorableProperty
	private QualifierPath<NameQualifier> fullNamePath;
	/**
	 * The fullIDPath contains the fully qualified qualifier id for this characteristic reference.
	 */
    @StorableProperty
    private QualifierPath<UUIDQualifier> fullIDPath;

    /**
     * Mapping of index values for each of the characteristics in the qualifier id, keyed by
     * the base qualifier (ie with index 0); -1 marks an element that is not an array.
     */
    protected Map<UUIDQualifier, Integer> arrayIndexMap;

    /**
     * List of qualifiers of the elements that are dynamic arrays.
     */
    protected List<UUIDQualifier> dynamicArrayElementIDList;

	/**
	 * String for the characteristic full name
	 */
	private static final String FULL_NAME_PROPERTY = "characteristicFullName";

	/**
	 * String for the characteristic length
	 */
	private static final String LENGTH_PROPERTY = "length";

	/**
	 * String for the characteristic scale
	 */
	private static final String SCALE_PROPERTY = "scale";

	/**
	 * String for the characteristic type
	 */
	private static final String TYPE_PROPERTY = "type";

	/**
	 * Used to prevent marking of the entity as dirty while the entity is being
	 * initialised.
	 */
	private transient boolean isInitialising = false;

	/**
	 * Creates an instance of the mapping from a characteristics in a LDS to the
	 * characteristic details in the LDM
	 *
	 */
	public DynCharacteristicReference() {
		super();

		// Suppresses the broken-reference check while clearThis resets the fields.
		isInitialising = true;
		clearThis();

		isInitialising = false;
	}

	/**
	 * Creates a copy of the given characteristic reference.
	 *
	 * @param characteristicReference the characteristic reference to create the new
	 *                                instance from
	 */
	public DynCharacteristicReference(DynCharacteristicReference characteristicReference) {
		super();

		isInitialising = true;

		this.fullNamePath = characteristicReference.fullNamePath;

		fullName = characteristicReference.fullName;
		type = characteristicReference.type;
		length = characteristicReference.length;
		scale = characteristicReference.scale;

		// A source that has not migrated its legacy id yet still yields a qualifier path here. The
		// source's own id is left as it is, and this instance's id stays null.
		if (characteristicReference.fullIDPath == null && characteristicReference.id!=null){
            this.fullIDPath = QualifierPath.getQualifierPath(UUIDQualifier.class, characteristicReference.id);
		}else {
            this.fullIDPath = characteristicReference.fullIDPath;
        }
		// The maps and lists are assigned by reference, not copied, so both instances share them
		// and a change through one is seen by the other.
		this.arrayIndices = characteristicReference.arrayIndices;
		this.dynamicArrayElements = characteristicReference.dynamicArrayElements;
		this.lds = characteristicReference.lds;
		isInitialising = false;

		// Assigned after isInitialising is reset, but no method runs in between, so the order has
		// no effect.
		this.arrayIndexMap = characteristicReference.arrayIndexMap;
		this.dynamicArrayElementIDList = characteristicReference.dynamicArrayElementIDList;
	}

	/**
	 * Creates an instance of the mapping from a characteristics in a LDS to the
	 * characteristic details in the LDM
	 *
	 * @param originalLds the original LDS that this LDS Characteristic belongs to.
	 * @param sourceCharacteristicIdPath the qualifier id of the referenced characteristic
	 */
	public DynCharacteristicReference(ILogicalDataSource originalLds, QualifierPath<UUIDQualifier> sourceCharacteristicIdPath) {
		super();
		initialise(originalLds, sourceCharacteristicIdPath);
	}

	/**
	 * Creates an instance of the mapping from a characteristics in a LDS to the
	 * characteristic details in the LDM
	 *
	 * @param sourceReference   the original characteristic reference to be mapped
	 *                          onto a new reference
	 * @param targetCharacteristic the imported LDS Characteristic that this
	 *                          reference will map onto.
	 */
	public DynCharacteristicReference(DynCharacteristicReference sourceReference, ILDSCharacteristic targetCharacteristic) {
		this(targetCharacteristic.getParentLDS(), targetCharacteristic.getQualifierId());

		// First pass (static check): collects only the static array elements whose old index
		// differs from the target's, keyed by base qualifier (index 0). An empty map means the
		// target already has the right static indexes.
		Map<UUIDQualifier, Integer> incorrectStaticArrayIndexMap = buildReferenceMap(sourceReference, targetCharacteristic, true);
		ILDSCharacteristic resolvedCharacteristic = targetCharacteristic;

		// Only need to determine the correct characteristic if you have incorrect static array indexes
		if (! incorrectStaticArrayIndexMap.isEmpty()){

			QualifierPath<UUIDQualifier> newCharcId = targetCharacteristic.getQualifierId();
			QualifierPath<UUIDQualifier> targetCharcId = QualifierPath.emptyPath();

			for (UUIDQualifier newIdPart : newCharcId.asList()){
				// Map keys are index-0 copies, so the lookup uses the base form of each part. For
				// example, a part at index 2 with a required index 3 is replaced by its index-3
				// copy; parts without an entry are kept as they are.
				Integer indexRequired = incorrectStaticArrayIndexMap.get(newIdPart.createIndexedCopy(0));
				if (indexRequired == null){
					targetCharcId = targetCharcId.addLast(newIdPart);
				} else {
					targetCharcId = targetCharcId.addLast(newIdPart.createIndexedCopy(indexRequired));
				}
			}

			resolvedCharacteristic = targetCharacteristic.getParentLDS().findLDSCharacteristic(targetCharcId);
			// Fall back to the given characteristic if the adjusted path does not resolve
			if (resolvedCharacteristic == null){
				resolvedCharacteristic = targetCharacteristic;
			}
		}

		// re-run finding the static array indexes
		initialise(lds, resolvedCharacteristic.getQualifierId());

		// Second pass: records the index of every element walked, and -1 for elements that are not
		// arrays.
		Map<UUIDQualifier, Integer> newArrayIndexMap = buildReferenceMap(sourceReference, resolvedCharacteristic, false);

		arrayIndexMap = newArrayIndexMap;
		updateIdPath();
	}

	private void initialise(ILogicalDataSource originalLds, QualifierPath<UUIDQualifier> sourceCharacteristicIdPath) {
		// The flag makes isBrokenReference report false, so updateData below fills name, type,
		// length and scale even though fullNamePath has just been set to an empty path, which
		// would otherwise count as broken and skip the update.
		isInitialising = true;
		this.fullIDPath = sourceCharacteristicIdPath;
		this.fullNamePath = new QualifierPath<NameQualifier>();

		setLogicalDataSource(originalLds, true);

		// Must run after setLogicalDataSource, because it resolves the characteristic from the
		// fullIDPath and lds set above. It always replaces dynamicArrayElementIDList, so later
		// legacy conversion never overwrites it.
		findDynamicArrayCharacteristics();
		isInitialising = false;
	}

	private Map<UUIDQualifier, Integer> buildReferenceMap(DynCharacteristicReference sourceReference, ILDSCharacteristic targetCharacteristic, boolean isStaticCheck) {
		Map<UUIDQualifier, Integer> oldArrayIndexMap = sourceReference.getArrayIndexMap();
		// Take a default copy of the id so we have something to work with
		if (oldArrayIndexMap == null){
			oldArrayIndexMap = sourceReference.buildDefaultIndexMap();
		}

		List<UUIDQualifier> oldQualifierIdList = sourceReference.getQualifierId().asList();

		Map<UUIDQualifier, Integer> newArrayIndexMap = new HashMap<UUIDQualifier, Integer>();

		List<UUIDQualifier> newQualifierIdList = targetCharacteristic.getQualifierId().asList();
		int newIdSize = newQualifierIdList.size();
		int count = newIdSize-1;
		int oldIdSize = oldQualifierIdList.size();
		int sizeDiff = newIdSize - oldIdSize;

		// take oldId and newId check if each value matches the newId/oldId respectively
		// if they don't then we have something that we need to resolve
		// This check cannot be based on compared qualifier id names as charc names can change default from
		// one type to another and so on
		ILDSCharacteristic currentCharc = targetCharacteristic;
		// Walks from the leaf up, aligning the tails of the new and old paths. With a new size of
		// 4 and an old size of 3 (sizeDiff 1), new position 3 pairs with old position 2, and the
		// walk stops before new position 0. It also stops if the parent chain ends before the path
		// does.
		while (count>=0 && currentCharc != null && (count-sizeDiff >=0)){
			UUIDQualifier newCurrentUuid = newQualifierIdList.get(count);
			UUIDQualifier newCurrentUuidBase = newCurrentUuid.createIndexedCopy(0);
			int arrayElementIndex = currentCharc.getArrayElement();

			// An array element index of 0 means this level is not an array element.
			if (arrayElementIndex != 0){
				// the array index has changes and we need to record the new value
				UUIDQualifier oldCurrentUuid = oldQualifierIdList.get(count-sizeDiff);

				if (isStaticCheck){
					// Only check for unresolvable issues with static array when doing this check
					addIncorrectStaticReferences(newCurrentUuidBase, oldArrayIndexMap, arrayElementIndex,
							oldCurrentUuid, newArrayIndexMap);
				} else {
					addNewReferences(newCurrentUuidBase, oldArrayIndexMap, arrayElementIndex,
							oldCurrentUuid, newArrayIndexMap);
				}

			} else if (! isStaticCheck){
				// No array indexes are defined in the characteristic
				// use a -1 to indicate no array element index for this element
				newArrayIndexMap.put(newCurrentUuidBase, -1);
			}

			count--;
			currentCharc = currentCharc.getParent();
		}
		return newArrayIndexMap;
	}

	/**
	 * @return The default array index map for the referenced characteristic (i.e. the one listed by the characteristics own qualifier id)
	 */
	protected Map<UUIDQualifier, Integer> buildDefaultIndexMap() {
		Map<UUIDQualifier, Integer> defaultArrayIndexMap = new HashMap<UUIDQualifier, Integer>();
		QualifierPath<UUIDQualifier> idPath = getQualifierId();
		if (idPath != null){
			for (UUIDQualifier uuidQualifier : idPath.asList()){
				defaultArrayIndexMap.put(uuidQualifier.createIndexedCopy(0), uuidQualifier.getIndex());
			}
		}
		return defaultArrayIndexMap;
	}

	private void addIncorrectStaticReferences(UUIDQualifier newCurrentUuidBase, Map<UUIDQualifier, Integer> oldArrayIndexMap, int arrayElementIndex, UUIDQualifier oldCurrentUuid,
			Map<UUIDQualifier, Integer> incorrectStaticArrayIndexMap) {
		// Only need to record incorrect static index when the parent is not a dynamic array
		// When its a dynamic array we adjust the index display of its child elements
		if (!dynamicArrayElementIDList.contains(newCurrentUuidBase)){
			int oldDynIndex = getOldDynamicIndex(oldArrayIndexMap, oldCurrentUuid);

			if (arrayElementIndex != oldDynIndex){
				// This value needs updating
				// An old index beyond the current element falls back to 1 as static index arrays start at 1
				incorrectStaticArrayIndexMap.put(newCurrentUuidBase, oldDynIndex > arrayElementIndex ? 1 : oldDynIndex);
			}
		}
	}

	private void addNewReferences(UUIDQualifier newCurrentUuidBase, Map<UUIDQualifier, Integer> oldArrayIndexMap, int arrayElementIndex, UUIDQualifier oldCurrentUuid,
			Map<UUIDQualifier, Integer> newArrayIndexMap) {
		// for dynamic arrays we need to preserve the current value of index because we are only resetting the index value for the
		// arrays themselves
		if (dynamicArrayElementIDList.contains(newCurrentUuidBase)){
			// Dynamic array elements keep the index the old reference had selected; only static
			// elements take the target's index.
			int oldDynIndex = getOldDynamicIndex(oldArrayIndexMap, oldCurrentUuid);

			newArrayIndexMap.put(newCurrentUuidBase, oldDynIndex);
		} else {

			// It doesn't matter if you use the oldUuid candidate or the new uuid candidate as long
			// as the name and index match that is all that matters
			newArrayIndexMap.put(newCurrentUuidBase, arrayElementIndex);
		}
	}

	private static int getOldDynamicIndex(Map<UUIDQualifier, Integer> oldArrayIndexMap, UUIDQualifier oldCurrentUuid) {
		int oldDynIndex;
		if (oldArrayIndexMap != null){
			// Math.abs turns the -1 "not an array" marker into 1. With no old map at all, the
			// index also defaults to 1.
			oldDynIndex = Math.abs(oldArrayIndexMap.get(oldCurrentUuid.createIndexedCopy(0)));
		} else {
			oldDynIndex = 1;
		}
		return oldDynIndex;
	}

	/**
	 * Sets the array index map for the characteristic reference. Only to be used
	 * during the initialisation of the characteristic reference.
	 *
	 * @param indexMap The array index map to use for the characteristic reference.
	 */
	public void setArrayIndexMap(Map<UUIDQualifier, Integer> indexMap){
		arrayIndexMap = indexMap;
        updateIdPath();
	}

	/**
	 * @return The array index map to be used for the full qualifier id. This should only be used for the purposes of identifying the characteristic where the index for the array elements is clear.
	 */
	public Map<UUIDQualifier, Integer> getArrayIndexMap(){
		return arrayIndexMap;
	}

	/**
	 * @return The object ID for this model element
	 */
	@Override
	public String getObjectId() {
		return super.getObjectID();
	}

	/**
	 * Sets the full name for the characteristic reference to the named
	 * characteristic in in the format P1.P2.P3.characteristic
	 *
	 * @param fullName the full name to be assigned to the characteristic
	 */
	@Override
	public void setFullName(String fullName) {
		this.fullNamePath = QualifierPath.getQualifierPath(NameQualifier.class, fullName);
	}

	/**
	 * Sets the full qualified name for the characteristic reference to the named
	 * characteristic in in the format P1.P2.P3.characteristic
	 *
	 * @param fullName the full name to be assigned to the characteristic
	 */
	@Override
	public void setFullQualifierName(QualifierPath<NameQualifier> fullName) {
	    this.fullNamePath = fullName;
	}
	/**
	 *
	 * @return the length of the data type associated with the characteristic.
	 *         This may be the length at the point of time that the reference was
	 *         created or may represent the corrected characteristic length from
	 *         the associated characteristic within the LDM should the LDS
	 *         represent a valid characteristic with in a known subset of the LDM
	 */
	@Override
	public int getLength() {
		// The LDM value is preferred; the stored length captured at creation is used only when the
		// characteristic cannot be resolved.
		ICharacteristic ldmChar = getLDMCharacteristic();

		if (ldmChar != null) {
			return ldmChar.getLength();
		}

		return length;
	}

	/**
	 *
	 * @return the scale of the data type associated with the characteristic.
	 *         This may be the scale at the point of time that the reference was
	 *         created or may represent the corrected characteristic scale from
	 *         the associated characteristic within the LDM should the LDS
	 *         represent a valid characteristic with in a known subset of the LDM
	 */
	@Override
	public int getScale() {

		ICharacteristic ldmChar = getLDMCharacteristic();

		if (ldmChar != null) {
			return ldmChar.getScale();
		}

		return scale;
	}

	/**
	 * @deprecated Use getDataTypeName is stronger typing is needed
	 * @return the textual representation of the data type associated with the
	 *         characteristic. This may be the type at the point of time that the
	 *         reference was created or may represent the corrected characteristic
	 *         type from the associated characteristic within the LDM should the
	 *         LDS represent a valid characteristic with in a known subset of the
	 *         LDM
	 */
	@Override
	@Deprecated
	public String getType() {
		// Reads only the stored type, unlike getDataTypeName, which prefers the LDM; an unset type
		// gives "".
		if (type != null) {
			return type.getName();
		}
		return "";
	}

	/**
	 * @return the data type associated with the characteristic.
	 */
	@Override
    public DataTypeName getDataTypeName() {

		ICharacteristic ldmChar = getLDMCharacteristic();

		if (ldmChar != null) {
			return ldmChar.getDataType().getTypeName();
		}

		return type;
	}

	/**
     * Populates full ID path from other characteristic info.
     */
    private void updateIdPath() {
        ILDSCharacteristic ldsChar = getLDSCharacteristic();
        if (!isBrokenReference()){
            ICharacteristic ldmChar = getLDMCharacteristic();
            if (ldmChar != null) {

                // The leaf is indexed with isLastElement true, so a group array at the leaf stays
                // unindexed unless the index map selects a positive index. Ancestors are then
                // prepended root-ward, each using its LDM qualifier id.
                UUIDQualifier leafQualifier = updateIndex(ldsChar, ldmChar.getQualifierId(), true);
                fullIDPath = new QualifierPath<>(leafQualifier);
                while (ldsChar.getParent() != null) {
                    ldsChar = ldsChar.getParent();
                    fullIDPath = fullIDPath.addFirst(updateIndex(ldsChar, ldsChar.getLDMCharacteristic().getQualifierId()));
                }
            }
        }
    }

	@Override
	@Viewable(name = "lds")
	public ILogicalDataSource getLogicalDataSource() {
		return lds;
	}

	@Override
	public void setLogicalDataSource(ILogicalDataSource lds) {
		setLogicalDataSource(lds, true);
	}

	private void setLogicalDataSource(ILogicalDataSource lds, boolean runUpdate) {
		this.lds = lds;

		if (lds != null) {
			if (runUpdate) {
				updateData();
			}

		} else {
			// Without an LDS the legacy id cannot be resolved, so it is dropped.
			id = null;
		}
	}

	@Override
	public String getLdsId() {
		if (lds != null) {
			return lds.getObjectID();
		}

		// An empty string stands for "no LDS" and is what fullId and fullQualifierPathId receive.
		return "";
	}

	/**
	 * Establishes the LDS characteristic to be referenced by the characteristic
	 * reference and tracks its associated LDS and GUID.
	 *
	 * @param ldsChar the LDS characteristic to be reference
	 */
	@Override
	public void setLDSCharacteristic(ILDSCharacteristic ldsChar) {

		if (ldsChar != null) {

             setQualifierId(ldsChar.getQualifierId());

            // false avoids a second updateData; the single call below covers both the set and the
            // cleared case.
            setLogicalDataSource(ldsChar.getParentLDS(), false);
		} else {
			setQualifierId(null);
		}

		updateData();
	}

	private void updateData() {
		ILDSCharacteristic ldsChar = getLDSCharacteristic();
		if (!isBrokenReference()) {
			// Old values are captured before the fields are overwritten so each change event
			// carries both sides. The getters prefer the LDM values, so "old" may already reflect
			// the LDM rather than the stored fields.
			String oldName = getFullQualifierName().toString();

			// Store old values to compare
			int oldLength = getLength();
			int oldScale = getScale();

			DataTypeName oldType = getDataTypeName();

			if (ldsChar != null) {
				this.fullNamePath = ldsChar.getFullQualifierName();
				type = ldsChar.getLDMCharacteristic().getDataType().getTypeName();
				length = ldsChar.getLDMCharacteristic().getLength();
				scale = ldsChar.getLDMCharacteristic().getScale();
			} else {
				setQualifierId(null);
			}

			if (propertyChangeSupport != null) {
				propertyChangeSupport.firePropertyChange(FULL_NAME_PROPERTY, oldName, getFullQualifierName().toString());
				propertyChangeSupport.firePropertyChange(LENGTH_PROPERTY, oldLength, getLength());
				propertyChangeSupport.firePropertyChange(SCALE_PROPERTY, oldScale, getScale());
				propertyChangeSupport.firePropertyChange(TYPE_PROPERTY, oldType, getDataTypeName());
			}
		}

	}

	@Override
	public ILDSCharacteristic getLDSCharacteristic() {

		if (lds != null && getQualifierId() != null) {
	        // Looks up by the raw fullIDPath after getQualifierId has migrated any legacy id. A
	        // hit overwrites fullIDPath with the found characteristic's id, so this getter has a
	        // side effect on stored state.
	        ILDSCharacteristic found = lds.findLDSCharacteristic(fullIDPath);
            if (found!=null){
                // Repair the id while we are at it
                fullIDPath = found.getQualifierId();
            }
            return found;
        }

		return null;
	}

	private ICharacteristic getLDMCharacteristic() {

		ILDSCharacteristic ldsChar = getLDSCharacteristic();
		ICharacteristic ldmChar = null;

		if (ldsChar != null) {
			ldmChar = ldsChar.getLDMCharacteristic();
		}

		return ldmChar;
	}

	/**
	 * Clears the reference and resets the tracked LDS and GUID to null
	 *
	 */
	@Override
	public void clear() {
		clearThis();
	}

	private void clearThis() {
		setFullName("");
		// Clearing the qualifier id also nulls the legacy id. setLogicalDataSource(null) then
		// skips updateData because there is no LDS.
		setQualifierId(null);
		setLogicalDataSource(null);
		type = null;
		length = 0;
		scale = 0;
	}

	/**
	 * Determines if the reference is the same as an associated LDS characteristic.
	 *
	 * <p>
	 * This is determined from the parent LDS and the GUID.
	 * </p>
	 *
	 *
	 * @param ildsChar the LDS characteristic to be checked
	 * @return true if the LDS characteristic matches the defined LDS and GUID
	 */
	@Override
	public boolean isSame(ILDSCharacteristic ildsChar) {

		// Both full ids start with the LDS object id, so characteristics with the same path in
		// different LDSs do not match.
		ILDSCharacteristic ldsChar = getLDSCharacteristic();
		if (ildsChar != null && ldsChar != null && getFullId(ldsChar).equals(getFullId(ildsChar))) {
			return true;
		}

		return false;
	}

	/**
	 * Determines if the reference is the same as another characteristic reference.
	 *
	 * <p>
	 * This is determined from the parent LDS and the GUID.
	 * </p>
	 *
	 *
	 * @param CharacteristicReference the characteristic reference to be checked
	 * @return true if the characteristic reference matches the defined LDS and GUID
	 */
	public boolean isSame(DynCharacteristicReference CharacteristicReference) {
		return fullId().equals(CharacteristicReference.fullId());
	}

	/**
	 * Creates a simple String representation of the full ID for the reference
	 * within the format LDSID.FullID;
	 *
	 * @return the String representation of LDSID.FullID
	 */
	public String fullId() {
		// Format is "<ldsId>.<qualifierId>". With no LDS the id is empty, so the result starts
		// with ".".
		return getLdsId() + "." + getQualifierId().toString();
	}

    /**
     * Returns the qualifier path for the full unambiguous id for the characteristic
     * @return The qualifier path for the full unambiguous id for the characteristic
     */
    public QualifierPath<UUIDQualifier> fullQualifierPathId(){
        // The LDS object id is parsed as a GUID and becomes the first element of the returned
        // path.
        UUID ldsIdAsUuid = UUIDUtils.fromGUID(getLdsId());
        return new QualifierPath<UUIDQualifier>(QualifierFactory.createUUIDQualifier(ldsIdAsUuid)).concat(getQualifierId());
    }

	/**
	 * @return A clone of this instance, or null if cloning is not supported
	 * @deprecated
	 */
	@Override
	@Deprecated
	public Object clone() {

		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			// Callers must handle null when cloning is unsupported.
			return null;
		}
	}

	/**
	 * Provides a mechanism for obtaining if a characteristic reference is broken
	 * because the characteristic no longer exists
	 *
	 * @return true if the characteristic is broken or missing it's associated LDS
	 *         characteristic
	 */
	@Override
	public boolean isBrokenReference() {

		boolean isBroken = true;

		// While initialising, a reference never reports itself broken. Otherwise it is broken
		// without an LDS or with an empty name path, checked after any legacy name has been
		// migrated.
		if (isInitialising) {
			isBroken = false;
		} else {
			// Legacy check to move the data formats to the new name
			convertLegacyFullName();
			// Check against the valid name
			if (lds != null && fullNamePath != null && !fullNamePath.isEmpty()) {
				isBroken = isBrokenId();
			}
		}
		return isBroken;
	}

	/**
	 * Broken when the characteristic cannot be found, or when it or any ancestor was recorded as a
	 * dynamic array but is no longer one.
	 */
	protected boolean isBrokenId() {

		boolean isBroken = false;

		ILDSCharacteristic ldsChar = getLDSCharacteristic();

		if (ldsChar != null) {
		    convertLegacyElementFields();

			if (!hasCharSwitchedFromDynamicToStaticArray(ldsChar)) {
				ILDSCharacteristic parentLdsChar = ldsChar;

				while (parentLdsChar.getParent() != null) {
					parentLdsChar = parentLdsChar.getParent();
					if (hasCharSwitchedFromDynamicToStaticArray(parentLdsChar)) {
						isBroken = true;
						break;
					}
				}
			} else {
				isBroken = true;
			}
		} else {
			isBroken = true;
		}

		return isBroken;
	}

	private boolean hasCharSwitchedFromDynamicToStaticArray(ILDSCharacteristic ldsChar) {

		// With no recorded list there is nothing to compare against, so no switch is reported.
		if (dynamicArrayElementIDList != null) {
			boolean wasDynamicArray = dynamicArrayElementIDList
					.contains(ldsChar.getLDMCharacteristic().getQualifierId());
			boolean isDynamicArray = ldsChar.getLDMCharacteristic().isDynamicArray();

			if (wasDynamicArray && !isDynamicArray) {
				return true;
			}
		}

		return false;
	}

	private void findDynamicArrayCharacteristics() {
		populateDynArrayCharacteristics(getLDSCharacteristic());
	}

	private void populateDynArrayCharacteristics(ILDSCharacteristic ldsChar) {

		// Always reset, so an unresolved characteristic leaves an empty list rather than null.
		// Entries are added leaf first, then ancestors.
		dynamicArrayElementIDList = new ArrayList<UUIDQualifier>();

		if (ldsChar == null || ldsChar.getLDMCharacteristic() == null) {
			return;
		}

		if (ldsChar.getLDMCharacteristic().isDynamicArray()) {
			dynamicArrayElementIDList.add(ldsChar.getLDMCharacteristic().getQualifierId());
		}

		ILDSCharacteristic parentLdsChar = ldsChar;

		while (parentLdsChar.getParent() != null) {
			parentLdsChar = parentLdsChar.getParent();
			if (parentLdsChar.getLDMCharacteristic().isDynamicArray()) {
				dynamicArrayElementIDList.add(parentLdsChar.getLDMCharacteristic().getQualifierId());
			}
		}
	}

	/**
	 * Returns the base LDM GUID of the LDS Characteristic
	 *
	 * @param ldsChar LDS Characteristic
	 *
	 * @return the LDMCharacteristic GUID of the LDS Characteristic
	 */
	protected String getLDMCharacteristicGuid(ILDSCharacteristic ldsChar) {
		return getLDMCharacteristicGuid(ldsChar.getLDMCharacteristic());
	}

	/**
	 * Returns the base GUID of the LDM Characteristic
	 *
	 * @param ldmChar LDM Characteristic
	 *
	 * @return the GUID of the LDM Characteristic
	 */
	protected String getLDMCharacteristicGuid(ICharacteristic ldmChar) {
	    return ldmChar.getQualifierId().toString();
	}

	/**
	 * Gives the full ID path to an LDS Characteristic
	 *
	 * @param ildsChar LDS Characteristic
	 *
	 * @return the full id path
	 */
	private QualifierPath<UUIDQualifier> getFullId(ILDSCharacteristic ildsChar) {
	    QualifierPath<UUIDQualifier> fullID = ildsChar.getQualifierId().replaceLast(updateIndex(
				ildsChar, ildsChar.getLDMCharacteristic().getQualifierId(), true));
		// The LDS object id is prepended, so the path identifies the characteristic across LDSs.
		// The leaf is indexed with isLastElement true.
		UUID id = UUIDUtils.fromGUID(ildsChar.getParentLDS().getObjectID());
		UUIDQualifier ldsID =  QualifierFactory.createUUIDQualifier(id);
		return fullID.addFirst(ldsID);
	}

	protected String appendArrayElement(ILDSCharacteristic ldsChar, String value) {
		return appendArrayElement(ldsChar, value, false);
	}

	protected String appendArrayElement(ILDSCharacteristic ldsChar, String value, boolean isLastElement) {

		ICharacteristic ldmChar = ldsChar.getLDMCharacteristic();

		// Default to the GUIDs in the definition
		int arrayElement = ldsChar.getArrayElement();

		// Override with the index from arrayIndices if needed
		// Use ldm guid to locate the entity in the index map
		String ldmCharID = getLDMCharacteristicGuid(ldmChar);
		boolean isIndexSelected = false;

		if (arrayIndices != null) {
			Integer dynamicIndex = arrayIndices.get(ldmCharID);
			// Only positive indexes override the definition's element index, so -1 markers and 0
			// fall back to it.
			if (dynamicIndex != null && dynamicIndex > 0) {
				arrayElement = dynamicIndex;
				isIndexSelected = true;
			}
		}

		return getUpdatedElement(value, ldmChar, arrayElement, ldsChar, isLastElement, isIndexSelected);
	}

	private String getUpdatedElement(String value, ICharacteristic ldmChar, int arrayIndex, ILDSCharacteristic ldsChar,
			boolean isLastElement, boolean isIndexSelected) {
		boolean isLeaf = ldmChar.isPrimitiveType();

		// The value is returned unchanged for: a primitive with no positive index; a non-array
		// group; a primitive inside a container array of fixed size; or a last-element group array
		// with no selected index. Otherwise the absolute index is appended, e.g. "Amount" with -2
		// gives "Amount[2]".
		boolean isPrimitiveDynamicContainer = isLeaf && arrayIndex <= 0;
		boolean isNonPrimitiveElement = !isLeaf && ldmChar.isNotArray();
		boolean isPrimitiveBoundContainer = isLeaf && ldsChar.isContainerArray() && ldmChar.getArraySize() > 0;
		boolean isLastElementGroupContainer = (isLastElement && !isLeaf && !ldmChar.isNotArray());

		// if no index array is set, the non-leaf parent is an array and it is not one of the fixed dynamic elements
		if (isLastElementGroupContainer && arrayIndices != null) {
		    // it is an array, but if no index has been selected already
		    isLastElementGroupContainer = !isIndexSelected;
		}

		if (isPrimitiveDynamicContainer || isNonPrimitiveElement || isPrimitiveBoundContainer
				|| isLastElementGroupContainer) {
			return value;
		}

		// Append Array Element from Index positions
		return value + "[" + Math.abs(arrayIndex) + "]";
	}

	@Override
	public int compareTo(Object o) {
		// The argument must be an ILDSCharacteristicReference, or the cast throws
		// ClassCastException; ordering is by full qualified name.
		return (getFullQualifierName().compareTo(((ILDSCharacteristicReference) o).getFullQualifierName()));
	}

	/**
	 * Returns true if the ILDSCharacteristic reference points at a dynamic index
	 * Characteristic leaf element.
	 *
	 * @return true if it is a dynamic index array leaf, false otherwise.
	 */
	public boolean isDynamicLeaf() {
		// An LDM array size of -1 marks a dynamic array; the leaf counts only when its last
		// qualifier has a positive index.
		ILDSCharacteristic ldsChar = getLDSCharacteristic();
		return ldsChar != null && (((ldsChar.getLDMCharacteristic().getArraySize() == -1)
				&& (getFullQualifierId().getLast().getIndex() > 0)));
	}

	/**
	 * Returns true if the ILDSCharacteristic reference points at a Characteristic
	 * leaf element.
	 *
	 * @return true if it is a Characteristic leaf, false otherwise.
	 */
	public boolean isLeaf() {

		QualifierPath<UUIDQualifier> qId = getFullQualifierId();
		if (qId == null || qId.isEmpty()){
            return false;
        }
		// An empty or missing path is never a leaf.
		return (qId.getLast().getIndex() > 0);
	}

	@Override
	public void update(EdaVersion savedVersion, EdaVersion newVersion) {
		// Migration runs only for the 1.1.0 to 1.2.0 step; any other version pair leaves the
		// legacy fields for lazy conversion on access.
		if (savedVersion.equals(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_1_0)
				&& newVersion.equals(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0)) {
			convertLegacyFullName();
			convertLegacyID();
			// convert arrayIndices and DynamicArrayElements
			convertLegacyElementFields();
		}
	}



    @Override
    @Viewable(name = "fullName", text = true)
    public QualifierPath<NameQualifier> getFullQualifierName() {
        ILDSCharacteristic ldsChar = getLDSCharacteristic();
        if (ldsChar == null){
            return fullNamePath;
        }
        ILogicalDataSource parentLDS = ldsChar.getParentLDS();
        if (!isBrokenReference()){
            ICharacteristic ldmChar = ldsChar.getLDMCharacteristic();

            // Rebuilds the name from LDM names, adjusted by the index rules, and prefixes the LDS
            // name. The result is cached in fullNamePath; an unresolved or broken reference
            // returns the cached path instead.
            QualifierPath<NameQualifier> namePath = new QualifierPath<NameQualifier>(updateIndex(ldsChar, ldmChar.getQualifierName(), true));
            ldsChar = ldsChar.getParent();
            while (null != ldsChar) {
                namePath = namePath.addFirst(updateIndex(ldsChar, ldsChar.getLDMCharacteristic().getQualifierName()));
                ldsChar = ldsChar.getParent();
            }
            fullNamePath = namePath.addFirst(QualifierFactory.createNameQualifier(parentLDS.getName()));
        }
        return fullNamePath;
    }

	@Override
	public void setQualifierId(QualifierPath<UUIDQualifier> id) {
		// Clear out the legacy id to ensure the new elements are being used
		fullIDPath = id;
		// Nulling the legacy id stops convertLegacyID from later replacing a null fullIDPath with
		// the old value.
		this.id = null;
	}

	@Override
	public QualifierPath<UUIDQualifier> getQualifierId(){
		// Lazy migration: the first read converts a legacy string id into fullIDPath.
		convertLegacyID();
		return fullIDPath;
	}

	protected <T extends Qualifier> T updateIndex(ILDSCharacteristic ldsChar, T qualifier) {
		return updateIndex(ldsChar, qualifier, false);
	}

	protected <T extends Qualifier> T updateIndex(ILDSCharacteristic ldsChar, T qualifier, boolean isLastElement) {

		// Legacy string-keyed indexes must be migrated first, or arrayIndexMap could still be null
		// here.
		convertLegacyElementFields();

		ICharacteristic ldmChar = ldsChar.getLDMCharacteristic();

		// Default to the GUIDs in the definition
		int arrayElement = ldsChar.getArrayElement();

		// Override with the index from arrayIndexMap if needed
		// Use ldm qualifier to locate the entity in the index map
		UUIDQualifier ldmCharID = ldmChar.getQualifierId();
		boolean isIndexSelected = false;

		if (arrayIndexMap != null) {
			Integer dynamicIndex = arrayIndexMap.get(ldmCharID);
			// Only positive entries select an index; a -1 marker or a missing entry keeps the
			// characteristic's own array element.
			if (dynamicIndex != null && dynamicIndex > 0) {
				arrayElement = dynamicIndex;
				isIndexSelected = true;
			}
		}

		return getUpdatedQualifier(qualifier, ldmChar, arrayElement, ldsChar, isLastElement, isIndexSelected);
	}

	private <T extends Qualifier> T getUpdatedQualifier(T qualifier, ICharacteristic ldmChar, int arrayIndex, ILDSCharacteristic ldsChar, boolean isLastElement, boolean isIndexSelected) {

		boolean isLeaf = ldmChar.isPrimitiveType();
		// Same rules as getUpdatedElement, applied to a qualifier: either the qualifier is
		// returned as given or as an indexed copy with the absolute index.
		boolean isPrimitiveDynamicContainer = isLeaf && arrayIndex <= 0;
		boolean isNonPrimitiveElement = !isLeaf && ldmChar.isNotArray();
		boolean isPrimitiveBoundContainer = isLeaf && ldsChar.isContainerArray() && ldmChar.getArraySize() > 0;
		boolean isLastElementGroupContainer = (isLastElement && !isLeaf && !ldmChar.isNotArray());

		// if no index array is set, the non-leaf parent is an array and it is not one of the fixed dynamic elements
		if (isLastElementGroupContainer && arrayIndexMap != null) {
		    // it is an array, but if no index has been selected already
		    isLastElementGroupContainer = !isIndexSelected;
		}

		if (isPrimitiveDynamicContainer || isNonPrimitiveElement || isPrimitiveBoundContainer || isLastElementGroupContainer) {
			return qualifier;
		}

		// use the indexed qualifier for non-dynamic array elements
		return (T) qualifier.createIndexedCopy(Math.abs(arrayIndex));
	}

	private void convertLegacyFullName() {
		// Only runs when no name path exists yet. Clearing fullName afterwards makes the
		// conversion happen once.
		if (fullName != null && (fullNamePath == null || fullNamePath.isEmpty())) {
			fullNamePath = QualifierPath.getQualifierPath(NameQualifier.class, fullName);
			fullName = null;
		}
	}

	private void convertLegacyID() {
		// Converts only while fullIDPath is unset, so a path set later is never replaced by the
		// legacy id.
		if (fullIDPath == null && id!=null) {
            fullIDPath = QualifierPath.getQualifierPath(UUIDQualifier.class, id);
            id = null;
        }
	}

	private void convertLegacyElementFields() {

		if (arrayIndexMap == null && arrayIndices != null){
			arrayIndexMap = convertIndexMap(arrayIndices);
			arrayIndices = null;
		}

		if (dynamicArrayElementIDList == null && dynamicArrayElements != null){
			dynamicArrayElementIDList = new ArrayList<UUIDQualifier>();
			for (String element : dynamicArrayElements){
				dynamicArrayElementIDList.add(QualifierFactory.createUUIDQualifier(UUIDUtils.fromGUID(element)));
			}
			dynamicArrayElements = null;
		}

	}

	private static Map<UUIDQualifier, Integer> convertIndexMap(Map<String, Integer> indexMap){
		Map<UUIDQualifier, Integer> uuidIndexMap = new HashMap<UUIDQualifier, Integer>();

		for (Map.Entry<String, Integer> entry : indexMap.entrySet()){
			UUIDQualifier uuid = QualifierFactory.createUUIDQualifier(UUIDUtils.fromGUID(entry.getKey()));
			uuidIndexMap.put(uuid, entry.getValue());
		}

		return uuidIndexMap;
	}

	public QualifierPath<UUIDQualifier> getFullQualifierId() {
		// Without an index map, fullIDPath itself is returned rather than a rebuilt path.
		if (arrayIndexMap == null || arrayIndexMap.isEmpty() || fullIDPath == null) {
			return fullIDPath;
		}
		List<UUIDQualifier> qualifiers = new ArrayList<UUIDQualifier>();
		for (UUIDQualifier q1 : fullIDPath.asList()){
			// Looks up by identifier only, so each path part finds its entry whatever index it
			// currently carries. Parts without an entry are copied unchanged.
			Integer index = arrayIndexMap.get(QualifierFactory.createUUIDQualifier(q1.getIdentifier()));
			if (index !=null){
				qualifiers.add(q1.createIndexedCopy(index));
			} else {
				qualifiers.add(q1.createCopy());
			}
		}
		return QualifierPath.create(qualifiers);
	}

    @Override
    public int hashCode() {
        // Equality and hash are inherited and do not use the referenced path, so isSame is the
        // content comparison.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }


    /**
	 * Returns the full qualifier name for the referenced characteristic in the context of its LDS:
	 * <ol>
	 * <li>If there is no LDS the full qualifier name is returned as is.
	 * <li>If the full qualifier name is empty the LDS name is returned.
	 * <li>If the LDS is not bound to a logical data model the leading LDS part of the name is removed.
	 * </ol>
	 *
	 * @return the context sensitive full qualifier name
	 */
	public String getLDSContextSensitiveFullQualifierName(){
		String charRefName = getFullQualifierName().toString();

		if (lds == null){
		    return charRefName;
		}else if (charRefName.isEmpty()){
			return lds.getName();
		} else if (lds.getLDM() == null){
			// This is the case of a CharacteristicSelection not yet bound to a LogicalDataModel
			return charRefName.substring(charRefName.indexOf('.')+1);
		} else {
			return charRefName;
		}

	}

}
