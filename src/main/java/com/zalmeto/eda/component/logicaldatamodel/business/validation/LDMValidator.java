package com.zalmeto.eda.component.logicaldatamodel.business.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILDMValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.IValidValue;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.characteristic.CharacteristicValidator;
import com.zalmeto.eda.component.logicaldatamodel.business.validation.validvalues.ValidValueValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationContext;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All validation rules for Logical Data Model.
 * 
 */
@ProviderType
public class LDMValidator extends AbstractComponentValidator implements ILDMValidator {

	/**
	 * Property name reported for array size errors and warnings.
	 */
	private static final String ARRAY_SIZE = "arraySize";

	/**
	 * Validate the specified Logical Data Model Service.
	 * 
	 * @param component
	 *            for testing
	 * @param errors
	 *            list of results
	 * @param validatorContext
	 *            Validation context
	 * @return true when all validation criteria is satisfied, otherwise false
	 */
	@Override
	public boolean validate(final IComponent component, final List<IValidationError> errors, final ValidationContext validatorContext) {

		// The name check gates the rest. If it fails, the characteristics are not validated at
		// all.
		boolean validationResult = validateComponentName(component, errors);

		if (validationResult) {
			final ILogicalDataModel ldm = (ILogicalDataModel) component;

			validateCharacteristics(ldm, errors, false, validatorContext);

		}

		// The whole list is scanned, so any ERROR already in it before this call also makes the
		// result false. Warnings never do.
		for (IValidationError validationError : errors) {
			if (validationError.getSeverity() == Severity.ERROR) {
				validationResult = false;
				break;
			}
		}

		
		return validationResult;
	}

	/**
	 * Validate the specified Logical Data Model Service, using the three arg version of validate.
	 * 
	 * @param component
	 *            for testing
	 * @param errors
	 *            list of results
	 * @return true when all validation criteria is satisfied, otherwise false
	 */
	@Override
	public boolean validate(final IComponent component, final List<IValidationError> errors) {
		// With a null context, dynamic-array models are not recorded in context metadata.
		return validate(component, errors, null);
	}

	/**
	 * Kept for callers without a context. It behaves as the four-argument form with a null
	 * context.
	 */
	@Deprecated
	@Override
	public void validateCharacteristics(final ILogicalDataModel ldm, final List<IValidationError> errors, final boolean inTableValidation) {

		this.validateCharacteristics(ldm, errors, inTableValidation, null);
	}

	/**
	 * Validate the specified {@link ILogicalDataModel}'s {@link ICharacteristic}s.
	 * 
	 * @param ldm
	 *            the Logical Data Model to check.
	 * @param errors
	 *            list of compilation warnings and error messages.
	 * @param inTableValidation
	 *            if true, is in a table, false, is primitive characteristic.
	 * @param context
	 *            Validation context
	 */
	@Override
	public void validateCharacteristics(final ILogicalDataModel ldm, final List<IValidationError> errors, final boolean inTableValidation,
			final ValidationContext context) {

		final List<ICharacteristic> characteristics = ldm.getCharacteristics();
		// Name counts are computed from the whole list before the loop, so each name check sees
		// every name, including those of later characteristics.
		final Map<String, Integer> characteristicNameCountMap = CharacteristicValidator.getLdmCharacteristicNameCountMap(characteristics);
		
		
		// The index i is the position reported in each error.
		for (int i = 0; i < characteristics.size(); ++i) {
			final ICharacteristic ldmChar = characteristics.get(i);

			validateCharacteristic(errors, inTableValidation, ldmChar, characteristicNameCountMap, i);

			// Recorded for every characteristic, whether or not its validation produced errors.
			this.addMetaDataIdentifyingLDMasHavingDynamicChar(ldm, ldmChar, context);
		}
	}

	/**
	 * Validates all details of a {@link ICharacteristic} via their attributes, being name, length, scale and array size.
	 * 
	 * @param errors
	 *            any errors to be added to are located within this {@link List}.
	 * @param inTableValidation
	 *            if true, is in a table, false, is primitive characteristic.
	 * @param ldmChar
	 *            the {@link ICharacteristic} to validate.
	 * @param characteristicNameCountMap
	 *            {@link Map} of {@link ICharacteristic} names to count occurrences.
	 * @param position
	 *            the position representing the order number of the characteristic being validated.
	 */
	private void validateCharacteristic(final List<IValidationError> errors, final boolean inTableValidation, final ICharacteristic ldmChar,
			final Map<String, Integer> characteristicNameCountMap, final int position) {

		// A new validator per characteristic, carrying that characteristic's position.
		final CharacteristicValidator charValidator = new CharacteristicValidator(position);

		charValidator.validateName(characteristicNameCountMap, ldmChar, errors);
		charValidator.validateLength(ldmChar, errors);
		charValidator.validateScale(ldmChar, errors);

		// Array size is checked here rather than in CharacteristicValidator because the rules
		// differ for primitive and model types.
		validateArraySize(errors, ldmChar, position);

		// Valid values are checked only outside table validation, and only for primitive types.
		if (!inTableValidation) {
			if (ldmChar.isPrimitiveType()) {
				validateValidValues(ldmChar, errors);
			}
		}
	}

	/**
	 * Validate the {@link ICharacteristic} array size.
	 * 
	 * @param errors
	 *            any errors to be added to are located within this {@link List}.
	 * @param isLDMChar
	 *            the {@link ICharacteristic} to validate.
	 * @param position
	 *            the position representing the order number of the characteristic being validated.
	 */
	private void validateArraySize(final List<IValidationError> errors, final ICharacteristic isLDMChar, final int position) {

		if (isLDMChar.getDataType().isPrimitiveType()) {
			validatePrimitiveArraySize(errors, isLDMChar, position);
		} else {
			validateLdmArraySize(errors, isLDMChar, position);
		}
	}

	/**
	 * Validate the array size attribute of a primitive {@link ICharacteristic}.
	 * 
	 * @param errors
	 *            any errors to be added to are located within this {@link List}
	 * @param characteristic
	 *            the {@link ICharacteristic} to validate
	 * @param position
	 *            the position representing the order number of the array size being validated
	 */
	private void validatePrimitiveArraySize(final List<IValidationError> errors, final ICharacteristic characteristic, final int position) {

		// -1 marks a dynamic array and is allowed. Values below it are an error, and values above
		// 999 are only a warning for primitives. For example, -2 gives error 00002, 1000 gives
		// warning 00025, and 0 passes.
		if (characteristic.getArraySize() < -1) {
			LDMValidationHelper.addError(position, ARRAY_SIZE, "00002", errors, characteristic.getName());
		} else if (characteristic.getArraySize() > 999) {
			// The warning carries no position.
			LDMValidationHelper.addWarning(ARRAY_SIZE, "00025", errors, characteristic.getName());
		}
	}

	/**
	 * Validate the array size attribute of an LDM {@link ICharacteristic}.
	 * 
	 * @param errors
	 *            any errors to be added to are located within this {@link List}
	 * @param characteristic
	 *            the {@link ICharacteristic} to validate
	 * @param position
	 *            the position representing the order number of the array size being validated
	 */
	private void validateLdmArraySize(final List<IValidationError> errors, final ICharacteristic characteristic, final int position) {

		// For model characteristics the range -1..999 is strict, so 1000 is an error here, not a
		// warning.
		if (characteristic.getArraySize() < -1 || characteristic.getArraySize() > 999) {
			LDMValidationHelper.addError(position, ARRAY_SIZE, "00002", errors, characteristic.getName());
		}
	}

	/**
	 * <pre>
	 * Records the object id of the LDM in the validation context meta data when the characteristic is a dynamic array.
	 * <pre>
	 * 
	 * @param anLDM
	 *  the ldm to add as a reference to its dynamic status. 
	 * 
	 * @param anLDMChar
	 * the characteristic we use to help us resolve if the ldm has a dynamic characteristic 
	 * 
	 * @param validationContext
	 * the context whose meta data map stores the LDM references. 
	 */
	void addMetaDataIdentifyingLDMasHavingDynamicChar(final ILogicalDataModel anLDM, final ICharacteristic anLDMChar,
			final ValidationContext validationContext) {
		
		// Recorded only when a context is supplied and the characteristic reports itself as a
		// dynamic array.
		if (null != validationContext && anLDMChar.isDynamicArray()) {
			

			// Whatever is stored under this key is assumed to be a Set of object ids.
			@SuppressWarnings("unchecked")
			Set<String> ldmsContainingDynamicChars = (Set<String>) validationContext.getMeta()
					.get("LDMS_WITH_DYNAMIC_CHARS");

			// The set is created on first use and stored in the context, so later characteristics
			// and models add to the same set.
			if(null == ldmsContainingDynamicChars){
				ldmsContainingDynamicChars = new HashSet<String>();
				
				validationContext.getMeta().put("LDMS_WITH_DYNAMIC_CHARS", ldmsContainingDynamicChars);
			}

			// Because it is a Set, a model with several dynamic characteristics is recorded once.
			ldmsContainingDynamicChars.add(anLDM.getObjectID());
		}

	}

	/**
	 * Validate all {@link IValidValue} within a {@link ICharacteristic}, via their name and value.
	 * 
	 * @param ldmChar
	 *            the {@link ICharacteristic} possessing validation values to be validated.
	 * @param errors
	 *            any errors to be added to are located within this {@link List}.
	 */
	@Override
	public void validateValidValues(final ICharacteristic ldmChar, final List<IValidationError> errors) {

		final List<IValidValue> validValues = ldmChar.getValidValues();

		// The index i is the position reported in each error.
		for (int i = 0; i < validValues.size(); i++) {
			IValidValue validValue = validValues.get(i);

			validateValidValue(ldmChar, errors, validValues, i, validValue);
		}
	}

	/**
	 * Validate a {@link IValidValue} via validation of its attributes, being name and value.
	 * 
	 * @param ldmChar
	 *            the {@link ICharacteristic} possessing validation values to be validated
	 * @param errors
	 *            any errors to be added to are located within this {@link List}
	 * @param validValues
	 *            {@link List} of valid values for the {@link ICharacteristic} to validate the unique name exists
	 * @param position
	 *            the position representing the order number of the valid value being validated
	 * @param validValue
	 *            the {@link IValidValue} currently being validated from the {@link List}
	 */
	private void validateValidValue(final ICharacteristic ldmChar, final List<IValidationError> errors, final List<IValidValue> validValues,
			final int position, final IValidValue validValue) {

		final ValidValueValidator validator = new ValidValueValidator(ldmChar, position);

		// The value is checked before the name, and both checks always run. The full list is
		// passed so that each check can compare against the other valid values.
		validator.validateValidValueValue(validValues, validValue, errors);
		validator.validateValidValueName(validValues, validValue, errors);
	}
}
