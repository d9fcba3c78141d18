package com.zalmeto.eda.framework.runtime.common.auth;

import java.io.IOException;

/**
 * Requests authorisation entries such as names and passwords.
 * 
 */
public interface IAuthorisation {
	// well-known tokens
	String INFORMATION = "INFORMATION";
	String NAME = "NAME";
	String PASSWORD = "PASSWORD";
	String ENCRYPT = "ENCRYPT";
	String END_AUTH = "END_AUTH";

	/**
	 * Implementations fill each entry through setValue; values are char arrays so callers can
	 * clear secrets after use.
	 */
	void requestEntries(Entry[] entries) throws IOException;

	interface Entry {
		/** @return type, matching one of the predefined token types */
		String getType();

		/** @return message for the entry request */
		String getMessage();

		/**
		 * Set the values of the entry.
		 * @param characters the values of the entry in characters.
		 */
		void setValue(char[] characters);
	}
}
