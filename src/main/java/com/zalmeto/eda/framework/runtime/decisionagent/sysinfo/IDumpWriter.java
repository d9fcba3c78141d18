package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import java.io.IOException;

/**
 * Dump writer interface to write the report in the desired format
 */
public interface IDumpWriter {
	
	/**
	 * Start the dump writer
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void start() throws IOException;
	
	/**
	 * Dump a section element
	 * @param sectionName The <code>String</code> section name
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void dumpSection(String sectionName) throws IOException;
	
	/**
	 * Dump a group element
	 * @param groupName The <code>String</code> group name
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void dumpGroup(String groupName) throws IOException;
	
	/**
	 * Dump a property (name-value pair)
	 * @param name The <code>String</code> property name
	 * @param value The <code>String</code> property value
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void dumpProperty(String name, String value) throws IOException;
	
	/**
	 * Dump a string
	 * @param text The <code>String</code> text to dump
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void dumpString(String text) throws IOException;
	
	/**
	 * Dump the end of group
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void endGroup() throws IOException;
	
	/**
	 * Dump the end of section
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void endSection() throws IOException;
	
	/**
	 * End the dump writer
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void end() throws IOException;
	
	/**
	 * Rollback changes made by the dump writer
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void rollback() throws IOException;
	
	/**
	 * Commit changes and save dump output
	 * @throws IOException Exception is thrown when an IO error occurs
	 */
	void commit() throws IOException;
	
}
