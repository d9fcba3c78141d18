/*
 * Renders an IbDataObject with a FreeMarker template loaded from a file path, without going
 * through a template engine service. Either init or setTemplateFilepath loads the template: each
 * resolves the file with FileResolver and loads it by name from its parent directory. build needs
 * one of them to have run first. It then renders the flattened IbDataObject values, escaped when
 * xmlEscapeCharacteristicValues is set.
 */
package com.zalmeto.eda.enterprise.builder.template;

import com.zalmeto.eda.enterprise.builder.BuilderService;
import com.zalmeto.eda.enterprise.builder.BuilderServiceBusinessException;
import com.zalmeto.eda.enterprise.builder.BuilderServiceSystemException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.utils.xml.XmlEscapeHelper;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Build service to read template from file path and transform IbDataObject into
 * data model and feed it to template engine.
 */
public class TemplateFilepathBuilderServiceImpl implements BuilderService {

	private String templateFilepath;

	/**
	 * Stays null until init or setTemplateFilepath loads it.
	 */
	private Template template;
	
	private boolean xmlEscapeCharacteristicValues = true;

	public TemplateFilepathBuilderServiceImpl(String templateFilepath) {
		this.templateFilepath = templateFilepath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() throws BuilderServiceSystemException, BuilderServiceBusinessException {
		if (templateFilepath == null) {
			throw new BuilderServiceSystemException(
					"Template file path is null.");
		}
		
		Configuration config = new Configuration();
		final File file = FileResolver.createFile(templateFilepath);
		try {
			// Templates are looked up relative to the file's parent directory, so the file name
			// alone selects the template.
			config.setDirectoryForTemplateLoading(file.getParentFile());
			this.template = config.getTemplate(file.getName());
		} catch (IOException ex) {
			throw new BuilderServiceSystemException(
					"Template file does not exists.", ex);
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
	 * Loads the template at once but leaves the templateFilepath field unchanged, so a later init
	 * loads from the constructor path again.
	 */
	public void setTemplateFilepath(String templateFilepath) throws IOException {
		Configuration config = new Configuration();
		final File file = FileResolver.createFile(templateFilepath);
		config.setDirectoryForTemplateLoading(file.getParentFile());
		this.template = config.getTemplate(file.getName());
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadPhysicalLayoutMap(final String applicationHomeDir,
			final Map<String, String> physicalLayoutFileMap)
			throws BuilderServiceSystemException {
	}	

	/**
	 * {@inheritDoc}
	 */
	public void build(IbDataObject ibdo, final Writer writer, final Message message) 
		throws BuilderServiceSystemException, BuilderServiceBusinessException {

		try {
			Map<String, Object> dataModel = ibdo
					.getIbDataModelFlattenedMappingValues();
			
			if (xmlEscapeCharacteristicValues) {
				XmlEscapeHelper.xmlEscapeStringValues(dataModel);
			}
			
			// Output goes only to the writer; nothing is stored in the message and no values are
			// masked.
			template.process(dataModel, writer);
		} catch (InterfaceBrokerException ex) {
			throw new BuilderServiceSystemException(
					"Failed to get values from IBDO.", ex);
		} catch (TemplateException ex) {
			// Reports the name of the loaded template, not the configured path.
			throw new BuilderServiceSystemException(
					"Error occured while processing template ["
							+ this.template.getName() + "].", ex);
		} catch (IOException ex) {
			throw new BuilderServiceSystemException(
					"Failed to read template file ["
							+ this.template.getName() + "].", ex);
		}

	}
}
