/*
 * Changes the load state of proxy components found in a component's fields, using
 * ObjectHierarchyTraverser. With doLoad set it resolves each proxy through
 * ProxyHelper.getUnderlyingComponent; otherwise it calls ProxyHelper.unloadProxy. Each field value
 * is checked directly, and for arrays, lists, other collections and maps its immediate IComponent
 * elements are handled, including map keys, which the traverser itself never walks. Components
 * that are not proxies are left untouched. Instances are created only by the static load and
 * unload methods.
 */
package com.zalmeto.eda.framework.common.business.artefact;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IObjectHierarchyTraverser;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

final class ProxyLoadStateVisitor implements IObjectHierarchyTraverser.IVisitor {
	private final boolean doLoad;

	private ProxyLoadStateVisitor(boolean doLoad) {
		this.doLoad = doLoad;
	}

	@Override
	public boolean isIgnored(Field field, Class clazz) {
		// Uses the shared rule, so only annotated or proxy-related fields are checked and
		// descended into.
		return ObjectHierarchyTraverser.isIgnored(field, clazz);
	}

	@Override
	public RetValue visit(Field field, Object obj) {
		// Object-level visits do nothing. All work happens per field in the three-argument visit.
		return RetValue.CONTINUE;
	}

	@Override
	public RetValue visit(Object container, Field field, Object fieldValue) {
		RetValue ret = RetValue.CONTINUE;
		try {
			if (fieldValue instanceof IComponent) {
				visitIComponent(IComponent.class.cast(fieldValue));
			} else if ((fieldValue.getClass().isArray()) && (!fieldValue.getClass().getComponentType().isPrimitive())) {
				visitArray((Object[]) fieldValue);
			} else if (fieldValue instanceof List) {
				visitList((List<Object>) fieldValue);
			} else if (fieldValue instanceof Collection) {
				visitCollection((Collection<Object>) fieldValue);
			} else if (fieldValue instanceof Map) {
				visitMap((Map<Object, Object>) fieldValue);
			}
		} catch (IllegalAccessException ex) {
			// ABORT makes the traverser stop the whole walk, so any proxies after the failing one
			// keep their current state.
			ret = RetValue.ABORT;
		}
		return ret;
	}

	private void visitIComponent(IComponent fieldComponent) throws IllegalAccessException {
		if (fieldComponent != null) {
			// Only proxies need their load state changed
			if (ProxyHelper.isProxy(fieldComponent.getClass())) {
				if (doLoad) {
					// The returned component is discarded. The call is made only for its effect on
					// the proxy.
					ProxyHelper.getUnderlyingComponent(fieldComponent);
				} else {
					ProxyHelper.unloadProxy(fieldComponent);
				}
			}
		}
	}

	private void visitArray(Object[] fieldArray) throws IllegalAccessException {
		for (int index = 0; index < fieldArray.length; index++) {
			Object value = fieldArray[index];
			if (value instanceof IComponent) {
				visitIComponent(IComponent.class.cast(value));
			}
		}
	}

	private void visitList(List<Object> fieldList) throws IllegalAccessException {
		ListIterator<Object> listIterator = fieldList.listIterator();
		while (listIterator.hasNext()) {
			Object value = listIterator.next();
			if (value instanceof IComponent) {
				visitIComponent(IComponent.class.cast(value));
			}
		}
	}

	private void visitCollection(Collection<Object> fieldCollection) throws IllegalAccessException {
		Iterator<Object> collectionIterator = fieldCollection.iterator();
		while (collectionIterator.hasNext()) {
			Object value = collectionIterator.next();
			if (value instanceof IComponent) {
				visitIComponent(IComponent.class.cast(value));
			}
		}
	}

	private void visitMap(Map<Object, Object> fieldMap) throws IllegalAccessException {
		Iterator<Map.Entry<Object, Object>> mapIterator = fieldMap.entrySet().iterator();
		while (mapIterator.hasNext()) {
			Map.Entry<Object, Object> entry = mapIterator.next();

			// visit map values
			Object val = entry.getValue();
			if (val instanceof IComponent) {
				visitIComponent(IComponent.class.cast(val));
			}

			// visit map keys
			Object key = entry.getKey();
			if (key instanceof IComponent) {
				visitIComponent(IComponent.class.cast(key));
			}
		}
	}

	public static void unload(IComponent comp) {
		// Each call builds a new traverser, so separate load or unload calls never share a visited
		// set.
		new ObjectHierarchyTraverser().traverseAll(comp, new ProxyLoadStateVisitor(false));
	}

	public static void load(IComponent comp) {
		new ObjectHierarchyTraverser().traverseAll(comp, new ProxyLoadStateVisitor(true));
	}

}
