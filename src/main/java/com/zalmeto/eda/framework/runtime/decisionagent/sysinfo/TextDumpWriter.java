package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * This class contains utility methods to dump information in text format.
 * 
 */
public class TextDumpWriter implements IDumpWriter {

	private static final String NEWLINE = "\r\n";
	/**
	 * Output is staged in this buffer and reaches the target writer only on commit. rollback
	 * discards it.
	 */
	private ByteArrayOutputStream wbuffer;
	private Writer w;
	private Writer writer;
	private String group = null;
	private boolean first = false;

	public TextDumpWriter(final Writer writer) {
		this.writer = writer;
		wbuffer = new ByteArrayOutputStream();
		// The PrintWriter encodes with the default charset, and commit decodes with
		// Charset.defaultCharset(), so the text survives the round trip.
		w = new PrintWriter(wbuffer);
	}

	/**
	 * Starts the persistence.
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void start() throws IOException {
		// do nothing
	}

	/**
	 * Dumps a section header.
	 * 
	 * @param section section header
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void dumpSection(String section) throws IOException {
		// Terminates a still-open group line before the section header.
		if (group != null) {
			w.write(NEWLINE);
		}
		w.write("[");
		w.write(section);
		w.write("]");
		w.write(NEWLINE);
		w.write(NEWLINE);
		group = null;
	}

	/**
	 * Dumps a group header.
	 * 
	 * @param group group header
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void dumpGroup(String group) throws IOException {
		if (this.group != null) {
			w.write(NEWLINE);
		}
		this.group = group;
		first = true;
	}

	/**
	 * Dumps a property.
	 * 
	 * @param key property key
	 * @param value property value
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void dumpProperty(String key, String value) throws IOException {
		if (group != null) {
			// In a group, the first value is written bare as the line head and its key is dropped.
			// Later properties are appended as "; key:value", e.g. "a.jar; version:1.0".
			if (first) {
				w.write(value);
				first = false;
			} else {
				w.write("; ");
				w.write(key);
				w.write(":");
				w.write(value);
			}
		} else {
			w.write(key);
			w.write("=");
			w.write(value);
			w.write(NEWLINE);
		}
	}

	/**
	 * Dumps a generic string.
	 * 
	 * @param string string
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void dumpString(String string) throws IOException {
		w.write(string);
		// Inside a group, the string stays on the group's line.
		if (group == null) {
			w.write(NEWLINE);
		}
	}

	/**
	 * Ends a group.
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void endGroup() throws IOException {
		if (group != null) {
			w.write(NEWLINE);
		}
		group = null;
	}

	/**
	 * Ends a section.
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void endSection() throws IOException {
		endGroup();
		w.write(NEWLINE);
	}

	/**
	 * Ends this persistence.
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void end() throws IOException {
		// do nothing
	}

	/**
	 * Commits the output to writer.
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void commit() throws IOException {
		w.flush();
		writer.write(new String(wbuffer.toByteArray(), Charset.defaultCharset()));
		wbuffer.reset();
	}
	
	/**
	 * Rolls back the output.
	 * 
	 * @exception IOException in case of IO failure.
	 */
	@Override
	public void rollback() throws IOException {
		// Flushing first also discards characters still held in the PrintWriter, which would
		// otherwise reach the buffer after the reset.
		w.flush();
		wbuffer.reset();
	}
}
