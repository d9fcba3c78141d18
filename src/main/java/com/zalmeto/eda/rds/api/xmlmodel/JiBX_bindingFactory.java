/*
 * Supplies the one JiBX binding definition for this package's model classes; marshal in
 * JiBX_bindingDataModelType_access pushes namespaces under this class's name. The private
 * constructor hands pipe-separated tables to BindingFactoryBase. These tables name the bound
 * classes, the mapped types with their JiBX_bindingMungeAdapter methods, and the class that
 * handles the data element. Callers reach the factory only through getInstance.
 */
package com.zalmeto.eda.rds.api.xmlmodel;

import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.BindingFactoryBase;

/**
 * JiBX binding definition factory class.
 */
public class JiBX_bindingFactory extends BindingFactoryBase implements IBindingFactory {

	/**
	 * Namespace slot 3 pairs the empty URI with a null prefix, and the marshaller's
	 * startTagNamespaces call uses index 3, so data is written with no namespace.
	 */
	private JiBX_bindingFactory() {
		super("binding", 0, 0, getClassList(), //$NON-NLS-0$
				"com.zalmeto.eda.rds.api.xmlmodel.DataModelType|{http://www.experian.eda.rds.com/RDSSummary}:valueType|....com/RDSSummary}:elementType|....com/RDSSummary}:attributeType", //$NON-NLS-0$
				"com.zalmeto.eda.rds.api.xmlmodel.JiBX_bindingDataModelType_access|||", //$NON-NLS-0$
				"com.zalmeto.eda.rds.api.xmlmodel.JiBX_bindingDataModelType_access|||", //$NON-NLS-0$
				new String[] { "", "http://www.w3.org/XML/1998/namespace", "http://www.w3.org/2001/XMLSchema-instance", "" }, //$NON-NLS-0$
				new String[] { "", "xml", "", null }, "data|||", "", //$NON-NLS-0$
				null,
				"{http://www.experian.eda.rds.com/RDSSummary}:valueType|com.zalmeto.eda.rds.api.xmlmodel.ValueType|......JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_5|||.......JiBX_binding_attrTest_1_24|.......JiBX_binding_unmarshalAttr_1_5|.......JiBX_binding_marshalAttr_1_16|.......JiBX_binding_test_1_24|.......JiBX_binding_unmarshal_1_5|.......JiBX_binding_marshal_1_16|{http://www.experian.eda.rds.com/RDSSummary}:elementType|com.zalmeto.eda.rds.api.xmlmodel.ElementType|......JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_2|||.......JiBX_binding_attrTest_1_25|.......JiBX_binding_unmarshalAttr_1_2|.......JiBX_binding_marshalAttr_1_13|.......JiBX_binding_test_1_25|.......JiBX_binding_unmarshal|.......JiBX_binding_marshal|{http://www.experian.eda.rds.com/RDSSummary}:attributeType|com.zalmeto.eda.rds.api.xmlmodel.AttributeType|......JiBX_bindingMungeAdapter.JiBX_binding_newinstance_1_3|||.......JiBX_binding_attrTest_1_25|.......JiBX_binding_unmarshalAttr_1_3|.......JiBX_binding_marshalAttr_1_14|.......JiBX_binding_test_1_26|.......JiBX_binding_unmarshal_1_8|.......JiBX_binding_marshal_1_19", //$NON-NLS-0$
				"", "", "", "", new String[] { });
	}
	
	
	@Override
	public int getCompilerVersion() {
		return 196608;
	}

	@Override
	public String getCompilerDistribution() {
		return "jibx_1_2_5-SNAPSHOT";
	}

	/**
	 * Returns -1 for every name, so no type is found by name through this factory.
	 */
	public int getTypeIndex(String sname) {
		return -1;
	}

	/**
	 * Get factory instance.
	 *
	 * @return JiBX factory implementation
	 */
	public static IBindingFactory getInstance() {
		// Built on the first call and reused afterwards; m_inst stays null until then.
		if (m_inst == null) m_inst = new JiBX_bindingFactory();
		return m_inst;
	}

	/**
	 * Get list of bound classes.
	 *
	 * @return list of classes in binding, separated by <code>|</code> characters
	 */
	private static String getClassList() {
		// Joins the bound class names with | separators, and the last entry has no trailing
		// separator.
		StringBuffer buf = new StringBuffer();
		buf.append("com.zalmeto.eda.rds.api.xmlmodel.AttributeType|"); //$NON-NLS-0$
		buf.append("......DataModelType|"); //$NON-NLS-0$
		buf.append("......DataSourceType|"); //$NON-NLS-0$
		buf.append("......ElementType|"); //$NON-NLS-0$
		buf.append("......JiBX_bindingDataModelType_access|"); //$NON-NLS-0$
		buf.append("......JiBX_bindingFactory|"); //$NON-NLS-0$
		buf.append("......JiBX_bindingMungeAdapter|"); //$NON-NLS-0$
		buf.append("......ValueType|"); //$NON-NLS-0$
		buf.append("......ValuesType"); //$NON-NLS-0$
		return buf.toString();
	}

	/**
	 * Singleton instance of factory.
	 */
	private static IBindingFactory m_inst;
}
