package com.zalmeto.eda.framework.common.utils.automapping;

import aQute.bnd.annotation.ProviderType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Configuration object to be passed to Mapper {@link IAutoMapper} implementations,
 * initializing the mapper with supplied configs.<br/><br/>
 * The class is instantiable only by statically invoking <b>{@linkplain #newDefaultInstance()}</b>
 * which initializes the configuration with default values, after which, different members can
 * be replaced by invoking the builder methods, each returning a new instance
 */
@ProviderType
public final class MapperConfiguration<S extends IMappableItem, T extends IMappableItem> {
	
	/**
	 * Set only by the constructor; each builder method returns a new instance instead of changing
	 * this one.
	 */
	private Set<MatchType> matchTypes;
	private IMappingValidator<S, T> mappingValidator;
	
	private MapperConfiguration(Set<MatchType> matchTypes, IMappingValidator<S, T> mappingValidator) {
		this.matchTypes = matchTypes;
		this.mappingValidator = mappingValidator;
	}

	/**
	 * Instantiates a MapperConfiguration object initializing it with default values<br/>
	 * matchTypes as all values in {@link MatchType}<br/>
	 * mappingValidator which allows all mappings<br/>
	 * 
	 * @return a MapperConfiguration object initialized with default values
	 */
	public static <S extends IMappableItem, T extends IMappableItem> MapperConfiguration<S, T> newDefaultInstance() {
		Set<MatchType> matchTypes = new HashSet<>();
		// By default every match type is enabled, SCORED included.
		matchTypes.addAll(Arrays.asList(MatchType.values()));
		return new MapperConfiguration<S,T>(matchTypes, new AllowAllMappingValidator<>());
	}
	
	
	/**
	 * Builder method to set only the match types, leaving the mapping validator intact
	 * @param matchTypes to be set
	 * @return a MapperConfiguration object initialized with supplied matchTypes and existing mapping validator
	 */
	public MapperConfiguration<S, T> withMatchTypes(MatchType... matchTypes) {
		// The varargs are copied into a new set, so duplicates collapse and no arguments give an
		// empty set.
		return new MapperConfiguration<S, T>(new HashSet<>(Arrays.asList(matchTypes)), mappingValidator);
	}
	
	
	/**
	 * Builder method to set only the mapping validator, leaving the match types intact
	 * @param mappingValidator to be set
	 * @return a MapperConfiguration object initialized with supplied mapping validator and existing match types
	 */
	public MapperConfiguration<S, T> withMappingValidator(IMappingValidator<S,T> mappingValidator) {
		// The existing match type set is reused, not copied, so both configurations share it.
		return new MapperConfiguration<S, T>(matchTypes, mappingValidator);
	}

	/**
	 * @return the matchTypes
	 */
	public Set<MatchType> getMatchTypes() {
		// Returns the live set held by this configuration.
		return matchTypes;
	}

	/**
	 * @return the mappingValidator
	 */
	public IMappingValidator<S, T> getMappingValidator() {
		return mappingValidator;
	}

	public enum MatchType {
		EXACT_MATCH, EXACT_LEAF_NODE_MATCH, FUZZY_WORD_TOKEN_MATCH, FUZZY_STRING_MATCH, SCORED
	}
}
