package com.zalmeto.eda.enterprise.builder.template;

import com.zalmeto.eda.enterprise.builder.BuilderServiceSystemException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.template.engine.TemplateEngine;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Integration of external configuration data will be triggered before template processing.
 * 
 * The JSON config data stored in the message under the configured key is converted
 * into XPath entries and merged into the template data model.
 */
public class ExternalConfigTemplateBuilder extends AbstractTemplateBuilderService implements InitializingBean {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ExternalConfigTemplateBuilder.class);
	
	/**
	 * This key names the message entry that holds the JSON. It is also the root prefix of every
	 * generated XPath key.
	 */
	private String configDataKey;

	/**
	 * Constructor.
	 * 
	 * @param templateEngine template engine
	 * @param templateName template name
	 */
	public ExternalConfigTemplateBuilder(final TemplateEngine templateEngine, final String templateName) {
		super(templateEngine, templateName);
	}
	
	public void setConfigDataKey(final String configDataKey) {
		this.configDataKey = configDataKey;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Map<String, Object> extractTemplateDataModel(final IbDataObject ibdo,
			final Message message) throws BuilderServiceSystemException {

		final Map<String, Object> data = extractIbDataModelFlattenedMap(ibdo);
		// Config is merged after the IBDO values, so a config key that clashes with an IBDO key
		// replaces it.
		integrateConfigData(message, data);
		return data;
	}

	protected void integrateConfigData(final Message cxMessage, final Map<String, Object> dataModel)
			throws BuilderServiceSystemException {
		// A value that is not a String throws ClassCastException, which build reports as a system
		// exception.
		final String configData = (String) cxMessage.get(this.configDataKey);
		if (StringUtils.isEmpty(configData)) {
			
			// Data losses will occur if we proceed with empty config data, therefore will abort immediately.
			throw new BuilderServiceSystemException(String.format("Config data is missing. Key:[%s] Message:[%s]", this.configDataKey, cxMessage.returnAll()));
		}
		final JsonToXpathMapConvertor convertor = new JsonToXpathMapConvertor();
		final Map<String, Object> configDataMap = convertor.convertToIbdoXpathMap(configData, configDataKey);
		for (final Entry<String, Object> credential : configDataMap.entrySet()) {
			// Only the key is logged at full value. The value is always logged as a mask.
			final Object existing = dataModel.put(credential.getKey(), credential.getValue());
			if (existing != null) {
				// This can lead to data losses, check duplicated config data!!
				LOGGER.warn(LoggerUtilities.getSLF4JMessage("Existing key [{}] is replaced with value [{}]", new Object[]{credential.getKey(), "******"}));
			} else {
				LOGGER.debug(LoggerUtilities.getSLF4JMessage("Inserting new data [{}={}]", new Object[]{credential.getKey(), "******"}));
			}
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Spring calls this after injection, so a null or empty key fails at startup instead of on
		// the first message.
		if (StringUtils.isEmpty(configDataKey)) {
			throw new IllegalArgumentException("Mandatory attribute [configDataKey] is empty");
		}
	}
}
