package com.zalmeto.eda.component.logicaldatamodel.business.printing;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ILogicalDataModel;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentResources;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Row bean for one characteristic in the printed model table. Every value is held as a String so
 * that a cell that does not apply can be printed blank ("").
 */
@ProviderType
public class LDMPrintBean {
	/**
	 * Resource bundle for i18n.
	 */
	private static final ResourceBundle RB = ResourceBundle.getBundle(LogicalDataModelPrintService.class.getPackage().getName()
			+ ".Bundle", Locale.getDefault(), LogicalDataModelPrintService.class.getClassLoader());

	/**
	 * The name of the characteristic.
	 */
	private String characteristicName;

	/**
	 * The type name of the characteristic.
	 */
	private String typeName;

	/**
	 * The length of the characteristic.
	 */
	private String length;

	/**
	 * The precision of the characteristic.
	 */
	private String precision;

	/**
	 * The array size of the characteristic.
	 */
	private String arraySize;

	/**
	 * Printed in place of the stored dynamic array size.
	 */
	private static final String DYNAMIC_ARRAY_SYMBOL = "*";

	/**
	 * Array size value that marks a dynamic array, compared as text after Integer.toString.
	 */
	private static final String DYNAMIC_ARRAY_STORAGE = "-1";

	/**
	 * Set the bean values for printing.
	 * 
	 * @param c
	 *            characteristic being printed
	 */
	public LDMPrintBean(final ICharacteristic c) {

		DataTypeName charDataType = c.getDataType().getTypeName();

		characteristicName = c.getFullQualifierName().toString();
		typeName = charDataType.getName();
		length = Integer.toString(c.getLength());
		precision = Integer.toString(c.getScale());
		arraySize = Integer.toString(c.getArraySize());

		// Dates and nested models have no meaningful length, so their length cell is blank.
		if (charDataType.equals(DataTypeName.DATE) || charDataType.equals(DataTypeName.LOGICAL_DATA_MODEL)) {
			length = "";
		}

		// Scale only applies to FLOAT and DECIMAL. A DECIMAL of length 10 and scale 2 prints "10"
		// and "2", while an INTEGER prints a blank precision.
		if (!charDataType.equals(DataTypeName.FLOAT) && !charDataType.equals(DataTypeName.DECIMAL)) {
			precision = "";
		}

		// Type values are Logical Data Model Name (Embedded/Reference).
		if (charDataType.equals(DataTypeName.LOGICAL_DATA_MODEL)) {
			// When a linked model is found, the type cell shows the display name of its component
			// type instead of the data type name.
			final ILogicalDataModel ildm = c.getLogicalDataModel();

			if (ildm != null) {
				final IFrameworkRegistry ifr = FrameworkRegistry.instance();
				final IComponentResources icr = ifr.getComponentService(ildm.getComponentType(),
						IComponentResources.class);

				typeName = icr.getComponentResource("Name");
			}

			// The embedded/referenced suffix is appended even when no linked model was found. The
			// cast expects the data type of a LOGICAL_DATA_MODEL characteristic to implement
			// ILogicalDataModel.
			if (((ILogicalDataModel) c.getDataType()).isEmbedded()) {
				typeName = typeName + " (" + RB.getString("logicaldatamodel.title.embedded") + ')';
			} else {
				typeName = typeName + " (" + RB.getString("logicaldatamodel.title.referenced") + ')';
			}
		}
	}

	/*
	 * The get of the array size
	 */
	public String getArraySize() {
		// -1 is shown as "*". The field is overwritten, so later calls return "*" directly. Other
		// values, 0 included, pass through unchanged.
		if (arraySize.equals(DYNAMIC_ARRAY_STORAGE)) {
			arraySize = DYNAMIC_ARRAY_SYMBOL;
		}
		return arraySize;
	}

	/*
	 * The get of the characteristic name
	 */
	public String getCharacteristicName() {
		return characteristicName;
	}

	/*
	 * The get of the length
	 */
	public String getLength() {
		return length;
	}

	/*
	 * The get of the precision
	 */
	public String getPrecision() {
		return precision;
	}

	/*
	 * The get of the type
	 */
	public String getTypeName() {
		return typeName;
	}
}
