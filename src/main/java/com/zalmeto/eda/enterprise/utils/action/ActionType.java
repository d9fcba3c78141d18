/*
 * Kinds of Action; BaseParser runs ENCODE actions while parsing and leaves the other types for
 * later.
 */
package com.zalmeto.eda.enterprise.utils.action;

public enum ActionType {
	ENC,
	DEC,
	ENCODE
}
