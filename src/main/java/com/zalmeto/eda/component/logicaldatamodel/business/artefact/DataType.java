package com.zalmeto.eda.component.logicaldatamodel.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IDataType;

/**
 * Object representation of a DataType as referred to in the
 * LogicalDataModelDefinitions.xsd
 *
 * <p>
 * Example:
 * </p>
 *
 * <code> &lt;Characteristic name="columnName"&gt;
 *   &lt;DataType type="INTEGER"/&gt;
 * </code>
 *
 * @see Characteristic
 */
@ProviderType
public class DataType
        implements IDataType {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * This contains the type of an attribute that must contain one of the data
     * types defined within the data type enumeration.
     */
    private DataTypeName dataTypeName;

    /**
     * Default Constructor required by reflection utilities.
     */
    public DataType() {
        // Leaves the type name null until it is set by reflection. toString() needs it set.
        super();
    }

    /**
     * Standard Constructor.
     *
     * @param dataTypeName
     */
    public DataType(DataTypeName dataTypeName) {

        super();
        this.dataTypeName = dataTypeName;

    }

    /**
     * Copy constructor.
     *
     * @param that
     */
    public DataType(DataType that) {

        super();
        this.dataTypeName = that.dataTypeName;

    }

    /**
     * Gets the type name of this <code>DataType</code> object.
     *
     * @return type of this <code>DataType</code> object
     */
    @Override
    public DataTypeName getTypeName() {

        return this.dataTypeName;

    }

    /**
     * This method on the java.lang.Object class checks to see if a
     * <code>DataType</code> instance is equal to another. Added by bespoke
     * coding.
     *
     * @param o the Object to be compared
     *
     * @return boolean true if this is equal to parameter else false.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) {

            return true;

        } else if (o instanceof DataType) {

            final DataType dt = (DataType) o;

            // Two DataTypes whose type names are both unset are equal.
            return dt.getTypeName() == null ? this.getTypeName() == null
                    : dt.getTypeName().equals(this.getTypeName());

        }
        return false;

    }

    /**
     * This method on the java.lang.Object class returns the hashcode. Added by
     * bespoke coding.
     *
     * @return the hashcode of this object
     */
    @Override
    public int hashCode() {

        int hash = 7;
        // A null name hashes to 413 (7 × 59); otherwise the result is 413 plus the name's hash,
        // which is consistent with equals().
        hash = 59 * hash + (this.dataTypeName != null ? this.dataTypeName.hashCode() : 0);
        return hash;

    }

    /**
     * Overridden toString() implementation. Provides the DataTypeName of the DataType.
     *
     * @return {@link String}
     */
    @Override
    public String toString() {
        return dataTypeName.toString();
    }

    /**
     * Overridden clone.
     *
     * @return {@link DataType}
     * @deprecated
     */
    @Deprecated
    @Override
    public IDataType clone() {

        try {
            // Extend your cloning here if required
            final DataType clone = (DataType) super.clone();

            // This is a shallow copy: the clone shares the same DataTypeName reference.
            return clone;

        } catch (CloneNotSupportedException ex) {

            throw new InternalError(ex.toString());

        }

    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // IDataType IMPLEMENTATION
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * @return Returns true as always a primitive
     */
    @Override
    public boolean isPrimitiveType() {
        // Characteristic.setDataType() relies on this to store the instance as a plain type rather
        // than an embedded model.
        return true;
    }

    /**
     * @return Returns false as its a primitive
     */
    @Override
    public boolean isEmbeddedLDMType() {
        return false;
    }

    /**
     * @return Returns false as its a primitive
     */
    @Override
    public boolean isReferencedLDMType() {
        return false;
    }

    /**
     * Compare to another IDataType
     *
     * @param o - object to compare
     * @return return the comparison of each to string value
     */
    @Override
    public int compareTo(Object o) {
        // Orders by the toString() text, so any object can be compared by its string form; a null
        // argument throws.
        return this.toString().compareTo(o.toString());
    }

}
