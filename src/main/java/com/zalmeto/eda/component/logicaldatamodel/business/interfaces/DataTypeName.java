package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Enumeration of DataTypeName.
 */
@ProviderType
public enum DataTypeName {

	TEXT(false),
	NUMERIC(false),
	FLOAT(false),
	DECIMAL(false),
	DATE(false),
	LOGICAL_DATA_MODEL(false),
	/**
	 * BOOLEAN is the only constant barred from selection, so the selectable lists omit it.
	 */
	BOOLEAN(true);

	private boolean isBarredFromSelection;

	private static final ResourceBundle RB;

	private DataTypeName(boolean isBarredFromSelection) {
		this.isBarredFromSelection = isBarredFromSelection;
	}

	static {
		// Display names come from the package's Bundle resource in the default locale, loaded once
		// when the class initialises.
		RB = ResourceBundle.getBundle(DataTypeName.class.getPackage().getName() + ".Bundle", Locale.getDefault(), //$NON-NLS-1$
							DataTypeName.class.getClassLoader());
	}

	/**
	 * Returns Element corresponding to given name.
	 * 
	 * @param v
	 *            The value as String
	 * @return The value as Element
	 */
	public static DataTypeName fromValue(String v) {
		// Matches the localised display name, not the constant name. Unknown or null input throws
		// IllegalArgumentException.
		for (DataTypeName c: DataTypeName.values()) {
			if (c.getName().equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	/**
	 * Returns Particular Element Name.
	 * 
	 * @return element name
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Returns Element Name
	 * 
	 * @return name of element
	 */
	public String getName() {
		// A constant without a bundle entry throws MissingResourceException here.
		return RB.getString(name());
	}

	public boolean isBarredFromSelection() {
		return isBarredFromSelection;
	}

	public static DataTypeName[] getSelectableValues() {
		return Arrays.stream(values())
			.filter(type -> !type.isBarredFromSelection())
			.toArray(DataTypeName[]::new);
	}

	/**
	 * Builds a new mutable EnumSet on each call.
	 */
	public static Set<DataTypeName> getSelectableValuesSet() {
		final EnumSet<DataTypeName> dataTypeSet = EnumSet.allOf(DataTypeName.class);
		dataTypeSet.removeIf(DataTypeName::isBarredFromSelection);
		return dataTypeSet;
	}
}
