/*
 * Accepts any header row, even null or empty, without checking, for use wherever a
 * ColumnHeaderValidator is required but no check is wanted.
 */
package com.zalmeto.eda.enterprise.bpa.validation;

import com.zalmeto.eda.enterprise.bpa.validation.api.ColumnHeaderValidator;

import java.io.Serializable;

public class NullColumnHeaderValidator implements ColumnHeaderValidator, Serializable {
	private static final long serialVersionUID = -1483082792226600758L;

	@Override
	public void validate(String[] columnHeaders) {
		// Intentional
	}
}
