package com.zalmeto.eda.component.lds.business.interfaces.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**				
 * View LDS component constants.
 */
@ProviderType
public class ViewLDSConstant {

    /**
     * Component abbreviation for View LDS component.
     */
    public static final ComponentAbbrev VIEW_LDS = new ComponentAbbrev("Data View Logical Data Source", "VIEWLDS");

    /**
     * Message codes for VIEW_LDS, as five-digit zero-padded strings compared as strings. The same
     * digit strings appear in LDSConstant.Code, so keep each code paired with VIEW_LDS when
     * raising it. DEFAULT_ARRAY_SIZE here is a message code string, not the int array size of
     * IViewLDSEntity.DEFAULT_ARRAY_SIZE.
     */
    @ProviderType
    public static final class Code {
        /**
         * Characteristic was removed from Data View LDS, since Entity was removed.
         */
        public static final String ENTITY_REMOVED = "00001";

        /**
         * Characteristic was removed from Data View LDS, since no parent now.
         */
        public static final String CHARACTERISTIC_REMOVED = "00002";

        /**
         * Characteristic array size reverted back to ANY, since Relationship changed to 1-M.
         */
        public static final String RELATIONSHIP_CHANGE_TO_ONE_MANY = "00003";

        /**
         * Characteristic array size reverted to a single 0, since Relationship changed to 1-1.
         */
        public static final String RELATIONSHIP_CHANGE_TO_ONE_ONE = "00004";

        /**
         * Entity Array size for a original characteristic was removed, since the relationship is now 1-1.
         */
        public static final String RELATIONSHIP_REMOVE = "00005";

        /**
         * Characteristic Name must be unique.
         */
        public static final String DUPLICATE_CHAR_NAME = "00006";

        /**
         * Entity Array Size defaulted to ANY.
         */
        public static final String DEFAULT_ARRAY_SIZE = "00007";

        /**
         * Characteristic was added from Data View LDS.
         */
        public static final String CHARACTERISTIC_ADDED = "00008";

        /**
         * Data View is invalid.
         */
        public static final String DATAVIEW_INVALID = "00009";

        /**
         * Characteristic array size reverted back to [N]. Inner Data View or Entity Change.
         */
        public static final String ENTITY_COMPOSITION_RELATIONSHIP_REMOVE = "00010";

        /**
         * Entity was removed. The LDS referenced by the Relationship entity was removed.
         */
        public static final String RELATIONSHIP_LDS_REMOVED = "00011";

        /**
         * The embedded characteristic and its array size were removed. Inner Data View entity has been changed.
         */
        public static final String RELATIONSHIP_LDS_CHANGED = "00012";

        /**
         * Removed the entity model setting for the relationship entity.
         */
        public static final String REMOVED_ENTITY_MODEL_FROM_RELATIONSHIP = "00013";
        
        /**
         * Context LDS is changed due to change in relationship.
         */
        public static final String CHANGED_CONTEXT_LDS = "00014";
        
        /**
         * Relationship direction is changed, we have to change the characteristic path and array size for the a particular relationship entity
         */
        public static final String CHANGED_RELATIONSHIP_DIRECTION = "00015";
        
        /**
         * Characteristic which is getting synced from the entity model contains a different name than its parent LDM and hence we have to update the name
         * in the embedded entity set of the referenced LDS.
         */
        public static final String MISMATCH_CHAR_NAME = "00016";
    }
}
