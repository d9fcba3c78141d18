package com.zalmeto.eda.enterprise.ibdm.schema;

import com.zalmeto.eda.enterprise.ibdm.schema.impl.AttributeType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DateMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DecimalMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.DurationMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.ElementType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.IntegerMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.Root;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.SimpleMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.StringMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.TimeMappingType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.ValidValuesType;
import com.zalmeto.eda.enterprise.ibdm.schema.impl.ValueType;

/**
 * The Factory class of {@link ElementType}, {@link AttributeType},
 * {@link SimpleMappingType}, {@link Root}, {@link DateMappingType},
 * {@link TimeMappingType}, {@link IntegerMappingType}, {@link StringMappingType},
 * {@link DurationMappingType}, {@link DecimalMappingType}, {@link ValidValuesType},
 * {@link ValueType}
 */
public final class IBDMFactory {

    /**
     * Create an instance of {@link IBDMFactory}.
     */
    private IBDMFactory() {
        // Do nothing
    }

    /**
     * Create an instance of {@link Root}.
     *
     * @return An instance of {@link Root}.
     */
    public static IRoot makeRoot() {
        // Every factory method builds a new object on each call. Nothing is cached, so no instance
        // is shared between nodes.
        return new Root();
    }

    /**
     * Create an instance of {@link ElementType}.
     *
     * @return An instance of {@link ElementType}.
     */
    public static IElementType makeElementType() {
        return new ElementType();
    }

    /**
     * Create an instance of {@link AttributeType}.
     *
     * @return An instance of {@link AttributeType}.
     */
    public static IAttributeType makeAttributeType() {
        return new AttributeType();
    }

    /**
     * Create an instance of {@link SimpleMappingType}.
     *
     * @return An instance of {@link SimpleMappingType}.
     */
    public static ISimpleMappingType makeBooleanMappingType() {
        // There is no separate boolean class: boolean mappings use the plain SimpleMappingType,
        // which carries only the RefName.
        return new SimpleMappingType();
    }

    /**
     * Create an instance of {@link DateMappingType}.
     *
     * @return An instance of {@link DateMappingType}.
     */
    public static IDateMappingType makeDateMappingType() {
        return new DateMappingType();
    }

    /**
     * Create an instance of {@link DecimalMappingType}.
     *
     * @return An instance of {@link DecimalMappingType}.
     */
    public static IDecimalMappingType makeDecimalMappingType() {
        // Decimal and float mappings are built from the same DecimalMappingType. Their class
        // therefore cannot tell them apart; only the node property they are set on (decimal or
        // float) can.
        return new DecimalMappingType();
    }

    /**
     * Create an instance of {@link DurationMappingType}.
     *
     * @return An instance of {@link DurationMappingType}.
     */
    public static IDurationMappingType makeDurationMappingType() {
        return new DurationMappingType();
    }

    /**
     * Create an instance of {@link IntegerMappingType}.
     *
     * @return An instance of {@link IntegerMappingType}.
     */
    public static IIntegerMappingType makeIntegerMappingType() {
        return new IntegerMappingType();
    }

    /**
     * Create an instance of {@link StringMappingType}.
     *
     * @return An instance of {@link StringMappingType}.
     */
    public static IStringMappingType makeStringMappingType() {
        return new StringMappingType();
    }

    /**
     * Create an instance of {@link TimeMappingType}.
     *
     * @return An instance of {@link TimeMappingType}.
     */
    public static ITimeMappingType makeTimeMappingType() {
        return new TimeMappingType();
    }

    /**
     * Create an instance of {@link DecimalMappingType}.
     *
     * @return An instance of {@link DecimalMappingType}.
     */
    public static IDecimalMappingType makeFloatMappingType() {
        // Same class as makeDecimalMappingType, so scale, length and format apply to float
        // mappings too.
        return new DecimalMappingType();
    }

    /**
     * Create an instance of {@link ValidValuesType}.
     *
     * @return An instance of {@link ValidValuesType}.
     */
    public static IValidValuesType makeValidValuesMappingType() {
        // Despite the method name, this returns a valid-values list holder, not an IMappingType.
        // It cannot be passed where a mapping type is expected.
        return new ValidValuesType();
    }

    /**
     * Create an instance of {@link ValueType}.
     *
     * @return An instance of {@link ValueType}.
     */
    public static IValueType makeValueType() {
        return new ValueType();
    }
}
