/*
 * Decorates an existing LDS characteristic so that its string form comes from a supplied name
 * resolver, while all other shown methods forward unchanged to the wrapped characteristic. The
 * static helper builds a resolver that returns one fixed name, so a caller can pair any
 * characteristic with a display name without altering it. setContainerArray writes through, so the
 * change lands on the wrapped instance.
 */
package com.zalmeto.eda.component.lds.business.interfaces;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.List;

public class LDSCharacteristicNameWrapper implements ILDSCharacteristic {
	private static final long serialVersionUID = 20170112105000L;
	private final ILDSCharacteristic wrapped;
	private final INameResolver realNameResolver;

	/**
	 * The returned resolver captures the given name and returns it on every call, null included if
	 * null was passed.
	 */
	public static INameResolver createNameResolver(final String name) {
		INameResolver srcResolver = new INameResolver() {
			@Override
			public String getName() {
				return name;
			}
		};
		return srcResolver;
	}

	public ILDSCharacteristic getWrapped() {
		return wrapped;
	}

	public LDSCharacteristicNameWrapper(ILDSCharacteristic wrapped, INameResolver realNameResolver) {
		this.wrapped = wrapped;
		this.realNameResolver = realNameResolver;
	}

	@Override
	public String toString() {
		// The resolver is asked on each call, so a resolver that computes its name lazily yields
		// the name current at print time rather than at construction.
		return realNameResolver.getName();
	}

	@Override
	public ICharacteristic getLDMCharacteristic() {
		return wrapped.getLDMCharacteristic();
	}

	@Override
	public QualifierPath<NameQualifier> getFullQualifierName() {
		return wrapped.getFullQualifierName();
	}

	@Override
	public QualifierPath<UUIDQualifier> getQualifierId() {
		return wrapped.getQualifierId();
	}

	@Override
	public int getArrayElement() {
		return wrapped.getArrayElement();
	}

	@Override
	public ILDSCharacteristic getParent() {
		return wrapped.getParent();
	}

	@Override
	public List<ILDSCharacteristic> getChildren() {
		return wrapped.getChildren();
	}

	@Override
	public List<ILDSCharacteristic> getChildren(boolean containerArrayChar) {
		return wrapped.getChildren(containerArrayChar);
	}

	@Override
	public ILogicalDataSource getParentLDS() {
		return wrapped.getParentLDS();
	}

	@Override
	public boolean isContainerArray() {
		return wrapped.isContainerArray();
	}

	@Override
	public void setContainerArray(Boolean isContainer) {
		wrapped.setContainerArray(isContainer);
	}
	
	public static interface INameResolver {
		public String getName();
	}
}
