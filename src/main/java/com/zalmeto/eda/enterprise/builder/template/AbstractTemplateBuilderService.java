/*
 * Renders an IbDataObject through a named template of a template engine into a writer, and stores
 * a copy of the output in the message. Subclasses supply the data model through
 * extractTemplateDataModel. build escapes its string values when xmlEscapeCharacteristicValues is
 * set, then collects the entries whose keys resolve to sensitive model nodes. It renders once to
 * the caller's writer, then renders again with those entries masked for storage. init checks that
 * an engine and a template name were given.
 */
package com.zalmeto.eda.enterprise.builder.template;

import com.zalmeto.eda.enterprise.builder.BuilderService;
import com.zalmeto.eda.enterprise.builder.BuilderServiceBusinessException;
import com.zalmeto.eda.enterprise.builder.BuilderServiceSystemException;
import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.template.engine.TemplateEngine;
import com.zalmeto.eda.enterprise.utils.xml.XmlEscapeHelper;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class AbstractTemplateBuilderService implements
		BuilderService {

	protected TemplateEngine templateEngine;
	protected String templateName;

	/**
	 * Defaults to on; setXmlEscapeCharacteristicValues can turn it off before build.
	 */
	protected boolean xmlEscapeCharacteristicValues = true;

	public AbstractTemplateBuilderService(TemplateEngine templateEngine, String templateName) {
		this.templateEngine = templateEngine;
		this.templateName = templateName;
	}
	
	/**
	 * Returns the key-to-value map fed to the template; extractSensitiveData splits each key as an
	 * XPath to find its data model node.
	 */
	protected abstract Map<String, Object> extractTemplateDataModel(final IbDataObject ibdo, final Message message) throws BuilderServiceSystemException;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() throws BuilderServiceSystemException, BuilderServiceBusinessException {
		if (this.templateEngine == null || this.templateName == null) {
			throw new BuilderServiceSystemException(
					"Template engine or template name is not initialised");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setXmlEscapeCharacteristicValues(final boolean enable) {
		this.xmlEscapeCharacteristicValues = enable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadPhysicalLayoutMap(final String applicationHomeDir,
			final Map<String, String> physicalLayoutFileMap)
			throws BuilderServiceSystemException {
		//Not implemented.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void build(final IbDataObject ibdo, final Writer writer, final Message message)
			throws BuilderServiceSystemException, BuilderServiceBusinessException {

		try {
			
			final Map<String, Object> dataModel = extractTemplateDataModel(ibdo, message);

			if (xmlEscapeCharacteristicValues) {
				XmlEscapeHelper.xmlEscapeStringValues(dataModel);
			}
			
			// Preparation of storage using sensitive data.
			final List<Entry<String, Object>> sensitiveEntries = extractSensitiveData(ibdo, dataModel);
			
			// The caller's writer gets the real values because masking happens only after this
			// call, so this order must stay.
			this.templateEngine.process(templateName, dataModel, writer);
			
			// The output key comes from the configuration returned by peek(), cast to
			// RdsAdaptorConfiguration, so any other configuration type fails with a
			// ClassCastException that the last catch wraps.
			final RdsAdaptorConfiguration componentConfiguration = (RdsAdaptorConfiguration) message.getComponentConfiguration().peek();
			final String outputStorageKey = componentConfiguration.getOutputKey();
			
			// Stored output has sensitive values masked.
			if (!sensitiveEntries.isEmpty()) {
				final Writer storageWriter = new StringWriter();
				for (final Entry<String, Object> sensitiveEntry : sensitiveEntries) {
					// setValue on entries taken from the model's entrySet writes through to the
					// map, so the second render sees the mask; the model still holds the masked
					// values after build returns.
					sensitiveEntry.setValue("******");
				}
				this.templateEngine.process(templateName, dataModel, storageWriter);
				message.put(outputStorageKey, storageWriter.toString());
			} else {
				// With no sensitive entries the writer's own toString() is stored instead of
				// rendering a second time.
				message.put(outputStorageKey, writer.toString());
			}

		} catch (final InterfaceBrokerSystemException sysEx) {
			throw new BuilderServiceSystemException(
					"Fail to get values from IBDO", sysEx);
		} catch (final InterfaceBrokerBusinessException busEx) {
			throw new BuilderServiceBusinessException(
					"Fail to get values from IBDO", busEx);
		} catch (final Exception ex) {
			throw new BuilderServiceSystemException(
					"Errors occur while Template Engine process the template.", ex);
		}

	}

	/**
	 * Collects live entries of dataModel whose key, split as an XPath and converted to a
	 * hierarchy, names a node marked sensitive; returns an empty list when the object has no data
	 * model or no key matches.
	 */
	private List<Entry<String, Object>> extractSensitiveData(final IbDataObject ibdo,
			final Map<String, Object> dataModel) {
		final List<Entry<String, Object>> sensitiveEntries = new ArrayList<Entry<String, Object>>();
		final IbDataModel ibDataModel = ibdo.getIbDataModel();
		if (ibDataModel != null) {
			for (final Entry<String, Object> entry : dataModel.entrySet()) {
				final String key = entry.getKey();
				final String[] hierarchy = PathUtils.convertToHierarchy(PathUtils.splitXPath(key));

				final IbDataModelNode node = ibDataModel.getNode(hierarchy);
				if (node != null && node.isSensitive()) {						
					sensitiveEntries.add(entry);
				}
			}
		}
		return sensitiveEntries;
	}
	
	/**
	 * Shared helper for subclasses that wraps an InterfaceBrokerException from reading the
	 * flattened values as a system exception.
	 */
	protected Map<String, Object> extractIbDataModelFlattenedMap(final IbDataObject ibdo) throws BuilderServiceSystemException {
		try {
			return ibdo.getIbDataModelFlattenedMappingValues();
		} catch (InterfaceBrokerException iEx) {
			throw new BuilderServiceSystemException("Failed to get values from IBDO.", iEx);
		}
	}
}
