/*
 * An Action of type ENCODE whose execute Base64-decodes its argument and reads the bytes as UTF-8
 * text; BaseParser applies it while parsing.
 */
package com.zalmeto.eda.enterprise.utils.action;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class EncodeAction implements Action {
	private String name = "ENCODE";
	private ActionType actionType = ActionType.ENCODE;
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public ActionType getActionType() {
		return this.actionType;
	}

	@Override
	public String execute(String arg) {
		return new String(Base64.decodeBase64(arg), StandardCharsets.UTF_8);
	}
}
