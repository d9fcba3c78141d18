package com.zalmeto.eda.decisionagent.interfaces;

import com.zalmeto.eda.component.decisionagent.AJSEM;
import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.ObjectData;
import com.zalmeto.eda.decisionagent.interfaces.xml.IXMLData;
import com.zalmeto.eda.decisionagent.interfaces.xml.IXMLDocument;
import com.zalmeto.eda.decisionagent.interfaces.xml.IXMLDocumentBuilder;
import com.zalmeto.eda.decisionagent.interfaces.xml.IXMLDocumentOutputter;
import com.zalmeto.eda.decisionagent.interfaces.xml.XMLConfig;
import com.zalmeto.eda.decisionagent.interfaces.xml.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class JSEMXMLInterface extends AJSEM {

	private static final String CONFIG_KEY_BUILDER_CLASS = "builder.class";
	private static final String CONFIG_KEY_OUTPUTTER_CLASS = "outputter.class";
	private static final String DEFAULT_BUILDER_CLASS = "com.zalmeto.eda.decisionagent.interfaces.xml.JDOMXMLDocumentBuilder";
	private static final String DEFAULT_OUTPUTTER_CLASS = "com.zalmeto.eda.decisionagent.interfaces.xml.JDOMXMLDocumentOutputter";
   /**
    * This factory is used only to detect the encoding. External entities are disabled so that
    * detection never resolves them.
    */
   private static final XMLInputFactory XML_FACTORY;

	private static volatile IXMLDocumentBuilder xmlBuilderInternal;
	private static volatile IXMLDocumentOutputter xmlOutputterInternal;

   static {
      XML_FACTORY = XMLInputFactory.newInstance();
      XML_FACTORY.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
   }
	protected abstract AbstractPlatform getPlatform();

	/**
	 * The execute method builds the XML document from the input stream, executes the model against the document's
	 * data sources, and then outputs the XML document to the output stream.
	 *
	 * @param inputXML
	 *            - the input stream supplying the document
	 * @param outputXML
	 *            - the output stream receiving the document
	 * @param outputEncoding
	 *            - ignored; the encoding detected from the input document is used
	 * @param outputChanged
	 *            - flag passed to the document when the data sources are set back
	 * @param traceFlags
	 *            - trace flags for the execution
	 * @return return code of model execution
	 */
	@Deprecated
	public int execute(InputStream inputXML, OutputStream outputXML, String outputEncoding, boolean outputChanged,
			int traceFlags) throws XMLException {
		// The outputEncoding argument is dropped here; the output uses the encoding detected from
		// the input.
		return execute( inputXML, outputXML, outputEncoding, outputChanged, traceFlags, "" );
	}

	@Deprecated
	public int execute(InputStream inputXML, OutputStream outputXML, String outputEncoding, boolean outputChanged, int traceFlags,
			String recordTraceID) throws XMLException {
		return execute( inputXML, outputXML, outputChanged, traceFlags, recordTraceID );
	}

	public int execute(InputStream inputXML, OutputStream outputXML, boolean outputChanged,
			int traceFlags) throws XMLException {
		return execute(inputXML, outputXML, outputChanged, traceFlags, "");
	}

	public int execute(InputStream inputXML, OutputStream outputXML, boolean outputChanged,
			int traceFlags, String recordTraceID) throws XMLException {

      // buffer the input so its encoding can be detected before the document is built
      ByteArrayInputStream inputXMLBytesStream = convertToByteArrayInputStream(inputXML);
      // Detection consumes part of the buffered stream.
      String encoding = detectXMLEncoding(inputXMLBytesStream);
		setXmlBuilderInternal( loadXMLBuilder() );
		setXmlOutputterInternal( loadXMLOutputter() );
      // This rewinds to the start (no mark is set) so the builder sees the whole document, prolog
      // included.
      inputXMLBytesStream.reset();
		IXMLDocument document = xmlBuilderInternal.buildDocument( inputXMLBytesStream, encoding );
		IXMLData[] dataSources = document.getDataSources();

		int retVal = execute( new ObjectData(dataSources), getPlatform(), traceFlags, recordTraceID );
		document.setDataSources( dataSources, outputChanged );
		// The output is written in the same encoding that was detected from the input.
		xmlOutputterInternal.outputDocument( document, outputXML, encoding);
		return retVal;
	}

   /**
    * The whole input is held in memory, read in 2000-byte chunks until end of stream. The caller's
    * stream is not closed here. A read failure is reported as XI0008.
    */
   private ByteArrayInputStream convertToByteArrayInputStream(InputStream inputStream) throws XMLException{
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         int nRead;
         byte[] data = new byte[2000];
         while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            baos.write(data, 0, nRead);
         }
         baos.flush();
         return new ByteArrayInputStream(baos.toByteArray());
      } catch ( IOException e){
         throw new XMLException("XI0008", Arrays.asList(e.getMessage()));
      }

   }

   private String detectXMLEncoding(InputStream xmlStream) throws XMLException{
      XMLStreamReader reader;
      try {
         reader = XML_FACTORY.createXMLStreamReader(xmlStream);
         // The StAX reader returns the encoding from the declaration or byte order, or null if it
         // cannot tell. Null is passed on unchanged to the builder and outputter.
         String encoding = reader.getEncoding();
         // Closing a StAX reader does not close its source, so the byte stream can still be reset
         // and reused.
         reader.close();
         return encoding;
      } catch ( XMLStreamException ex) {
         // A prolog that cannot be parsed is reported as XI0007.
         throw new XMLException("XI0007", Arrays.asList(ex.getMessage()));
      }
   }

	/**
	 * @param builder Sets the IXMLDocumentBuilder
	 */
	private static void setXmlBuilderInternal( IXMLDocumentBuilder builder ){
		if( null == xmlBuilderInternal ){
			xmlBuilderInternal = builder;
		}
	}

	/**
	 *
	 * @param outputter Sets the IXMLDocumentOutputter
	 */
	private static void setXmlOutputterInternal( IXMLDocumentOutputter outputter ){
		if( null == xmlOutputterInternal ){
			xmlOutputterInternal = outputter;
		}
	}

	/**
	 * The loadXMLBuilder method loads instance of class, that defined in the XML configuration file and implement the
	 * IXMLDocumentBuilder interface.
	 *
	 * @return loaded IXMLDocumentBuilder
	 * @throws XMLException
	 *             if defined class implement IXMLDocumentBuilder interface can't be loaded or instantiated
	 */
	public static synchronized IXMLDocumentBuilder loadXMLBuilder() throws XMLException {
		// This is public, so outside callers share the same cached instance used by execute.
		if (null != xmlBuilderInternal) {
			return xmlBuilderInternal;
		}
		String className = XMLConfig.getXMLConfigFile().getProperty(
				CONFIG_KEY_BUILDER_CLASS, DEFAULT_BUILDER_CLASS);

		try {
			Class builderClass = Class.forName(className);
			return (IXMLDocumentBuilder) builderClass.newInstance();
		}
		catch(ClassNotFoundException e) {
			// A missing class is reported as XI0001 by both the builder and the outputter loaders.
			throw new XMLException("XI0001", Arrays.asList( className ) );
		}
		catch (Exception e) {
			throw new XMLException("XI0002", Arrays.asList(className, e.getMessage()));
		}
	}

	/**
	 * The loadXMLOutputter method loads instance of class, that defined in the XML configuration file and implement the
	 * IXMLDocumentOutputter interface.
	 *
	 * @return loaded IXMLDocumentOutputter
	 * @throws XMLException
	 *             if defined class implement IXMLDocumentOutputter interface can't be loaded or instantiated
	 */
	public static synchronized IXMLDocumentOutputter loadXMLOutputter() throws XMLException {
		if (xmlOutputterInternal != null) {
			return xmlOutputterInternal;
		}
		//reading file
		String className = XMLConfig.getXMLConfigFile().getProperty( CONFIG_KEY_OUTPUTTER_CLASS, DEFAULT_OUTPUTTER_CLASS );
		//loading class, that implement IXMLDocumentOutputter interface
		try {
			Class outputterClass = Class.forName(className);
			return (IXMLDocumentOutputter) outputterClass.newInstance();
		}
		catch(ClassNotFoundException e) {
			throw new XMLException( "XI0001", Arrays.asList( className ));
		}
		catch (Exception e) {
			throw new XMLException( "XI0003", Arrays.asList(className, e.getMessage()));
		}
	}
}
