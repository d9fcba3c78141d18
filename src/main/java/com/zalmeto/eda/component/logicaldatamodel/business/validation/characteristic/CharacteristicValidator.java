package com.zalmeto.eda.component.logicaldatamodel.business.validation.characteristic;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.LogicalDataModelHelper;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationHelper;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.EDAConstant;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * This class holds the validation logic to validate different Characteristic attributes (length, name, scale)
 *
 */

@ProviderType
public class CharacteristicValidator {

	/**
	 * Localised name of the name column
	 */
	private static final String NAME_COLUMN = ResourceBundle
			.getBundle(CharacteristicValidator.class.getPackage().getName()
					+ ".Bundle", Locale.getDefault(),
					CharacteristicValidator.class.getClassLoader())
			.getString("nameColumn");

	/**
	 * Position of the row being validated, passed with every error so each one can be traced back
	 * to its row. Set once per instance.
	 */
	private int index;
	/** Invalid characters set; the [] braces are invalid characters as well **/
	public static final String INVALID_CHARACTERS_SET = "[\"$%*+=\\[\\]:'#\\\\/,<>?.\n\r]";
	/** Invalid characters regex **/
	public static final String INVALID_CHARACTERS =".*"+INVALID_CHARACTERS_SET+"+.*";

	/**
	 * Instantiates a new characteristic validator for the given index
	 * 
	 * @param index
	 *            the index used when reporting errors
	 */
	public CharacteristicValidator(int index) {
		// One validator serves one row; create a new one for each index.
		this.index = index;
	}

	/**
	 * Validate characteristic name This method will perform 1. Blank check 2.
	 * checks invalid characters  3. Duplicate check.
	 * 
	 * @param characteristicNameCountMap
	 *            Map of name and its count
	 * @param errors
	 *            list of data type validation errors
	 */

	public void validateName(Map<String, Integer> characteristicNameCountMap,
			ICharacteristic ldmChar, List<IValidationError> errors) {
		// The checks run in order: blank, invalid characters, duplicate. A name made only of
		// spaces counts as blank.
		String ldmCharName = ldmChar.getQualifierName().toString();
		if (ldmCharName.trim().isEmpty()) {
			// An empty name stops here, so no invalid-character or duplicate error is added for
			// it.
			LDMValidationHelper.addError(index, "name", EDAConstant.EDA,
					"00001", errors, NAME_COLUMN);
			return;
		}
		//Characteristic name has invalid characters.
		if (Pattern.matches(INVALID_CHARACTERS,ldmCharName)) {
			// No return after this error, so a name such as "a.b" that also occurs twice gets both
			// the invalid-character and the duplicate error.
			LDMValidationHelper.addError(index, "name",
					"00022", errors, ldmCharName);
		}
		// Lower-cased to match the keys built by getLdmCharacteristicNameCountMap, so "Age" and
		// "AGE" count as the same name.
		String charName = ldmCharName.toLowerCase();
		// The map's count includes this characteristic itself, so only a count above 1 means
		// another one shares the name.
		if (characteristicNameCountMap.get(charName) != null
				&& characteristicNameCountMap.get(charName) > 1) {
			LDMValidationHelper.addError(index, "name", EDAConstant.EDA,
					"00002", errors, ldmChar.getFullQualifierName().toString());
		}
	}

	/**
	 * Max defined length for different datatypes
	 */
	private static final Map<DataTypeName, Integer> DATATYPE_MAXLENGTH_MAP_PRIVATE = new EnumMap<DataTypeName, Integer>(
			DataTypeName.class);
	static {
		// Upper limits used by validateLength. TEXT uses Integer.MAX_VALUE, so its length can
		// never exceed the limit.
		DATATYPE_MAXLENGTH_MAP_PRIVATE.put(DataTypeName.NUMERIC, 9);
		DATATYPE_MAXLENGTH_MAP_PRIVATE.put(DataTypeName.FLOAT, 15);
		DATATYPE_MAXLENGTH_MAP_PRIVATE.put(DataTypeName.DECIMAL, 30);
		DATATYPE_MAXLENGTH_MAP_PRIVATE.put(DataTypeName.TEXT, Integer.MAX_VALUE);
	}
	/**
	 * Maps the  datatype, maxlength
	 */
	public static final Map<DataTypeName, Integer> DATATYPE_MAXLENGTH_MAP = Collections
			.unmodifiableMap(DATATYPE_MAXLENGTH_MAP_PRIVATE);

	/**
	 * Validates length of the characteristic for the data types where length
	 * is applicable.
	 * <ul>
	 * <li>checks if length is less than 1
	 * <li>checks if length exceeds max value
	 * </ul>
	 * 
	 * @param ldmChar
	 *            the characteristic to be validated.
	 * @param errors
	 *            list of data type validation errors
	 * 
	 */
	public void validateLength(ICharacteristic ldmChar,
			List<IValidationError> errors) {
		// Types not in TYPES_APPLICABLE_FOR_LENGTH are skipped entirely, including the below-1
		// check.
		if (!LogicalDataModelHelper.TYPES_APPLICABLE_FOR_LENGTH.contains(ldmChar.getDataType()
				.getTypeName())) {
			// length is not applicable for this data type
			return;
		}
		// A length below 1 reports only that error; the maximum is not checked as well.
		if (ldmChar.getLength() < 1) {
			LDMValidationHelper.addError(index, "length", "00009", errors);
		}
		else {
			DataTypeName typeName = ldmChar.getDataType().getTypeName();
			Integer maxLength = DATATYPE_MAXLENGTH_MAP.get(typeName);
			// A type with no entry in the map gets no upper-limit check.
			if (maxLength != null && ldmChar.getLength() > maxLength) {
				LDMValidationHelper.addError(index, "length", "00003", errors,
						typeName.getName(), maxLength.toString());
			}
		}

	}

	/**
	 * Validates the scale for the data types where scale is applicable
	 * <ul>
	 * <li>checks if scale is negative
	 * <li>checks if scale is not less than the total length
	 * </ul>
	 * 
	 * @param ldmChar
	 *            characteristic to be validated
	 * @param errors
	 *            list of data type validation errors
	 */
	public void validateScale(ICharacteristic ldmChar,
			List<IValidationError> errors) {
		if (!LogicalDataModelHelper.TYPES_APPLICABLE_FOR_SCALE.contains(ldmChar.getDataType()
				.getTypeName())) {
			// scale is not applicable for this data type
			return;
		}
		// A negative scale reports only that error.
		if (ldmChar.getScale() < 0) {
			LDMValidationHelper.addError(index, "scale", "00008", errors);
		} else if (ldmChar.getScale() >= ldmChar.getLength()) {
			LDMValidationHelper.addError(index, "scale", "00005", errors,
					ldmChar.getDataType().getTypeName().toString());
		}
	}

	/**
	 * Prepares characteristic name to count occurrence map
	 * 
	 * @param characteristics
	 *            the ldm characteristics
	 * 
	 * @return the ldm characteristic name-count map
	 */
	public static Map<String, Integer> getLdmCharacteristicNameCountMap(
			List<ICharacteristic> characteristics) {
		// Counts names case-insensitively, as validateName expects. An empty list gives an empty
		// map.
		Map<String, Integer> ldmCharsNameCountMap = new HashMap<>();
		for (ICharacteristic characteristic : characteristics) {
			String charName = characteristic.getQualifierName().toString()
					.toLowerCase();
			Integer count = ldmCharsNameCountMap.get(charName);
			if (count == null) {
				ldmCharsNameCountMap.put(charName, 1);
			} else {
				ldmCharsNameCountMap.put(charName, count + 1);
			}
		}
		return ldmCharsNameCountMap;
	}

}
