package com.zalmeto.eda.framework.dataconnector.business.xml.impl;

import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVHeaderReader;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The XMLRecordReader class implements ICSVHeaderReader. 
 * It provides file parsing services for XML files.
 * 
 * <p>The output from this class are lists of strings, each list represents a record read from the XML file.
 * These lists contain the characteristics for each record, in the order of the header
 * (characteristic names) taken from the data source when the object is constructed.
 * <p>
 * 
 * 
 */
public class XMLRecordReader implements ICSVHeaderReader {

   /**
    * Missing bundle keys fail the static initialisation, so the class cannot load at all.
    */
   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
    		XMLRecordReader.class.getPackage().getName() + ".Bundle", Locale.getDefault(),
    		XMLRecordReader.class.getClassLoader());
    private static final String XRR_NO_DATA_SOUCE_SKEL = RESOURCE_BUNDLE.getString("XRR_NO_DATA_SOUCE");
    private static final String XRR_NO_PARSE_SOUCE_SKEL = RESOURCE_BUNDLE.getString("XRR_NO_PARSE_SOUCE");
    private static final String XRR_NO_PARSE_RECORD_SKEL = RESOURCE_BUNDLE.getString("XRR_NO_PARSE_RECORD");
    private static final String XRR_UNEXP_TAG_SKEL = RESOURCE_BUNDLE.getString("XRR_UNEXP_TAG");
    private static final String XRR_ANNON_TAG_SKEL = RESOURCE_BUNDLE.getString("XRR_ANNON_TAG");
    private static final String XRR_MISSING_DATA_TAG_SKEL = RESOURCE_BUNDLE.getString("XRR_MISSING_DATA_TAG");
	
	 private static final ExpLogger LOGGER = new ExpLogger(XMLRecordReader.class);
	
	public static final String EMPTY_STRING = "";
	/**
	 * Group names from the enclosing element/name tags, innermost last. They are joined with dots
	 * to prefix leaf names.
	 */
	private Stack<String> elementContext = new Stack<>();
	/**
	 * The current record's characteristics, keyed by full dotted name. A repeated name replaces
	 * the earlier entry.
	 */
	private Map<String,XmlCharacteristicData> charcsRecord = new HashMap<>();
	private int recordCount = 0;
 
	
    // the charcteristic list, ordered appropriately
    private  String[] headerContract;
    
	private String fileLocation;
	/// the XML file stream endpoints
	private InputStream readerInputstream;
	private XMLStreamReader xmlReader;
 
 	/**
     * Creates a reader for the XML file named in the data source parameters.
	 * (IDDS 'getCharacteristics' must return the corresponding XML characteristics).
	 * 
	 *
	 * @param xmlSource data source providing the characteristic names and the XML file location
	 */
	public XMLRecordReader(IDataSource xmlSource) {
		
		if (headerContract == null) {
        	 
	    	 try {
	    		 
	    		 // Every record returned by readLine has one column per entry here, in this order.
	    		 headerContract = xmlSource.getCharacteristics();
	    		 
			
				
				fileLocation = xmlSource.getParsedParams().get(IDataSource.ParamKeys.xml.name());
				XMLInputFactory xmlif = XMLInputFactory.newInstance();
				// Supress XML file's own protocol and DTD use.
				xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				xmlif.setProperty(XMLInputFactory.SUPPORT_DTD,false); 
				// The stream is opened before the StAX reader so that done() can release it if
				// creating the reader fails.
				readerInputstream = new FileInputStream(FileUtilities.createFile(fileLocation));
				 xmlReader = xmlif.createXMLStreamReader(readerInputstream);
			}	
			catch (FileNotFoundException ex) {
				// done() closes whatever was opened before the failure, because the caller never
				// gets an object to close. A missing file gets its own message; any other failure
				// gets the parse-source message.
				this.done();
				throw new RuntimeException(String.format(XRR_NO_DATA_SOUCE_SKEL,fileLocation), ex);
			}
			catch (Exception ex) {
				this.done();
				throw new RuntimeException(String.format(XRR_NO_PARSE_SOUCE_SKEL,fileLocation), ex);
			 
			}
		}
    }

    /**
     * Returns the current header line. This is effectively the contract which
     * the data capture mechanism is supposed to reach.
     * <p>
     * Note that a copy of the internal array is returned.
     *
     * @return  The header line.
     */
    @Override
    public String[] getHeaderLine() {
        return Arrays.copyOf(headerContract, headerContract.length);
    }


    /**
     * Parses the subsequent record down to a single XML file root name i.e. "record".
     * <p>
     * Reads records fetching the value for each associated element.
     * <p>
     * NOTE: only returns "null" if there are no more records to be processed.
     *
     * @return A list of characteristics data as strings (or null for no more
     * records)
     * @throws IOException if any underlying IO problem.
     * @throws RuntimeException if the XML cannot be parsed.
     */
    @Override
    public List<String> readLine() throws IOException {
    	// State from the previous record is discarded so names and group context cannot leak
    	// across records.
    	charcsRecord.clear();
    	elementContext.clear();
      	List<String> values = null;
       
        try { 
     
            boolean done = false;
  		// Scans forward to the next record start tag. The closing records tag or the end of input
  		// stops the scan with values still null, which signals no more records.
  		while (xmlReader.hasNext() && !done) {
            xmlReader.next();
            if (xmlReader.isStartElement()) {
            	// start new record
                if (xmlReader.getLocalName().equals("record")) {
                	// The count is 1-based and appears in every error message raised for this
                	// file.
                	recordCount++;
                	LOGGER.debug("Processing record {}",recordCount);
                	
                	values = new ArrayList<>();
                	processRecord(xmlReader);
                	// arrange value order based on characteristic list
                	arrangeDataOrder(values);
                	done = true;
                }
            } 
            else if (xmlReader.isEndElement()) {
             	// no more records
				if (xmlReader.getLocalName().equals("records")) {
						done = true;
				}
            }
        }
        
        }catch (XMLStreamException ex) {
        	throw new RuntimeException(String.format(XRR_NO_PARSE_RECORD_SKEL,fileLocation, recordCount), ex);
        }
		return values;
    }

    /**
     * Gives exactly one entry per header name, in header order. Characteristics not in the header
     * are dropped. For example, header [a.x, b] with only b read gives [null, bValue].
     */
    private void arrangeDataOrder(List<String> values) {
    	
    	for (String charcName : headerContract) { 
    		XmlCharacteristicData charcData = charcsRecord.get(charcName);
    		if (charcData != null) {
    			values.add(charcData.getValue());
    		}
    		else {
    			values.add(null);
    		}
    	}
	}


	/**
	 * Consumes events up to and including the record end tag, so the next readLine resumes after
	 * it. Only element children are processed.
	 */
	private void processRecord(XMLStreamReader xmlr) throws XMLStreamException {
		 while (xmlr.hasNext()) {
	            xmlr.next();
	            
	            if (xmlr.isStartElement()) {
	            	// start of root element within record 
	                if (xmlr.getLocalName().equals("element")) {
	                	// process all the tags within the root element i.e. nested groups ('element') or 'leafs' ('attribute', characteristic value)
	                	processGroup(xmlr);
	                	  
	                }
	             } 
	            else if (xmlr.isEndElement()) {
	            	// root element (record) end tag
					if (xmlr.getLocalName().equals("record")) {
						break;
				}
	            }
		 }
		 return;
	 }
	
	/**
	 * Entered just after an element start tag, and returns after its matching end tag with that
	 * group's name popped. Nested elements recurse through processGroupStartTags.
	 */
	private void processGroup(XMLStreamReader xmlr) throws XMLStreamException {
		// group name element must be found 
		boolean groupNameFound = false;
		while (xmlr.hasNext()) {
            xmlr.next();
            
            if (xmlr.isStartElement()) {
            	groupNameFound = processGroupStartTags(xmlr,groupNameFound);
             } 
            else if (xmlr.isEndElement()) {
            	// note – only intermediate element ends
				if (xmlr.getLocalName().equals("element")) {
					if (groupNameFound) {
						elementContext.pop();
					}
					break;
				}
            }
		}	
	}

 /**
  * The name tag must come first in a group; any other child before it raises the anonymous-tag
  * error. After the name, only element, attribute or name are accepted.
  */
 private boolean processGroupStartTags(XMLStreamReader xmlr,boolean groupNameFound) throws XMLStreamException {
	 boolean groupNameFoundReturn = groupNameFound;
	// Recursive call for nested groups
	 String elementType = xmlr.getLocalName();
    		 if (elementType.equals("element") && groupNameFound) {
                	processGroup(xmlr);
	         }
	         // eltName
	         else if (elementType.equals("name")) {
	         	// requireNonNull throws if the name tag is followed by a child element instead of
	         	// text or its end tag.
	         	elementContext.push(Objects.requireNonNull(getCharacterData(xmlr)).trim());
	         	groupNameFoundReturn= true;
	         }
	         // characteristic
	         else if (elementType.equals("attribute") && groupNameFound) {
	         	processLeaf(xmlr);
	         }
	         // error: unexpected tag
	         else if (groupNameFound) 
	        	 
	         {
        		 throw new RuntimeException(String.format
            		(XRR_UNEXP_TAG_SKEL, elementType,fileLocation,recordCount));
	         }
	         // error 'name' tag not found 
	         else 
	         {
	        	 throw new RuntimeException(String.format
	            		(XRR_ANNON_TAG_SKEL, "element",fileLocation,recordCount));
	         }
	         return groupNameFoundReturn;
}
	 
	 /**
	  * Reads the name and value children of one attribute up to its end tag, then stores the pair.
	  * An attribute or name end reached without a name raises the anonymous-tag error.
	  */
	 private void processLeaf(XMLStreamReader xmlr) throws XMLStreamException {
		 XmlCharacteristicData characteristicData = new XmlCharacteristicData();
		 
		 while (xmlr.hasNext()) {
			 xmlr.next();
			 if (xmlr.isStartElement()) {
				 processLeafStartTags(xmlr,characteristicData);
	         } 
			 else if (xmlr.isEndElement()) {
				 String elementType = xmlr.getLocalName();
				 // name or attribute end reached without a name
				 if ((elementType.equals("name") && (!characteristicData.isNameInitialised()))||
						 (elementType.equals("attribute") && (!characteristicData.isNameInitialised())))
				 {
        		     throw new RuntimeException(String.format
        		    		(XRR_ANNON_TAG_SKEL, "attribute",fileLocation,recordCount));
				 }
				 // element (leaf) end
				 else if (elementType.equals("attribute")){
					 	break;
				 }
	        }
		}
		// store the name and value pair
		storeCharacteristicData(characteristicData);
	}


	private void processLeafStartTags(XMLStreamReader xmlr, XmlCharacteristicData characteristicData ) throws XMLStreamException {
		 String elementType = xmlr.getLocalName();
		 // Tags other than name and value inside an attribute are ignored.
		 if (elementType.equals("name")) {
			 getLeafNameData(characteristicData,xmlr);
		 }
		 else if (elementType.equals("value")) {
			 getLeafValueData(xmlr, characteristicData);
		}
		 return;
	}
 
	/**
	 * Both a name and a value must have been seen; a missing value tag raises the missing-data
	 * error.
	 */
	private void storeCharacteristicData(XmlCharacteristicData characteristicData) {
		 if (characteristicData.isInitialised()) {  
			 charcsRecord.put(characteristicData.getName(),characteristicData);
			 LOGGER.debug(LoggerUtilities.getMessage("XML READ: record {0} charc: {1}", 
					 		new Object[]{recordCount,characteristicData}));
		 }
		 else {
			 LOGGER.error(LoggerUtilities.getMessage("XML missing data: record {0} charc: {1}", 
					 	new Object[]{recordCount,characteristicData}));
			 throw new RuntimeException(String.format
           		(XRR_MISSING_DATA_TAG_SKEL, "attribute",fileLocation,recordCount));
		 }
	}
    
    /**
     * For example, context [person, address] gives "person.address.".
     */
    private String getGroupFullName() {
    	StringBuilder groupFullName = new StringBuilder();
		for (String groupName : elementContext) {
    		groupFullName.append(groupName).append(".");
    	 }
		return groupFullName.toString();
	}

	/**
	 * Advances one event, or past a whole run of text events. Returns the joined text, "" for an
	 * empty element, or null when a child element or other event follows.
	 */
	private static String getCharacterData(XMLStreamReader xmlr) throws XMLStreamException {
   	 String string = null;
	        xmlr.next();
	        if (isText(xmlr)) {
	            StringBuilder text = new StringBuilder();
	            while (isText(xmlr)) {
	                text.append(xmlr.getText());
	                xmlr.next();
	            }
	            string = text.toString();
	        }
	        else if (xmlr.isEndElement()) {
	        		string = EMPTY_STRING;
	        }
	        return string;
	}

	private static boolean isText(XMLStreamReader xmlr) {
		int event = xmlr.getEventType();
		return event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA
				|| event == XMLStreamConstants.SPACE;
	}
	private void getLeafNameData(XmlCharacteristicData characteristicData, XMLStreamReader xmlr) throws XMLStreamException {	 
	        // The leaf name is the group path plus the trimmed name, e.g. "person.address." +
	        // "city" gives "person.address.city".
	        StringBuilder strBld = new StringBuilder(getGroupFullName());
			characteristicData.setName(strBld.append(Objects.requireNonNull(getCharacterData(xmlr)).trim()).toString());
	 }
	 
	private static void getLeafValueData(XMLStreamReader xmlr, XmlCharacteristicData characteristicData) throws XMLStreamException { 
		// Only the first attribute named null is examined. Exactly "true" stores a null value
		// without reading text; any other value falls through to reading the text.
		int count = xmlr.getAttributeCount();
		if (count > 0) {
			for (int index = 0; index < count; index++) {
				// iterate any attribute; only a null test is recognized
				QName attribName = xmlr.getAttributeName(index);
				String valueModifier = attribName.getLocalPart();
				if (valueModifier.equals("null")) {
					if (xmlr.getAttributeValue(index).equals("true")) {
						characteristicData.setValue(null);
					}
					break;
				}
			}
		}
		// Once a value is set, the text of later value tags is not read. The first value therefore
		// wins unless a later one carries null="true".
		if (!characteristicData.isValueInitialised()) {
			characteristicData.setValue(getCharacterData(xmlr));
		}
	 }
	/**
	 * Close the streams.
	 */
	
	@Override
    public final void done() {
		// Can be called more than once, since fields are nulled after closing. The reader is
		// closed separately from the stream because closing a StAX reader does not close its
		// input. Close failures are logged, not thrown.
		if (xmlReader != null) 
			try {
				xmlReader.close();
			} catch (XMLStreamException ex) {
		        LOGGER.error("Failed to close XML reader", ex);
			}
		xmlReader=null;
    	if (readerInputstream != null) 
			try {
				readerInputstream.close();
	        } catch (IOException ex) {
		        LOGGER.error("Failed to close XML stream", ex);
			}
    	readerInputstream=null;
    }


}
