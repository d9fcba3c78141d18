/*
 * Writes a dump as indented XML: start opens the root element, sections and groups nest beneath
 * it, and properties and data strings become leaf elements. Each end call closes the innermost
 * open element and adds a remark naming it. All output goes into an in-memory buffer; commit
 * copies it to the target writer and rollback discards it. Tag names, attribute values and text
 * pass through a java.beans XMLEncoder, and only the escaped content is kept from its output.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Dump formatter - XML formatting.
 */
public class XMLDumpWriter implements IDumpWriter {

	// XML elements
	private static final String EL_ROOT = "da-dump";
	private static final String EL_SECTION = "section";
	private static final String EL_GROUP = "group";
	private static final String EL_PROPERTY = "property";
	private static final String EL_DATA = "data";
	
	// XML attributes
	private static final String ATTR_NAME = "name";

	// formatting
	private static final String TAG_OPEN = "<";
	private static final String TAG_CLOSE = ">";
	private static final String TAG_OPEN_END = "</";
	private static final String REMARK_OPEN = "<!--";
	private static final String REMARK_CLOSE = "-->";
	private static final String NEWLINE = "\r\n";
	
	private Writer w;
	/**
	 * Scratch output for the XMLEncoder; xmlEncode resets it before each use so it holds only one
	 * encoded value.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private XMLEncoder xmlEnc = new XMLEncoder(buffer);
	
	/**
	 * Current nesting depth; indent writes three spaces per level, so level 2 gives six spaces.
	 */
	private int level = 0;
	/**
	 * Parallel to sectionStack: each entry is the level in force when that element was opened,
	 * restored when it is closed so the closing tag lines up with its opening tag.
	 */
	private List<Integer> levelStack = new ArrayList<Integer>();
	private List<String> sectionStack = new ArrayList<String>();
	private Writer writer;
	private ByteArrayOutputStream wbuffer;

	/**
	 * Construct default instance of XML dump writer with output writer provided.
	 * 
	 * @param writer Dump output writer.
	 * @throws IOException Thrown in case of IO error.
	 */
	public XMLDumpWriter(final Writer writer) throws IOException {
		this.writer = writer;
		this.wbuffer = new ByteArrayOutputStream();
		// Output collects in wbuffer and reaches writer only on commit.
		this.w = new PrintWriter(wbuffer);
		
		// prime the encoder so its XML preamble is written before real use
		xmlEncode(EL_ROOT);
	}
	
    /**
     * Start dump.
     * 
     * @throws IOException Thrown in case of IO error.
     */
	public void start() throws IOException {
		openTag(EL_ROOT);
		
		newLine();
		
		// push root stack
		sectionStack.add(EL_ROOT);
		levelStack.add(level);
		level++;
	}

	public void dumpSection(String section) throws IOException {
		indent();
		openTag(EL_SECTION, attribute(ATTR_NAME, section));
		
		newLine();
		
		// push stack
		sectionStack.add(section);
		levelStack.add(level);
		level++;
	}

	public void dumpGroup(String group) throws IOException {
		indent();
		openTag(EL_GROUP, attribute(ATTR_NAME, group));
		
		newLine();
		
		// push stack
		sectionStack.add(group);
		levelStack.add(level);
		level++;
	}

	public void dumpProperty(String key, String value) throws IOException {
		indent();
		openTag(EL_PROPERTY, attribute(ATTR_NAME, key));
		
		w.write(xmlEncode(value));

		closeTag(EL_PROPERTY);
		
		newLine();
	}

	public void dumpString(String string) throws IOException {
		indent();
		openTag(EL_DATA);
		
		w.write(xmlEncode(string));

		closeTag(EL_DATA);
		
		newLine();
	}

	/**
	 * Closes the innermost open element as a group whatever opened it, so callers must pair
	 * dumpGroup with endGroup; with nothing open it writes nothing and only sets level to -1,
	 * which indent treats as no indentation.
	 */
	public void endGroup() throws IOException {
		if( sectionStack.isEmpty() ) {
			level = -1;
		}
		else {
			String lastSection = sectionStack.remove(sectionStack.size() - 1);
			level = levelStack.remove(levelStack.size() - 1);
			
			indent();
			closeTag(EL_GROUP);
			remark(lastSection);
			newLine();
		}
	}

	public void endSection() throws IOException {
		if( sectionStack.isEmpty() ) {
			level = -1;
		}
		else {
			String lastSection = sectionStack.remove(sectionStack.size() - 1);
			level = levelStack.remove(levelStack.size() - 1);
			
			indent();
			closeTag(EL_SECTION);
			remark(lastSection);
			newLine();
		}
	}

	/**
	 * Discards any still-open sections and groups without writing their closing tags, then closes
	 * the root element at column zero.
	 */
	public void end() throws IOException {
		sectionStack.clear();
		levelStack.clear();
		level = 0;
		
		closeTag(EL_ROOT);
		
		newLine();
	}
	
	private void indent() throws IOException {
		StringBuilder sb = new StringBuilder();

		for( int i = level * 3; i > 0 ; i-- )
			sb.append(" ");
		
		w.write(sb.toString());
	}

	private String attribute(String key, String value) {
		return new StringBuilder(xmlEncode(key)).append("=\"").append(xmlEncode(value)).append("\"").toString();
	}

	private void openTag(String tag, String... attributes) throws IOException {
		w.write(TAG_OPEN);
		w.write(xmlEncode(tag));
		
		for( String attribute: attributes ) {
			w.write(" ");
			w.write(attribute);
		}
		
		w.write(TAG_CLOSE);
	}

	private void closeTag(String tag) throws IOException {
		w.write(TAG_OPEN_END);
		w.write(xmlEncode(tag));
		w.write(TAG_CLOSE);
	}

	private void remark(String remark) throws IOException {
		w.write(REMARK_OPEN);
		w.write(xmlEncode(remark));
		w.write(REMARK_CLOSE);
	}
	
	private void newLine() throws IOException {
		w.write(NEWLINE);
	}
	
	private String xmlEncode(String string) {
		if( string == null )
			return "null";
		
		// get xml code
		buffer.reset();
		xmlEnc.writeObject(string);
		xmlEnc.flush();

		// parse xml code
		String s = new String(buffer.toByteArray(), Charset.forName("UTF-8"));
		int p1 = s.indexOf('>');
		int p2 = s.indexOf('<', p1 + 1);
		s = s.substring(p1 + 1, p2);
		
		// if encoding is shorter than original string (characters lost) - make CDATA
		if( s.length() < string.length() )
		  s = "<![CDATA[" + string + "]]>";
		
		return s;
	}

	@Override
	public void commit() throws IOException {
		w.flush();
		// Decodes with the same default charset the PrintWriter used to encode, then empties the
		// buffer so the next commit sends only newer output.
		writer.write(new String(wbuffer.toByteArray(), Charset.defaultCharset()));
		wbuffer.reset();
	}

	@Override
	public void rollback() throws IOException {
		w.flush();
		wbuffer.reset();
	}
}
