package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IDateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDecimalMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IDurationMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IIntegerMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.INodeBase;
import com.zalmeto.eda.enterprise.ibdm.schema.IPropertiesType;
import com.zalmeto.eda.enterprise.ibdm.schema.ISimpleMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IStringMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.ITimeMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValidValuesType;
import com.zalmeto.eda.enterprise.ibdm.schema.IValueType;

import java.math.BigInteger;

/**
 * Base schema node. A getter that falls back reads the field first and asks refNode only when that
 * field is null, so a referencing node inherits whatever it leaves unset. References must not form
 * a cycle, because the getters recurse through them.
 */
public abstract class AbstractNodeBase implements INodeBase {

    /**
     * Used only when neither this node nor any node it references supplies a value; maxOccurs is
     * kept as text, unlike minOccurs.
     */
    protected static final BigInteger DEFAULT_MIN_OCCURS = BigInteger.ONE;
    protected static final String DEFAULT_MAX_OCCURS = "1";

    /**
     * Fields hold only directly set values; null means unset and lets the matching getter consult
     * refNode.
     */
    protected String name;
    protected String shortName;
    protected String description;
    protected IValueType defaultValue;
    protected IPropertiesType properties;
    protected IValidValuesType validValues;
    protected IStringMappingType stringMapping;
    protected IIntegerMappingType integerMapping;
    /**
     * Float and decimal share a mapping type but are separate slots; setting one never fills the
     * other.
     */
    protected IDecimalMappingType floatMapping;
    protected IDecimalMappingType decimalMapping;
    protected IDateMappingType dateMapping;
    protected ITimeMappingType timeMapping;
    protected ISimpleMappingType booleanMapping;
    /**
     * Boxed so that null (unset, inheritable) stays distinct from an explicit false.
     */
    protected Boolean isSensitive;
    protected String encoding;
    protected String charset;
    protected BigInteger minOccurs;
    protected String maxOccurs;
    protected String scope;
    protected String id;
    protected String ref;
    protected String timeZoneOffset;
    protected IDurationMappingType durationMapping;

    /**
     * Null means no inheritance. Fallback is resolved on every read, so a change to the referenced
     * node shows through, except for the cached occurrence counts.
     */
    protected INodeBase refNode;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Gets the value of the shortName property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getShortName() {
        return shortName;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Gets the value of the defaultValue property.
     *
     * @return possible object is {@link IValueType }
     */
    @Override
    public IValueType getDefaultValue() {
        // An own value always wins, even if the referenced node has a different one; only a null
        // field defers.
        if (this.defaultValue == null && this.refNode != null) {
            return this.refNode.getDefaultValue();
        }

        return defaultValue;
    }

    /**
     * Gets the value of the properties property.
     *
     * @return possible object is {@link IPropertiesType }
     */
    @Override
    public IPropertiesType getProperties() {
        if (this.properties == null && this.refNode != null) {
            return this.refNode.getProperties();
        }

        return properties;
    }

    /**
     * Gets the value of the validValues property.
     *
     * @return possible object is {@link IValidValuesType }
     */
    @Override
    public IValidValuesType getValidValues() {
        if (this.validValues == null && this.refNode != null) {
            return this.refNode.getValidValues();
        }

        return validValues;
    }

    /**
     * Gets the value of the string property.
     *
     * @return possible object is {@link IStringMappingType }
     */
    @Override
    public IStringMappingType getString() {
        // Subclasses may override this; the fallback in getExplicitString calls the referenced
        // node's getString, so such an override there is honoured.
        return getExplicitString();
    }

    @Override
    public IStringMappingType getExplicitString() {
        // Delegates to the referenced node's getString, not its getExplicitString.
        if (this.stringMapping == null && this.refNode != null) {
            return this.refNode.getString();
        }

        return stringMapping;
    }

    /**
     * Gets the value of the integer property.
     *
     * @return possible object is {@link IIntegerMappingType }
     */
    @Override
    public IIntegerMappingType getInteger() {
        return getExplicitInteger();
    }

    @Override
    public IIntegerMappingType getExplicitInteger() {
        if (this.integerMapping == null && this.refNode != null) {
            return this.refNode.getInteger();
        }

        return integerMapping;
    }

    /**
     * Gets the value of the float property.
     *
     * @return possible object is {@link IDecimalMappingType }
     */
    @Override
    public IDecimalMappingType getFloat() {
        return getExplicitFloat();
    }

    @Override
    public IDecimalMappingType getExplicitFloat() {
        if (this.floatMapping == null && this.refNode != null) {
            return this.refNode.getFloat();
        }

        return floatMapping;
    }

    /**
     * Gets the value of the decimal property.
     *
     * @return possible object is {@link IDecimalMappingType }
     */
    @Override
    public IDecimalMappingType getDecimal() {
        return getExplicitDecimal();
    }

    @Override
    public IDecimalMappingType getExplicitDecimal() {
        if (this.decimalMapping == null && this.refNode != null) {
            return this.refNode.getDecimal();
        }

        return decimalMapping;
    }

    /**
     * Gets the value of the date property.
     *
     * @return possible object is {@link IDateMappingType }
     */
    @Override
    public IDateMappingType getDate() {
        return getExplicitDate();
    }

    @Override
    public IDateMappingType getExplicitDate() {
        if (this.dateMapping == null && this.refNode != null) {
            return this.refNode.getDate();
        }

        return dateMapping;
    }

    /**
     * Gets the value of the timeMapping property.
     *
     * @return possible object is {@link ITimeMappingType }
     */
    @Override
    public ITimeMappingType getTime() {
        return getExplicitTime();
    }

    @Override
    public ITimeMappingType getExplicitTime() {
        if (this.timeMapping == null && this.refNode != null) {
            return this.refNode.getTime();
        }

        return timeMapping;
    }

    /**
     * Gets the value of the boolean property.
     *
     * @return possible object is {@link ISimpleMappingType }
     */
    @Override
    public ISimpleMappingType getBoolean() {
        return getExplicitBoolean();
    }

    @Override
    public ISimpleMappingType getExplicitBoolean() {
        if (this.booleanMapping == null && this.refNode != null) {
            return this.refNode.getBoolean();
        }

        return booleanMapping;
    }

    /**
     * Gets the value of the duration property.
     *
     * @return a {@link IDurationMappingType} object.
     */
    @Override
    public IDurationMappingType getDuration() {
        return getExplicitDuration();
    }

    @Override
    public IDurationMappingType getExplicitDuration() {
        if (this.durationMapping == null && this.refNode != null) {
            return this.refNode.getDuration();
        }

        return durationMapping;
    }

    /**
     * Gets the value of the isSensitive property.
     *
     * @return possible object is {@link Boolean }
     */
    @Override
    public boolean isSensitive() {
        // Null means unset, so the reference is asked; an explicit false is never overridden by
        // it.
        if (isSensitive == null && this.refNode != null) {
            return this.refNode.isSensitive();
        }

        // Unset with no reference reads as false.
        return (isSensitive == null) ? false : isSensitive.booleanValue();
    }

    @Override
    public String getEncoding() {
        if (this.encoding == null && this.refNode != null) {
            return this.refNode.getEncoding();
        }

        return encoding;
    }

    @Override
    public String getCharset() {
        if (this.charset == null && this.refNode != null) {
            return this.refNode.getCharset();
        }

        return charset;
    }

    /**
     * Gets the value of the minOccurs property.
     *
     * @return possible object is {@link BigInteger }
     */
    @Override
    public BigInteger getMinOccurs() {
        // Unlike the other getters, this caches the inherited value into the own field on first
        // read. Later changes to the referenced node, or a later setRefNode, are not seen. If the
        // referenced node has nothing either, it answers with its default, so 1 gets cached here.
        if (this.minOccurs == null) {
            if (this.refNode == null) {
                // The default is returned but not stored, so a reference set later can still
                // supply a value.
                return DEFAULT_MIN_OCCURS;
            }

            this.minOccurs = this.refNode.getMinOccurs();
        }

        return minOccurs;
    }

    /**
     * Gets the value of the maxOccurs property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getMaxOccurs() {
        // Same caching as getMinOccurs; for example, a reference with no maxOccurs and no
        // reference of its own yields "1", which is then stored here.
        if (this.maxOccurs == null) {
            if (this.refNode == null) {
                return DEFAULT_MAX_OCCURS;
            }

            this.maxOccurs = this.refNode.getMaxOccurs();
        }

        return maxOccurs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUnsafeMaxOccurs() {
        // Applies no default of its own and returns null only when the field is unset and there is
        // no reference. With a reference, that node's getMaxOccurs applies its default, so "1" can
        // still come back and be cached.
        if ((this.maxOccurs == null) && (this.refNode != null)) {
            this.maxOccurs = this.refNode.getMaxOccurs();
        }

        return this.maxOccurs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BigInteger getUnsafeMinOccurs() {
        // Same rule as getUnsafeMaxOccurs: null only when unset and unreferenced, otherwise the
        // inherited value is cached.
        if ((this.minOccurs == null) && (this.refNode != null)) {
            this.minOccurs = this.refNode.getMinOccurs();
        }

        return this.minOccurs;
    }

    /**
     * Gets the value of the scope property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getScope() {
        if (this.scope == null && this.refNode != null) {
            return this.refNode.getScope();
        }

        return scope;
    }

    /**
     * Gets the value of the ref property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getRef() {
        // Returns only the node's own ref text and never resolves through refNode.
        return ref;
    }

    /**
     * Gets the value of the timeZoneOffset property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getTimeZoneOffset() {
        if (this.timeZoneOffset == null && this.refNode != null) {
            return this.refNode.getTimeZoneOffset();
        }

        return timeZoneOffset;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Sets the value of the shortName property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value allowed object is {@link IValueType }
     */
    @Override
    public void setDefaultValue(IValueType value) {
        this.defaultValue = value;
    }

    /**
     * Sets the value of the properties property.
     *
     * @param value allowed object is {@link IPropertiesType }
     */
    @Override
    public void setProperties(IPropertiesType value) {
        this.properties = value;
    }

    /**
     * Sets the value of the validValues property.
     *
     * @param value allowed object is {@link IValidValuesType }
     */
    @Override
    public void setValidValues(IValidValuesType value) {
        this.validValues = value;
    }

    /**
     * Sets the value of the string property.
     *
     * @param value allowed object is {@link IStringMappingType }
     */
    @Override
    public void setString(IStringMappingType value) {
        this.stringMapping = value;
    }

    /**
     * Sets the value of the integer property.
     *
     * @param value allowed object is {@link IIntegerMappingType }
     */
    @Override
    public void setInteger(IIntegerMappingType value) {
        this.integerMapping = value;
    }

    /**
     * Sets the value of the float property.
     *
     * @param value allowed object is {@link IDecimalMappingType }
     */
    @Override
    public void setFloat(IDecimalMappingType value) {
        this.floatMapping = value;
    }

    /**
     * Sets the value of the decimal property.
     *
     * @param value allowed object is {@link IDecimalMappingType }
     */
    @Override
    public void setDecimal(IDecimalMappingType value) {
        this.decimalMapping = value;
    }

    /**
     * Sets the value of the date property.
     *
     * @param value allowed object is {@link IDateMappingType }
     */
    @Override
    public void setDate(IDateMappingType value) {
        this.dateMapping = value;
    }

    /**
     * Sets the value of the timeMapping property.
     *
     * @param value allowed object is {@link ITimeMappingType }
     */
    @Override
    public void setTime(ITimeMappingType value) {
        this.timeMapping = value;
    }

    /**
     * Sets the value of the boolean property.
     *
     * @param value allowed object is {@link ISimpleMappingType }
     */
    @Override
    public void setBoolean(ISimpleMappingType value) {
        this.booleanMapping = value;
    }

    /**
     * Sets the value of the duration property.
     *
     * @param value a {@link IDurationMappingType} object.
     */
    @Override
    public void setDuration(IDurationMappingType value) {
        this.durationMapping = value;
    }

    /**
     * Sets the value of the isSensitive property.
     *
     * @param value allowed object is {@link Boolean }
     */
    @Override
    public void setIsSensitive(Boolean value) {
        this.isSensitive = value;
    }

    /** {@inheritDoc} */
    @Override
    public void setEncoding(String value) {
        this.encoding = value;
    }

    /** {@inheritDoc} */
    @Override
    public void setCharset(String value) {
        this.charset = value;
    }

    /**
     * Sets the value of the minOccurs property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    @Override
    public void setMinOccurs(BigInteger value) {
        this.minOccurs = value;
    }

    /**
     * Sets the value of the maxOccurs property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setMaxOccurs(String value) {
        this.maxOccurs = value;
    }

    /**
     * Sets the value of the scope property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setScope(String value) {
        this.scope = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Sets the value of the ref property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setRef(String value) {
        this.ref = value;
    }

    /**
     * Sets the value of the timeZoneOffset property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setTimeZoneOffset(String value) {
        this.timeZoneOffset = value;
    }

    /**
     * Does not reset cached occurrence counts, so it must be called before the first read of
     * minOccurs or maxOccurs to inherit them.
     */
    public void setRefNode(INodeBase refNode) {
        this.refNode = refNode;
    }

    @Override
    public boolean isDataNode() {
        // A node is a data node when any typed mapping resolves, whether its own or inherited.
        // Nodes carrying only properties, valid values or a default value are not data nodes.
        if (getString() != null) {
            return true;
        } else if (getInteger() != null) {
            return true;
        } else if (getFloat() != null) {
            return true;
        } else if (getDecimal() != null) {
            return true;
        } else if (getDate() != null) {
            return true;
        } else if (getTime() != null) {
            return true;
        } else if (getBoolean() != null) {
            return true;
        } else if (getDuration() != null) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Prints raw fields rather than resolved values, so inherited mappings and occurrence
        // defaults show as null.
        return "AbstractNodeBase{" +
                "name=" + name +
                ", stringMapping=" + stringMapping +
                ", integerMapping=" + integerMapping +
                ", floatMapping=" + floatMapping +
                ", decimalMapping=" + decimalMapping +
                ", dateMapping=" + dateMapping +
                ", timeMapping=" + timeMapping +
                ", booleanMapping=" + booleanMapping +
                ", minOccurs=" + minOccurs +
                ", maxOccurs=" + maxOccurs +
                ", id=" + id +
                ", ref=" + ref +
                ", durationMapping=" + durationMapping +
                '}';
    }
}
