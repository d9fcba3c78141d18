package com.zalmeto.stratman.datasources.runtime;

import com.zalmeto.eda.component.decisionagent.DecisionAgentUtilities;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanRuntimeException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 * <code>DABean</code> is legacy wrapper for <code>IData</code>. This bean
 * provides
 * accessibility to the data members of different data source layouts
 * loaded from metadata repository.
 * 
 * @see IBean
 * @see IData
 */
public abstract class DABean implements IData, Serializable {

	/**
	 * Id required for <code>Serializable</code> objects.
	 */
	private static final long serialVersionUID = 1L;
	
	private static final String GET = "get"; //$NON-NLS-1$
	private static final String SET = "set"; //$NON-NLS-1$
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract String getLayout();
	
	/**
	 * {@inheritDoc}
	 * Methods are based upon convention, get{PropertyName}.
	 * If more control over the property access is required, override the
	 * specific getX Method.
	 */
	@Override
	public Object getValue(final String name) {
		// Any exception below leaves this null, so a null return covers both a member whose value
		// is null and a name that could not be resolved or invoked.
		Object retVal = null;
		try {
			// A name ending in "]" is an indexed member. For example, "score[3]" calls the "get"
			// method for "score" that takes one int, passing 2.
			if (name.endsWith("]")) { //$NON-NLS-1$
				final String arrayname = createArrayName(name);
				final Integer index = createIndex(name);
				
				// The indexed getter must declare a primitive int parameter. Method.invoke unboxes
				// the Integer index to match it.
				final Class<Integer>[] types = new Class[] {
					Integer.TYPE
				};
				retVal = invokeMethod(GET, arrayname, index, types);
			} else {
				final Class<?>[] types = new Class[] {};
				retVal = invokeMethod(GET, name, types);
			}
		} catch (Exception e) {
		}
		return retVal;
	}

	private Integer createIndex(final String name) {
		// Uses the first '[' and the first ']'. A non-numeric index makes parseInt throw
		// NumberFormatException.
		final String index = name.substring(name.indexOf('[') + 1, name.indexOf(']'));
		// Indices in names are 1-based and the accessor receives them 0-based, so "[1]" becomes 0
		// and "[0]" becomes -1.
		return Integer.parseInt(index) - 1;
	}

	private String createArrayName(final String name) {
		// Everything before the first '[' is taken as the member name.
		return name.substring(0, name.indexOf('['));
	}

	private Object invokeMethod(final String prefix, final String name, final Class<?>[] types)
	throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		final Method method = getMethod(prefix, name, types);
		return invokeMethod(method, new Object[0]);
	}

	private Object invokeMethod(final String prefix,
								final String name,
								final Class<?>[] types,
								final Object value) 
	throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		final Method method = getMethod(prefix, name, types);
		return invokeMethod(method, new Object[] {
			value
		});
	}

	private Method getMethod(final String prefix,
							final String name,
							final Class<?>[] types)
	throws NoSuchMethodException {
		// The cache key is the prefix plus the raw name, not the normalised name, plus the
		// parameter types, so each signature for a name is resolved and cached separately.
		final String methodKey = prefix + name + Arrays.toString(types);
		Method method = lookupMethod(methodKey);
		if (method == null) {
			final String newName = DecisionAgentUtilities.normaliseBeanName(name);
			// Class.getMethod finds only public methods, including inherited ones, and needs the
			// parameter types to match exactly.
			method = getClass().getMethod(prefix + newName,
										  types);
			addMethod(methodKey, method);
		}
		return method;
	}
	
	/**
	 * Returns any cached information about that method.
	 * @param methodKey the method detail key.
	 * @return the method or <code>null</code> if information does not exist.
	 */
	protected abstract Method lookupMethod(String methodKey);
	
	/**
	 * Requests that this method is cached.
	 * @param methodKey the method detail key.
	 * @param method the method reference.
	 */
	protected abstract void addMethod(String methodKey, Method method);

	private Object invokeMethod(final Method method, final Object[] args)
	throws IllegalAccessException, InvocationTargetException {
		return method.invoke(this, args);
	}

	private Object invokeMethod(final String prefix,
								final String name,
								final Integer index,
								final Class<Integer>[] types,
								final Object value) 
	throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		final Method method = getMethod(prefix, name, types);
		return invokeMethod(method, new Object[] {
			index, value
		});
	}

	private Object invokeMethod(final String prefix,
								final String name,
								final Integer index,
								final Class<Integer>[] types)
	throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		final Method method = getMethod(prefix, name, types);
		return invokeMethod(method, new Object[] {
			index
		});
	}

	/**
	 * {@inheritDoc}
	 * Methods are based upon convention, set{PropertyName}.
	 * If more control over the property access is required, override the
	 * specific setX Method.
	 */
	@Override
	public void setValue(final String name, final Object value) {
		Class<?>[] types = null;
		
		try {
			if (name.endsWith("]")) { //$NON-NLS-1$
				final String arrayname = createArrayName(name);
				final Integer index = createIndex(name);
				// Double and Integer values map to primitive double and int parameters. Any other
				// value uses its exact runtime class, so a setter declared with a supertype is not
				// found.
				if (value instanceof Double) {
					types = new Class[] {
						Integer.TYPE, Double.TYPE
					};
				} else if (value instanceof Integer) {
					types = new Class[] {
						Integer.TYPE, Integer.TYPE
					};
				} else {
					types = new Class[] {
						Integer.TYPE, value.getClass()
					};
				}
				invokeMethod(SET, arrayname, index, (Class<Integer>[])types, value);
			} else {
				// BigDecimal values look up a setter taking BigDecimal, not a primitive.
				if (value instanceof BigDecimal) {
					types = new Class[] {
						BigDecimal.class
					};
				} else if (value instanceof Double) {
					types = new Class[] {
						Double.TYPE
					};
				} else if (value instanceof Integer) {
					types = new Class[] {
						Integer.TYPE
					};
				} else {
					types = new Class[] {
						value.getClass()
					};
				}
				invokeMethod(SET, name, types, value);
			}
		} catch (Exception e) {
			// Every failure here becomes error DS0010, carrying the member name and the layout.
			// This includes a missing setter, a parameter type mismatch, a bad index and a null
			// value.
			throw new StratmanRuntimeException(
					new StratmanException("DS0010", Arrays.asList(name, getLayout())));
		}
	}

}
