package com.zalmeto.eda.framework.common.business.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentAccessor;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IObjectHierarchyTraverser;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Can be used to scan through an object graph and update any references to new
 * versions of entities contained within it.
 * 
 */
public final class UpdateComponentReferences {
	/**
	 * Private constructor to prevent instantiation.
	 */
	private UpdateComponentReferences() {
	}	
	
	/**
	 * Visitor base class for updating component references within an object
	 * graph.
	 */
	private static abstract class UpdateComponentVisitor implements
		IObjectHierarchyTraverser.IVisitor {
		/**
		 * Delegates to ObjectHierarchyTraverser so the fields skipped here match the traverser's
		 * own ignore rules.
		 */
		@Override
		public boolean isIgnored(Field field, Class clazz) {
			return ObjectHierarchyTraverser.isIgnored(field, clazz);
		}
		
		/**
		 * Called for each object reached. Stops descent into any component whose ID has a newer
		 * version, so the stale copy's contents are never walked or rewritten.
		 */
		@Override
		public RetValue visit(Field field, Object obj) {
			RetValue ret = RetValue.CONTINUE;						
			if (obj instanceof IComponent) {				
				IComponent thisComponent = IComponent.class.cast(obj);
				if (isUpdatedComponent(thisComponent.getObjectID())) {
					// no need to look any deeper into a component that has
					// a newer version.
					ret = RetValue.NO_DEEPER;
				}
			}
			return ret;
		}
		
		/**
		 * Called on components to see if they have had a new version added.
		 * @param oid Component object ID to check.
		 * @return True if the component is being updated.
		 */
		abstract boolean isUpdatedComponent(String oid);
		
		/**
		 * Called when a reference to a newer version of a component was 
		 * detected being replaced with a component stub.
		 * @param ref Component reference replaced with a stub.
		 */
		abstract void refUpdated(IComponent ref);
		
		/**
		 * Gets the newer version of a component to use in place of another
		 * version.
		 * @param oid Object ID of the component to get.
		 * @return Updated version of the component, if one exists.
		 */
		abstract IComponent getUpdatedComponent(String oid);
		
		/**
		 * Visits each item in the object graph being scanned and determine if
		 * it is actually an IComponent. If it is then checks if it has been
		 * updated and if so replaces the reference to the existing version
		 * with the new updated version.
		 */
		@Override
		public RetValue visit(Object obj, Field field, Object fieldValue) {
			RetValue ret = RetValue.CONTINUE;
			try {
				// Order matters. A component is replaced as a whole before any collection check.
				// List comes before Collection so lists are updated in place with positions kept,
				// while other collections are rebuilt.
				if (fieldValue instanceof IComponent) {
					ret = visitIComponent(obj, field, IComponent.class.cast(fieldValue));
				} else if (fieldValue.getClass().isArray()
					&& !fieldValue.getClass().getComponentType().isPrimitive()) {
					ret = visitArray((Object[])fieldValue);
				} else if (fieldValue instanceof List<?>) {
					ret = visitList((List<Object>)fieldValue);
				} else if (fieldValue instanceof Collection<?>) { 
					ret = visitCollection((Collection<Object>)fieldValue);
				} else if (fieldValue instanceof Map<?, ?>) {
					ret = visitMap((Map<Object, Object>)fieldValue);
				}
				
			} catch (IllegalAccessException e) {
				// A reflective access failure returns ABORT to the traverser instead of
				// propagating the exception.
				ret = RetValue.ABORT;
			}
			return ret;
		}

		/**
		 * Handle a field which is a single instance of an IComponent.
		 * @param obj Instance of the object containing the field.
		 * @param field Object reference field being visited.
		 * @param fieldComponent IComponent value of the field
		 * @return NO_DEEPER if the component has a newer version, CONTINUE
		 * otherwise.
		 * @throws IllegalAccessException If field cannot be accessed.
		 */
		private RetValue visitIComponent(Object obj, Field field, 
			IComponent fieldComponent) throws IllegalAccessException {
			// Returning NO_DEEPER keeps the traverser out of the old version that was just
			// replaced or unloaded.
			RetValue ret = RetValue.CONTINUE;
			if (isUpdatedComponent(fieldComponent.getObjectID())) {
				updateSingleComponentRef(obj, field, fieldComponent);
				ret = RetValue.NO_DEEPER;
			} 
			return ret;
		}
		
		/**
		 * A proxied reference is not swapped. It is unloaded in place and reported through
		 * refUpdated, so the field keeps the same proxy object. Otherwise the field is set to the
		 * new version, and it is left unchanged when none is returned.
		 */
		private void updateSingleComponentRef(Object parent, Field field,
			IComponent fieldComponent) throws IllegalAccessException {
			Object ref = field.get(parent);
			if (ProxyHelper.isProxy(ref.getClass())) {
				ProxyHelper.unloadProxy(ref);
				refUpdated((IComponent)ref);
			} else {	
				IComponent updatedComponent = 
					getUpdatedComponent(fieldComponent.getObjectID());
				if (updatedComponent != null) {
					field.set(parent, updatedComponent);
				}
			}			
		}
		
		/**
		 * Non-components, including null elements, give false, so nulls in arrays, lists, sets and
		 * maps are left as they are.
		 */
		private boolean updatedComponentExists(Object cmpToCheck) {
			boolean updatedComponentExists = false;
			if (cmpToCheck instanceof IComponent) {
				IComponent thisComponent = IComponent.class.cast(cmpToCheck);
				updatedComponentExists = isUpdatedComponent(
						thisComponent.getObjectID());
			}
			return updatedComponentExists;
		}
		
		/**
		 * Iterates over an array containing references to IComponent items,
		 * checking if the new versions of this item exist. If it does, then
		 * replaces the old with the new.
		 * @param fieldArray Array of objects to iterate over.
		 * @return RetValue.CONTINUE.
		 */
		private RetValue visitArray(Object[] fieldArray) {
			// Elements are replaced in place, so the array length and the positions of other
			// elements never change.
			RetValue ret = RetValue.CONTINUE;
			for (int index = 0; index < fieldArray.length; index++) {
				Object value = fieldArray[index];
				if (updatedComponentExists(value)) {
					updateComponentRefArrayElement(fieldArray, index,
						(IComponent)value);
				}
			}
			return ret;
		}
		
		/**
		 * Replace component reference array element with an updated
		 * version.
		 * @param refArray Array to replace.
		 * @param index Array index to replace at.
		 * @param updatedComponent New component to replace old one with, 
		 * which will have the same ID.
		 */
		private void updateComponentRefArrayElement(Object[] refArray, 
			int index, IComponent updatedComponent) {
			Object ref = refArray[index];
			if (ProxyHelper.isProxy(ref.getClass())) {
				ProxyHelper.unloadProxy(ref);
				refUpdated((IComponent)ref);
			} else {
				refArray[index] = 
					getUpdatedComponent(updatedComponent.getObjectID());
			}
		}
		
		private RetValue visitList(List<Object> fieldList) {
			RetValue ret = RetValue.CONTINUE;
			// Replacing through the iterator's set keeps element order and is allowed during
			// iteration, unlike adding or removing.
			ListIterator<Object> listIterator = fieldList.listIterator();
			while (listIterator.hasNext()) {
				Object value = listIterator.next();				
				if (updatedComponentExists(value)) {
					updateComponentRefListElement(value, listIterator, 
						(IComponent)value);
				}
			}			
			return ret;
		}
		
		/**
		 * Replace component reference list element with an updated
		 * version.
		 * @param element Element to replace.
		 * @param listIterator List iterator used to replace it.
		 * @param updatedComponent New component to replace old one with, 
		 * which will have the same ID.
		 */
		private void updateComponentRefListElement(Object element,
			ListIterator<Object> listIterator, IComponent updatedComponent) {
			if (ProxyHelper.isProxy(element.getClass())) {
				ProxyHelper.unloadProxy(element);
				refUpdated((IComponent)element);
			} else {
				listIterator.set(getUpdatedComponent(
					updatedComponent.getObjectID()));
			}
		}
		
		/**
		 * A plain Collection has no positional set, so its contents are rebuilt. Because the
		 * rebuild goes through a HashSet, duplicate elements collapse to one and the original
		 * order is not kept. The collection is only cleared and refilled when at least one element
		 * changed.
		 */
		private RetValue visitCollection(Collection<Object> fieldCollection) {
			RetValue ret = RetValue.CONTINUE;			
			Iterator<Object> collectionIterator = fieldCollection.iterator();
			Set<Object> replacements = new HashSet<Object>();
			boolean modificationDetected = false;
			while (collectionIterator.hasNext()) {
				Object value = collectionIterator.next();				
				if (updatedComponentExists(value)) {
					replacements.add(getUpdatedComponentRef(value));
					modificationDetected = true;
				} else {
					replacements.add(value);
				}
			}
			if (modificationDetected) {
				fieldCollection.clear();
				fieldCollection.addAll(replacements);
			}
			return ret;
		}
		
		/**
		 * For a proxy the same object is returned after unloading, so the rebuilt collection still
		 * holds it. Otherwise the new version is returned.
		 */
		private Object getUpdatedComponentRef(Object ref) {
			Object updatedRef;
			if (ProxyHelper.isProxy(ref.getClass())) {
				ProxyHelper.unloadProxy(ref);
				refUpdated((IComponent)ref);
				updatedRef = ref;
			} else {
				updatedRef = getUpdatedComponent(
					((IComponent)ref).getObjectID());
			}
			return updatedRef;
		}

		/**
		 * Both keys and values may be components. The value is resolved first so the rebuilt entry
		 * carries the new value under whichever key is used. If two keys resolve to equal
		 * replacements, the later entry wins.
		 */
		private RetValue visitMap(Map<Object, Object> fieldMap) {
			RetValue ret = RetValue.CONTINUE;	
			Iterator<Map.Entry<Object,Object>> mapIterator =
				fieldMap.entrySet().iterator();
			Map<Object, Object> replacements = new HashMap<Object, Object>();
			boolean modificationDetected = false;
			while (mapIterator.hasNext()) {
				Map.Entry<Object, Object> entry = mapIterator.next();
				Object val = entry.getValue();
				if (updatedComponentExists(val)) {
					val = getUpdatedComponentRef(val);
					modificationDetected = true;
				}
				Object key = entry.getKey();
				// A key cannot be swapped through its entry, which is why the whole map is rebuilt
				// and written back only when something changed.
				if (updatedComponentExists(key)) {
					replacements.put(getUpdatedComponentRef(key), val);
					modificationDetected = true;
				} else {
					replacements.put(key, val);
				}
			}
			if (modificationDetected) {
				fieldMap.clear();
				fieldMap.putAll(replacements);
			}
			return ret;
		}
	}
	
	/**
	 * Visitor updating references to any of a map of updated components.
	 */
	private static class UpdateComponentReferencesVisitor extends 
		UpdateComponentVisitor {
		/**
		 * Keyed by object ID, so an ID counts as updated exactly when it is a key here.
		 */
		private final Map<String, IComponent> updatedComponents;
		
		/**
		 * Constructor.
		 * @param updatedComponents Map of updated components to set in use.
		 */
		UpdateComponentReferencesVisitor(Map<String, IComponent> 
			updatedComponents) {
			this.updatedComponents = updatedComponents;
		}			
		
		@Override
		boolean isUpdatedComponent(String oid) {
			return updatedComponents.containsKey(oid);
		}

		@Override
		IComponent getUpdatedComponent(String oid) {
			return updatedComponents.get(oid);
		}

		/**
		 * The map-based visitor has no accessor to notify about unloaded proxies.
		 */
		@Override
		void refUpdated(IComponent ref) {
			// No action required.			
		}
	}
	
	/**
	 * Visitor updating references to the single component provided by a
	 * component accessor.
	 */
	private static class UpdateComponentReferenceVisitor extends 
		UpdateComponentVisitor {
		private final IComponentAccessor updatedComponentAccessor;
		
		/**
		 * Constructor.
		 * @param updatedComponentAccessor Component accessor for most up to
		 * date version of component to use in graph.			 
		 */
		UpdateComponentReferenceVisitor(IComponentAccessor
			updatedComponentAccessor) {
			this.updatedComponentAccessor = updatedComponentAccessor;
		}			
		
		@Override
		boolean isUpdatedComponent(String oid) {
			// Only the accessor's single component ID counts as updated.
			return updatedComponentAccessor.getComponentId().equals(oid);
		}

		@Override
		IComponent getUpdatedComponent(String oid) {
			IComponent ret = null;
			if (updatedComponentAccessor != null
				&& updatedComponentAccessor.getComponentId().equals(oid)) {
				ret = updatedComponentAccessor.getComponent();
			}
			return ret;
		}

		@Override
		void refUpdated(IComponent ref) {
			// Lets the accessor know the proxy it supplies was unloaded in place.
			updatedComponentAccessor.setComponentUnloaded(ref);			
		}
	}
	
	/**
	 * Update references to components that exist within an object graph.
	 * @param rootComponent Root component to update. If the root has a new
	 * version, no update occurs.
	 * @param updatedComponents Array of components that may have new versions
	 * that references may need to be updated to.
	 */
	public static void updateObjectGraph(IComponent rootComponent,
		IComponent[] updatedComponents) {
		// A null root, a null array or an empty array makes this a no-op.
		if (null != rootComponent && null != updatedComponents 
			&& updatedComponents.length > 0) {
			Map<String, IComponent> updatedComponentsMap =	
				new HashMap<String, IComponent>();
			for (IComponent c : updatedComponents) {
				// With duplicate IDs in the array, the later element wins.
				updatedComponentsMap.put(c.getObjectID(), c);
			}
			// If the root itself has a new version, the graph is left untouched.
			if (!updatedComponentsMap.containsKey(rootComponent.getObjectID())) {
				new ObjectHierarchyTraverser().traverseAll(rootComponent,
					new UpdateComponentReferencesVisitor(updatedComponentsMap));
			}
		}		
	}
	
	/**
	 * Update references to a component that exist within an object graph.
	 * @param rootComponent Root component to update. If the root has a new
	 * version, no update occurs.
	 * @param updatedComponent Component that has a new
	 * version that references within the graph may need to be updated to.
	 */
	public static void updateObjectGraph(IComponent rootComponent,
		IComponentAccessor updatedComponent) {
		// Same rule as the array form: a null argument, or an accessor for the root's own ID,
		// means no traversal.
		if (rootComponent != null && updatedComponent != null
			&& !updatedComponent.getComponentId().equals(
				rootComponent.getObjectID())) {
			new ObjectHierarchyTraverser().traverseAll(rootComponent,
				new UpdateComponentReferenceVisitor(updatedComponent));
		}				
	}
}
