/*
 * Walks an object graph depth first by reflection and lets a visitor decide what is entered.
 * traverse handles arrays, Collections and Maps (values only) one element at a time and sends
 * every other object to traverseAtomic. traverseAtomic marks the object as done, visits it, then
 * walks the declared fields of its class and each superclass. The retValue field carries the
 * visitor's decision across the recursion: NO_DEEPER skips one subtree and is then reset, while
 * ABORT unwinds every pending level. traverseAll resets the shared state and is synchronized, so
 * one instance runs one walk at a time.
 */
package com.zalmeto.eda.framework.common.business.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IObjectHierarchyTraverser;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IObjectHierarchyTraverser.IVisitor.RetValue;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to process hierarchies of object graphs
 */
public class ObjectHierarchyTraverser implements IObjectHierarchyTraverser {
	/**
	 * Once this is ABORT it stays so until the next traverseAll, which makes each pending level
	 * return at its next check.
	 */
	private RetValue retValue = RetValue.CONTINUE;
	/**
	 * Holds the visited objects, compared by identity; an object already present counts as
	 * visited.
	 */
	final Set<Object> done = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	@Override
	public synchronized void traverseAll(Object obj, IVisitor visitor) {
		// Clearing before the walk lets a reused instance start fresh. Clearing after it stops the
		// set from keeping walked objects reachable.
		done.clear();
		retValue = RetValue.CONTINUE;
		traverse(null, obj, visitor);
		done.clear();
	}

	private void traverse(Field field, Object obj, IVisitor visitor) {
		if ((null == obj) || (retValue == RetValue.ABORT)) {
			return;
		}

		Class clazz = obj.getClass();
		if (clazz.isArray()) {
			// An array is checked against its element type. For example, a String[] field is
			// skipped by a visitor that ignores java.lang types.
			if ((null != field) && (visitor.isIgnored(field, clazz.getComponentType()))) {
				return;
			}

			final Object[] objValue = (Object[]) obj;
			// The walk iterates over a copy, so changes a visitor makes to the array do not alter
			// the iteration.
			Object[] values = Arrays.copyOf(objValue, objValue.length);
			traverseArrayElements(field, values, visitor);
		} else {
			// Is this in the ignore field list?
			if ((null != field) && (visitor.isIgnored(field, clazz))) {
				return;
			}

			if (obj instanceof Collection) {
				Collection<?> objValue = (Collection<?>) obj;
				// Collection elements are put into a new array first, so a visitor that changes
				// the collection does not disturb this loop.
				Object[] values = objValue.toArray(new Object[objValue.size()]);

				traverseArrayElements(field, values, visitor);
			} else if (obj instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) obj;
				// Only map values are walked. Keys are never visited by the traverser.
				Collection<?> values = map.values();
				Object[] valArray = values.toArray(new Object[values.size()]);

				traverseArrayElements(field, valArray, visitor);
			} else {
				traverseAtomic(field, obj, visitor);
			}
		}
	}

	private void traverseArrayElements(Field field, Object[] valArray, IVisitor visitor) {
		for (Object value : valArray) {
			// Each element is checked with the containing field, so annotations on the collection
			// field decide whether its elements are entered.
			traverse(field, value, visitor);
			if (retValue == RetValue.ABORT) {
				return;
			}
		}
	}

	private void traverseAtomic(Field field, Object obj, IVisitor visitor) {
		if ((null == obj) || (retValue == RetValue.ABORT)) {
			return;
		}

		Class clazz = obj.getClass();
		// Arrays are handled by traverse instead. The identity check on done ends cycles and
		// visits a shared object only once.
		if ((clazz.isArray())
				|| ((null != field) && (visitor.isIgnored(field, clazz)))
				|| (done.contains(obj))) {
			return;
		}

		// The object is marked before its fields are walked, so a cycle that leads back to it
		// stops here.
		done.add(obj);

		retValue = visitor.visit(field, obj);

		// NO_DEEPER skips only this object's fields. It is reset so that sibling values are still
		// walked.
		if (retValue == RetValue.NO_DEEPER) {
			retValue = RetValue.CONTINUE;
			return;
		} else if (retValue == RetValue.ABORT) {
			return;
		}

		// getDeclaredFields leaves out inherited fields, so the loop climbs superclasses until
		// Object's parent, which is null.
		do {
			final Field[] classFields = clazz.getDeclaredFields();
			boolean continueProcessing = processDeclaredFields(obj, visitor, classFields);
			if (!continueProcessing) {
				return;
			}
			
			clazz = clazz.getSuperclass();
		} while (clazz != null);
	}
	
	private boolean processDeclaredFields(Object obj, IVisitor visitor, final Field[] declaredFields) {
		for (Field field : declaredFields) {
			Class<?> ftype = field.getType();
			final int modifiers = field.getModifiers();
			// Static, transient and primitive fields are never visited or walked.
			if (!(Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || (ftype.isPrimitive()))) {

				try {
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}

					final Object value = field.get(obj);
					if (value == null) {
						continue;
					}

					// A value that passes this check also goes through traverse. There
					// traverseAtomic calls the two-argument visit on it, so visitors see each
					// entered object through both overloads.
					retValue = visitor.visit(obj, field, value);
					if (retValue == RetValue.CONTINUE) {
						traverse(field, value, visitor);
						if (retValue == RetValue.ABORT) {
							return false;
						}
					} else if (retValue != RetValue.ABORT) {
						// NO_DEEPER from a field visit skips only this value. The next field is
						// then processed normally.
						retValue = RetValue.CONTINUE;
					} else {
						return false;
					}
				} catch (IllegalAccessException | SecurityException ex) {
					// Ignored
				}
			}
		}
		return true;
	}

	/**
	 * Example: an unannotated List field is ignored, while an ArtifactReference field holding a
	 * component is kept. A StorableProperty Integer field is still ignored, because Integer is in
	 * java.lang.
	 */
	public static boolean isIgnored(Field field, Class clazz) {
		return (((isSimple(clazz))
				|| (((!isComponentRefProxy(field, clazz))
				&& (!isStorablePropertyAnnotated(field))
				&& (!isArtifactReferenceAnnotated(field))))));
	}

	public static boolean isSimple(Class clazz) {
		// The substring test also matches subpackages, for example java.lang.reflect. Types with
		// no package are never simple unless they are primitive.
		return ((clazz.isPrimitive()) || ((null != clazz.getPackage()) && (clazz.getPackage().getName().contains("java.lang"))));
	}
	
	public static boolean isStorablePropertyAnnotated(Field field) {
		return (null == field) ? false : (null != field.getAnnotation(StorableProperty.class));
	}

	public static boolean isArtifactReferenceAnnotated(Field field) {
		return (null == field) ? false : (null != field.getAnnotation(ArtifactReference.class));
	}

	public static boolean isComponentRefProxy(Field field, Class clazz) {
		// True when either the value's class or the class that declares the field is a reference
		// loader, according to ProxyHelper.
		return (ProxyHelper.isReferenceLoader(clazz)) || (ProxyHelper.isReferenceLoader(field.getDeclaringClass()));
	}
	
}
