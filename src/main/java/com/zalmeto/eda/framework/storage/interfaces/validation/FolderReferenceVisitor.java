package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.FolderReference;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;

/**
 * The Class FolderReferenceVisitor.
 */
public class FolderReferenceVisitor extends AbstractVisitor {
	/** The Constant NOT_INTERFACE_NOR_STORABLE. */
	public static final String NOT_INTERFACE_NOR_STORABLE = "To use @FolderReference the field must be either an Interface or a class " +
			"annotated with @StorableArtifact";

	/**
	 * Instantiates a new folder reference visitor.
	 *
	 * @param processor the processor
	 */
	public FolderReferenceVisitor(AnnotationStorageProcessor processor) {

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

		if (isAnnotatedWith(variableElement, FolderReference.class)) {
			Element parent = variableElement.getEnclosingElement();
			
			checkStorableArtifact(variableElement, parent);

			// Unlike @ArtifactReference, collections and maps get no special handling: the field
			// type itself must be storable.
			checkVariableType(variableElement);
			
			checkAnnotationVariableValues(variableElement);			
		}

		return super.visitVariable(variableElement, p);
	}

	/**
	 * Check variable type.
	 *
	 * @param variableElement the variable element
	 */
	private void checkVariableType(VariableElement variableElement) {
		// Primitive and array fields are not DECLARED, so they are not type-checked.
		if (variableElement.asType().getKind().equals(TypeKind.DECLARED)) {
			DeclaredType declaredType = (DeclaredType) variableElement.asType();
			TypeElement typeElement = (TypeElement) getTypes().asElement(declaredType);
			if (!isStorable(typeElement)) {
				traceError(NOT_INTERFACE_NOR_STORABLE, variableElement);
			}
		}
	}

}
