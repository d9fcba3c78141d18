package com.zalmeto.eda.decisionagent.interfaces;

import com.zalmeto.eda.component.decisionagent.AJSEM;
import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.ObjectData;
import com.zalmeto.eda.decisionagent.interfaces.json.IJSONData;
import com.zalmeto.eda.decisionagent.interfaces.json.IJSONDocument;
import com.zalmeto.eda.decisionagent.interfaces.json.IJSONDocumentBuilder;
import com.zalmeto.eda.decisionagent.interfaces.json.IJSONDocumentOutputter;
import com.zalmeto.eda.decisionagent.interfaces.json.JSONConfig;
import com.zalmeto.eda.decisionagent.interfaces.json.JSONException;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Decision Agent Model Execution Multi Interface for JSON specific logic. Includes: pluggable JSON parsing
 */
public abstract class JSEMJSONInterface extends AJSEM {

	/**
	 * Both loaders read these same keys, but each from its own configuration file.
	 */
	private static final String CONFIG_KEY_BUILDER_CLASS = "builder.class";
	private static final String CONFIG_KEY_OUTPUTTER_CLASS = "outputter.class";
	private static final String DEFAULT_BUILDER_CLASS = "com.zalmeto.eda.decisionagent.interfaces.json.JackJSONDocumentBuilder";
	private static final String DEFAULT_OUTPUTTER_CLASS = "com.zalmeto.eda.decisionagent.interfaces.json.JackJSONDocumentOutputter";

	/**
	 * These are shared by all instances. Once set, they are never replaced, so a changed
	 * configuration only takes effect after the class is reloaded.
	 */
	private static volatile IJSONDocumentBuilder jsonBuilderInternal;
	private static volatile IJSONDocumentOutputter jsonOutputterInternal;

	protected abstract AbstractPlatform getPlatform();

	/**
	 * The execute method builds the JSON document from the input stream, executes the model against the document's
	 * data sources, and then outputs the JSON document to the output stream.
	 *
	 * @param inputJSON
	 *            - the input stream supplying the document
	 * @param outputJSON
	 *            - the output stream receiving the document
	 * @param encoding
	 *            - encoding used to read and write the document; the platform default is used when null
	 * @param partialDocument
	 *            - flag passed to the document when the data sources are set back
	 * @param outputTraceType
	 *            - trace flags for the execution
	 * @return return code of model execution
	 */
	public int execute(InputStream inputJSON, OutputStream outputJSON, String encoding, boolean partialDocument,
			int outputTraceType) throws JSONException {
		return execute(inputJSON, outputJSON, encoding, partialDocument, outputTraceType, "");
	}

	public int execute(InputStream inputJSON, OutputStream outputJSON, String encoding, boolean partialDocument,
			int outputTraceType, String userInfo) throws JSONException {

		// The loader returns the cached instance if there is one, and the setter ignores its
		// argument once a value is stored, so every caller ends up using the first instance
		// stored.
		setJsonBuilderInternal(loadJSONBuilder());
		setJsonOutputterInternal(loadJSONOutputter());
		String encodingToUse = encoding;
		if( encoding == null ){
			// A null encoding falls back to the JVM default charset. The same name is then used
			// for both reading and writing.
			encodingToUse = Charset.defaultCharset().name();
		}
		IJSONDocument document = jsonBuilderInternal.buildDocument(inputJSON, encodingToUse);
		IJSONData[] dataSources = document.getDataSources();

		// The model works on this array, and the same array is handed back to the document, so
		// changes made during execution reach the output.
		int rc = execute(new ObjectData(dataSources), getPlatform(), outputTraceType, userInfo);
		document.setDataSources(dataSources, partialDocument);
		jsonOutputterInternal.outputDocument(document, outputJSON, encodingToUse);
		return rc;
	}

	/**
	 *
	 * @param builder Sets the IJSONDocumentBuilder
	 */
	private static void setJsonBuilderInternal( IJSONDocumentBuilder builder ){
		if( null == jsonBuilderInternal ){
			jsonBuilderInternal = builder;
		}
	}

	/**
	 *
	 * @param outputter Sets the IJSONDocumentOutputter
	 */
	private static void setJsonOutputterInternal( IJSONDocumentOutputter outputter ){
		if( null == jsonOutputterInternal ){
			jsonOutputterInternal = outputter;
		}
	}

	/**
	 * The loadJSONBuilder method loads instance of class, that defined in the JSON configuration file and implement the
	 * IJSONDocumentBuilder interface.
	 *
	 * @return loaded IJSONDocumentBuilder
	 * @throws JSONException
	 *             if defined class implement IJSONDocumentBuilder interface can't be loaded or instantiated
	 */
	private static synchronized IJSONDocumentBuilder loadJSONBuilder() throws JSONException {
		if (null != jsonBuilderInternal) {
			return jsonBuilderInternal;
		}
		// If the property is absent, the default builder class is used.
		String className = JSONConfig.getJsonConfigFile().getProperty(
				CONFIG_KEY_BUILDER_CLASS, DEFAULT_BUILDER_CLASS);

		try {
			Class builderClass = Class.forName(className);
			// The class needs an accessible no-argument constructor. Any failure other than a
			// missing class is reported as JI0002, including a class that does not implement the
			// interface.
			return (IJSONDocumentBuilder) builderClass.newInstance();
		}
		catch(ClassNotFoundException e) {
			// JI0001 carries only the class name, and the outputter loader reports a missing class
			// with the same code.
			throw new JSONException( "JI0001", Arrays.asList( className ));
		}
		catch (Exception e) {
			throw new JSONException(
					"JI0002",
					Arrays.asList(className, e.getMessage()));
		}
	}

	/**
	 * The loadJSONOutputter method loads instance of class, that defined in the JSON configuration file and
	 * implement the IJSONDocumentOutputter interface.
	 *
	 * @return loaded IJSONDocumentOutputter
	 * @throws JSONException
	 *             if defined class implement IJSONDocumentOutputter interface can't be loaded or instantiated
	 */
	private static synchronized IJSONDocumentOutputter loadJSONOutputter() throws JSONException {
		//check if document outputter was already loaded
		if (jsonOutputterInternal != null) {
			return jsonOutputterInternal;
		}
		//reading file
		String className = JSONConfig.getJsonConfigFile().getProperty(
				CONFIG_KEY_OUTPUTTER_CLASS, DEFAULT_OUTPUTTER_CLASS);
		//loading class, that implement IJSONDocumentOutputter interface
		try {
			Class outputterClass = Class.forName(className);
			return (IJSONDocumentOutputter) outputterClass.newInstance();
		}
		catch(ClassNotFoundException e) {
			throw new JSONException("JI0001", Arrays.asList( className ));
		}
		catch (Exception e) {
			// JI0003 separates outputter instantiation failures from the builder's JI0002.
			throw new JSONException(
					"JI0003",
					Arrays.asList(className, e.getMessage()));
		}
	}
}
