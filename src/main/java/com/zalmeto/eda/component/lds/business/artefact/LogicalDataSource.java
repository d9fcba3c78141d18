/*
 * Exposes a logical data model as a data source whose characteristics are expanded into
 * per-element LDS characteristics, created on demand and shared through the base class lookup
 * keyed by qualifier id. The public addLDSCharacteristic fills transient caches.
 * getLDSCharacteristics and getFirstLevelLDSCharacteristics recompute the characteristics from the
 * model and append those caches. findLDSCharacteristic walks a qualifier path through nested
 * models. Traversals expand a bound array into a holder at element 0 plus one element per index,
 * and only the indexed elements are descended into. Caches are dropped when setLDM or a lookup by
 * id notices a different model instance, and optimise prunes the model itself to a set of used
 * characteristics.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.AbstractLogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSourceDefinitions;
import com.zalmeto.eda.component.lds.business.interfaces.LDSType;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IOptimisableComponent;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IReferenceResolvable;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LDMBusinessException;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LogicalDataModelHelper;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategy;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyLookup;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config.StrategyConfig;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.EmbeddableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@StorableArtifact( artifactType = "LogicalDataSource", artifactVersion = "1.2" )
@EmbeddableArtifact
@ProviderType
public class LogicalDataSource extends AbstractLogicalDataSource{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LogicalDataSource.class);
	private static final long serialVersionUID = 1L;

	/**
	 * The model this source is built on. Every characteristic list and lookup derives from it, and
	 * optimise prunes its characteristic list in place.
	 */
	@ArtifactReference
	@Viewable
	ILogicalDataModel ldm;
	

	/**
	 * Each top-level characteristic is kept when it is used directly. Embedded-model types are
	 * optimised recursively, and referenced-model types are kept when they still contain a used
	 * characteristic. retainAll runs before removeAll, so a characteristic placed in both toKeep
	 * and toRemove ends up removed.
	 */
	@Override
	public void optimise(Collection<ICharacteristic> usedCharacteristics){
		Collection<ICharacteristic> toKeep = new HashSet<>();
		Collection<ICharacteristic> toRemove = new HashSet<>();
		
		for (ICharacteristic ldsCharacteristic : ldm.getCharacteristics()){
			if (usedCharacteristics.contains(ldsCharacteristic)){
				toKeep.add(ldsCharacteristic);
			}
			
			IDataType type = ldsCharacteristic.getDataType();

			if (type.isEmbeddedLDMType()){
				handleEmbedded(usedCharacteristics, toKeep, ldsCharacteristic, type, toRemove);
			}else if (type.isReferencedLDMType()){
				handleReference(type, usedCharacteristics, toKeep, ldsCharacteristic);
			}
		}
        
		ldm.getCharacteristics().retainAll(toKeep);
		ldm.getCharacteristics().removeAll(toRemove);
	}

	private void handleEmbedded(Collection<ICharacteristic> usedCharacteristics, Collection<ICharacteristic> toKeep,
			ICharacteristic ldsCharacteristic, IDataType type, Collection<ICharacteristic> toRemove) {
		for (ICharacteristic usedCharacteristic : usedCharacteristics){
			// A used characteristic whose owning model's parent characteristic belongs to this
			// model marks the current embedded characteristic as kept. That owning model is also
			// cut down to used characteristics only.
			if (ldm.getCharacteristics().contains(usedCharacteristic.getLogicalDataModel().getCharacteristicParent())){
				toKeep.add(ldsCharacteristic);	
				usedCharacteristic.getLogicalDataModel().getCharacteristics().retainAll(usedCharacteristics);
			}
		}
		
		// The cast requires embedded types to implement IOptimisableComponent; the recursion
		// prunes the embedded model with the same used set before the emptiness checks below.
		IOptimisableComponent<ICharacteristic> optimisableEmbbeded = (IOptimisableComponent<ICharacteristic>) type;
		optimisableEmbbeded.optimise(usedCharacteristics);
		
		// An embedded model left with no characteristics is dropped only if its owning
		// characteristic is not itself in the used set.
		if (optimisableEmbbeded.isEmpty() && !usedCharacteristics.contains(ldsCharacteristic)){
			toRemove.add(ldsCharacteristic);
		}
		
		// an emptied embedded LDM that is still used gets dummy characteristics
		if (optimisableEmbbeded.isEmpty() && usedCharacteristics.contains(ldsCharacteristic)){
			// Adding dummies can fail with LDMBusinessException; the error is only logged, so
			// optimise still completes.
			try {
				LogicalDataModelHelper.addDummyCharacteristics((ILogicalDataModel) type);
			} catch (LDMBusinessException ex) {
				LOGGER.error(ex.getMessage(), ex);
			}
		}
	}

	private void handleReference(IDataType type, Collection<ICharacteristic> usedCharacteristics,
			Collection<ICharacteristic> toKeep, ICharacteristic ldsCharacteristic) {
		// The referenced model itself is not pruned here; its characteristic is kept only when
		// LogicalDataModelHelper.containOneOf returns true for the referenced model's
		// characteristics and the used set.
		ILogicalDataModel referencedLDM = (ILogicalDataModel) type;
		if (LogicalDataModelHelper.containOneOf(referencedLDM.getCharacteristics(), usedCharacteristics)){
			toKeep.add(ldsCharacteristic);
		}
	}

	/**
	 * Empty means the model has no top-level characteristics; nested models are not inspected.
	 */
	@Override
	public boolean isEmpty() {
		return ldm.getCharacteristics().isEmpty();
	}
	
	/**
	 * strategy that only flushes the cache.
	 */
	private class DoFlushCachingStrategy implements IConfigurableStrategy<Void>{
		
		/**
		 * As the fallback caching strategy, each execute empties the shared characteristic lookup,
		 * so the next traversal builds and registers every LDS characteristic anew.
		 */
		@Override
		public Void execute(){
			LogicalDataSource.this.clearLookup();
			return null;
		}
	}
	
	/**
	 * Defaults to FALSE; the setter accepts any Boolean, including null.
	 */
	@StorableProperty
	@Viewable
	private Boolean readOnly = Boolean.FALSE;

	@StorableProperty
	@Viewable(text=true)
	private LDSType ldsType = LDSType.WORKING_STORAGE;

	/**
	 * Transient caches filled only by the public addLDSCharacteristic: primitive characteristics
	 * go here and non-primitive ones go into groupLdsCharacteristics. They stay null until first
	 * use, are reset to null by clearCaches, and the getters append them to freshly computed
	 * results.
	 */
	protected transient List<ILDSCharacteristic> ldsCharacteristics;
	protected transient List<ILDSCharacteristic> groupLdsCharacteristics;
	// the characteristics first levels in the hierarchy (all for primitive types, only the group characteristic for complex types)
	protected transient List<ILDSCharacteristic> firstLevelLdsCharacteristics;
	/**
	 * The model instance last seen by isLDMChanged, compared by identity to detect that ldm was
	 * replaced.
	 */
	private transient ILogicalDataModel currentlyUsedLDM = null;
	
	/**
	 * Created on first use by the getters below and then kept; clearCaches does not reset them.
	 */
	private transient IConfigurableStrategy firstLevelCharsCachingStrategy = null;
	private transient IConfigurableStrategy allCharsCachingStrategy = null;
	
	/**
	 * The caches start null and are built on demand by the add and get methods.
	 */
	public LogicalDataSource(){
		this.ldsCharacteristics = null;
		this.groupLdsCharacteristics = null;
		this.firstLevelLdsCharacteristics = null;
	}
	
	/**
	 * initialise or retrieve the strategy instance; falls back to cache flushing only
	 */
	private IConfigurableStrategy getFirstLevelCharsCachingStrategy(){
		if(this.firstLevelCharsCachingStrategy==null){
			this.firstLevelCharsCachingStrategy = initialiseStrategy(StrategyConfig.ContextKey.CONTEXT02_GET_FIRST_LEVEL_CHARCS);
		}
		return this.firstLevelCharsCachingStrategy;
	}
	
	/**
	 * initialise or retrieve the strategy instance; falls back to cache flushing only
	 */
	public IConfigurableStrategy getAllCharsCachingStrategy(){
		if(this.allCharsCachingStrategy==null){
			this.allCharsCachingStrategy = initialiseStrategy(StrategyConfig.ContextKey.CONTEXT01_GET_ALL_CHARCS);
		}
		return this.allCharsCachingStrategy;
	}
		
	/**
	 * Hands a flushing strategy to the cache helper's lookup factory. When a lookup is available,
	 * the strategy configured for the context is used; otherwise each execute of the returned
	 * strategy just clears the characteristic lookup.
	 */
	private IConfigurableStrategy initialiseStrategy(StrategyConfig.ContextKey context){
		IConfigurableStrategy flushingStrategy = new DoFlushCachingStrategy();
		IConfigurableStrategyLookup lookup = LDSCacheHelper.getInstance().getLookup(flushingStrategy);
		IConfigurableStrategy initialisedStrategy = null;
		if(lookup!=null){
			initialisedStrategy = lookup.getStrategy(context);
		}else{
			initialisedStrategy = flushingStrategy;
		}
		return initialisedStrategy;
	}
	
	@Override
	public Boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * Resolves a reference-resolvable model before returning it and gives an embedded model this
	 * source's name. A null model passes through unchanged, since instanceof is false for null.
	 */
	@Override
	public ILogicalDataModel getLDM() {
		if(ldm instanceof IReferenceResolvable){
			((IReferenceResolvable) ldm).resolveReference();
			if(ldm.isEmbedded())
				ldm.setName(this.getName());
		}
		return ldm;
	}

	/**
	 * Replacing the model clears the caches only when a different instance was already recorded.
	 * The first model set on a fresh object leaves the caches alone, and isLDMChanged records the
	 * new instance either way.
	 */
	@Override
	public void setLDM(ILogicalDataModel ldm) {
		this.ldm = ldm;
		if(isLDMChanged()){
			resyncLDS();
		}	
	}
	
	@Override
	public LDSType getLDSType() {
		return ldsType;
	}

	@Override
	public void setLDSType(LDSType ldsType) {
		this.ldsType = ldsType;
	}
	
	/**
	 * Resynchronising only drops the caches and the lookup; characteristics are rebuilt on demand
	 * by the next traversal.
	 */
	@Override
	public void resyncLDS() {
		clearCaches();

	}	
	
	/**
	 * Nulls the three lists and empties the base class lookup, so characteristics built from one
	 * model are not mixed with those of another.
	 */
	private void clearCaches() {
		this.ldsCharacteristics = null;
		this.groupLdsCharacteristics = null;
		this.firstLevelLdsCharacteristics = null;
		clearLookup();
	}
	
	/**
	 * @see com.zalmeto.eda.component.lds.business.interfaces.AbstractLogicalDataSource#findLDSCharacteristic(com.zalmeto.eda.id.management.api.QualifierPath) 
	 */
	@Override
	public ILDSCharacteristic findLDSCharacteristic(QualifierPath<UUIDQualifier> ldsCharId) {
		// A null id or no model yields null. The id is first tried as a path relative to the
		// model. If that fails and the path's first element equals this source's object id,
		// compared by string form, the path is retried without that element.
		if(null == ldsCharId || ldm == null) {
			return null;
		}
		
		ILDSCharacteristic ldsCharFound = findLDSCharacteristicById(ldsCharId);
		
		if (ldsCharFound == null) {
			// may also have been called with the LDS id and the rest, so try that too
			String firstElementId = ldsCharId.getFirst().toString();
			if (firstElementId.equals(this.getObjectID())) {
				QualifierPath<UUIDQualifier> ldsCharIdWoLdsId = ldsCharId.removeFirst();
				ldsCharFound = findLDSCharacteristicById(ldsCharIdWoLdsId);
			}
		}
		
		return ldsCharFound;
		
	}
	
	/**
	 * Builds a new, unregistered LDS characteristic. Element 0 of a bound or dynamic array becomes
	 * the ArrayLDSCharacteristic holder, while other elements and non-arrays are plain. The parent
	 * link is only set when a parent is given, so top-level characteristics get none.
	 */
	private LDSCharacteristic createLDSCharacteristic(int currentLoopElement, ICharacteristic ldmChar,
			ILDSCharacteristic parentLDSChar, boolean isArrayElement) {
		LDSCharacteristic ldsChar;
		if ((ldmChar.isDynamicArray() || ldmChar.isBoundArray()) && currentLoopElement == 0) {
			ldsChar = new ArrayLDSCharacteristic();
		} else {
			ldsChar = new LDSCharacteristic();
		}
		ldsChar.setLDMCharacteristic(ldmChar);
		ldsChar.setParentLDS(this);
		if (null != parentLDSChar) {
			ldsChar.setParent(parentLDSChar);
		}
		int ldsArrayElement = getLDSArrayElement(ldmChar, isArrayElement, currentLoopElement);
		ldsChar.setArrayElement(ldsArrayElement);
		return ldsChar;
	}

	
	/**
	 * Checks for a replaced model first, so a lookup after ldm was replaced starts from an empty
	 * cache; lookupOrLocate of the base class then produces the result.
	 */
	private ILDSCharacteristic findLDSCharacteristicById(QualifierPath<UUIDQualifier> ldsCharId) {
		if (isLDMChanged()){
			clearCaches();
		}
		 
		return lookupOrLocate(ldsCharId);
	}

	/**
	 * Records ldm as current on every call. Example: with A recorded, switching to B returns true,
	 * and the next call returns false. With nothing or null recorded it returns false, so after
	 * ldm is set to null the next replacement goes unnoticed.
	 */
	private boolean isLDMChanged() {
		boolean isLDMChanged = false;
		if(currentlyUsedLDM != null){
			if (currentlyUsedLDM != ldm){
				isLDMChanged = true;
			}
		}
		currentlyUsedLDM = ldm;
		return isLDMChanged;
	}
	
	/**
	 * Recursion helper for nested models. It registers sub-characteristics in the lookup and under
	 * their parent, but because it passes fillTheCache false and no result collection, it leaves
	 * the transient lists untouched.
	 */
	private void initLDSCharacteristics(List<ICharacteristic> ldmCharacteristics, ILDSCharacteristic parentLDSChar) {
		for (ICharacteristic ldmChar : ldmCharacteristics){
			addLDSCharacteristic(ldmChar,parentLDSChar,null, false);
		}
	}
	
	/**
	 * Public entry that expands the characteristic and its nested models into the lookup.
	 * Top-level elements go to the first-level cache, primitives to the characteristic cache and
	 * groups to the group cache. Only the given characteristic's own primitive elements reach ret,
	 * since nested levels pass null.
	 */
	@Override
	public void addLDSCharacteristic(ICharacteristic ldmChar, ILDSCharacteristic parentLDSChar, Collection<ILDSCharacteristic> ret){
		addLDSCharacteristic(ldmChar, parentLDSChar, ret, true);
	}
		
	private void addLDSCharacteristic(ICharacteristic ldmChar, ILDSCharacteristic parentLDSChar,
			Collection<ILDSCharacteristic> ret, boolean fillTheCache) {
		// The loop body only runs when loopElementCount is at least 1, so isArrayElement is true
		// wherever it is used.
		int loopElementCount = getLoopElementCount(ldmChar);
		boolean isArrayElement = loopElementCount >= 1;

		for (int curLoopElement = 0; curLoopElement < loopElementCount; curLoopElement++) {
			// Returns the registered instance for this qualifier id, creating and linking it the
			// first time it is seen.
			ILDSCharacteristic ldsChar = lookupLdsCharc(ldmChar, parentLDSChar, curLoopElement, isArrayElement);

			if (null == parentLDSChar && fillTheCache) {
				addFirstLevelCharacteristicCache(ldsChar);
			}

			if (ldmChar.isPrimitiveType()) {
				if (fillTheCache) {
					addLdsCharacteristicsCache(ldsChar);
				}

				if (null != ret) {
					ret.add(ldsChar);
				}

			} else {
				if (fillTheCache) {
					addGroupLdsCharacteristicsCache(ldsChar);
				}

				// Descends for non-arrays, dynamic arrays and each indexed bound-array element,
				// but not for the holder at element 0. Example: a bound group of size 2 yields
				// holder 0 without children, then elements 1 and 2, each with its own nested
				// characteristics.
				if (ldmChar.isNotArray() || curLoopElement != 0 || ldmChar.isDynamicArray()) {
					ILogicalDataModel subLdm = (ILogicalDataModel) ldmChar.getDataType();
					initLDSCharacteristics(subLdm.getCharacteristics(), ldsChar);
				}
			}
		}

	}

	/**
	 * Iteration count for one characteristic: 1 for non-arrays and dynamic arrays (dynamic wins if
	 * both flags are set), and the array size plus one for bound arrays. Example: size 3 gives 4
	 * passes, element 0 as the holder and 1 to 3 as the indexed elements.
	 */
	private int getLoopElementCount(ICharacteristic ldmChar){
		int loopElementCount = 1;
		if (ldmChar.isBoundArray()){
			loopElementCount = ldmChar.getArraySize()+1;
		}
		if (ldmChar.isDynamicArray()){
			loopElementCount = 1;
		}
		return loopElementCount;
	}
	
	/**
	 * Index stored on the LDS characteristic: the loop position for bound arrays, -1 for dynamic
	 * arrays and 0 otherwise. For a bound array that is also dynamic, the bound branch gives the
	 * loop position, which is 0 because only one pass runs.
	 */
	private int getLDSArrayElement(ICharacteristic ldmChar, boolean isArrayElement, int currElement){
		int ret;
		if (ldmChar.isBoundArray() && isArrayElement){
			ret = currElement;
		}else{
			if (ldmChar.isDynamicArray()){
				ret = -1;
			}else{
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ILDSCharacteristic locateCharacteristic(QualifierPath<UUIDQualifier> ldsCharId) {
		// search starts at the top-level characteristics of the LDM
		return locateCharacteristic(ldm.getCharacteristics(), ldsCharId, null);
	}
			
	/**
	 * Matches the first path element against the given characteristics, expanding arrays as the
	 * other traversals do, and recurses into the matching sub-model with the rest of the path.
	 * Every element visited is registered in the lookup as a side effect, matched or not. The
	 * first hit ends both loops, and null means no match at this level.
	 */
	private ILDSCharacteristic locateCharacteristic(List<ICharacteristic> charsToCheck, QualifierPath<UUIDQualifier> ldsCharIdSection,
			ILDSCharacteristic parentLDSChar) {

		ILDSCharacteristic ret = null;
		
		boolean sectionHasSubLdm = ldsCharIdSection.size() > 1;
		
		// current char path item *may* be of interest if either no array index located or it is the required array index
		UUIDQualifier charId = ldsCharIdSection.getFirst();
		// The comparison id is the element re-indexed to 0, and an index of 0 yields a null
		// arrayIndex, so a path element with index 0 matches like an unindexed one.
		UUIDQualifier charIdNoArrayNotation = charId.createIndexedCopy(0);
		Integer arrayIndex = charId.getIndex() == 0 ? null : Integer.valueOf(charId.getIndex());
		 
		// search through supplied chars for the required element
		Iterator<ICharacteristic> it = charsToCheck.iterator();
		while (ret == null && it.hasNext()) {
			ICharacteristic ldmChar = it.next();
					
			int loopElementCount = getLoopElementCount(ldmChar);
			
			// iterate over the array elements until the required one is found
			for (int curLoopElement = 0; ret == null && curLoopElement < loopElementCount; curLoopElement++){
				boolean isArrayElement = loopElementCount > 0;
				
				// look up or create the characteristic for the current array element
				ILDSCharacteristic currLdsCharc = lookupLdsCharc(ldmChar, parentLDSChar, curLoopElement, isArrayElement);
				ICharacteristic currLdmCharc = currLdsCharc.getLDMCharacteristic();
						
				// Without an index, the first matching pass wins, which for a bound array is the
				// holder at 0. With index k only pass k matches, except for dynamic arrays, whose
				// single pass matches any index.
				if (isCharOfInterest(currLdmCharc, charIdNoArrayNotation, arrayIndex, curLoopElement)) {

					if (sectionHasSubLdm) {
						ret = locateCharacteristicForSubLDM(ldsCharIdSection, arrayIndex, ldmChar, currLdsCharc, currLdmCharc);
					} else {
						ret = currLdsCharc;
					}

				} 
			}

		}
		
	
		return ret;		
		
	}
	/**
	 * Descent needs an index on arrays and none on non-arrays, and the characteristic's type must
	 * be a model. Otherwise null is returned, and the caller keeps scanning the remaining passes
	 * and characteristics.
	 */
	private ILDSCharacteristic locateCharacteristicForSubLDM(QualifierPath<UUIDQualifier> ldsCharIdSection,
			Integer arrayIndex, ICharacteristic ldmChar, ILDSCharacteristic currLdsCharc, ICharacteristic currLdmCharc) {
		// the id suggests further sub-ldm(s) so cater for this (unless the array index combination is wrong somehow)
		if (isValidArraySpecification(currLdmCharc, arrayIndex) && ldmChar.getDataType() instanceof ILogicalDataModel) {
			ILogicalDataModel subLdm = (ILogicalDataModel) ldmChar.getDataType();
			QualifierPath<UUIDQualifier> charIdRemainder = ldsCharIdSection.removeFirst();
			return locateCharacteristic(subLdm.getCharacteristics(), charIdRemainder, currLdsCharc);
		}
		
		return null;
	}
	/**
	 * Example: a bound array reached without an index fails here, so an unindexed path cannot pass
	 * through the array holder into its children.
	 */
	private boolean isValidArraySpecification(ICharacteristic ldmChar, Integer arrayIndex) {
		return (ldmChar.isNotArray() && arrayIndex == null) || (!ldmChar.isNotArray() && arrayIndex != null);
	}
	private boolean isCharOfInterest(ICharacteristic currLdmCharc, UUIDQualifier charIdNoArrayNotation, Integer arrayIndex, int curLoopElement) {
		return charIdNoArrayNotation.equals(currLdmCharc.getQualifierId()) && ( arrayIndex == null || currLdmCharc.isDynamicArray() ||
							arrayIndex.equals(curLoopElement));
	}
	
	public ILDSCharacteristic lookupLdsCharc(ICharacteristic ldmChar, ILDSCharacteristic parentLDSChar, int curLoopElement,
			boolean isArrayElement) {
		return lookupLdsCharc(ldmChar, parentLDSChar, curLoopElement, isArrayElement, true);				
	}	
			
	/**
	 * Each call builds a fresh candidate to obtain its qualifier id. Without the cache, the
	 * candidate is returned unregistered and not linked to the parent. With the cache, an existing
	 * entry for that id wins and the candidate is discarded; otherwise the candidate is registered
	 * and added as a child of the parent, if there is one, which requires the parent to be an
	 * LDSCharacteristic.
	 */
	private ILDSCharacteristic lookupLdsCharc(ICharacteristic ldmChar, ILDSCharacteristic parentLDSChar, int curLoopElement,
			boolean isArrayElement, boolean withCache) {
		ILDSCharacteristic ldsCharCached;
		
		LDSCharacteristic ldsChar = createLDSCharacteristic(curLoopElement ,ldmChar, parentLDSChar, isArrayElement);
		if(!withCache){
			return ldsChar;
		}
		
		ldsCharCached = lookup(ldsChar.getQualifierId());
		
		if (ldsCharCached == null){
			addToLookup(ldsChar);
			if (null != parentLDSChar) {
				((LDSCharacteristic) parentLDSChar).addChild(ldsChar);
			}
			ldsCharCached = ldsChar;
		}

		return ldsCharCached;
	}
	
	/**
	 * The three cache appenders create their list on first use, since clearCaches resets the lists
	 * to null.
	 */
	private void addFirstLevelCharacteristicCache(ILDSCharacteristic ldsChar) {
		if (null == firstLevelLdsCharacteristics) {
			firstLevelLdsCharacteristics = new ArrayList<>();
		}
		firstLevelLdsCharacteristics.add(ldsChar);
	}

	private void addLdsCharacteristicsCache(ILDSCharacteristic ldsChar) {
		if (null == ldsCharacteristics) {
			ldsCharacteristics = new ArrayList<>();
		}
		ldsCharacteristics.add(ldsChar); 
	}

	private void addGroupLdsCharacteristicsCache(ILDSCharacteristic ldsChar) {
		if (null == groupLdsCharacteristics) {
			groupLdsCharacteristics = new ArrayList<>();
		}
		groupLdsCharacteristics.add(ldsChar);
	}
	
	@Override
	public List<ILDSCharacteristic> getFirstLevelLDSCharacteristics() {
		// Runs the configured strategy first, which with the fallback empties the lookup. It then
		// lists each top-level characteristic once per loop element without descending, and
		// appends whatever the public addLDSCharacteristic cached at first level.
		getFirstLevelCharsCachingStrategy().execute();
		ArrayList<ILDSCharacteristic> result = new ArrayList<ILDSCharacteristic>();
		
		for (ICharacteristic ldmChar : ldm.getCharacteristics()){
			int loopElementCount = getLoopElementCount(ldmChar);
			boolean isArrayElement = loopElementCount >= 1;
			for (int curLoopElement = 0;curLoopElement<loopElementCount;curLoopElement++){
				ILDSCharacteristic ldsChar = lookupLdsCharc(ldmChar, null, curLoopElement, isArrayElement);
				result.add(ldsChar);
			}
		}
		if(firstLevelLdsCharacteristics != null) {
			result.addAll(firstLevelLdsCharacteristics);
		}
		
		return result;
	}
	
	@Override
	public List<ILDSCharacteristic> getLDSCharacteristics(boolean includeGroups) {
		// Defaults to cached lookups and every array index.
		return getLDSCharacteristics(includeGroups, true, false);
	}
	
	@Override
	public List<ILDSCharacteristic> getLDSCharacteristics(boolean includeGroups, boolean withCache, boolean firstIndexOnly) {
		// Returns null when there is no model. Result order is computed primitives, cached
		// primitives, and then, if groups are requested, computed groups followed by cached
		// groups.
		if (ldm != null){
			getAllCharsCachingStrategy().execute();
			
			ArrayList<ILDSCharacteristic> characteristics = new ArrayList<>();
			ArrayList<ILDSCharacteristic> groupCharacteristics = new ArrayList<>();
			
			computeCharacteristics(ldm.getCharacteristics(),null,includeGroups,characteristics,groupCharacteristics, withCache, firstIndexOnly);
			
			if (ldsCharacteristics != null){
				characteristics.addAll(ldsCharacteristics);
			}
			
			if (includeGroups){
				characteristics.addAll(groupCharacteristics);
				if (groupLdsCharacteristics != null){
					characteristics.addAll(groupLdsCharacteristics);
				}
			}
			
			return characteristics;
		}
		return null;
	}

	private void computeCharacteristics(List<ICharacteristic> ldmCharacteristics, ILDSCharacteristic parentLDSChar,
			boolean includeGroups,List<ILDSCharacteristic> characteristics,List<ILDSCharacteristic> groupCharacteristics, boolean withCache, boolean firstIndexOnly) {
		for (ICharacteristic ldmChar : ldmCharacteristics){
			computeCharacteristic(ldmChar,parentLDSChar,includeGroups,characteristics,groupCharacteristics, withCache, firstIndexOnly);
		}
	}

	/**
	 * Mirrors addLDSCharacteristic but collects into the given lists instead of the caches. With
	 * withCache false, every characteristic, including nested parents, is a fresh, unregistered
	 * instance.
	 */
	private void computeCharacteristic(ICharacteristic ldmCharacteristic, ILDSCharacteristic parentLDSChar,
			boolean includeGroups, List<ILDSCharacteristic> characteristics, List<ILDSCharacteristic> groupCharacteristics,
			boolean withCache, boolean firstIndexOnly) {
		
		int loopElementCount = getLoopElementCount(ldmCharacteristic);
		boolean isArrayElement = loopElementCount >= 1;
		for (int curLoopElement = 0;curLoopElement<loopElementCount;curLoopElement++){
			ILDSCharacteristic ldsChar = lookupLdsCharc(ldmCharacteristic, parentLDSChar, curLoopElement, isArrayElement, withCache);			
			
			if (ldmCharacteristic.isPrimitiveType()){
				// With firstIndexOnly, primitives whose full qualifier name reports an index
				// higher than 1 are skipped; groups are never filtered this way.
				if (!firstIndexOnly || (firstIndexOnly && !ldsChar.getFullQualifierName().haveQualifierIndexHigherThan(1))) {
					characteristics.add(ldsChar);
				}
			}else{
				if (includeGroups){
					groupCharacteristics.add(ldsChar);
				}
				// Same descent rule as addLDSCharacteristic, so the holder of a bound array has no
				// children listed.
				if (ldmCharacteristic.isNotArray() || curLoopElement != 0 || ldmCharacteristic.isDynamicArray()){
					ILogicalDataModel subLdm = (ILogicalDataModel) ldmCharacteristic.getDataType();
					computeCharacteristics(subLdm.getCharacteristics(),ldsChar,includeGroups,characteristics,groupCharacteristics, withCache, firstIndexOnly);
				}
			}
		}
	}
	
	/**
	 * Migration hook that acts only when moving from a saved version below 1.2.0 to exactly 1.2.0,
	 * and then only on an embedded model; referenced models and other version pairs are left
	 * alone.
	 */
	public void update(EdaVersion savedVersion, EdaVersion newVersion){
		if (savedVersion.compareTo(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0) < 0 
				&& newVersion.equals(ILogicalDataSourceDefinitions.COMPONENT_VERSION_1_2_0)){
			
			if(ldm.isEmbedded()){
				ldm.update(savedVersion, newVersion);
			}
		}
	}
}
