/*
 * Provides static checks on the bound/unbound state of a component and turns a failed check into a
 * validation error. Each check first resolves the component's bound/unbound view through
 * BoundUnboundSupportUtil. A component without that view never counts as disallowed.
 * validateNotUnbound uses the unbound check and appends an editor business error with code "00021"
 * to the caller's list.
 */
package com.zalmeto.eda.component.lds.business.validation;

import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.IBoundUnboundComponent;
import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.impl.BoundUnboundSupportUtil;
import com.zalmeto.eda.component.lds.business.interfaces.LDSConstant;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentResources;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.List;
import java.util.Optional;

public class ComponentPermissionRule {

	/**
	 * True only when the component has a bound/unbound view and at least one of its characteristic
	 * states is undefined.
	 */
	public static boolean disallowUndefined(IComponent component) {
		IBoundUnboundComponent boundUnboundComponent = BoundUnboundSupportUtil.getBoundUnboundComponent(component);
		return boundUnboundComponent != null && boundUnboundComponent.getBoundUnboundCharacteristicStates().anyUndefined();
	}
	
	/**
	 * True only when the component has a bound/unbound view and at least one of its characteristic
	 * states is bound.
	 */
	public static boolean disallowBound(IComponent component) {
		IBoundUnboundComponent boundUnboundComponent = BoundUnboundSupportUtil.getBoundUnboundComponent(component);
		return boundUnboundComponent != null
				&& boundUnboundComponent.getBoundUnboundCharacteristicStates().anyBound();
	}
	
	/**
	 * True only when isBound is present and false. An empty Optional, meaning undefined, and a
	 * true value both return false.
	 */
	public static boolean disallowUbound(IComponent component) {
		IBoundUnboundComponent boundUnboundComponent = BoundUnboundSupportUtil.getBoundUnboundComponent(component);
		if (boundUnboundComponent != null) {
			Optional<Boolean> bound = boundUnboundComponent.isBound();
			if (bound.isPresent()) {
				return !bound.get();
			}
		}
		return false;
	}
	
	/**
	 * Validate component is not unbound (either bound or undefined)
	 * 
	 * @param component Component under test
	 * @param errors    List of validation errors
	 */
	public static void validateNotUnbound(IComponent component, List<IValidationError> errors) {
		if  (disallowUbound(component)) {
			// If resources are registered for the type, the type's toString is used. Otherwise the
			// component key is split before each inner capital, so "LogicalDataSource" becomes
			// "Logical Data Source" and "ABC" becomes "A BC".
			String componentType = FrameworkRegistry.instance()
					.isComponentServiceRegistered(component.getComponentType(), IComponentResources.class)
							? component.getComponentType().toString()
							: component.getComponentType().getComponentKey().replaceAll("(.)([A-Z])", "$1 $2");
			// The error arguments are the type label followed by the component name.
			addError(Severity.ERROR, LDSConstant.LOGICAL_DATA_SOURCE, "00021", errors,
					componentType,
					component.getName());
		}
	}

	/**
	 * Add validation error to list of errors
	 * 
	 * @param level     Error severity
	 * @param component Error component
	 * @param code      Error code
	 * @param errors    List of validation errors
	 * @param args      Optional Arguments
	 */
	private static void addError(Severity level, ComponentAbbrev component, String code, List<IValidationError> errors,
			String... args) {
		// Errors added here are always business errors in the editor environment.
		ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, component, code);
		errors.add(new ValidationError(level, errorCode, args));
	}
}
