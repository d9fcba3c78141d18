/*
 * Checks each top-level type seen during annotation processing: it must carry @StorableArtifact,
 * and it or some class up its superclass chain must declare a method named isEmbedded returning
 * primitive boolean. The type's own methods are tried first, then a recursive superclass walk, and
 * one error is reported if neither finds the method.
 */
package com.zalmeto.eda.framework.storage.interfaces.validation;

import com.zalmeto.eda.framework.storage.interfaces.annotation.StorableArtifact;

import java.util.Collection;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.NestingKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;

public class EmbeddableArtifactVisitor extends AbstractVisitor {
	
	/** The Constant METHOD_ISEMBEDDED_IS_UNDEFINED. */
	public static final String METHOD_ISEMBEDDED_IS_UNDEFINED = "To use @EmbeddableArtifact you need to implement the method : boolean isEmbedded()";

	
	/**
	 * Instantiates a new embeddable artifact visitor.
	 *
	 * @param processor the processor
	 */
	public EmbeddableArtifactVisitor(AnnotationStorageProcessor processor) {

		super(processor);
	}

	/**
	 * Visits type elements.
	 *
	 * @param typeElement the type element
	 * @param p the visitor parameter
	 * @return the result of the superclass visit
	 */
	@Override
	public Object visitType(TypeElement typeElement, Object p) {

		// Nested and local types are skipped here, so only top-level types are validated.
		if (typeElement.getNestingKind().equals(NestingKind.TOP_LEVEL)){
			if( !isAnnotatedWith(typeElement, StorableArtifact.class)) {
				traceError("The class should be annotated with @StorableArtifact", typeElement);
			}
			// The method check runs even when the annotation error above was reported.
			checkIsEmbeddedMethod(typeElement);
		}
		return super.visitType(typeElement, p);
	}
	
	private void checkIsEmbeddedMethod(TypeElement typeElement )
	{
		boolean  res = false;
		res = elementDefinesIsEmbedded(typeElement);
		if (!res)
		{	
			res = checkIsEmbeddedforSuperClasses(typeElement);
			if (!res)
			{
				traceError(METHOD_ISEMBEDDED_IS_UNDEFINED, typeElement);
			}
		}
	}
	
	private boolean checkIsEmbeddedforSuperClasses(TypeElement typeElement) {
		TypeMirror typeMirror = typeElement.getSuperclass();
		// Recursion stops at a type with no superclass, such as java.lang.Object or an interface,
		// and then returns false.
		if(!typeMirror.  getKind().equals(TypeKind.NONE))
		{
			TypeElement superTypeElement = (TypeElement) getTypes().asElement(typeMirror);
			if (elementDefinesIsEmbedded(superTypeElement) )
			{
				return true;
			}
			else
			{
				return checkIsEmbeddedforSuperClasses (superTypeElement);
			}
		}
		return false;
	}
	
	private boolean elementDefinesIsEmbedded(TypeElement typeElement)
	{
		boolean res = false;
		// Only methods declared directly in this type are scanned, not inherited ones, and
		// parameter lists are not examined; the loop keeps going after a match.
		Collection<ExecutableElement> methods = ElementFilter.methodsIn(typeElement.getEnclosedElements());
		for (ExecutableElement executableElement: methods)
		{
		   if (executableElement.getReturnType().getKind().equals(TypeKind.BOOLEAN) && executableElement.getSimpleName().contentEquals("isEmbedded") )
		   {
		        res = true;
		   }
		}
		return res;
	}
	
}
