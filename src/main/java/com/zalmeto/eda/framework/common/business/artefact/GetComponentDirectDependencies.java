/*
 * Collects the components that a root component refers to by walking its fields reflectively with
 * ObjectHierarchyTraverser. The private visitor records each IComponent that has a component type
 * and is held in an ArtifactReference-annotated field. It then stops the walk at that reference,
 * so the referenced component's own dependencies are not followed. getDependencies first resolves
 * a proxy root to its underlying component, so the walk reads real fields.
 */
package com.zalmeto.eda.framework.common.business.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IObjectHierarchyTraverser;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A helper class to get dependencies from a root component.
 */
public abstract class GetComponentDirectDependencies {
	private static final class GetComponentDirectDependenciesVisitor implements IObjectHierarchyTraverser.IVisitor {
		/**
		 * The set is returned to the caller as the result itself. Duplicates are merged by
		 * IComponent equality.
		 */
		private Set<IComponent> componentList = new HashSet<>();
		private boolean includeEmbedded = true;
		private IComponent root;

		private GetComponentDirectDependenciesVisitor(IComponent root, boolean includeEmbedded) {
			this.root = root;
			this.includeEmbedded = includeEmbedded;
		}

		@Override
		public boolean isIgnored(Field field, Class clazz) {
			// Skips primitive and java.lang types, and skips fields that carry neither
			// StorableProperty nor ArtifactReference. Only persisted or referencing fields are
			// descended into.
			return ObjectHierarchyTraverser.isSimple(clazz) || ((!ObjectHierarchyTraverser.isStorablePropertyAnnotated(field))
					&& (!ObjectHierarchyTraverser.isArtifactReferenceAnnotated(field)));
		}

		@Override
		public RetValue visit(Field field, Object fieldValue) {
			// The traverser calls this for each object it enters, starting with the root and a
			// null field. The root case therefore returns CONTINUE.
			return visit(null, field, fieldValue);
		}

		@Override
		public RetValue visit(Object container, Field field, Object fieldValue) {
			RetValue ret = RetValue.CONTINUE;
			// The root is excluded by identity, so a component that refers back to itself is not
			// listed as its own dependency.
			if ((fieldValue instanceof IComponent) && (fieldValue != root)) {
				IComponent c = IComponent.class.cast(fieldValue);
				if ((null != c.getComponentType()) && ObjectHierarchyTraverser.isArtifactReferenceAnnotated(field)) {
					ret = RetValue.NO_DEEPER;
					// NO_DEEPER is already set, so an embedded component left out when
					// includeEmbedded is false is still not descended into.
					if (includeEmbedded || (!c.isEmbedded())) {
						componentList.add(c);
					}
				} else if (ProxyHelper.isProxy(c.getClass())) {
					// A proxy found in a field that does not qualify is not listed and not entered
					// either.
					ret = RetValue.NO_DEEPER;
				}
			}
			return ret;
		}

	}

	/**
	 * Returns the dependencies for the root component using introspection
	 * 
	 * @param c
	 *            - the root component
	 * 
	 * @return the collection of dependencies for the root component
	 */
	public static Collection<IComponent> getDependencies(IComponent c, boolean includeEmbedded) {
		// Unwrapping first means the traverser starts from the same object that visit compares
		// against as root.
		final IComponent rootComponent = ProxyHelper.getUnderlyingComponent(c);
		final GetComponentDirectDependenciesVisitor gcddv = new GetComponentDirectDependenciesVisitor(rootComponent, includeEmbedded);
		new ObjectHierarchyTraverser().traverseAll(rootComponent, gcddv);
		return gcddv.componentList;
	}

}
