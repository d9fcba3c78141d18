/*
 * Collects characteristic metadata for two sides, input and output, by forwarding each definition
 * to one of two CharMetadataBuilder instances chosen by the isInput and isOutput flags. A
 * definition with both flags true lands in both, and one with both false is dropped. build then
 * nests the two per-side maps under the input and output keys, giving the three-level shape that
 * ConnectivityRequestFacade.putAllCharacteristicMetadata stores in a request.
 */
package com.zalmeto.eda.connectivity.service.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The builder of characteristic metadata Map.
 */
@Deprecated
public class CharacteristicMetadataBuilder {

	/**
	 * Each per-side builder keeps entries in insertion order and replaces an earlier entry with
	 * the same full name, so re-adding a name with isInput true overwrites only the input side.
	 */
	private CharMetadataBuilder inputCharMetadataBuilder;
	private CharMetadataBuilder outputCharMetadataBuilder;

	public CharacteristicMetadataBuilder() {
		inputCharMetadataBuilder = CharMetadataBuilder.newBuilder();
		outputCharMetadataBuilder = CharMetadataBuilder.newBuilder();
	}

	@Deprecated
	public CharacteristicMetadataBuilder addStringType(String characteristicFullName, int length, boolean isInput,
													   boolean isOutput) {
		// The two checks are independent rather than else-if, so a characteristic marked both
		// input and output is registered on both sides with identical metadata.
		if (isInput) {
			inputCharMetadataBuilder.addStringType(characteristicFullName, length);
		}
		if (isOutput) {
			outputCharMetadataBuilder.addStringType(characteristicFullName, length);
		}
		return this;
	}

	@Deprecated
	public CharacteristicMetadataBuilder addIntegerType(String characteristicFullName, int length, boolean isInput,
														boolean isOutput) {
		if (isInput) {
			inputCharMetadataBuilder.addIntegerType(characteristicFullName, length);
		}
		if (isOutput) {
			outputCharMetadataBuilder.addIntegerType(characteristicFullName, length);
		}
		return this;
	}

	@Deprecated
	public CharacteristicMetadataBuilder addFloatType(String characteristicFullName, int length, int scale,
													  boolean isInput, boolean isOutput) {
		if (isInput) {
			inputCharMetadataBuilder.addFloatType(characteristicFullName, length, scale);
		}
		if (isOutput) {
			outputCharMetadataBuilder.addFloatType(characteristicFullName, length, scale);
		}
		return this;
	}

	@Deprecated
	public CharacteristicMetadataBuilder addDecimalType(String characteristicFullName, int length, int scale,
														boolean isInput, boolean isOutput) {
		if (isInput) {
			inputCharMetadataBuilder.addDecimalType(characteristicFullName, length, scale);
		}
		if (isOutput) {
			outputCharMetadataBuilder.addDecimalType(characteristicFullName, length, scale);
		}
		return this;
	}

	@Deprecated
	public CharacteristicMetadataBuilder addDateType(String characteristicFullName, boolean isInput,
													 boolean isOutput) {
		if (isInput) {
			inputCharMetadataBuilder.addDateType(characteristicFullName);
		}
		if (isOutput) {
			outputCharMetadataBuilder.addDateType(characteristicFullName);
		}
		return this;
	}

	/**
	 * Build the map of characteristic metadata.
	 *
	 * @return the map of characteristic metadata
	 */
	@Deprecated
	public Map<String, Map<String, Map<String, Object>>> build() {
		// The outer map only ever holds the two fixed keys, so its iteration order does not
		// matter; each call builds fresh nested maps, so changing a returned map does not alter
		// this builder.
		Map<String, Map<String, Map<String, Object>>> characteristicMetadataMap = new HashMap<>();
		characteristicMetadataMap.put(ConnectivityRequest.INPUT_CHARACTERISTIC_METADATA_MAP_KEY,
				inputCharMetadataBuilder.build());
		characteristicMetadataMap.put(ConnectivityRequest.OUTPUT_CHARACTERISTIC_METADATA_MAP_KEY,
				outputCharMetadataBuilder.build());
		return characteristicMetadataMap;
	}

}
