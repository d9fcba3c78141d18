package com.zalmeto.eda.framework.common.business.xml;

import com.zalmeto.eda.framework.common.business.interfaces.xml.IXMLFileReader;
import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLFileReader implements IXMLFileReader {

	/** The constant string containing the location in this Jar file 
	 * where the Test Project schema definition may be found. */
    private static final String SCHEMA_LOC = "/com/zalmeto/eda/framework/common/" +
            "business/xml/TestProjectSchema.xsd";
    
    /** Schema object created from the XSD file. */
    private static Schema schema;
    
    /** Flag indicating whether the Schema has been initialized. */
    private static boolean hasBeenInitialized = false;

	public XMLFileReader(){
		super();
	}

	/** Method which parses an XML file that is passed in,
	 * using a SAX parser and returns a set of any/all non-element items 
	 * that it encounters.  Return items will be in a fully qualified
	 * dot-separated format.  Namespaces are not supported; they will 
	 * be parsed, but ignored. 
	 * 
	 * @param xmlFile The XML file to parse.
	 * 
	 * @return A set of strings representing all 
	 * non-{@link com.zalmeto.eda.framework.common.business.beans.Element Element}
	 *  items that were encountered. */
	@Override
	public Set<String> parseFile(File xmlFile)
	        throws IOException, SAXException {
        if (xmlFile != null) {
            // Loading the schema here sets the shared initialized flag as a side effect of
            // parsing. A SAXException from schema creation aborts the parse.
            if (!hasBeenInitialized) {
                this.getSchema();
            }

            // A new handler is made for each call, so results and nesting state never carry over
            // between files.
            XMLFileParser xmlfp = new XMLFileParser();
            XMLReader parser = XMLReaderFactory.createXMLReader();
            // Prevent XXE and entity expansion attacks by disallowing DOCTYPE declarations.
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            parser.setContentHandler(xmlfp);
            parser.parse(xmlFile.getAbsolutePath());

            return xmlfp.getResults();
        } else {
            // A null file gives an empty set rather than an exception. Callers must not add to
            // this set.
            return Collections.emptySet();
        }
	}

   /**
    * Retrieves, or creates, the
    * {@link javax.xml.validation.Schema Schema} instance that should be
    * used for all operations related to the XML operations that this
    * class can perform.
    *
    * @return The {@link javax.xml.validation.Schema Schema} to
    *  be used for all future validation operations.
    * @throws SAXException Thrown if an error occurs trying
    *  to interpret the schema.
    */
    @Override
    public Schema getSchema() throws SAXException {
        // The schema is static, so it is built at most once per class and shared by every
        // instance.
        if (XMLFileReader.schema == null) {
            return XMLFileReader.createSchema();
        } else {
            return XMLFileReader.schema;
        }
    }

   /**
    * Creates the
    * {@link javax.xml.validation.Schema Schema} instance that should be
    * used for all operations related to the XML operations that this
    * class can perform.
    *
    * @return The {@link javax.xml.validation.Schema Schema} to
    *  be used for all future validation operations.
    * @throws SAXException Thrown if an error occurs trying
    *  to interpret the schema.
    */
    private static Schema createSchema() throws SAXException {
        SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        InputStream schemaInputStream = XMLFileReader.class.getResourceAsStream(XMLFileReader.SCHEMA_LOC);
        // The schema and flag are assigned only after newSchema returns. If it throws, both stay
        // unset and the next call tries again.
        try {
            XMLFileReader.schema = sf.newSchema(new StreamSource(schemaInputStream));
            XMLFileReader.hasBeenInitialized = true;
        } finally {
            if (schemaInputStream != null) {
                try {
                    schemaInputStream.close();
                } catch (IOException ioe) {
                    // Nothing more can be done if closing the resource fails.
                }
            }
        }
        return XMLFileReader.schema;
    }

	/**
	 * Returns whether or not the schema for this Reader has been initialized,
	 * i.e. the schema file has been read.  This is useful to know for testing
	 * purposes, if you just want to get/create the reader but not 
	 * initialize it.
	 * 
	 * @return True if this Reader's schema has already been initialized, 
	 * false otherwise.
	 */
	public boolean schemaHasBeenInit() {
		return XMLFileReader.hasBeenInitialized;
	}

	/**
	 * Simple validation method which checks to see whether a passed file
	 * pass validation against this XMLFileReader. <b>Warning:</b> This method will only check
	 * to see if the file at a passed URI is valid, and will <b>not</b> break down and 
	 * specify what was returned in a docBreakdown as not being valid.
	 * 
	 * @param file The file URI (as a {@link java.io.File File}) to check
	 * against the schema
	 * @return True if the file is valid, false otherwise.
	 * @throws IOException If the file cannot be found or read.
	 */
	@SuppressWarnings("nls")
	public boolean validate(File file) throws IOException {
		Validator validator = null;
		try {
		    // Schema creation also runs inside this try. A schema that cannot be built is
		    // therefore reported as an invalid file rather than thrown. I/O failures still
		    // propagate.
		    validator = XXERestrictionUtil.createValidator(getSchema()::newValidator);
			validator.validate(new StreamSource(file));
		} catch (SAXException saxe) {
			// Any SAXException means "invalid"; the cause is dropped.
			return false;
		}
		return true;
	}

    /**
     * Private class which makes the parsing of the XML file
     * pretty easy, using the SAX reader.
     */
    private static class XMLFileParser extends DefaultHandler {
        /**
         * Keeps track of whether or not we are currently
         * inside a set of name tags.
         */
        private boolean inName = false;

        /**
         * Keeps track of whether or not we are currently
         * inside a set of element tags.
         */
        private boolean inElement = false;

        /**
         * Keeps track of whether or not we are currently
         * inside a set of attribute tags.
         */
        private boolean inAttribute = false;

        /**
         * Collects the text of the current set of name tags, which the
         * parser may deliver in several pieces.
         */
        private StringBuilder nameText = null;

        /**
         * Stores the elements that have been processed that we find
         * as we go through the file.  In the end, this stack should be
         * empty.
         */
        private LinkedList<String> elementStack;

        /**
         * Set of fully qualified attribute names that were found
         * in the XML doc that was parsed.
         */

        private Set<String> fullyQualifiedResults;

        public XMLFileParser() {
            this.elementStack = new LinkedList<>();

            this.fullyQualifiedResults = new LinkedHashSet<>();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // Only the local name is compared, so any namespace prefix is ignored.
            if (localName.equals("name")) {
                this.inName = true;
            } else if (localName.equals("element")) {
                this.inElement = true;
            } else if (localName.equals("attribute")) {
                this.inAttribute = true;
            }
        }

        @Override
        public void endElement(String uri, String localName,
                               String qName) throws SAXException {
            // Only the local name is compared, so any namespace prefix is ignored.
            if (localName.equals("element")) {
                if (this.elementStack.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("There appears to be a missing <");
                    sb.append("element");
                    sb.append(">; XML doesn't match expected format.");
                    throw new SAXException(sb.toString());
                }
                // A name is pushed only when text arrives inside <name> within an <element>.
                // Closing an element with nothing on the stack therefore means no name was
                // recorded, so the parse is aborted.
                this.elementStack.pop();
                // This is a plain flag, not a depth count, so closing any element clears it even
                // if an outer element is still open.
                this.inElement = false;
            } else if (localName.equals("attribute")) {
                this.inAttribute = false;
            } else if (localName.equals("name")) {
                this.inName = false;
                if (this.nameText != null) {
                    String attrName = this.nameText.toString().trim();
                    this.nameText = null;
                    this.handleName(attrName);
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // inName is true if we are in between ( and only if ) a <name> tag set.
            if (this.inName) {
                if (this.nameText == null) {
                    this.nameText = new StringBuilder();
                }
                this.nameText.append(ch, start, length);
            }
        }

        /**
         * Handles the complete text found between a set of name tags.
         *
         * @param attrName The trimmed text of the name.
         * @throws SAXException If the name is empty inside an attribute or element.
         */
        private void handleName(String attrName) throws SAXException {
            {
                // The text is trimmed, so a whitespace-only name counts as empty. An empty name
                // outside both <attribute> and <element> is ignored.
                if (attrName.length() == 0 && (this.inAttribute || this.inElement)) {
                    // If we are inside an <attribute> or <element> and have found
                    // a <name> tag, but it's empty, there's a problem with the XML.
                    throw new SAXException("No name.");
                } else if (this.inAttribute) {
                    // If attribute is true, that makes our current element this->this->this->attribute.
                    this.fullyQualifiedResults.add(this.getFullyQualifiedAttr(attrName));
                } else if (this.inElement) {
                    // It's a <name> tag in an <element>, make it the tip of the elementStack.
                    this.elementStack.push(attrName);
                }
            }
        }

        /**
         * Helper method to consistently format the
         * fully qualified path that's returned for an attribute in an element.
         *
         * @param attribute The attribute that is the deepest level child
         *  in the chain to display at the end of the String.
         * @return A String made of the element names currently on the stack,
         *  from the outermost element in, followed by the attribute,
         *  all separated by dots.
         */
        private String getFullyQualifiedAttr(String attribute) {

            StringBuilder fullyQualifiedName = new StringBuilder();

            // The stack's head is the innermost open element, because push adds at index 0, so it
            // is walked from its tail. For attribute c inside element b inside element a, the
            // stack is [b, a] and the result is "a.b.c", the form XMLRecordReader gives records.
            for (Iterator<String> it = this.elementStack.descendingIterator(); it.hasNext();) {
                fullyQualifiedName.append(it.next()).append(".");
            }

            fullyQualifiedName.append(attribute);

            return fullyQualifiedName.toString();
        }

        /**
         * Get the fully qualified attribute names collected during parsing.
         *
         * @return A Set of Strings that were parsed out from
         * the elements in the file.
         */
        public Set<String> getResults() {

            // This returns the parser's own set in first-seen order, with duplicate paths
            // collapsed to one entry.
            return this.fullyQualifiedResults;
        }
    }
}
