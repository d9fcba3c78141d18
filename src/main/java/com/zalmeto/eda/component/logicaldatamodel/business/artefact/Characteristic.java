package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModelDefinitions;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IValidValue;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.framework.common.interfaces.binding.BaseBean;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierFactory;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;
import com.zalmeto.eda.id.management.api.UUIDUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Object representation of a Characteristic as defined in the
 * LogicalDataModelDefinition.xsd
 *
 * <p>
 * Example:
 * </p>
 * <code> &lt;Characteristic
 *   guid="6c4598e9-ebb8-4a9d-a9b0-4272d916565f" name="columnName"&gt;
 * </code>
 *
 */
@StorableArtifact
@ProviderType
public class Characteristic
        extends BaseBean
        implements ICharacteristic {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * Prepended to whatever path was already built when getFullQualifierName() hits a missing
     * model link, so a broken path shows up in the name instead of being thrown.
     */
    private static final String ERR_FULL_NAME_FAILED = "Characteristic.getFullName() Failed";
    /**
     * Renders as "Characteristic:<qualifier id>:<name>"; the name part prints as "null" when no
     * name qualifier is set.
     */
    private static final String TO_STRING_SKELETON = "Characteristic:%s:%s";

    /**
     * Guid for the Characteristic.
     *
     * @deprecated use the new updatable ID.
     */
    @Deprecated
    @Archived
    @StorableProperty
    protected String id = "";

    /**
     * Qualifier ID.
     */
    private UUIDQualifier qualifierId;

    /**
     * Qualifier name. Not compared in equals and hashcode methods.
     */
    private NameQualifier qualifierName;

    /**
     * Parent LogicalDataModel of this Characteristic.
     */
    private ILogicalDataModel ldm;

    /**
     * Type of this Characteristic.
     */
    @StorableProperty
    @Viewable(text = true)
    private IDataType dataType = new DataType(DataTypeName.TEXT);

    /**
     * The embedded {@link ILogicalDataModel} if applicable.
     */
    @ArtifactReference
    @Viewable
    private ILogicalDataModel subLdm;

    /**
     * Length of this Charactertistic
     */
    @StorableProperty
    @Viewable
    private int length = 1;

    /**
     * Scale of this Characteristic
     */
    @StorableProperty
    @Viewable
    private int scale = 0;

    /**
     * The size for this Characteristic if it is an Array type.
     *
     * <pre>
     * A size less than 0  represents a dynamic sized array
     * A size equal to 0   represents that the Characteristic is not an array
     * A size greater than 0 represents a bound size array
     * </pre>
     */
    @StorableProperty
    @Viewable
    private int arraySize = 0;

    /**
     * Default Value of this Characteristic
     */
    @StorableProperty
    private String defaultValue;

    /**
     * List of {@link IValidValue}'s applied to this Characteristic.
     */
    @StorableProperty
    @Viewable
    private List<IValidValue> validValues = new ArrayList<>();

    /**
     * Any remarks associated with this Characteristic.
     */
    @StorableProperty
    private String remarks;

    /**
     * Foreign key of a referenced Process Data Model, if any.
     */
    @StorableProperty
    private String processDataModel;

    /**
     * Foreign key of a referenced Data Model, if any.
     */
    @StorableProperty
    private String dataModel;

    ///////////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTORS
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Default constructor required by persistence subsystems. This needs to
     * initialise its data structures, but validation flags etc shall be
     * left in their default state.
     *
     * Use the non-default constructor in preference.
     */
    public Characteristic() {

        // Each default-constructed instance gets its own newly created UUID qualifier. Delegating
        // also sets up the initial name qualifier.
        this(QualifierFactory.createUUIDQualifier());

    }

    /**
     * Copy constructor
     *
     * @param that
     *      A Characteristic instance to be copied
     */
    public Characteristic(Characteristic that) {

        this.id = that.id;

        // Both qualifiers must be non-null on the source. The copy keeps the same ID, so it equals
        // the source and has the same hash code.
        this.qualifierId = that.qualifierId.createCopy();
        this.qualifierName = that.qualifierName.createCopy();

        // The parent model and any embedded model are shared with the source, not copied.
        this.ldm = that.ldm;

        // The source's dataType must be a DataType instance; it is copied rather than shared.
        this.dataType = new DataType((DataType) that.dataType);
        this.subLdm = that.subLdm;

        this.length = that.length;
        this.scale = that.scale;

        this.arraySize = that.arraySize;

        this.defaultValue = that.defaultValue;
        this.remarks = that.remarks;

        this.processDataModel = that.processDataModel;
        this.dataModel = that.dataModel;

        // Sized to the source list. A null source list gives an empty list here, never null. Each
        // entry must be a ValidValue, and each is copied one by one.
        this.validValues = new ArrayList<>((that.validValues == null ? 0 : that.validValues.size()));
        if (that.validValues != null) {
            for (IValidValue it : that.validValues) {
                this.validValues.add(new ValidValue((ValidValue) it));
            }
        }
    }

    /**
     * Sets up fields that we want to set after construction, but must be set to
     * something in the empty constructor for persistence than can fail.
     */
    public Characteristic(UUIDQualifier qualifierId) {
        super();
        this.qualifierId = qualifierId;
        // The name qualifier starts non-null so getName(), toString() and the createCopy() calls
        // in the copy paths work before any setName().
        this.qualifierName = QualifierFactory.createNameQualifier("");
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // BUSINESS METHODS
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Gets the UUID Qualifier ID of this <code>Characteristic</code> object
     *
     * @return qualifier id
     */
    @Override
    public UUIDQualifier getQualifierId() {
        return qualifierId;
    }

    /**
     * Sets the qualifier id of this <code>Characteristic</code> object from a string of
     * a guid
     *
     * @param id
     *  guid
     */
    private void setQualifierId(final String id) {

        final UUID specific = UUIDUtils.fromGUID(id);
        setQualifierId(QualifierFactory.createUUIDQualifier(specific));

    }

    /**
     * Sets the qualifier id of this <code>Characteristic</code> object
     *
     * @param qualifierId
     *            qualifier id
     */
    private void setQualifierId(UUIDQualifier qualifierId) {

        // After construction the ID changes only through clone() and the pre-1.2.0 migration,
        // since both setters are private.
        this.qualifierId = qualifierId;

    }

    /**
     * Sets the name of this <code>Characteristic</code> object. The name is
     * trimmed and stored as the qualifier name; a null name is ignored.
     *
     * @param name name to set
     */
    @Override
    public void setName(String name) {
        // A null name is ignored and the previous name stays. Otherwise surrounding whitespace is
        // removed, so " age " is stored as "age".
        if (name != null) {
            final String trimmedName = name.trim();
            setQualifierName(trimmedName);
        }
    }

    /**
     * Sets the qualifier name of this <code>Characteristic</code> object
     */
    private void setQualifierName(final String name) {

        setQualifierName(QualifierFactory.createNameQualifier(name));

    }

    /**
     * Sets the qualifier name of this <code>Characteristic</code> object
     */
    @Override
    public void setQualifierName(final NameQualifier qualifierName) {

        // A null qualifier is accepted and makes getName() return null. The BaseBean name is
        // cleared below because the pre-1.2.0 migration treats a non-null BaseBean name as a
        // legacy name to move into this qualifier.
        this.qualifierName = qualifierName;

        // Ensure the super name is always null
        super.setName(null);
    }

    /**
     * Gets the name of this <code>Characteristic</code> object.
     *
     * @return name of this <code>Characteristic</code> object
     */
    @Override
    @Viewable(name = "name")
    public String getName() {

        // The name comes only from the qualifier; the BaseBean name is kept null.
        return getQualifierNameString();

    }

    /**
     * Gets the qualifier name of this <code>Characteristic</code> object. This does not
     * return the full path of the characteristic.
     *
     * @return qualifier name of this <code>Characteristic</code> object
     */
    @Override
    public NameQualifier getQualifierName() {

        return qualifierName;

    }

    /**
     * @return
     *      Returns the name String part of the qualifier name and null if the
     *      name is null
     */
    private String getQualifierNameString() {

        return getQualifierName() == null ? null : getQualifierName().toString();

    }

    /**
     * Convenience method to return the parent ILDM for this Characteristic.
     *
     * @return this Characteristic's parent ILDM, null if whilst parent not
     * resolved
     */
    @Override
    public ILogicalDataModel getLogicalDataModel() {

        return ldm;

    }

    /**
     * Convenience method to set the parent ILDM for this Characteristic.
     *
     * @param ldm
     *      The ILDM to set as this Characteristic's parent.
     */
    @Override
    public void setLogicalDataModel(ILogicalDataModel ldm) {

        this.ldm = ldm;

    }

    /**
     * Gets the data type of this <code>Characteristic</code> object.
     *
     * @return data type of this <code>Characteristic</code> object, null if no
     * data type set.
     */
    @Override
    public IDataType getDataType() {

        //Always return the child LDM if one exists
        if (subLdm != null) {

            //If we have a parent do the parent linkage
            //Logical it really belongs here, however given that this is a fairly
            //heavy weight operation it will get done for EVERY Characteristic of
            //Type == ILogicalDataModel that is interrogated for its type.
            //Therefore we do a preconditional check for the parent to reduce the
            //load at the cost of an additional check.
            if (subLdm.isEmbedded()) {

                // The same model object can be shared by copies of this Characteristic, so its
                // parent link follows whichever one last returned or set it.
                subLdm.setCharacteristicParent(this);

            }

            return subLdm;

        } else {

            // When subLdm is set this field is null, because setDataType() keeps only one of the
            // two.
            return dataType;

        }

    }

    /**
     * True only when there is no embedded model and the DataType reports primitive. Checking
     * subLdm first avoids the parent relinking that getDataType() performs.
     */
    @Override
    public boolean isPrimitiveType() {

        boolean isPrimitive = subLdm == null;
        if (isPrimitive) {

            isPrimitive = this.getDataType().isPrimitiveType();

        }

        return isPrimitive;

    }

    /**
     * Sets the data type of this <code>Characteristic</code> object.
     *
     * @param dataType data type
     */
    @Override
    public void setDataType(IDataType dataType) {
        // Both are cleared first so that exactly one of dataType and subLdm is set afterwards. The
        // argument must be non-null, and any non-primitive type must be an ILogicalDataModel or
        // the cast fails.
        this.dataType = null;
        subLdm = null;
        if (dataType.isPrimitiveType()) {

            this.dataType = dataType;

        } else {

            final ILogicalDataModel incomingLdm = (ILogicalDataModel) dataType;

            //We need to set the parent of this ILDM if it is embedded and
            //ensure that we have the new parent reference.
            if (incomingLdm.isEmbedded()) {

                incomingLdm.setCharacteristicParent(this);

            }

            this.subLdm = incomingLdm;
        }
    }

    /**
     * Returns the full name of this characteristic, prefixed by the names of its
     * parent characteristics and the model name.
     *
     * @return Full name of this characteristic.
     */
    @Override
    public QualifierPath<NameQualifier> getFullQualifierName() {

        // Walks up through the embedded models, prepending each parent characteristic's name, then
        // the outermost model's name. Example: "street" in an embedded model whose parent
        // characteristic "address" sits in model "Customer" gives Customer / address / street.
        QualifierPath<NameQualifier> fullName = new QualifierPath<>();
        try {

            // Add your own the name first
            fullName = fullName.addLast(this.qualifierName);

            // Go back up the path until the parent ICharacteristic (with name) is null
            // or the second last parent ICharacteristic (with name in qualifier) equals this
            ICharacteristic characteristic = this;
            while (true) {

                final ICharacteristic parentCharacteristic = characteristic
                        .getLogicalDataModel()
                        .getCharacteristicParent();

                if (null == parentCharacteristic) {
                    break;
                }

                fullName = fullName.addFirst(parentCharacteristic.getQualifierName());

                // equals() compares qualifier IDs, so this stops when a characteristic is recorded
                // as its own parent instead of looping on it.
                if (parentCharacteristic.equals(characteristic)) {
                    break;
                }

                characteristic = parentCharacteristic;
            }

            // After the loop, characteristic is the topmost one reached, so this is the name of
            // the outermost model.
            String ldmName = characteristic.getLogicalDataModel().getName();
            if (null != ldmName) {
                // The top level LDM has no qualification,
                // however we will use it as is for now
                NameQualifier ldmQualName = QualifierFactory.createNameQualifier(ldmName);
                fullName = fullName.addFirst(ldmQualName);
            }

        } catch (NullPointerException ex) {

            // Reached when a model or parent link is not yet resolved, for example when
            // setLogicalDataModel() was never called. The error name goes in front of the part
            // already built, giving e.g. [error name, street].
            final NameQualifier errorName = QualifierFactory.createNameQualifier(ERR_FULL_NAME_FAILED);
            fullName = fullName.addFirst(errorName);

        }

        return fullName;

    }

    /**
     * Gets the field length for this <code>Characteristic</code> object.
     *
     * @return field length of this <code>Characteristic</code> object
     */
    @Override
    public int getLength() {

        return length;

    }

    /**
     * Sets the field length for this <code>Characteristic</code> object.
     *
     * @param length field length
     */
    @Override
    public void setLength(int length) {

        this.length = length;

    }

    /**
     * Gets the scale for this <code>Characteristic</code> object.
     *
     * @return scale of this <code>Characteristic</code> object
     */
    @Override
    public int getScale() {

        return scale;

    }

    /**
     * Sets the scale for this <code>Characteristic</code> object.
     *
     * @param scale scale
     */
    @Override
    public void setScale(int scale) {

        this.scale = scale;

    }

    /**
     * Gets the array size of this Characteristic, a value of 0 represents that
     * the Characteristic is not an array, a negative value represents a dynamic
     * sized array, a positive value represents that the Characteristic has
     * length of this value.
     *
     * @return size of this <code>Characteristic</code>, or 0 if this
     * Characteristic is not an array.
     */
    @Override
    public int getArraySize() {

        return arraySize;

    }

    /**
     * Sets the array size of this Characteristic, a value of 0 represents that
     * the Characteristic is not an array, a negative value represents a dynamic
     * sized array, a positive value represents that the Characteristic has
     * length of this value.
     *
     * @param size set the array size.
     */
    @Override
    public void setArraySize(int size) {

        this.arraySize = size;

    }

    /**
     * Gets the array size for Display purposes, will display zero if not an
     * array, * if a Dynamic Array
     *
     * @return the display name for the size
     */
    @Override
    public String getArraySizeByDisplayName() {

        String name;
        // Any negative size shows as "*". Otherwise the number is shown, so 0 gives "0" and 4
        // gives "4".
        if (isDynamicArray()) {

            name = "*";

        } else {

            name = String.valueOf(arraySize);

        }

        return name;

    }

    /**
     * Sets the array size for Display purposes, will display zero if not an
     * array, * if a Dynamic Array, the size otherwise.
     *
     * @param arraySizeString to set, if set to "*" set to Dynamic Array.
     */
    @Override
    public void setArraySizeByDisplayName(final String arraySizeString) {

        if (arraySizeString.equals("*")) {
            // -1 stands for every dynamic size, so a size of -7 shown as "*" and set back comes in
            // as -1.
            arraySize = -1;
        } else {
            // The string must be non-null and hold a plain integer. "4" gives a bound array of 4,
            // "0" a non-array, and " 4" or "abc" throw NumberFormatException.
            arraySize = Integer.parseInt(arraySizeString);
        }

    }

    /**
     * A Dynamic Array is flagged via setting the arraySize &lt; 0
     *
     * @return True if this Characteristic is desribed as having a Dynamic
     * Array.
     */
    @Override
    public boolean isDynamicArray() {

        return arraySize < 0;

    }

    /**
     * A Bound Array is flagged via setting the arraySize >= 1
     *
     * @return True if this Characteristic is desribed as having a Bound Array.
     */
    @Override
    public boolean isBoundArray() {

        return arraySize > 0;

    }

    /**
     * A non array is defined via settings the arraySize == 0
     *
     * @return True if this Characteristic is not an array.
     */
    @Override
    public boolean isNotArray() {

        return arraySize == 0;

    }

    /**
     * Gets the default value for this <code>Characteristic</code> object.
     *
     * @return default value associated to this <code>Characteristic</code>
     * object
     */
    @Override
    public String getDefaultValue() {

        return defaultValue;

    }

    /**
     * Sets the default value for this <code>Characteristic</code> object.
     *
     * @param value default value
     */
    @Override
    public void setDefaultValue(String value) {

        this.defaultValue = value;

    }

    /**
     * Gets any valid values associated with this <code>Characteristic</code>
     * object.
     *
     * @return {@link IValidValue} or list if this is already set, or null if
     * not.
     */
    @Override
    public List<IValidValue> getValidValues() {

        if (validValues != null) {

            // The live list is returned, not a copy, so changes made by the caller change this
            // Characteristic. It is null only after setValidValues(null).
            return validValues;

        }

        return null;

    }

    /**
     * Sets valid values of this <code>Characteristic</code> object.
     *
     * @param values {@link IValidValue} or list to set. Setting to null will revert to single
     * IValidValue mode if desired.
     */
    @Override
    public void setValidValues(List<IValidValue> values) {
        // The list is stored as given, not copied, and null is accepted.
        this.validValues = values;
    }

    /**
     * Will add the valid value to the current list only if not null
     *
     * @param value to add
     */
    @Override
    public void addValidValue(IValidValue value) {

        //Ensure we have a data structure before trying to add to it
        if (null == validValues) {
            validValues = new ArrayList<>();
        }

        // Null entries and duplicates are added as given.
        validValues.add(value);

    }

    /**
     * Will remove the valid value if in the current valid values.
     *
     * @param value to remove
     */
    @Override
    public void removeValidValue(IValidValue value) {

        if (null != value && null != validValues) {

            for (IValidValue validValue : validValues) {

                // Only the first entry equal to value is removed, so a duplicated value needs one
                // call per copy.
                if (value.equals(validValue)) {

                    validValues.remove(validValue);
                    // Leaving the loop right after removing keeps the iterator from advancing over
                    // the changed list, which an ArrayList iterator rejects with
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Gets any remarks associated with this <code>Characteristic</code> object.
     *
     * @return remarks associated with this <code>Characteristic</code> object
     */
    @Override
    public String getRemarks() {

        return remarks;

    }

    /**
     * Sets the remarks associated for this <code>Characteristic</code> object.
     *
     * @param remarks remarks to associate with this <code>Characteristic</code>
     * object
     */
    @Override
    public void setRemarks(String remarks) {

        this.remarks = remarks;

    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // OVERRIDE METHODS
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * This method on the java.lang.Object class checks to see if a
     * <code>Characteristic</code> instance is equal to another. Added by
     * bespoke coding.
     *
     * @param o the Object to be compared
     * @return boolean true if this is equal to parameter else false.
     */
    @Override
    public boolean equals(Object o) {

        boolean ret = false;

        if (o == this) {

            ret = true;

        } else if (o instanceof ICharacteristic) {

            final ICharacteristic c = (ICharacteristic) o;

            // Equality is by qualifier ID only. Name, type, sizes and valid values are ignored,
            // and any ICharacteristic implementation with the same ID matches.
            if (c.getQualifierId().equals(this.getQualifierId())) {

                ret = true;

            }

        }
        return ret;
    }

    /**
     * This method on the java.lang.Object class returns the hashcode. Added by
     * bespoke coding.
     *
     * @return the hashcode of this object
     */
    @Override
    public int hashCode() {

        int hash = 3;
        // Uses only the qualifier ID, matching equals(): the result is 111 plus the ID's hash
        // code.
        hash = 37 * hash + (this.getQualifierId().hashCode());
        return hash;

    }

    /**
     * Overridden toString() implementation. Provides the qualifier ID and name of the
     * Characteristic.
     *
     * @return {@link String}
     */
    @Override
    public String toString() {

        return String.format(TO_STRING_SKELETON,
                getQualifierId().toString(),
                getQualifierNameString());

    }

    /**
     * Clones this Characteristic. Maintains the original Characteristic's id.
     * Does not clone the parent ILDM, constraint or an embedded ILDM.
     *
     * @return clone of this <code>Characteristic</code> object
     * @deprecated
     */
    @Deprecated
    @Override
    public ICharacteristic clone()  {

        // super.clone() gives a shallow copy. Its qualifier ID is then replaced with a copy, and
        // copyFields() replaces the name, data type and valid values. The parent model, legacy id
        // and both foreign keys keep the values super.clone() copied. Because the ID is the same,
        // the clone equals this object.
        try {

            // Extend your cloning here if required
            Characteristic clone
                    = (Characteristic) super.clone();

            // Clone all objects in this object
            // Clone the qualifier ID
            final UUIDQualifier uuidQualClone = getQualifierId().createCopy();

            // Set the qualifier id with a duplicate
            clone.setQualifierId(uuidQualClone);

            //Now perform the rest of the copy
            clone.copyFields(this);

            return clone;

        } catch (CloneNotSupportedException ex) {

            // CloneNotSupportedException is rethrown unchecked so clone() declares no checked
            // exception.
            throw new InternalError(ex.toString());

        }

    }

    /**
     * Copies the name, sizes, default value, remarks, data type and valid values from any
     * ICharacteristic. The qualifier ID, parent model, legacy id and foreign keys are not touched.
     * The source needs a non-null qualifier name and data type. If the cloned type is an embedded
     * model, setDataType() makes this Characteristic its parent.
     */
    public void copyFields(final ICharacteristic source) {

        // The qualifier id should be set prior to this method

        setQualifierName(source.getQualifierName().createCopy());

        setLength(source.getLength());
        setScale(source.getScale());

        setArraySize(source.getArraySize());

        setDefaultValue(source.getDefaultValue());
        setRemarks(source.getRemarks());

        // Clone and set type
        setDataType(source.getDataType().clone());

        // Clone valid values
        List<IValidValue> validValuesClone = new ArrayList<>();

        if (source.getValidValues() != null && !source.getValidValues().isEmpty()) {

            for (IValidValue srcVal : source.getValidValues()) {

                validValuesClone.add(srcVal.clone());

            }
        }
        // This is always a new list, empty when the source list is null or empty, so the source
        // and this object never share the list object.
        setValidValues(validValuesClone);
    }

    /**
     * Returns null, unless this field is populated with a foreign key value that points to a
     * Process Data Model that is accessible by this instance of the Data Model.  This field
     * is used by the overall application in which this component is embedded to join a specific
     * field within the document, to a row in the referenced Process Data Model.
     *
     * @return  The foreign key value.
     */
    @Override
    public String getProcessDataModel() {

        return processDataModel;

    }

    /**
     * See 'get' for details.
     *
     * @param processDataModel  The foreign key value.
     */
    @Override
    public void setProcessDataModel(String processDataModel) {

        this.processDataModel = processDataModel;

    }

    /**
     * Returns null, unless this field is populated with a foreign key value that points to a
     * Data Model that is accessible by an external instance of a Data Model.  This field
     * is used by the overall application in which this component is embedded to join a specific
     * field within the document to a row in another document.
     *
     * @return  The foreign key value.
     */
    @Override
    public String getDataModel() {

        return dataModel;

    }

    /**
     * See 'get' for details.
     *
     * @param dataModel  The foreign key value.
     */
    @Override
    public void setDataModel(String dataModel) {

        this.dataModel = dataModel;

    }

    /**
     * @return True if the Characteristic is editable, i.e. free from any external bindings (referenced data model
     * or referenced data model field). False otherwise.
     */
    @Override
    public boolean isEditable() {

        // Editable only when neither foreign key is set.
        return null == this.getProcessDataModel() && null == this.getDataModel();

    }

    @Override
    public void update(EdaVersion savedVersion, EdaVersion newVersion) {

        // Migration runs only when moving from a version below 1.2.0 to exactly 1.2.0; any other
        // pair of versions does nothing.
        if (savedVersion.compareTo(ILogicalDataModelDefinitions.COMPONENT_VERSION_1_2_0) < 0
                && newVersion.equals(ILogicalDataModelDefinitions.COMPONENT_VERSION_1_2_0)) {

            handleCommonBackwardCompatibilityTo120(savedVersion, newVersion);

        }

    }

    /**
     * Common for Characteristics and Logical Data Models
     */
    private void handleCommonBackwardCompatibilityTo120(EdaVersion savedVersion, EdaVersion newVersion) {

        // The ID becomes the qualifier
        if (this.id != null) {

            // Moves the legacy GUID into the qualifier ID, then nulls it so a repeated update
            // leaves the ID alone. This changes the result of equals() and hashCode().
            setQualifierId(this.id);

            this.id = null;

        }

        // The name becomes the qualifier
        final String superName = super.getName();

        if (superName != null) {

            // A legacy BaseBean name becomes the qualifier name untrimmed, unlike setName(). Any
            // embedded model is then updated recursively with the same versions.
            setQualifierName(superName);

            // Ensure the super name is always null
            super.setName(null);

        }

        // Embedded Logical Data Model
        if (getDataType().isEmbeddedLDMType()) {

            // Will also update the subLdm's Characteristics
            subLdm.update(savedVersion, newVersion);

        }
    }
}
