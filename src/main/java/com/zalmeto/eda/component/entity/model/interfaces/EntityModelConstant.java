package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**
 * Keeps constants specific to EntityModel Component.
 */
@ProviderType
public final class EntityModelConstant {

    /**
     * Prevent instantiation.
     */
    private EntityModelConstant() { }

    /**
     * Component Abbreviation.
     */
    public static final ComponentAbbrev ENTITY_REL = new ComponentAbbrev("Entity Relationship Model", "ERM");

    /**
     * Supported validation codes by this component.
     */
    @ProviderType
    public static final class Code {

        /**
         * Prevent instantiation.
         */
        private Code() { }

        /**
         * Special character for entity.
         */
        public static final String SPECIAL_CHAR_IN_ENTITY = "00001";

        /**
         * Special character for characteristic.
         */
        public static final String SPECIAL_CHAR_IN_CHARACTERISTIC = "00002";

        /**
         * Orphaned node case.
         */
        public static final String ORPHANED_NODE = "00003";

        /**
         * Cyclic relationship case.
         */
        public static final String CYCLIC_RELATIONSHIP = "00004";

        /**
         * Relationship Exist.
         */
        public static final String RELATIONSHIP_EXIST = "00005";

        /**
         * Invalid Entity.
         */
        public static final String INVALID_REFERENCE_ENTITY = "00006";

        /**
         * No LDS dragged to Entity Model.
         */
        public static final String NO_LDS_DRAGGED = "00007";

        /**
         * Dynamic Characteristics in Entity Model.
         */
        public static final String DYNAMIC_CHARS_IN_ENTITY_MODEL = "10008";

        /**
         * Context Entity not found in Entity Model.
         */
        public static final String NO_CONTEXT_ENTITY = "10009";

        /**
         * Context Entity deleted from Entity Model.
         */
        public static final String CONTEXT_ENTITY_DELETED = "10010";

        /**
         * Many to one relationship found in Entity Model.
         */
        public static final String MANY_TO_ONE_RELATIONSHIP_FOUND = "10011";

        /**
         * A reserved word is used as characteristic, and we also have a 1- N hierarchical
         * relationship in the 3D model ie entity composition.
         */
        public static final String RESERVED_WORD_AS_CHARACTERISTIC_IN_CASE_OF_ENTITY_COMPOSITION = "10012";

        /**
         * Characteristic name is java keyword or reserved word.
         */
        public static final String JAVA_RESERVED_WORD_IN_CHARACTERISTIC = "10013";

    }
}
