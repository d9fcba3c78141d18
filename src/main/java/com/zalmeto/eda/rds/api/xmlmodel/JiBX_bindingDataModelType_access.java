/*
 * Reads and writes the unqualified data element for DataModelType under the JiBX runtime. It
 * handles the element's start and end tags itself and hands the element's content to
 * JiBX_bindingMungeAdapter. The factory names this class as both the marshaller and the
 * unmarshaller for that element.
 */
package com.zalmeto.eda.rds.api.xmlmodel;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * JiBX marshaller/unmarshaller class for the <code>data</code> element
 * bound to {@link DataModelType}.
 */
public class JiBX_bindingDataModelType_access implements IUnmarshaller,
		IMarshaller {

	public final boolean isPresent(IUnmarshallingContext ctx)
			throws JiBXException {
		return ctx.isAt("", "data"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
			throws JiBXException {
		
		UnmarshallingContext ctx = (UnmarshallingContext) ictx;
		
		DataModelType inst;

		// A null target means the adapter creates a fresh DataModelType; otherwise the caller's
		// object is filled in place and returned.
		if (obj == null) {
			inst = (DataModelType) JiBX_bindingMungeAdapter
						.JiBX_binding_newinstance_1_0(null, ctx);
		} else {
			inst = (DataModelType) obj;
		}
		
		// Start tag, content, then end tag must run in this order, so the adapter reads only the
		// children of data.
		ctx.parsePastStartTag("", "data"); //$NON-NLS-0$
		final DataModelType ob = JiBX_bindingMungeAdapter.JiBX_binding_unmarshal_1_13(inst, ctx);
		ctx.parsePastCurrentEndTag("", "data"); //$NON-NLS-0$
		
		return ob;

	}

	@Override
	public final void marshal(Object obj, IMarshallingContext octx)
			throws JiBXException {

		// Pushed here and popped at the end of marshal, so namespace state is balanced around the
		// element.
		octx.pushNamespaces("com.zalmeto.eda.rds.api.xmlmodel.JiBX_bindingFactory"); //$NON-NLS-0$

		final MarshallingContext ctx = (MarshallingContext) octx;
		final DataModelType inst = (DataModelType) obj;

		ctx.startTagNamespaces(3, "data", new int[] { 3 }, //$NON-NLS-0$
				new String[] { "" }).closeStartContent(); //$NON-NLS-0$

		JiBX_bindingMungeAdapter.JiBX_binding_marshal_1_24(inst, ctx);

		ctx.endTag(3, "data"); //$NON-NLS-0$

		ctx.popNamespaces();

	}

	@Override
	public final boolean isExtension(String mapped) {

		// Only the exact class name DataModelType counts as a match.
		if (!mapped.equals("com.zalmeto.eda.rds.api.xmlmodel.DataModelType")) //$NON-NLS-0$
			return false;

		return true;
	}
}
