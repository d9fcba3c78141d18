package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.ArtifactReference;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;

/**
 * The Class ArtifactReferenceVisitor.
 */
public class ArtifactReferenceVisitor extends AbstractVisitor {

	/** The Constant NOT_INTERFACE_NOR_STORABLE. */
	public static final String NOT_INTERFACE_NOR_STORABLE = "To use @ArtifactReference the field must be either an Interface or a class " +
			"annotated with @StorableArtifact";
	
	/** The Constant UNREFERENCABLE_COLLECTION. */
	public static final String UNREFERENCABLE_COLLECTION = "@ArtifactReference are only supported for Collection<E> where E is a Storable type.";
	
	/** The Constant UNREFERENCABLE_MAP. */
	public static final String UNREFERENCABLE_MAP = "@ArtifactReference are only supported for Map<String, E> where E is a Storable type.";

	/**
	 * Instantiates a new artifact reference visitor.
	 *
	 * @param processor the processor
	 */
	public ArtifactReferenceVisitor(AnnotationStorageProcessor processor) {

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

		if (isAnnotatedWith(variableElement, ArtifactReference.class)) {
			Element parent = variableElement.getEnclosingElement();

			// The enclosing class is checked first, then the field type, then the annotation
			// values. Each check reports its own errors.
			checkStorableArtifact(variableElement, parent);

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
		// Primitive and array fields are not DECLARED, so no type error is raised for them.
		if (variableElement.asType().getKind().equals(TypeKind.DECLARED)) {
			DeclaredType declaredType = (DeclaredType) variableElement.asType();	
			List<? extends TypeMirror> typeArgs = declaredType.getTypeArguments();
			TypeElement typeElement = (TypeElement) getTypes().asElement(declaredType);
			// Collection is tested before Map, so a type matching both is checked only as a
			// collection.
			if (containsInterface(typeElement, Collection.class)) {
				checkCollection(variableElement, typeArgs);
			} else if (containsInterface(typeElement, Map.class)) {
				checkMap(variableElement, typeArgs);
			} else if (!isStorable(typeElement)) {
				traceError(NOT_INTERFACE_NOR_STORABLE, variableElement);
			}
		}
	}

	/**
	 * Check collection.
	 *
	 * @param variableElement the variable element
	 * @param typeArgs the type args
	 */
	private void checkCollection(VariableElement variableElement, List<? extends TypeMirror> typeArgs) {
		// A raw Collection has no type arguments and is rejected.
		if (typeArgs.isEmpty()) {
			traceError(UNREFERENCABLE_COLLECTION, variableElement);
		} else {
			// Only the element type is checked. For example, List<Foo> requires Foo to be
			// storable.
			Element type = getTypes().asElement(typeArgs.get(0));
			if (!isStorable(type)) {
				traceError(UNREFERENCABLE_COLLECTION, variableElement);
			}
		}
	}

	/**
	 * Check map.
	 *
	 * @param variableElement the variable element
	 * @param typeArgs the type args
	 */
	private void checkMap(VariableElement variableElement, List<? extends TypeMirror> typeArgs) {
		// A raw Map, or any count of type arguments other than two, is rejected.
		if (typeArgs.size() == 2) {
			Element parameter1 = getTypes().asElement(typeArgs.get(0));	
			Element parameter2 = getTypes().asElement(typeArgs.get(1));
			// The key is matched by simple name only. A type whose simple name is String passes,
			// whatever its package.
			if (!parameter1.getSimpleName().contentEquals("String")) {
				traceError(UNREFERENCABLE_MAP, variableElement);
			} else if (!isStorable(parameter2)) {
				traceError(UNREFERENCABLE_MAP, variableElement);
			}
		} else {
			traceError(UNREFERENCABLE_MAP, variableElement);
		}
	}
}
