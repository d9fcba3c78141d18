package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.lang.reflect.Field;

/**
 * Contract for an object hierarchy traverser. This framework service allows to walk through an object hierarchy. The most
 * known use will be to 'iterator' over the fields of an object.
 *
 * This service is typically used to obtain the graph dependencies of an object.
 *
 */
@ProviderType
public interface IObjectHierarchyTraverser extends IFrameworkService {

	/**
	 * Walks the object hierarchy of the input object, invoking the visitor for the values found.
	 *
	 * @param object
	 *          to introspect
	 * @param callback
	 *          visitor to invoke for successive dependencies objects found
	 */
	public void traverseAll(Object object, IVisitor callback);

	/**
	 * Visitor to apply to any value found in the introspected object by the traversal method<br>
	 * <br>
	 * By example: when obtaining dependencies of an component, instantiating proxy for all leaf objects.
	 *
	 */
	public interface IVisitor {
		/**
		 * Value returned from the visit
		 *
		 * <p>
		 * <ul>
		 * <li><b>No deeper</b> will not dig into the nested structure of the current attribute</li>
		 * <li><b>Abort total traversal</b> will not dig into any other root object, desire to stop all traversal</li>
		 * <li><b>continue</b> will continue to evaluate returned value as desired</li>
		 * </ul>
		 * </p>
		 *
		 */
		public enum RetValue {
			/**
			 * NO_DEEPER affects only the current value, so its sibling fields and other roots are
			 * still visited. ABORT ends the whole traversal. Adding a constant means every visitor
			 * and traverser must handle it.
			 */
			CONTINUE, NO_DEEPER, ABORT;
		}

		/**
		 * Lets the visitor exclude a field before any visit. The field is given together with the
		 * class it was reached from, since the same field can be met through different owners.
		 */
		boolean isIgnored(Field field, Class objectWhereFieldComesFrom);

		/***
		 * Invoked as travering a field returns object having type != object
		 *
		 * @param owner
		 *          owner of the field
		 * @param field
		 *          object field to be visited - forming & qualifying the identity of the value - not-nul
		 * @param value
		 *          object to visit for any valid transversal attribute - may be null
		 * @return dig into (or not) any deeper to value
		 */
		public RetValue visit(Object owner, Field field, Object value);

		/**
		 * Invoked on terminal object. The returned value tells whether the traversal goes on.
		 */
		public RetValue visit(Field field, Object value);
	}
}
