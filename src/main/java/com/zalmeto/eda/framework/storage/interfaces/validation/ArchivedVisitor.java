package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.Archived;
import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;
import com.zalmeto.eda.framework.storage.interfaces.annotation.SerializableProperty;
import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableProperty;

import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;

/**
 * The Class ArchivedVisitor.
 */
public class ArchivedVisitor extends AbstractVisitor {

	/** The Constant NOT_ANNOTATED_FIELD. */
	public static final String NOT_ANNOTATED_FIELD = "To use @Archived, the field must be either annotated with either @ArtifactReference, " +
			"@StorableProperty or @SerializableProperty.";
	
	/** The Constant NO_UPDATE_METHOD. */
	public static final String NO_UPDATE_METHOD = "To use @Archived, the embedding class must declare an update method.";
	
	/** The Constant GETTER_OR_SETTER_INVALID. */
	public static final String GETTER_OR_SETTER_INVALID = "To use @Archived, the field must have no getter or setter implemented.";
	
	/** The Constant UPDATE_METHOD_NAME. */
	private static final String UPDATE_METHOD_NAME = "update";
	
	/** The Constant GETTER_METHOD_PREFIX. */
	private static final String GETTER_METHOD_PREFIX = "get";
	
	/** The Constant SETTER_METHOD_PREFIX. */
	private static final String SETTER_METHOD_PREFIX = "set";

	/**
	 * Instantiates a new archived visitor.
	 *
	 * @param processor the processor
	 */
	public ArchivedVisitor(AnnotationStorageProcessor processor) {

		// The processor is handed to the shared base class, which the check helpers used below
		// rely on.
		super(processor);
	}

	/**
	 * Visits variable elements.
	 *
	 * @param variableElement the variable element
	 * @param p the visitor parameter
	 * @return the result of the superclass visit
	 */
	@Override
	public Object visitVariable(VariableElement variableElement, Object p) {

		// Both checks run separately, so one @Archived field can report several errors in the same
		// pass.
		if (isAnnotatedWith(variableElement, Archived.class)) {
			checkOtherAnnotation(variableElement);		
			checkMethodsValidity(variableElement);
		}

		return super.visitVariable(variableElement, p);
	}

	/**
	 * Check other annotation.
	 *
	 * @param variableElement the variable element
	 */
	private void checkOtherAnnotation(VariableElement variableElement) {
		// Any one of the three companion annotations is enough; having more than one is not
		// reported here.
		boolean isAnnotatedStorable = isAnnotatedWith(variableElement, StorableProperty.class);
		boolean isAnnotatedReference = isAnnotatedWith(variableElement, ArtifactReference.class);
		boolean isAnnotatedSerializable = isAnnotatedWith(variableElement, SerializableProperty.class);

		if (!isAnnotatedStorable &&
				!isAnnotatedReference &&
				!isAnnotatedSerializable) {
			traceError(NOT_ANNOTATED_FIELD, variableElement);
		}
	}
	
	/**
	 * Check update method.
	 *
	 * @param variableElement the variable element
	 */
	private void checkMethodsValidity(VariableElement variableElement) {
		Element parentElement = variableElement.getEnclosingElement();
		String fieldName = variableElement.getSimpleName().toString();
		// Builds accessor names from the field name. For example, field "status" gives "getStatus"
		// and "setStatus". Java field names are never empty, so substring(0, 1) always has a
		// character to take.
		String methodNameSuffix = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1); 
		String getterName = GETTER_METHOD_PREFIX + methodNameSuffix;
		String setterName = SETTER_METHOD_PREFIX + methodNameSuffix;

		// Fields whose enclosing element is not a class, such as interface fields or enum
		// constants, skip the update and accessor checks.
		if ((parentElement != null) && parentElement.getKind().equals(ElementKind.CLASS)) {
			TypeElement parentTypeElement = (TypeElement) parentElement;

			boolean isUpdateMethodOverriden = false;
			// getAllMembers also returns inherited members, so an update method or accessor
			// declared in a superclass counts here.
			List<? extends Element> members = getElements().getAllMembers(parentTypeElement);
			isUpdateMethodOverriden = isUpdateMethodOverriden(variableElement, getterName, setterName,
					isUpdateMethodOverriden, members);

			if (!isUpdateMethodOverriden) {
				traceError(NO_UPDATE_METHOD, variableElement);
			}
		} 
	}

	/**
	 * Checks if is update method overriden.
	 *
	 * @param variableElement the variable element
	 * @param getterName the getter name
	 * @param setterName the setter name
	 * @param isUpdateMethodOverriden the is update method overriden
	 * @param members the members
	 * @return true, if is update method overriden
	 */
	private boolean isUpdateMethodOverriden(VariableElement variableElement, String getterName, String setterName,
			boolean isUpdateMethodOverriden, List<? extends Element> members) {
		// Only method names are compared; parameters and return types are ignored. A matching
		// getter or setter records an error but does not stop the scan, and neither does a
		// method named "update".
		for (Element element:members) {
			if (!element.getKind().equals(ElementKind.METHOD)) {
				continue;
			}
			ExecutableElement methodElement = (ExecutableElement) element;
			String methodName = methodElement.getSimpleName().toString();
			if (methodName.equals(UPDATE_METHOD_NAME)) {
				isUpdateMethodOverriden = true;
				continue;
			} else if (methodName.equals(getterName) || methodName.equals(setterName)) {
				traceError(GETTER_OR_SETTER_INVALID, variableElement);
			}
		}
		// The caller passes false, so the result is true only if a method named "update" was
		// found.
		return isUpdateMethodOverriden;
	}
	
}
