package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;

/**
 * Component abbreviation and message codes for the LDS component.
 */
@ProviderType
public class LDSConstant {

	/**
	 * Component abbreviation
	 */
	public static final ComponentAbbrev LOGICAL_DATA_SOURCE = new ComponentAbbrev("Logical Data Source", "LDS");

	/**
	 * Codes are compared as strings, so keep the five-digit zero padding when adding one: "00021"
	 * is not equal to "21". Codes 00002 to 00020 report outcomes of replacing or merging a
	 * characteristic with a source characteristic, several of them warnings raised while the
	 * replace still goes ahead. REPLACE_DIFF_ARRAY_SIZE_NO_CHANGE_INDEX and
	 * REPLACE_DIFF_ARRAY_SIZE_INDEX_RETAINED carry the same description, so pick between them by
	 * name and value, not by the text.
	 */
	@ProviderType
	public static final class Code {
		/**
		 * Exception occurred during persist LDS.
		 */
		public static final String EXCEPTION_DURING_PERSISTENCE = "00001";
		
		/**
		 * LDS has been deleted because of referenced LDM has been deleted
		 */
		public static final String LDM_DELETED = "00001";

		/**
		 * Defines the code when LDSCharacteristic is replaced successfully.
		 */
		public static final String CHAR_REPLACED_SUCCESS = "00002";

		/**
		 * Defines the code when LDSCharacteristic is replaced unsuccessfully. No available matching targets in the LDS can be supplanted into the original positions.
		 */
		public static final String CHAR_NO_MATCH_FOUND = "00003";

		/**
		 * Defines the code when target has no source characteristic to be merged with.
		 */
		public static final String NO_SRC_CHAR = "00004";

		/**
		 * Defines the code when LDSCharacteristic is not replaced. Target and source characteristics are part of different Component entity hierarchies.
		 */
		public static final String REPLACE_DIFF_HIERARCHY = "00005";

		/**
		 * Defines the code when a characteristic is added to the LDS
		 */
		public static final String CHARACTERISTIC_ADDED = "00006";

		/**
		 * Defines the code when LDSCharacteristic is replaced but with different array sizes defined for the source and target nodes.
		 */
		public static final String REPLACE_DIFF_ARRAY_SIZE_NO_CHANGE_INDEX = "00007";

		/**
		 * Defines the code when LDSCharacteristic is replaced but Q-Path indices are overridden; nodes come from arrays with different sizes.
		 */
		public static final String REPLACE_INCOMPATIBLE_ARRAY_SIZE_INDEX_OVERIDE = "00008";

		/**
		 * Defines the code when LDSCharacteristic is replaced but remarks for the characteristics are different.
		 */
		public static final String REPLACE_DIFF_REMARKS = "00009";

		/**
	     * Defines the code when LDSCharacteristic is replaced but Scale Precision is different between Source and Target Characteristics; resulting behavior may be undefined.
		 */
		public static final String REPLACE_DIFF_SCALE = "00010";

		/**
		 * Defines the code when LDSCharacteristic is replaced but Length is different between Source and Target Characteristics; resulting behavior may be undefined.
		 */
		public static final String REPLACE_DIFF_LENGTH = "00011";

		/**
		 * Defines the code when LDSCharacteristic is replaced but Valid Values are different between source and target characteristics.
		 */
		public static final String REPLACE_DIFFERENT_VALID_VALUES = "00012";

		/**
		 * Defines the code when LDSCharacteristic is merged but Source Characteristic contains no Valid Values.
		 */
		public static final String MERGE_SRC_EMPTY_VALID_VALUES = "00013";

		/**
		 * Defines the code when LDSCharacteristic is replaced but remarks are empty. Source - 'srcRemarks'; Target -'trgRemarks'.
		 */
		public static final String REPLACE_NO_REMARK = "00014";

		/**
		 * Defines the code when LDSCharacteristic is replaced but no matching strategy was provided for Default Value.
		 */
		public static final String REPLACE_NO_VALUE = "00015";

		/**
		 * Defines the code when LDSCharacteristic is replaced but characteristic types are different. Source- 'srcCharacteristic'; Target-'trageCharacteristic'.
		 */
		public static final String REPLACE_DIFF_TYPE = "00016";

		/**
		 * Defines the code when LDSCharacteristic is replaced but may have resolved ambiguous Arrays by preferring the sub-Q-Path of the Source over that of the Target.
		 */
		public static final String REPLACE_AMBIGUOUS_ARRAY_RESOLUTION = "00017";

		/**
		 * Defines the code when LDSCharacteristic is replaced but may have lost some array elements from the Source.
		 */
		public static final String REPLACE_LOST_SRC_ARRAY_INDEX = "00018";

		/**
		 * Defines the code when LDSCharacteristic is merged but Target Characteristic contains no Valid Values.
		 */
		public static final String MERGE_TGT_EMPTY_VALID_VALUES = "00019";

		/**
		 * Defines the code when LDSCharacteristic is replaced but with different array sizes defined for the source and target nodes.
		 */
		public static final String REPLACE_DIFF_ARRAY_SIZE_INDEX_RETAINED = "00020";
		
		/**
		 * Component is not bound to a transaction
		 */
		public static final String UNBOUND_COMPONENT_NOT_ALLOWED = "00021";
	}
}
