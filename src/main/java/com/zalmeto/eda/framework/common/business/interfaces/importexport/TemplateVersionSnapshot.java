package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * This class holds a snapshot of all the stamped templates used in the project.
 * 
 */
public class TemplateVersionSnapshot implements Serializable {
	
	/**
	 * Unique id for serialization
	 */
	private static final long serialVersionUID = 20170705105342L;
	
	/**
	 * The identifier of the history this snapshot belongs to
	 */
	private String templateVersionId;

	/**
	 * Marks a template that is not stamped; isStamped treats any negative id the same way.
	 */
	public final static int DEFAULT_TEMPLATE_STAMP_ID = -1;
	public final static String DEFAULT_TEMPLATE_LABEL = "DEFAULT_TEMPLATE_LABEL";
	
	/**
	 * All the update info states associated with the object id
	 */
	private final Map<String, RichVersionInfo> compTemplateObjIdToVersionInfo;

	/**
	 * The template revision extracted with the version
	 */
	private String templateRevision;
	
	/**
	 * The internal version identificator for example 1.1 is 1
	 */
	private int internalVersion;
	/**
	 * Date of creation for the template
	 */
	private final Calendar creationDate;
	
	/**
	 * Date of consumption for the template
	 */
	private final Calendar consumptionDate;
	
	/**
	 * name of the template
	 */
	private String templateName;
	
	/**
	 * stamp ID used
	 */
	private int stampId;
	
	/**
	 * Type of the component used if not present for the old component is null
	 */
	private IComponentType templateType;
	
	/**
	 * Flas that indicate if the the tracking for the template has been activated
	 */
	private boolean isTrackingActivated;
	
	/**
	 * the human label used into the template
	 */
	private String userLabel;
	
	/**
	 * The connection used to fill the revisions
	 */
	private ConnectionInfo connection;
	/**
	 * The repository's folder under which the various folders will be created
	 */
	private String targetPath;
	
	
	/**
	 * A whitelist of class used to serialize the data from the template history generated
	 */
	public static final String[] WHITELIST = new String[] {
				//Base java library
				TemplateVersionSnapshot.class.getName(),
				HashMap.class.getName(),
				Calendar.class.getName(),
				//EDA written classes
				RichVersionInfo.class.getName(),
				RichVersionInfo.Status.class.getName(),
				ConnectionInfo.class.getName(),
				Enum.class.getName(),
				GregorianCalendar.class.getName(),
				SimpleTimeZone.class.getName(),
				TimeZone.class.getName(),
				ArrayList.class.getName(),
				"sun.util.calendar.ZoneInfo",
				//Application specific classes
				"com.zalmeto.eda.framework.common.business.artefact.ComponentType"
	};
	
	
	/**
	 * Both dates start at construction time. Their setters copy a Date's time into these Calendar
	 * objects instead of replacing them.
	 */
	public TemplateVersionSnapshot() {
		compTemplateObjIdToVersionInfo = new HashMap<String, RichVersionInfo>();
		
		this.creationDate = Calendar.getInstance();
		this.consumptionDate = Calendar.getInstance();
		
		this.templateName = "";
		this.stampId = DEFAULT_TEMPLATE_STAMP_ID;
		this.templateType = null; 
		this.userLabel = "";
	}

	/**
	 * Set history's identifier
	 * 
	 * @param historyId history identifier
	 */
	public void setTemplateVersionId(String historyId) {
		this.templateVersionId = historyId;
	}
	
	/**
	 * Get history's identifier
	 * 
	 * @return history identifier
	 */
	public String getTemplateVersionId() {
		return this.templateVersionId;
	}

	/**
	 * Add an update info for a component
	 * 
	 * 
	 * @param value the data that we have to use as updateinfo 
	 */
	public void addVersionInfo(RichVersionInfo value) {
		// Entries are keyed by template object id, so adding a second entry with the same id
		// replaces the first.
		compTemplateObjIdToVersionInfo.put(value.getTemplateObjectId(), value);
	}
	
	/**
	 * Remove the version info identified by id from the snapshot
	 * @param objectId the template object id, ignored when null
	 */
	public void removeVersionInfoByTemplateObjectId(String objectId){
		if(objectId != null){
			compTemplateObjIdToVersionInfo.remove(objectId);
		}
	}

	/**
	 * Obtain richVersionInfo saved in the template object identified with templateObjId
	 * 
	 * @param templateObjId the id of the data
	 * 
	 * @return the data identified by the templateObjId saved inside this template object
	 */
	public RichVersionInfo getVersionInfoByTemplateObjectId(String templateObjId) {
		return compTemplateObjIdToVersionInfo.get(templateObjId);
	}
	
	/**
	 * @return the unmodifiable view of the entry set
	 */
	public Set<Entry<String, RichVersionInfo>> getAllVersionsByTemplateObjectId()  {
		// Read-only but live: later addVersionInfo or remove calls show up in it, and it iterates
		// in HashMap order.
		return Collections.unmodifiableSet(compTemplateObjIdToVersionInfo.entrySet());
	}
	
	public boolean isTrackingActivated() {
		return isTrackingActivated;
	}

	public void setTrackingActivated(boolean isTrackingActivated) {
		this.isTrackingActivated = isTrackingActivated;
	}

	/**
	 * Compute the status (version number, state) of every component in the new snapshot
	 * by comparing it with the previous snapshot.
	 * 
	 * Components of the new snapshot become NEW, RB, MODIFIED or UNCHANGED; components only
	 * present in the previous snapshot (and not already deleted there) become DELETED.
	 * 
	 * @param previousVersion data snapshot
	 * @param newVersion data snapshot
	 * @return merged result
	 */
	public static TemplateVersionSnapshot compareAndMerge(TemplateVersionSnapshot previousVersion, TemplateVersionSnapshot newVersion) {
		// The result's creation date is set to now. Apart from the version infos, only the target
		// path and connection are copied from newVersion; name, stamp id and label stay at their
		// defaults.
		final TemplateVersionSnapshot result = new TemplateVersionSnapshot();

		//Take note of all the deleted elements from the previous version. All the elements
		//in the previous version that doesn't belong to the one in the new version are deleted
		final Map<String, RichVersionInfo> deletedObj = new HashMap<String, RichVersionInfo>();
		
		//Populate the map with the all the previous version
		for (Entry<String, RichVersionInfo> prevEntry : previousVersion.getAllVersionsByTemplateObjectId()) {
			// Every previous entry starts as a deletion candidate; entries also found in
			// newVersion are removed below.
			deletedObj.put(prevEntry.getKey(), prevEntry.getValue());
		}
		
		//Iterar over all the new template version and check if there are some updates
		for (Entry<String, RichVersionInfo> newEntry : newVersion.getAllVersionsByTemplateObjectId()) {
			final String key = newEntry.getKey();

			// newVersion's RichVersionInfo objects are changed in place (state and internal
			// version), and the same instances go into the result. Afterwards newVersion therefore
			// carries the merged states too.
			final RichVersionInfo newInfo = newEntry.getValue();
			
			//get the same component from the previous version
			final RichVersionInfo prevInfo = previousVersion.getVersionInfoByTemplateObjectId(key);

			//remove from the deleted this because in any case is not deleted
			deletedObj.remove(key);
			
			//check if this a totally new component or it was added and removed
			if (prevInfo == null || prevInfo.getState().equals(RichVersionInfo.Status.DELETED)) {
				//the component doesn't exist yet: new version, set version 1.. All the creations is "first version"
				newInfo.setState(RichVersionInfo.Status.NEW);
				// This also covers a component that was DELETED and reappears: its numbering
				// restarts at 1. Every previous entry must have a non-null state, since equals is
				// called on it.
				newInfo.setInternalVersion(1);
			}
			else {
				//Check if the previous version is present in the RB. In the new version the file was in the RB
				//RB overrides every state
				if (!prevInfo.isInRecycleBin() && newInfo.isInRecycleBin()) {
					//This component was added to the RB. This is an update
					newInfo.setState(RichVersionInfo.Status.RB);
					//its version number has to be updated
					newInfo.setInternalVersion(prevInfo.getInternalVersion() + 1);
				}
				//Check if the last modification comes after the previous version date
				else if (prevInfo.getUpdateDate().before(newInfo.getUpdateDate())) {
					// This branch is also reached when the component was in the recycle bin in
					// both snapshots; only entering the recycle bin gives RB. Only a strictly
					// later update date counts as modified, and equal dates fall through to
					// UNCHANGED. For example, internal version 3 becomes 4.
					newInfo.setState(RichVersionInfo.Status.MODIFIED);
					//its version number has to be updated
					newInfo.setInternalVersion(prevInfo.getInternalVersion() + 1);
				}
				else {
					//The component is the same
					newInfo.setState(RichVersionInfo.Status.UNCHANGED);
					//The version number is the same
					newInfo.setInternalVersion(prevInfo.getInternalVersion());
				}
			}
			//Add the result in the result object
			result.addVersionInfo(newInfo);
		}
		
		//Now compute the deletion for all the saved file
		//All the file that doesn't appear in the new versions will appear as deleted.
		//The update date is set to the creation date of the new version
		for (Entry<String, RichVersionInfo> delEntry : deletedObj.entrySet()) {
			final RichVersionInfo del = delEntry.getValue();
			
			// Must be non-null, since equals is called on it.
			final RichVersionInfo.Status prevState = del.getState(); 
			//Elements already deleted in the previous version are dropped
			if (!prevState.equals(RichVersionInfo.Status.DELETED)) {
				// A new object is built so the entry in previousVersion keeps its state and
				// version; every other field is carried over from it.
				final RichVersionInfo rvi = new RichVersionInfo(
						del.getTemplateObjectId(),
						del.getName(), del.getPath(), del.getBaseVersion(), del.getUpdateDate(),
						del.getType(),
						del.getParentIdentifier(),
						del.isInRecycleBin(), del.getConflictObjectId(), del.getRevisionAuthor());
				
				//Update update time to creation date of new
				rvi.setUpdateDate(newVersion.getCreationDate());
				//Mark as deleted
				rvi.setState(RichVersionInfo.Status.DELETED);
				//a deleted element has version 0
				rvi.setInternalVersion(0);
				
				// A deleted entry carries internal version 0 and the new snapshot's creation date
				// as its update date. Entries already DELETED are not carried forward, so a
				// deletion is reported only once.
				result.addVersionInfo(rvi);
			}
		}
		
		//copy the repository settings from the new version
		result.setTargetPath(newVersion.getTargetPath());
		// The same ConnectionInfo reference is shared with newVersion.
		result.setConnection(newVersion.getConnection());
		
		return result;
	}
	
	/**
	 * Get the revision stamped in the template
	 * 
	 * @return the tamplate version used
	 */
	public String getTemplateUsedRevision() {
		return this.templateRevision;
	}
	
	/**
	 * Set the revision used by the template
	 * 
	 * @param revision the revision extracted
	 */
	public void setTemplateUsedRevision(String revision) {
		this.templateRevision = revision;
	}
	
	/**
	 * Get creation date of template
	 * 
	 * @return creation date of crawling
	 */
	public Date getCreationDate() {
		// Calendar.getTime returns a new Date on every call, so callers cannot change the stored
		// date through it.
		return creationDate.getTime();
	}
	
	/**
	 * set the creationDate
	 * 
	 * @param creationDate the creation date
	 */
	public void setCreationDate(Date creationDate) {
		// The Date's time is copied into the existing Calendar, so later changes to the argument
		// do not affect this snapshot.
		this.creationDate.setTime(creationDate);
	}
	/**
	 * get consumptionDate
	 * @return the consumption date
	 */
	public Date getConsumptionDate() {
		return consumptionDate.getTime();
	}
	/**
	 * set consumptionDate
	 * @param consumptionDate the consumption date
	 */
	public void setConsumptionDate(Date consumptionDate) {
		this.consumptionDate.setTime(consumptionDate);
	}

	/**
	 * get template human's name
	 * 
	 * @return template human's name
	 */
	public String getTemplateName() {
		return templateName;
	}

	/**
	 * set template human's name
	 * 
	 * @param templateName the template name
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	
	/**
	 * Set stamp Id used by the template
	 * 
	 * @param stampId the stamp id
	 */
	public void setStampId(int stampId) {
		this.stampId = stampId;
	}
	
	/**
	 * get stamp Id stored in the template
	 * 
	 * @return stamp id or -1
	 */
	public int getStampId() {
		return stampId;
	}

	/**
	 * @return the templateType
	 */
	public IComponentType getTemplateComponentType() {
		return templateType;
	}

	/**
	 * @param templateType the templateType to set
	 */
	public void setTemplateComponentType(IComponentType templateType) {
		this.templateType = templateType;
	}

	/**
	 * Decide if the component is stamped
	 * 
	 * @return true if it's stamped. False otherwise
	 */
	public boolean isStamped() {
		// The default -1 and any other negative id count as not stamped; 0 counts as stamped.
		return stampId > -1;
	}

	/**
	 * @return userLabel
	 */
	public String getUserLabel() {
		return userLabel;
	}

	/**
	 * @param userLabel the userLabel
	 */
	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	/**
	 * @return the internalVersion
	 */
	public int getInternalVersion() {
		return internalVersion;
	}

	/**
	 * @param internalVersion the internalVersion to set
	 */
	public void setInternalVersion(int internalVersion) {
		this.internalVersion = internalVersion;
	}
	
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 79 * hash + Objects.hashCode(this.compTemplateObjIdToVersionInfo);
		hash = 79 * hash + Objects.hashCode(this.templateName);
		hash = 79 * hash + Objects.hashCode(this.templateVersionId);
		hash = 79 * hash + Objects.hashCode(this.userLabel);
		return hash;
	}

	/**
	 * Only history id, user label, template name and version infos are compared. Dates, stamp id,
	 * revision, internal version, tracking flag, connection and target path are ignored, and
	 * hashCode uses the same four fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TemplateVersionSnapshot other = (TemplateVersionSnapshot) obj;
		if (!Objects.equals(this.templateVersionId, other.templateVersionId)) {
			return false;
		}
		if (!Objects.equals(this.userLabel, other.userLabel)) {
			return false;
		}
		if (!Objects.equals(this.templateName, other.templateName)) {
			return false;
		}
		if (!Objects.equals(this.compTemplateObjIdToVersionInfo, other.compTemplateObjIdToVersionInfo)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Create a copy of this object that doesn't contain the nested other properties
	 * @return object properties only
	 */
	public TemplateVersionSnapshot copyProperties() {
		// Version infos are not copied. Dates are copied by value, while the component type and
		// connection references are shared.
		TemplateVersionSnapshot copy = new TemplateVersionSnapshot();
		copy.setTemplateName(templateName);
		copy.setTemplateUsedRevision(templateRevision);
		copy.setTemplateVersionId(templateVersionId);
		copy.setTemplateComponentType(templateType);
		copy.setStampId(stampId);
		copy.setTrackingActivated(isTrackingActivated);
		
		copy.setCreationDate(creationDate.getTime());
		copy.setConsumptionDate(consumptionDate.getTime());
		
		copy.setUserLabel(this.getUserLabel());
		
		copy.setInternalVersion(this.getInternalVersion());
		
		copy.setConnection(this.getConnection());
		copy.setTargetPath(this.getTargetPath());
		return copy;
	}
	
	/**
	 * The connection used to populate the repository version
	 * @return ConnectionInfo
	 */
	public ConnectionInfo getConnection() {
		return connection;
	}

	/**
	 * Sets the connection used to populate the repository version
	 * 
	 * @param connection the repository connection
	 */
	public void setConnection(ConnectionInfo connection) {
		this.connection = connection;
	}

	/**
	 * @return the targetPath
	 */
	public String getTargetPath() {
		return targetPath;
	}


	/**
	 * @param targetPath the targetPath to set
	 */
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
	
}
