/*
 * Converts between a flat key-value map and engine layout records, driven by a comma-separated
 * mapping file read once at construction. Each mapping line ties a map key to a layout name, a
 * field name in that layout and a data type. normalize groups the map's values into one DAData per
 * layout, plus a control layout carrying alias and signature. denormalize walks the same list to
 * read field values back out as strings.
 */
package com.zalmeto.eda.enterprise.da.impl;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.da.processor.DAData;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapNormalizer {

	private Logger logger = LoggerFactory.getLogger(MapNormalizer.class);
	public static final String DELIMITER = ",";
	public static final String BIGDECIMAL = "bigdecimal";
	public static final String BOOLEAN = "boolean";
	public static final String DATE = "date";
	public static final String NUMERIC = "numeric";
	public static final String NUMERIC_INT = "integer";
	public static final String COMMENT_PREFIX = "#";
    /**
     * Minimum number of fields per mapping line: key, layout, field name and type fill the first
     * four, and any further fields are ignored.
     */
    private static final int DELIMITER_COUNT = 4;

	private final String mappingFile;
	private final String dateFormat;
	// map file 4 entities separated by comma delimiter
	private List<MappingConfig> mappingConfigList;
	
	/**
	 * SimpleDateFormat holds mutable parse state, so each thread gets its own instance here.
	 */
	private ThreadLocal<SimpleDateFormat> dateFormatterTL = new ThreadLocal<SimpleDateFormat>(){

		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat();
		}
		
	};

	public MapNormalizer(String mappingFile, String dateFormat) 
			throws CoreBusinessException {
		this.mappingFile = mappingFile;
		this.dateFormat = dateFormat;
		init();
	}
	
	private void init() 
			throws CoreBusinessException {
		try {
			// Applying the pattern here fails fast on a malformed dateFormat at construction,
			// instead of at the first date field.
			dateFormatterTL.get().applyPattern(dateFormat);
		}catch(IllegalArgumentException ex) {
			throw CoreBusinessExceptionHandler.handleException("02002",ex,new String[]{"dateFormat: " + dateFormat});
		}
		mappingConfigList = readFileToMappingConfigList();
	}

	private List<MappingConfig> readFileToMappingConfigList()
			throws CoreBusinessException {
		BufferedReader bReader = null;
		File file = FileResolver.createFile(mappingFile);
		try {
			try(FileReader fReader = new FileReader(file)) {
			logger.debug(LoggerUtilities.getSLF4JMessage("mappingFile=[{}]", new Object[]{mappingFile}));
			bReader = new BufferedReader(fReader);
			List<MappingConfig> configList = new ArrayList<MappingConfig>();
			String line = null;
			int lineCounter = 0;
			while ((line = bReader.readLine()) != null) {
				++lineCounter;
				// Lines starting with # are skipped. A blank line is not skipped; it splits to one
				// empty token and so fails the field count check.
				if (!line.startsWith(COMMENT_PREFIX)) {
					String[] tokens = line.split(DELIMITER);
					MappingConfig config = new MappingConfig();
					// String.split drops trailing empty tokens, so "k,L,F," yields three tokens
					// and is rejected; the error reports the line number, the required count 4 and
					// the comma count, here 3.
					if (tokens.length < DELIMITER_COUNT) {
						throw new CoreBusinessException(
								"02020",
								new String[] {String.valueOf(lineCounter),
										String.valueOf(DELIMITER_COUNT),
										String.valueOf(StringUtils.countMatches(line, DELIMITER)) });
					}
					config.mapKey = tokens[0].trim();
					config.layoutName = tokens[1].trim();
					config.externalName = tokens[2].trim();
					config.dataType = tokens[3].trim();
					configList.add(config);
				}
			}
			return configList;
			}
		} catch (IOException ex) {
			throw CoreBusinessExceptionHandler.handleException("00008",ex,new String[0]);
		}finally {
			closeReader(bReader);
		}
	}

	@SuppressWarnings("rawtypes")
	public IData[] normalize(String alias, String signature, Map dataMap)
			throws CoreBusinessException {
		
		logger.debug(LoggerUtilities.getSLF4JMessage("[alias={}, ControlLayout={}]", new Object[]{alias, "OCONTROL"}));
		HashMap<String,DAData> result = new HashMap<String,DAData>();
		
		DAData oControl = new DAData("OCONTROL");
		oControl.setValue("ALIAS", alias);
		oControl.setValue("SIGNATURE", signature);
		oControl.initDone();
		result.put("OCONTROL",oControl);
		for (MappingConfig config : mappingConfigList) {

			// Layouts are keyed by name in a HashMap, so the order of the returned array is not
			// fixed; OCONTROL is always among them.
			if (!result.containsKey(config.layoutName)) {
				DAData layout = new DAData(config.layoutName);
				result.put(config.layoutName, layout);
			}
			DAData layout = result.get(config.layoutName);

			String mapValue = dataMap.get(config.mapKey) == null ? null
					: dataMap.get(config.mapKey).toString();
			// A missing or null map entry stays null whatever the type; any other value is
			// converted from its toString form.
			layout.setValue(config.externalName, toType(mapValue,config.dataType));
		}
		
		// initDone runs on the layouts only after every mapping line has set its field.
		for (DAData item : result.values()) {
			item.initDone();
		}

		DAData[] dataArray = new DAData[result.values().size()];
		result.values().toArray(dataArray);
		return dataArray;
	}
	
	private Object toType(String value, String dataType) 
			throws CoreBusinessException {
		try {
			if (value == null) {
				return value;
			}
			// Types are matched ignoring case, and an unrecognised type keeps the value as a
			// string. Boolean parsing never fails: only "true" in any case gives true, so "YES"
			// becomes false.
			if (dataType.toLowerCase().equals(BIGDECIMAL)) {
				return new BigDecimal(value);
			} else if (dataType.toLowerCase().equals(BOOLEAN)) {
				return Boolean.parseBoolean(value);
			} else if (dataType.toLowerCase().equals(DATE)) {
				SimpleDateFormat sdf = dateFormatterTL.get();
				// The pattern is reapplied because this thread's formatter may not be the one init
				// configured.
				sdf.applyPattern(dateFormat);
				return sdf.parse(value);
			} else if (dataType.toLowerCase().equals(NUMERIC)) {
				return Double.parseDouble(value);
			} else if (dataType.toLowerCase().equals(NUMERIC_INT)) {
				return Integer.parseInt(value);
			} else {
				return value;
			}
		}catch(NumberFormatException ex) {
			throw CoreBusinessExceptionHandler.handleException("02010",ex,new String[]{dataType,value});
		}catch(ParseException ex) {
			throw CoreBusinessExceptionHandler.handleException("02010",ex,new String[]{dataType,value});
		}
	}

	public Map<String,String> denormalize(IData[] data) 
			throws CoreBusinessException {
		HashMap<String,IData> dataMap = new HashMap<String,IData>();
		// If two layouts share a name, the later one wins. Every layout named in the mapping list
		// must be present, which holds for arrays built by normalize.
		for (IData item : data) {
			dataMap.put(item.getLayout(), item);
		}

		HashMap<String,String> result = new HashMap<String,String>();
		for (MappingConfig config : mappingConfigList) {

			IData layout = dataMap.get(config.layoutName);
			String value = layout.getValue(config.externalName) == null ? null
					: layout.getValue(config.externalName).toString();
			result.put(config.mapKey, value);
		}

		// Control entries are written last, so they overwrite any mapping key with the same name.
		result.put("OCONTROL.ALIAS", (String) dataMap.get("OCONTROL").getValue("ALIAS"));
		result.put("OCONTROL.SIGNATURE", (String) dataMap.get("OCONTROL").getValue("SIGNATURE"));
		return result;
	}
	
	private void closeReader(BufferedReader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		}
	}
	
	private static class MappingConfig {
		String mapKey;
		String layoutName;
		String externalName;
		String dataType;
		
		public MappingConfig() {}
	}

}
