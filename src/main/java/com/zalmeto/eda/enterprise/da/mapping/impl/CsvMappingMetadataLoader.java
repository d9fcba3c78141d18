package com.zalmeto.eda.enterprise.da.mapping.impl;

import au.com.bytecode.opencsv.CSVReader;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.core.xml.XmlHelper;
import com.zalmeto.eda.enterprise.da.mapping.MappingConfig;
import com.zalmeto.eda.enterprise.da.mapping.MappingMetadataLoader;
import com.zalmeto.eda.enterprise.da.mapping.validation.MappingConfigValidator;
import com.zalmeto.eda.enterprise.da.mapping.validation.ValidationError;
import com.zalmeto.eda.enterprise.da.mapping.validation.impl.DefaultMappingConfigValidator;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class loads mapping metadata from a CSV mapping config file.
 * Each mapping line of the CSV mapping config file must have the following columns:
 * 
 * <pre>
 * 	LAYOUT NAME,EXTERNAL NAME,DATA TYPE,MAX LENGTH,DATA FORMAT,MANDATORY,XPATH EXPRESSION,MAPPING TYPE
 * </pre>
 * 
 * To incorporate the validation framework for the mapping config,
 * {@link MappingConfigValidator} shall be configured.
 * 
 * <p>
 * The CSV mapping config file has '#' as prefix for comment lines.
 */
public class CsvMappingMetadataLoader implements MappingMetadataLoader {

	/**
	 * Rows with fewer than this many columns are rejected before createMappingConfig, which reads
	 * tokens[0] through tokens[7]. Any columns after the eighth are ignored.
	 */
	private final Logger logger = LoggerFactory.getLogger(CsvMappingMetadataLoader.class);

	private static final char DELIMITER = ',';
	private static final char DELIMITER_ESCAPE = '"';
	private static final String COMMENT_PREFIX = "#";
	private static final int TOKENS_COUNT = 8;

	private String csvMappingFilePath;
	private List<MappingConfig> mappingConfigList;
	private MappingConfigValidator validator;

	/**
	 * Constructor that loads the mapping metadata from the given CSV file.
	 * 
	 * @throws InterfaceBrokerSystemException IBSE with the following error codes
	 * <ol start="1">
	 *   <li>02001 If {@code csvMappingFilePath} is invalid
	 * </ol>
	 */
	public CsvMappingMetadataLoader(String csvMappingFilePath) throws InterfaceBrokerSystemException {

		// Null and empty paths are rejected before any file access. A path made only of spaces
		// passes this check.
		if (csvMappingFilePath != null && !csvMappingFilePath.isEmpty()) {
			this.csvMappingFilePath = csvMappingFilePath;
		} else {
			throw new InterfaceBrokerSystemException("02001");
		}

		// Load metadata from mapping file
		mappingConfigList = loadMetadata(csvMappingFilePath);
	}

	/**
	 * Get validator instance.
	 * <p>
	 * A default validator {@link DefaultMappingConfigValidator} is returned if
	 * one has not been injected.
	 * 
	 * @return An instance of {@link MappingConfigValidator}
	 */
	public MappingConfigValidator getValidator() {
		if (this.validator == null) {
			//If validator is not set, use DefaultMappingConfigValidator as validator
			this.validator = new DefaultMappingConfigValidator();
		}
		return validator;
	}

	/**
	 * Set {@link MappingConfigValidator} instance
	 * 
	 * @param validator An instance of {@link MappingConfigValidator}
	 */
	public void setValidator(MappingConfigValidator validator) {
		// A validator set here affects only later calls to getValidator. The constructor has
		// already validated every row with the default validator, because loading runs before any
		// setter can be called, unless getValidator is overridden.
		this.validator = validator;
	}

	/**
	 * Load metadata from mapping config file
	 * 
	 * @throws InterfaceBrokerSystemException IBSE with the following error codes
	 * <ol start="1">
	 * 	 <li>02017 If the config file has validation errors (e.g. 02020 for an invalid number of mapping fields)
	 *   <li>02036 If the config file cannot be read
	 * </ol>
	 */
	private List<MappingConfig> loadMetadata(String csvMappingFilePath) throws InterfaceBrokerSystemException {
		File file = FileResolver.createFile(csvMappingFilePath);
		logger.debug(LoggerUtilities.getSLF4JMessage("CSV Mapping Config File [{}]", new Object[] { file.getAbsolutePath() }));

		//try with resources: closes the readers automatically
		try (FileReader fReader = new FileReader(file);
			CSVReader csvReader = new CSVReader(fReader, DELIMITER, DELIMITER_ESCAPE)) {

			// Errors are collected across the whole file instead of stopping at the first one, so
			// a single 02017 exception reports every bad row.
			List<MappingConfig> configList = new ArrayList<>();
			String[] tokens;
			// Line numbers start from 1
			int lineCounter = 0;
			List<ValidationError> errorList = new ArrayList<>();

			// These are insertion-ordered so the 02033 message lists root elements in the order
			// they first appear in the file.
			Set<String> inputRootElements = new LinkedHashSet<>();
			Set<String> outputRootElements = new LinkedHashSet<>();

			// Input and output keys are kept in separate sets. The same map key may appear once as
			// input and once as output without a 02037 error.
			Set<String> inputMappingConfigKeySet = new HashSet<>();
			Set<String> outputMappingConfigKeySet = new HashSet<>();

			//read record line by line with the opencsv library
			while ((tokens = csvReader.readNext()) != null) {
				// Every record read is counted, including skipped comment rows, so reported line
				// numbers match the file.
				++lineCounter;
				//Empty lines and comment lines are skipped
				if (tokens.length == 0 || (tokens.length == 1 && tokens[0].isEmpty()) || (tokens.length >= 1 && tokens[0].startsWith(COMMENT_PREFIX))) {
					// A row is skipped as a comment only when its first field starts with '#'. A
					// '#' in a later column does not make the row a comment.
					continue;
				}
				//If configuration line doesn't have the required number of tokens (8), then create error
				if (tokens.length < TOKENS_COUNT) {
					errorList.add(new ValidationError("02020", String.valueOf(lineCounter), String.valueOf(TOKENS_COUNT), String.valueOf(tokens.length - 1)));
					// Short rows never reach createMappingConfig, which indexes up to tokens[7].
					continue;
				}
				MappingConfig config = createMappingConfig(lineCounter, tokens, errorList);

				//If mapping type is not set, don't validate XPath for it
				if (config.getMappingType() != null) {
					// passed stays true for output-only rows, so their XPath is still checked
					// below. For a row that is both input and output, a bad XPath is reported
					// once, not twice.
					boolean passed = true;
					//Validate Xpath by mapping type - input and output
					if (config.getMappingType().isInput()) {
						//If passed is false, then skip the output XPath validation
						passed = validateXPath(config, inputRootElements, errorList);
						// The duplicate check runs even when the XPath check failed.
						validateDuplicateMappingEntries(config, inputMappingConfigKeySet, errorList);
					}
					if (passed && config.getMappingType().isOutput()) {
						validateXPath(config, outputRootElements, errorList);
						validateDuplicateMappingEntries(config, outputMappingConfigKeySet, errorList);
					}
				}
				// Rows are kept even when they produced errors. Any error makes the method throw
				// below, so the list is returned only when every row is valid.
				configList.add(config);
			}

			// All input XPaths must share one root element. Two distinct roots, for example a and
			// b, give a single 02033 error with "a, b".
			if (inputRootElements.size() > 1) {
				errorList.add(new ValidationError("02033", StringUtils.join(inputRootElements, ", ")));
			}

			if (outputRootElements.size() > 1) {
				errorList.add(new ValidationError("02033", StringUtils.join(outputRootElements, ", ")));
			}

			//If there are any errors, throw exception
			if (!errorList.isEmpty()) {
				// Each error message is written on its own tab-indented line inside the 02017
				// exception.
				StringBuilder sb = new StringBuilder();

				for (ValidationError error : errorList) {
					sb.append("\t").append(error.getMessage()).append("\n");
				}

				throw new InterfaceBrokerSystemException("02017", new String[] { file.getAbsolutePath(), sb.toString() });
			}

			return configList;

		} catch (IOException ex) {
			// Open and read failures report the path as given, not the resolved absolute path used
			// in 02017.
			throw new InterfaceBrokerSystemException("02036", ex, new String[] { csvMappingFilePath, ex.getMessage() });
		}

	}

	/**
	 * Returns false and records exactly one error when the XPath is empty or unsupported. Only
	 * XPaths that pass contribute their root element. The empty check comes first, so an empty
	 * expression gets 02026 and not 02031.
	 */
	private boolean validateXPath(MappingConfig config, Set<String> rootElements, List<ValidationError> errorList) {
		XmlHelper xmlHelper = XmlHelper.getInstance();

		//If Xpath is empty, then error code 02026
		if (config.getXpathExpression().isEmpty()) {
			errorList.add(new ValidationError("02026", config.getLineNumber()));
			return false;
		}
		//If Xpath is not supported, then error code 02031
		else if (!xmlHelper.isSupportedXPath(config.getXpathExpression())) {
			errorList.add(new ValidationError("02031", config.getLineNumber(), config.getXpathExpression()));
			return false;
		} else {
			//Collect the root element of the Xpath
			rootElements.add(xmlHelper.getRootElementName(config.getXpathExpression()));
		}

		return true;
	}

	private void closeReader(Reader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Create a {@link MappingConfig} instance based on the {@code tokens} array.
	 * All fields of {@link MappingConfig} will be copied from the {@code tokens} array.
	 * 
	 * @param lineNum  Current line number in mapping config file
	 * @param tokens   String array of data
	 * @param errorList Validation error list.
	 * @return An instance of MappingConfig
	 */
	private MappingConfig createMappingConfig(int lineNum, String[] tokens, List<ValidationError> errorList) {
		// A field with an invalid value is left unset and an error is recorded, so the returned
		// config may be partial. Mandatory is true only for "true" in any letter case; any other
		// value, including empty, gives false.
		MappingConfig config = new MappingConfig();
		String errorCode;

		config.setLineNumber(String.valueOf(lineNum));
		config.setLayoutName(tokens[0].trim());
		config.setExternalName(tokens[1].trim());

		//Set data type
		MappingConfig.DataType dataType = MappingConfig.DataType.fromString(tokens[2].trim().toLowerCase());

		// The raw, untrimmed column is reported. With no data type set, the validator skips the
		// format checks.
		if (dataType == null) {
			errorCode = "02024";
			errorList.add(new ValidationError(errorCode, config.getLineNumber(), tokens[2]));
		} else {
			config.setDataType(dataType);
		}

		//Set dataformat
		config.setDataFormat(tokens[4].trim());

		//set mandatory field
		config.setMandatory(tokens[5].trim().equalsIgnoreCase("true"));

		//set x-path expression
		config.setXpathExpression(tokens[6].trim());

		//set mapping type
		String mappingTypeStr = null;

		if (tokens.length >= TOKENS_COUNT) {
			mappingTypeStr = tokens[7].trim();
		}

		//Check whether mapping type is set
		if (mappingTypeStr == null || mappingTypeStr.isEmpty()) {
			errorList.add(new ValidationError("02034", config.getLineNumber()));
		} else {
			MappingConfig.MappingType mappingType = MappingConfig.MappingType.fromString(mappingTypeStr.toLowerCase());

			if (mappingType == null) {
				errorList.add(new ValidationError("02032", config.getLineNumber(), mappingTypeStr));
			} else {
				config.setMappingType(mappingType);
			}
		}

		//Max length is only read for input mapping types
		if (config.getMappingType() != null && config.getMappingType().isInput()) {
			// Max length is parsed only for input rows; for other rows the column is ignored. An
			// empty value gives 02030 and a non-integer gives 02025. A negative number parses here
			// and is rejected by the validator, also with 02025.
			if (!tokens[3].trim().isEmpty()) {
				try {
					config.setMaxLength(Integer.parseInt(tokens[3].trim()));
				} catch (NumberFormatException ex) {
					errorList.add(new ValidationError("02025", String.valueOf(lineNum), tokens[3].trim()));
				}
			} else {
				//If length is not set, then use 02030 error code
				errorList.add(new ValidationError("02030", String.valueOf(lineNum)));
			}
		}

		// This runs after every field is set, because the validator reads the mapping type to
		// decide whether to check max length.
		getValidator().validateMappingConfig(config, errorList);

		return config;
	}

	/**
	 * Get mapping configurations
	 * 
	 * @return List of {@link MappingConfig}
	 * @throws InterfaceBrokerSystemException IBSE with 02016 error code if mapping configs have not been loaded by the loader
	 */
	@Override
	public List<MappingConfig> getMetadata() throws InterfaceBrokerSystemException {
		if (mappingConfigList == null) {
			throw new InterfaceBrokerSystemException("02016", csvMappingFilePath);
		}

		return mappingConfigList;
	}

	/**
	 * If the mapping file has duplicate entries with the same map key,
	 * then it generates an error in validation 
	 * @param config mappingConfig
	 * @param mappingConfigKeySet map keys already seen
	 * @param errorList list of {@link ValidationError}
	 */
	private void validateDuplicateMappingEntries(MappingConfig config, Set<String> mappingConfigKeySet, List<ValidationError> errorList) {
		// A null key is never recorded or reported. The first occurrence is kept, and each later
		// one adds a 02037 error.
		String configKey = config.getMapKey();

		if (configKey != null) {
			if (mappingConfigKeySet.contains(configKey)) {
				errorList.add(new ValidationError("02037", config.getMapKey()));
			} else {
				mappingConfigKeySet.add(configKey);
			}
		}
	}

}
