package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Class represents information about versioning element.
 *
 */
public class RichVersionInfo implements Serializable {

    private static final long serialVersionUID = 20170705105804L;

    /**
     * Enumeration that describes possible statuses of differences between versions.
     */
    public enum Status {
        /**
         * New object, which does not exist.
         */
        NEW,
        /**
         * Modified object.
         */
        MODIFIED,
        /**
         * Unchanged object.
         */
        UNCHANGED,
        /**
         * The object to delete or shall be newly deleted.
         */
        DELETED,
        /**
         * The object must be restored.
         */
        RB
    }

    /**
     * The update date.
     */
    private final Calendar updateDate = Calendar.getInstance ();
    /**
     * The version state.
     */
    private Status state = Status.NEW;
    /**
     * The release note.
     */
    private String releaseNote = "";
    /**
     * The base version.
     */
    private String baseVersion = "";
    /**
     * The internal version identifier.
     */
    private int internalVersion = 0;
    /**
     * The path to the component or folder in repository.
     */
    private String path = "";
    /**
     * The name of component or folder.
     */
    private String name = "";
    /**
     * The component type. If this attribute is NULL it means that this object is folder.
     */
    private IComponentType type;
    /**
     * The identifier of parent folder.
     */
    private String parentIdentifier;
    /**
     * Flag which shows that object is located in RecycleBin.
     */
    private boolean isInRecycleBin;
    /**
     * The conflict object ID.
     */
    private String conflictObjId;
    /**
     * The template object ID.
     */
    private String templateObjId;
    /**
     * The revision author.
     */
    private String revisionAuthor;
    /**
     * The flag that shows that component is located in the user's area.
     */
    private boolean fromUserArea = false;
    /**
     * The persistent node identifier.
     */
    private String consumedObjectId;

    private boolean isSkipped;

    /**
     * Default constructor.
     */
    public RichVersionInfo () {
        // default constructor
    }

    /**
     * Constructor.
     *
     * @param templateId template UUID
     * @param name object name
     * @param path the relative path
     * @param baseVersion the base version number
     * @param updateDate the lastUpdate/create date
     * @param componentType the component type
     * @param parentIdentifier the identifier of parent
     * @param isInRecycleBin flag contained an object is located in RecycleBin
     * @param conflictObjId unique template identifier of conflict object
     * @param author the revision author
     */
    public RichVersionInfo (String templateId, String name, String path, String baseVersion, Date updateDate,
                IComponentType componentType, String parentIdentifier, boolean isInRecycleBin, String conflictObjId,
                String author) {
        this.templateObjId = templateId;
        this.name = name;
        this.path = path;
        this.baseVersion = baseVersion;
        this.updateDate.setTime (updateDate);
        this.type = componentType;
        this.parentIdentifier = parentIdentifier;
        this.isInRecycleBin = isInRecycleBin;
        this.conflictObjId = conflictObjId;
        this.revisionAuthor = author;
    }

    /**
     * Get the object's path.
     *
     * @return String
     */
    public String getPath () {
        return path;
    }

    /**
     * Set the object path.
     *
     * @param path path String
     */
    public void setPath (String path) {
        this.path = path;
    }

    /**
     * Get the name of object.
     *
     * @return String object's name
     */
    public String getName () {
        return name;
    }

    /**
     * Set object name.
     *
     * @param name object's name
     */
    public void setName (String name) {
        this.name = name;
    }

    /**
     * Get the type of object as one of {@link IComponentType}.
     *
     * @return IComponentType
     */
    public IComponentType getType () {
        return type;
    }

    /**
     * Set the type of object.
     *
     * @param type object's type
     */
    public void setType (IComponentType type) {
        this.type = type;
    }

    /**
     * Check whether version element is folder.
     *
     * @return boolean value {@code true} - version info of folders, {@code false} - version info of artifacts
     */
    public boolean isFolder () {
        return type == null;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass () != obj.getClass ()) {
            return false;
        }
        final RichVersionInfo other = (RichVersionInfo) obj;
        if (!Objects.equals (this.templateObjId, other.templateObjId)) {
            return false;
        }
        if (!Objects.equals (this.name, other.name)) {
            return false;
        }
        if (!Objects.equals (this.internalVersion, other.internalVersion)) {
            return false;
        }
        if (!Objects.equals (this.baseVersion, other.baseVersion)) {
            return false;
        }
        return Objects.equals (this.consumedObjectId, other.consumedObjectId);
    }

    @Override
    public int hashCode () {
        int hash = 7;
        hash = 17 * hash + Objects.hashCode (this.templateObjId);
        hash = 17 * hash + Objects.hashCode (this.consumedObjectId);
        hash = 17 * hash + Objects.hashCode (this.name);
        hash = 17 * hash + Objects.hashCode (this.baseVersion);
        hash = 17 * hash + Objects.hashCode (this.internalVersion);
        return hash;
    }

    /**
     * Set values from RichVersionInfo object.
     *
     * @param rvi the RichVersionInfo object
     */
    public void setValues (RichVersionInfo rvi) {
        this.updateDate.setTime (rvi.getUpdateDate ());
        this.state = rvi.state;
        this.releaseNote = rvi.releaseNote;
        this.baseVersion = rvi.baseVersion;
        this.internalVersion = rvi.internalVersion;
        this.path = rvi.path;
        this.name = rvi.name;
        this.type = rvi.type;
        this.parentIdentifier = rvi.parentIdentifier;
        this.isInRecycleBin = rvi.isInRecycleBin;
        this.conflictObjId = rvi.conflictObjId;
        this.templateObjId = rvi.templateObjId;
        this.consumedObjectId = rvi.consumedObjectId;
        this.revisionAuthor = rvi.revisionAuthor;
        this.fromUserArea = rvi.fromUserArea;
    }

    /**
     * Get the version state.
     *
     * @return state the Status value.
     */
    public Status getState () {
        return state;
    }

    /**
     * Set the version state.
     *
     * @param state {@link RichVersionInfo.Status}
     */
    public void setState (Status state) {
        this.state = state;
    }

    /**
     * Get the release note.
     *
     * @return the release note.
     */
    public String getReleaseNote () {
        return releaseNote;
    }

    /**
     * Set the release note.
     *
     * @param releaseNote the release note text
     */
    public void setReleaseNote (String releaseNote) {
        this.releaseNote = releaseNote;
    }

    /**
     * Get the base version.
     *
     * @return the base version
     */
    public String getBaseVersion () {
        return baseVersion;
    }

    /**
     * Set the base version.
     *
     * @param baseVersion the base version number
     */
    public void setBaseVersion (String baseVersion) {
        this.baseVersion = baseVersion;
    }

    /**
     * Get the internal version identifier.
     *
     * @return the internal version ID
     */
    public int getInternalVersion () {
        return internalVersion;
    }

    /**
     * Set the internal version identifier.
     *
     * @param internalVersion the internal version ID
     */
    public void setInternalVersion (int internalVersion) {
        this.internalVersion = internalVersion;
    }

    /**
     * Get the update date.
     *
     * @return the update date
     */
    public Date getUpdateDate () {
        return this.updateDate.getTime ();
    }

    /**
     * Set the update date.
     *
     * @param date the update date
     */
    public void setUpdateDate (Date date) {
        this.updateDate.setTime (date);
    }

    /**
     * Get the parent identifier for version element.
     *
     * @return the parent identifier
     */
    public String getParentIdentifier () {
        return parentIdentifier;
    }

    /**
     * Set the parent identifier for version element.
     *
     * @param parentIdentifier the parent identifier
     */
    public void setParentIdentifier (String parentIdentifier) {
        this.parentIdentifier = parentIdentifier;
    }

    /**
     * Get the flag of RecycleBin.
     *
     * @return the flag of RecycleBin
     */
    public boolean isInRecycleBin () {
        return isInRecycleBin;
    }

    /**
     * Set the flag of RecycleBin.
     *
     * @param isInRecycleBin the flag of RecycleBin
     */
    public void setInRecycleBin (boolean isInRecycleBin) {
        this.isInRecycleBin = isInRecycleBin;
    }

    /**
     * Set the conflict object ID.
     *
     * @param conflictObjId the conflict object ID
     */
    public void setConflictObjectId (String conflictObjId) {
        this.conflictObjId = conflictObjId;
    }

    /**
     * Get the conflict object ID.
     *
     * @return the conflict object ID
     */
    public String getConflictObjectId () {
        return conflictObjId;
    }

    /**
     * Get the template object ID.
     *
     * @return the template object ID
     */
    public String getTemplateObjectId () {
        return templateObjId;
    }

    /**
     * Set the template object ID.
     *
     * @param objId the template object ID
     */
    public void setTemplateObjectId (String objId) {
        this.templateObjId = objId;
    }

    /**
     * Set the persistent node identifier of this element.
     *
     * @param newId the persistent node identifier
     */
    public void setConsumedObjectId (String newId) {
        consumedObjectId = newId;
    }

    /**
     * Get the persistent node identifier of this element.
     *
     * @return the persistent node identifier, or null if not set
     */
    public String getConsumedObjectId () {
        return consumedObjectId;
    }

    /**
     * Is object skipped during import process.
     *
     * @return true if object is skipped, false otherwise
     */
    public boolean isSkipped () {
        return isSkipped;
    }

    /**
     * Set if object is skipped during import process.
     *
     * @param isSkipped parameter used to mark object as skipped
     */
    public void setIsSkipped (boolean isSkipped) {
        this.isSkipped = isSkipped;
    }

    /**
     * Get the revision author.
     *
     * @return the author
     */
    public String getRevisionAuthor () {
        return revisionAuthor;
    }

    /**
     * Set the revision author.
     *
     * @param revisionAuthor the revision author
     */
    public void setRevisionAuthor (String revisionAuthor) {
        this.revisionAuthor = revisionAuthor;
    }

    /**
     * Check if the component is located in the user's area.
     *
     * @return <code>true</code> if the component folder is located in user's area
     */
    public boolean isLocal () {
        return fromUserArea;
    }

    /**
     * Set the flag that shows that component is located in the user's area.
     *
     * @param value boolean value
     */
    public void setLocal (boolean value) {
        fromUserArea = value;
    }

}
