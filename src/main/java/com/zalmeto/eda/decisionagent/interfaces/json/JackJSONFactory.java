/*
 * Holds one process-wide Jackson factory that the JSON helpers use to build parsers and
 * generators. A static block tunes its parser and generator features from JackJSONConfigReader,
 * but only when a configuration is provided; otherwise Jackson's defaults stay in force.
 */
package com.zalmeto.eda.decisionagent.interfaces.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingJsonFactory;

final class JackJSONFactory {
	
	/**
	 * MappingJsonFactory attaches an object mapper, which parsers need to build trees. This
	 * initializer must stay above the static block, which reads INSTANCE.
	 */
	static final JsonFactory INSTANCE = new MappingJsonFactory();
	
	static {
		// Without a configuration, no feature is touched, so the Jackson defaults apply.
		if(JackJSONConfigReader.isConfigurationProvided()){
			JackJSONConfigReader.ParserConfig parserConfig = 
					JackJSONConfigReader.getParserConfig();
			INSTANCE.configure(JsonParser.Feature.ALLOW_COMMENTS, parserConfig.allowComments);
			INSTANCE.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, parserConfig.allowUnquotedFieldNames);
			INSTANCE.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, parserConfig.allowSingleQuotes);
			INSTANCE.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, parserConfig.allowNumericLeadingZeros);
			INSTANCE.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, parserConfig.allowNonNumericNumbers);
			
			JackJSONConfigReader.GeneratorConfig genConfig = 
					JackJSONConfigReader.getGeneratorConfig();
			INSTANCE.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, genConfig.quoteFieldNames);
			INSTANCE.configure(JsonGenerator.Feature.QUOTE_NON_NUMERIC_NUMBERS, genConfig.quoteNonNumericNumbers);
			INSTANCE.configure(JsonGenerator.Feature.WRITE_NUMBERS_AS_STRINGS, genConfig.writeNumbersAsString);
		}				
	}
	
	private JackJSONFactory(){
		//prevent construction
	}
	
	/**
	 * Every caller shares this one instance and its feature settings.
	 */
	static JsonFactory getInstance(){
		return JackJSONFactory.INSTANCE;
	}
}
