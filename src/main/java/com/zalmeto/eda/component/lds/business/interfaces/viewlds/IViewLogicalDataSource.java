package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.lds.business.artefact.viewlds.InvalidCharacteristicNameException;
import com.zalmeto.eda.component.lds.business.interfaces.IEntityVisitor;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.framework.common.business.interfaces.utils.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**				
 * The interface for ViewLogicalDataSource
 */
@ProviderType
public interface IViewLogicalDataSource extends ILogicalDataSource {

	/**
	 * ViewLDSUtil casts every LDS of type DATA_VIEW to this interface, so any DATA_VIEW
	 * implementation must implement it. This is the root entity of the view;
	 * ViewLDSUtil.findEntity can search the tree below it.
	 */
	public IViewLDSEntity getEntity();

	public void setEntity(IViewLDSEntity entity);

	/**
	 * The composition and the entity model match the two sources accepted by IViewLDSGenerator and
	 * IViewLDSMaintainer.
	 */
	public IEntityComposition getEntityComposition();

	public void setEntityComposition(IEntityComposition entityComposition);

	public IEntityModel getEntityModel();

	public void setEntityModel(IEntityModel entityModel);

	/**
	 * gets a cached reference LDS that is related to this DataView LDS (already existing)
	 */
	public ILogicalDataSource getReferenceLDS(String ldsName);

	/**
	 * gets LDS characteristic from the reference LDS (regardless if the LDS is already cached)
	 */
	public ILDSCharacteristic getReferenceLDSChar(String ldsName, String charName);

	/**
	 * gets the paired LDS characteristic from its reference LDS. Note: in cases where the reference LDS of the
	 * characteristic is not yet cached, this method also caches it.
	 */
	public ILDSCharacteristic getReferenceLDSChar(ILDSCharacteristic refCharacteristic);

	/**
	 * Boxed Boolean: unboxing a null result throws NullPointerException, so test it before using
	 * it in a condition.
	 */
	public Boolean isSeparateInstance();

	public void setSeparateInstance(Boolean separateInstance);

	/**
	 * updates the reference LDS, then updates the data view characteristics and on the next save then will update the data view LDM;
	 * marks object to update its paired data view LDM (but doesn't perform updating yet)
	 */
	public void updateLDM();

	/**
	 * this is an indication that the DataView LDS is not synced with its dataview LDM
	 */
	public Boolean isOutOfSync();

	/**
	 * Same boxed-Boolean caution as isSeparateInstance; isOutOfSync reads back what is set here.
	 */
	public void setOutOfSync(Boolean outOfSync);

	/**
	 * Gets all characteristics of the DataView. If more than one characteristic points to the same reference, it will return the last characteristic
	 * Any characteristic it finds that is not referenced in the DataView. This could mean that the reference LDS was modified. If this is the case, please resync the LDS with the LDM.
	 */
	public Collection<ILDSCharacteristic> getListOfLdsCharacteristics();


	/**
	 * adds list of characteristics to the previously unpacked DV components
	 * when there is an error adding an LDSCharaceristic, it notifies IEntityVisitor and skip adding the characteristic
	 * the method returns true if at least one characteristic is added successfully, otherwise it returns false
	 * VisitorAction notifications are executed to before processing a characteristic and process the component it belongs:
	 * 	- VisitorActionTyoe.BeforeComponent
	 * 	- VisitorActionTyoe.Component
	 * 	- VisitorActionTyoe.BeforeCharacteristic
	 * 	- VisitorActionTyoe.Characteristic
	 * VisitorAction.withOptions options:
	 * 	- WithOption.WITH_CURRENT: the current characteristic (only to be used with the above visitor actions)
	 * 	- WithOption.WITH_LDS_SOURCE: the ILogicalDataSource of the selected characteristic
	 * 	- WithOption.WITH_LDS_CHARACTERISTIC: the source ILDSCharacteristic
	 * @param charList: Pair of ILogicalDataSource to availableLDSCharacteristic
	 * @param visitor 
	 */
	public boolean addCharacteristicsOnUnpackedDv(List<Pair<ILogicalDataSource, ICharacteristic>> charList, IEntityVisitor visitor) throws InvalidCharacteristicNameException;


	/**
	 * gets a mapping from referenced LDS to IViewLDSEntity
	 */
	public Map<ILogicalDataSource, IViewLDSEntity> buildMapLdsToEntity();


	public void refreshDataView();

	/**
	 * The method checks whether it is allowed for the DataView to include LDS characteristics from the passed in LDS parameter.
	 * The following strategy to the method:
	 * 	- the LDS contains a LDM different than any of the DataView innerLDM and entityModel LDM
	 * 	- if the DataView innerLDM or entityModel doesn't have a defined LDM, it will allow it.
	 * 	- it is a top-level Data View
	 * The method may return false if:
	 * 	- the staturs of the LDS is INVALID
	 * 	- if it is referenced indirectly in another LDS
	 * 	- if the LDS is a child of a Data View LDS
	 * @param refLDS
	 * @return boolean
	 */
	public boolean canDvContainLds(ILogicalDataSource refLDS);
}
